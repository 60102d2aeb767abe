package com.pelmetia.sdk.core.http;

/**
 * Answer of HttpUtils.doPost, delivered on the main thread.
 */
public interface HttpCallBack {
    /**
     * code is the HTTP status, or 0 if no status was read.
     */
    void doFailure(String error, int code);

    void doSucess(String result);
}
