/*
 * Keeps the latest start-up step as a public string on a lazily created singleton, logging each
 * step as it is set.
 */
package com.pelmetia.sdk.check;

import com.pelmetia.sdk.core.utils.LogUtils;

/**
 * Records the last start-up step the SDK reached.
 */
public class CheckUtils {

    private static CheckUtils instance;
    public String result;

    public static synchronized CheckUtils getInstance() {
        if (instance == null) {
            instance = new CheckUtils();
        }
        return instance;
    }

    public void setResult(String result) {
        this.result = result;
        LogUtils.i("CheckUtils", "step " + result);
    }
}
