package com.valnonor.sdk.domain;

/**
 * Passed to OnPaymentListener.paymentError; public fields, no constructor.
 */
public class PaymentErrorMsg {
    public int code;
    public String msg;
}
