/*
 * Counts down on a button: each tick disables it and shows the whole seconds left, and onFinish
 * restores the label saved at construction.
 */
package com.valnonor.sdk.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Keeps a button disabled, showing the seconds left, and restores it at the end.
 */
public class ButtonCountDownTimer extends CountDownTimer {
    private final Button button;
    private final CharSequence text;

    public ButtonCountDownTimer(Context context, Button button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        // Captured before any tick overwrites the text.
        this.text = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Integer division truncates: 59999 ms left shows 59秒.
        button.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText(text);
    }
}
