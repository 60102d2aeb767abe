/*
 * Replaces the input dialog's submit step: the checked name is sent to the server as a rename of
 * username on a worker thread. The listener is told only after the server answers with success.
 * Any other outcome shows a toast, leaves the listener untold and keeps the old name.
 */
package com.valnonor.sdk.dialog;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.sideview.TrumpetWindow;
import com.valnonor.sdk.util.ApiClient;

/**
 * Renames a trumpet on the server, then hands the new name to the listener.
 */
public class NicknameDialog extends TrumpetInputDialog {

    /**
     * Account being renamed. It is fixed when the dialog is built and sent with every submit.
     */
    private final String username;

    public NicknameDialog(Context context, TrumpetWindow.InputListener listener, String username) {
        super(context, listener, "修改昵称");
        this.username = username;
    }

    @Override
    protected void submit(final String name) {
        // Captured once so that both the background step and the result step use the same context.
        final Context context = getContext();
        new AsyncTask<Void, Void, ABCResult>() {
            @Override
            protected ABCResult doInBackground(Void... voids) {
                return ApiClient.getInstance(context).renameTrumpet(username, name);
            }

            @Override
            protected void onPostExecute(ABCResult result) {
                // A null result gets a generic retry message instead of a server text.
                if (result == null) {
                    Toast.makeText(context, "修改失败,稍后再试", Toast.LENGTH_SHORT).show();
                } else if (result.getA().equals("1")) {
                    // The listener gets the trimmed name that was sent, not a value read back from
                    // the server.
                    listener.onInput(name);
                } else {
                    Toast.makeText(context, result.getB(), Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();
    }
}
