/*
 * Shows one text field with confirm and cancel. Confirm trims the text, refuses an empty result
 * with a toast, and passes anything else to submit. Subclasses override submit to add work before
 * the listener hears the name, as the rename dialog does. The public constructor fixes the
 * add-sub-account title, and the protected one lets a subclass reuse the same field and buttons
 * under its own title.
 */
package com.valnonor.sdk.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.valnonor.sdk.sideview.TrumpetWindow;

/**
 * Asks for a trumpet (sub-account) name; a non-empty name goes to the listener.
 */
public class TrumpetInputDialog extends AlertDialog {

    public final EditText input;
    public final TrumpetWindow.InputListener listener;

    /**
     * Default title for adding a new sub-account.
     */
    public TrumpetInputDialog(Context context, TrumpetWindow.InputListener listener) {
        this(context, listener, "添加小号");
    }

    protected TrumpetInputDialog(Context context, TrumpetWindow.InputListener listener, String title) {
        super(context);
        this.listener = listener;
        input = new EditText(context);
        input.setHint("请输入小号名称");
        setTitle(title);
        setView(input);
        // AlertDialog buttons dismiss the dialog after their click handler runs, so the empty-name
        // toast also closes the dialog.
        setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // For example "  abc " becomes "abc", and input made only of spaces becomes empty
                // and is refused below.
                String name = input.getText().toString().trim();
                if (name.equals("")) {
                    Toast.makeText(getContext(), "请输入小号名称", Toast.LENGTH_SHORT).show();
                } else {
                    submit(name);
                }
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
    }

    /**
     * Base behaviour: the name goes straight to the listener with no server call.
     */
    protected void submit(String name) {
        listener.onInput(name);
    }
}
