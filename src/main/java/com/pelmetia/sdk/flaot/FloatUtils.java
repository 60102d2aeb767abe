/*
 * Keeps one float view in a public field. hideFloat removes it through the WindowManager only
 * while it is attached, which is when its parent is non-null, and clears the field in either case.
 */
package com.pelmetia.sdk.flaot;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

/**
 * The SDK's own float view, used in TEST_MODE only.
 */
public class FloatUtils {

    private static FloatUtils instance;
    public View floatView;

    public static synchronized FloatUtils getInstance() {
        if (instance == null) {
            instance = new FloatUtils();
        }
        return instance;
    }

    public void hideFloat() {
        if (floatView != null && floatView.getParent() != null) {
            ((WindowManager) floatView.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(floatView);
        }
        floatView = null;
    }
}
