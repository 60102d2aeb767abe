package com.valnonor.sdk.domain;

/**
 * The platform's plain answer: a is "1" on success, b the message.
 */
public class ABCResult {
    private String a;
    private String b;

    /**
     * Set once; neither field has a setter.
     */
    public ABCResult(String a, String b) {
        this.a = a;
        this.b = b;
    }

    public String getA() {
        return a;
    }

    public String getB() {
        return b;
    }
}
