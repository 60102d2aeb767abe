package com.valnonor.sdk.domain;

public interface OnInstanceLinstener {
    /**
     * Takes no arguments; the listener learns only that the instance succeeded.
     */
    void InstanceSuccess();
}
