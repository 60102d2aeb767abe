/*
 * Talks to the platform server over HTTP. post builds a JSON body from the token, the app id and
 * name/value pairs, sends it to serverUrl/api/NAME and returns the answer text, or "" on any
 * failure. The typed methods wrap post: abc reads the a and b fields, Gson maps whole answers to
 * result classes, and getList takes out the c array. Because "" is not valid JSON, abc and the
 * Gson-mapped calls give null, getList gives an empty array, and the sms and trumpet calls give an
 * unfilled ResultCode; login and receiveCoupon return the "" itself. Every call blocks, so callers
 * run them in background tasks.
 */
package com.valnonor.sdk.util;

import android.content.Context;

import com.google.gson.Gson;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.ABCResult;
import com.valnonor.sdk.domain.DealResult;
import com.valnonor.sdk.domain.MainfragmentResult;
import com.valnonor.sdk.domain.ResultCode;
import com.valnonor.sdk.domain.TrumpetResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Synchronous calls to the platform server: each posts a JSON body, with the player's token, to
 * serverUrl/api/NAME. Call them off the main thread.
 */
public class ApiClient {

    private static ApiClient instance;
    private final Gson gson = new Gson();

    /**
     * Creates one shared client on first use; synchronized so two threads arriving first cannot
     * each make one.
     */
    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * @param pairs name, value, name, value...
     * @return the answer, or "" when the call failed
     */
    public String post(String name, Object... pairs) {
        try {
            JSONObject body = new JSONObject();
            body.put("token", ValnonorSDKAppService.token);
            body.put("appid", ValnonorSDKAppService.appId);
            // Reads pairs two at a time, so an odd count or a non-String name throws inside the
            // try and the call returns "".
            for (int i = 0; i < pairs.length; i += 2) {
                body.put((String) pairs[i], pairs[i + 1]);
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(ValnonorSDKAppService.serverUrl + "/api/" + name).openConnection();
            // A server that does not connect or answer within 10 s makes the call return ""
            // instead of blocking the task indefinitely.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            // The body is written and the stream closed before reading. An HTTP error status makes
            // getInputStream throw, which also ends in "".
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read gives -1 at the end of the stream, which stops the loop. The bytes are
                // decoded as UTF-8 only once all have arrived, so a character split across buffers
                // stays whole.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, n);
                }
                return answer.toString("UTF-8");
            }
        } catch (Exception e) {
            Logger.msg(name + " failed: " + e);
            return "";
        }
    }

    /**
     * @return the answer's a and b, or null when the call failed
     */
    private ABCResult abc(String name, Object... pairs) {
        try {
            // A failed post gives "", which JSONObject rejects, so network failures and non-JSON
            // answers both return null; a missing a or b becomes "".
            JSONObject json = new JSONObject(post(name, pairs));
            return new ABCResult(json.optString("a"), json.optString("b"));
        } catch (JSONException e) {
            return null;
        }
    }

    public String login(String username, String password) {
        return post("login", "username", username, "password", password);
    }

    public MainfragmentResult getMainfragmentResult() {
        // Gson returns null for the empty failure answer, which SettingView's reload checks for.
        return gson.fromJson(post("home"), MainfragmentResult.class);
    }

    public DealResult getCouponList(String page) {
        return gson.fromJson(post("coupons", "page", page), DealResult.class);
    }

    public String receiveCoupon(String cid) {
        return post("coupon_claim", "cid", cid);
    }

    public ResultCode getVerificationCode(String json) {
        return sendSmsCode(json);
    }

    /**
     * @param json b: phone, z: token or app id, c: purpose
     */
    public ResultCode sendSmsCode(String json) {
        ResultCode result = new ResultCode();
        try {
            // The caller's JSON string is nested as an object under data. If it does not parse, no
            // request is sent and the result stays unfilled.
            JSONObject answer = new JSONObject(post("sms", "data", new JSONObject(json)));
            result.code = answer.optInt("code");
            // An answer without msg leaves msg null rather than an empty string.
            result.msg = answer.optString("msg", null);
        } catch (JSONException e) {
            Logger.msg("sms: " + e);
        }
        return result;
    }

    public ABCResult resetPassword(String phone, String code, String password) {
        return abc("reset_password", "phone", phone, "code", code, "password", password);
    }

    public ABCResult unbindPhone(String phone, String code) {
        return abc("unbind_phone", "phone", phone, "code", code);
    }

    public ABCResult bindPhone(String phone, String code) {
        return abc("bind_phone", "phone", phone, "code", code);
    }

    public ResultCode fetchTrumpetList(String json) {
        return trumpets("trumpets", json);
    }

    public ResultCode addTrumpet(String json) {
        return trumpets("trumpet_add", json);
    }

    private ResultCode trumpets(String name, String json) {
        ResultCode result = new ResultCode();
        try {
            // Any failure, including a JSON string that does not parse or an answer Gson cannot
            // map, is logged and gives an unfilled ResultCode.
            TrumpetResult answer = gson.fromJson(post(name, "data", new JSONObject(json)), TrumpetResult.class);
            if (answer != null) {
                result.datas = answer;
                // mdatas is set only when the answer carries data; otherwise it keeps its initial
                // value.
                if (answer.getData() != null) {
                    result.mdatas = answer.getData();
                }
            }
        } catch (Exception e) {
            Logger.msg(name + ": " + e);
        }
        return result;
    }

    public ABCResult renameTrumpet(String username, String nickname) {
        return abc("trumpet_rename", "username", username, "nickname", nickname);
    }

    /**
     * @param kind gifts, messages, contacts or rebates
     * @return the rows, empty when the call failed
     */
    public JSONArray getList(String kind) {
        try {
            // The rows are the c array of the answer. A failed call, or an answer without c,
            // yields an empty array, never null.
            return new JSONObject(post("list", "kind", kind)).getJSONArray("c");
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public ABCResult claimGift(String id) {
        return abc("gift_claim", "id", id);
    }

    public ABCResult setRole(String roleId, String roleName, String level, String serverId, String serverName) {
        return abc("role", "roleid", roleId, "rolename", roleName, "level", level, "serverid", serverId, "servername", serverName);
    }

    /**
     * Billing: a is "1" only when the order was paid.
     */
    public ABCResult pay(String money, String productName, String attach) {
        return abc("pay", "money", money, "product", productName, "attach", attach);
    }
}
