package com.valnonor.sdk.domain;

/**
 * money is text, not a number; both fields are public and set directly.
 */
public class PaymentCallbackInfo {
    public String money;
    public String msg;
}
