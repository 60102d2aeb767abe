/*
 * Full-screen WebView that opens serverUrl/page with the intent's id and, when present, its
 * username as query parameters.
 */
package com.valnonor.sdk.util;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.valnonor.sdk.ValnonorSDKAppService;

/**
 * The in-app page: the platform's page for the intent's id (and username), in a WebView.
 */
public class WebPageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // appendQueryParameter percent-encodes each value, so names containing spaces or & keep
        // the query intact.
        Uri.Builder url = Uri.parse(ValnonorSDKAppService.serverUrl + "/page").buildUpon()
                .appendQueryParameter("id", getIntent().getStringExtra("id"));
        // Without a username extra, the query has only id.
        if (getIntent().hasExtra("username")) {
            url.appendQueryParameter("username", getIntent().getStringExtra("username"));
        }
        webView.loadUrl(url.toString());
    }
}
