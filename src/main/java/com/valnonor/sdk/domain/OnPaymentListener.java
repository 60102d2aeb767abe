package com.valnonor.sdk.domain;

/**
 * Success carries money and msg, failure a PaymentErrorMsg with code and message.
 */
public interface OnPaymentListener {
    void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo);

    void paymentError(PaymentErrorMsg errorMsg);
}
