/*
 * Loads the gifts rows into the list page and, on a tap, sends that row's id to the claim call in
 * an AsyncTask. Each outcome is shown as a long toast. A null result gets a generic retry text,
 * success gets b prefixed as the gift code, and any other answer shows b as the server's message.
 */
package com.valnonor.sdk.sideview;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.util.ApiClient;

/**
 * The game's gifts; tapping one claims it and shows the code, or the server's refusal.
 */
public class GiftView extends ListPage {

    public GiftView(Context context) {
        super(context, "礼包");
        load("gifts");
    }

    public static LinearLayout create(Context context) {
        return new GiftView(context).rootView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        new AsyncTask<Void, Void, ABCResult>() {
            @Override
            protected ABCResult doInBackground(Void... voids) {
                // Reads rows on the worker thread, by the tapped position, to find the id being
                // claimed.
                return ApiClient.getInstance(context).claimGift(rows.get(position).optString("id"));
            }

            @Override
            protected void onPostExecute(ABCResult result) {
                if (result == null) {
                    Toast.makeText(context, "领取失败,稍后再试", Toast.LENGTH_LONG).show();
                } else if (result.getA().equals("1")) {
                    // On success b holds the gift code, where in the other branch it holds an
                    // error message.
                    Toast.makeText(context, "礼包码: " + result.getB(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, result.getB(), Toast.LENGTH_LONG).show();
                }
            }
        }.execute();
    }
}
