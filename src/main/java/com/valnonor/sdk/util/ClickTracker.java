/*
 * Small view helpers: one logs a tapped view's id, one loads an image from a URL into an ImageView
 * in the background, and one starts WebPageActivity with the caller's bundle as extras.
 */
package com.valnonor.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class ClickTracker {

    public static void track(View view) {
        Logger.msg("click " + view.getId());
    }

    /**
     * Downloads the image off the main thread and shows it; on failure the view keeps its image.
     */
    public static void loadImage(final String url, final ImageView imageView, int type) {
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                // Runs on a background thread; any failure, including a URL that does not parse,
                // is logged and returns null.
                try (InputStream in = new URL(url).openStream()) {
                    return BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    Logger.msg("image " + url + ": " + e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // A null bitmap, from a failed download or from data BitmapFactory cannot decode,
                // leaves the current image.
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }.execute();
    }

    /**
     * Opens the in-app page for the bundle's id.
     */
    public static void openActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, WebPageActivity.class);
        intent.putExtras(bundle);
        // Starting an activity from a non-Activity context, such as the application, requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
