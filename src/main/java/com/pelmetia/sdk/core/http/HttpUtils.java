/*
 * Signs parameter maps and posts them as URL-encoded forms. getRequestParamString copies the
 * parameters into a key-sorted map, then adds a "sign" value. That value is the MD5 of the sorted
 * "k=v&" text with the app key appended. doPost sends the map on an AsyncTask thread and calls
 * HttpCallBack.doSucess or doFailure from onPostExecute, which runs on the main thread.
 */
package com.pelmetia.sdk.core.http;

import android.os.AsyncTask;

import com.pelmetia.sdk.core.ConfigInfo;
import com.pelmetia.sdk.core.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class HttpUtils {

    private static final String TAG = "HttpUtils";

    /**
     * Returns a new map: the params (null values as "") plus "sign", the MD5 of the sorted
     * "k=v&" pairs followed by the app key.
     */
    public static Map<String, String> getRequestParamString(Map<String, String> params, String tag) {
        // A TreeMap sorts the keys, so the signed text does not depend on the caller's map order.
        // For {token=t, name=n} the text is "name=n&token=t&" followed by the app key. The
        // returned map is this TreeMap, so "sign" takes its sorted place among the posted keys.
        Map<String, String> signed = new TreeMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            signed.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : signed.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        // If app_key is absent, get returns null and StringBuilder appends the four characters
        // "null".
        text.append(ConfigInfo.getInstance().getConfigInfo().get("app_key"));
        signed.put("sign", md5(text.toString()));
        LogUtils.i(TAG, tag + " signed");
        return signed;
    }

    public static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // Formatter treats a negative Byte as unsigned, so each byte gives exactly two
                // lowercase hex digits (-1 gives "ff", 10 gives "0a"). The result is always 32
                // characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Posts the params as a form off the main thread; the answer comes back on the main thread.
     */
    public static void doPost(final String url, final Map<String, String> params, final HttpCallBack callBack, final String tag) {
        new AsyncTask<Void, Void, String>() {
            private String error;
            private int code;

            @Override
            protected String doInBackground(Void... voids) {
                try {
                    StringBuilder body = new StringBuilder();
                    // URLEncoder.encode rejects a null value, so every value must be non-null.
                    // Maps from getRequestParamString already have null replaced by "".
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (body.length() > 0) {
                            body.append('&');
                        }
                        body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // The connect and read timeouts are 10 s each. A timeout lands in the catch
                    // below as a failure.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    code = connection.getResponseCode();
                    // Only 200 counts as success, so even a 201 is reported as the failure "http
                    // 201".
                    if (code != HttpURLConnection.HTTP_OK) {
                        error = "http " + code;
                        return null;
                    }
                    try (InputStream in = connection.getInputStream()) {
                        return readAll(in);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, tag + " post failed", e);
                    // String.valueOf turns a null exception message into "null". If the exception
                    // came before a response, code is still 0.
                    error = String.valueOf(e.getMessage());
                    return null;
                }
            }

            @Override
            protected void onPostExecute(String result) {
                // A null result marks failure. A 200 with an empty body gives "" and still goes to
                // doSucess.
                if (result == null) {
                    callBack.doFailure(error, code);
                } else {
                    callBack.doSucess(result);
                }
            }
        }.execute();
    }

    public static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Copies 4096-byte chunks until read returns -1, then decodes all the bytes as UTF-8.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
