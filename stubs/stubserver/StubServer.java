package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * STAND-IN, not the real servers: one small in-memory server on this machine for the Pelmetia
 * server (/sdk/: signed login verify, switch account, real-name certification), the Valnonor
 * platform, a game's server (/api/: accounts, home data, coupons, gifts, lists, SMS codes,
 * phones, trumpets, roles) and billing (/api/pay: answers unpaid unless a test called
 * setPaid). Seeded from stubs/data.json. Run alone: java stubserver.StubServer [port].
 */
public class StubServer {

    private static StubServer instance;
    private static volatile boolean paid;

    private final HttpServer server;
    private final JSONObject data;
    private final String url;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> platformTokens = new HashMap<>();
    private final Map<String, String> sdkTokens = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> claimedCoupons = new HashSet<>();
    private final Map<String, String> giftCodes = new HashMap<>();

    public StubServer(int port) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data.json")), StandardCharsets.UTF_8));
        for (Iterator<String> names = data.getJSONObject("accounts").keys(); names.hasNext(); ) {
            String name = names.next();
            if (data.getJSONObject("accounts").getJSONObject(name).optBoolean("verified")) {
                verified.add(name);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The one server of this JVM, on a free port. */
    public static synchronized StubServer get() throws Exception {
        if (instance == null) {
            instance = new StubServer(0);
        }
        return instance;
    }

    public static void main(String[] args) throws Exception {
        StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8360);
        System.out.println("stand-in server on " + stub.url);
    }

    public String url() {
        return url;
    }

    /** Billing answers paid only after a test's own call. */
    public static void setPaid(boolean value) {
        paid = value;
    }

    /** The last SMS code sent to the phone. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    private synchronized void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = read(exchange.getRequestBody());
            Object answer;
            if (path.equals("/avatar.png")) {
                answer = Files.readAllBytes(Paths.get("stubs/avatar.png"));
            } else if (path.equals("/page")) {
                answer = "<html><body><h1>" + exchange.getRequestURI().getQuery() + "</h1></body></html>";
            } else if (path.startsWith("/sdk/")) {
                answer = sdk(path.substring(5), form(new String(body, StandardCharsets.UTF_8)));
            } else {
                answer = api(path.substring(5), new JSONObject(new String(body, StandardCharsets.UTF_8)));
            }
            byte[] bytes = answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> params = new TreeMap<>();
        for (String pair : body.split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) {
                params.put(URLDecoder.decode(pair.substring(0, at), "UTF-8"), URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static JSONObject sdkAnswer(int code, String info, JSONObject data) throws Exception {
        return new JSONObject().put("code", code).put("info", info).put("data", data);
    }

    // ---------------- Pelmetia server: form posts signed with the app key ----------------
    private JSONObject sdk(String name, Map<String, String> params) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (!entry.getKey().equals("sign")) {
                text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        text.append(data.getString("app_key"));
        if (!md5(text.toString()).equals(params.get("sign"))) {
            return sdkAnswer(401, "签名错误", null);
        }
        String user = sdkTokens.get(params.get("token"));
        switch (name) {
            case "login":
                if (params.containsKey("token")) {
                    if (user == null) {
                        return sdkAnswer(403, "登录已失效,请重新登录", null);
                    }
                    sdkTokens.remove(params.get("token"));
                } else if ((user = params.get("username")) == null || user.isEmpty()) {
                    return sdkAnswer(400, "缺少用户名", null);
                }
                String token = UUID.randomUUID().toString();
                sdkTokens.put(token, user);
                return sdkAnswer(200, "登录成功", new JSONObject().put("val", token));
            case "certification/query":
                if (user == null) {
                    return sdkAnswer(403, "登录已失效", null);
                }
                return sdkAnswer(200, "", new JSONObject().put("verified", verified.contains(user)));
            case "certification/submit":
                if (user == null) {
                    return sdkAnswer(403, "登录已失效", null);
                }
                if (!params.getOrDefault("number", "").matches("\\d{17}[\\dXx]") || params.getOrDefault("name", "").length() < 2) {
                    return sdkAnswer(400, "姓名或身份证号码格式错误", null);
                }
                verified.add(user);
                return sdkAnswer(200, "认证成功", null);
            default:
                return sdkAnswer(404, "未知接口", null);
        }
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    // ---------------- platform and billing: JSON posts with the player's token ----------------
    private static JSONObject ab(boolean ok, String b) throws Exception {
        return new JSONObject().put("a", ok ? "1" : "0").put("b", b);
    }

    private JSONObject accountByPhone(String phone) throws Exception {
        JSONObject accounts = data.getJSONObject("accounts");
        for (Iterator<String> names = accounts.keys(); names.hasNext(); ) {
            String name = names.next();
            if (!phone.isEmpty() && accounts.getJSONObject(name).getString("phone").equals(phone)) {
                return accounts.getJSONObject(name);
            }
        }
        return null;
    }

    /** Takes the code sent to the phone: true only for the right one, once. */
    private boolean useCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    private Object api(String name, JSONObject in) throws Exception {
        JSONObject accounts = data.getJSONObject("accounts");
        if (name.equals("login")) {
            JSONObject account = accounts.optJSONObject(in.optString("username"));
            if (account == null || !account.getString("password").equals(in.optString("password"))) {
                return ab(false, "账号或密码错误");
            }
            String token = UUID.randomUUID().toString();
            platformTokens.put(token, in.getString("username"));
            JSONArray trumpets = account.getJSONArray("trumpets");
            return ab(true, "登录成功").put("c", new JSONObject().put("token", token)
                    .put("logintime", System.currentTimeMillis() / 1000).put("realname", 0)
                    .put("trumpetusername", trumpets.length() > 0 ? trumpets.getJSONObject(0).getString("username") : ""));
        }
        if (name.equals("pay")) {
            return paid ? ab(true, "支付成功") : ab(false, "支付未完成");
        }
        JSONObject sms = in.optJSONObject("data");
        if (name.equals("sms")) {
            String phone = sms.optString("b");
            if (!phone.matches("1\\d{10}")) {
                return new JSONObject().put("code", 0).put("msg", "手机号格式错误");
            }
            if (sms.optString("c").equals("5") && accountByPhone(phone) == null) {
                return new JSONObject().put("code", 0).put("msg", "该手机号未绑定账号");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(phone, code);
            System.out.println("stand-in SMS to " + phone + ": " + code);
            return new JSONObject().put("code", 1).put("msg", "发送成功");
        }
        if (name.equals("reset_password")) {
            JSONObject account = accountByPhone(in.optString("phone"));
            if (account == null || !useCode(in.optString("phone"), in.optString("code"))) {
                return ab(false, "验证码错误");
            }
            account.put("password", in.getString("password"));
            return ab(true, "密码重置成功");
        }
        if (name.equals("list") && in.optString("kind").equals("contacts")) {
            return ab(true, "").put("c", data.getJSONArray("contacts"));
        }
        String user = platformTokens.get(in.optString("token"));
        if (user == null) {
            return ab(false, "请先登录");
        }
        JSONObject account = accounts.getJSONObject(user);
        JSONArray trumpets = account.getJSONArray("trumpets");
        switch (name) {
            case "home": {
                int lastId = 0;
                for (int i = 0; i < data.getJSONArray("messages").length(); i++) {
                    lastId = Math.max(lastId, data.getJSONArray("messages").getJSONObject(i).getInt("id"));
                }
                return ab(true, "").put("c", new JSONObject()
                        .put("ginfo", new JSONObject().put("pure_version", "0"))
                        .put("uinfo", new JSONObject().put("djq", account.getString("djq")).put("money", account.getString("money"))
                                .put("avatar", url + "/avatar.png").put("phone2", account.getString("phone")))
                        .put("news", data.getJSONArray("news"))
                        .put("other", new JSONObject().put("last_new_id", lastId)
                                .put("url_gold_center", data.getString("url_gold_center")).put("url_save_card", data.getString("url_save_card"))));
            }
            case "coupons": {
                JSONArray all = data.getJSONArray("coupons");
                int size = data.getInt("coupon_page_size");
                int page = Math.max(1, Integer.parseInt(in.optString("page", "1")));
                JSONArray lists = new JSONArray();
                for (int i = (page - 1) * size; i < Math.min(all.length(), page * size); i++) {
                    JSONObject coupon = new JSONObject(all.getJSONObject(i).toString());
                    lists.put(coupon.put("getstatus", claimedCoupons.contains(user + ":" + coupon.getInt("cid")) ? 1 : 0));
                }
                return new JSONObject().put("now_page", page).put("total_page", (all.length() + size - 1) / size).put("lists", lists);
            }
            case "coupon_claim":
                return claimedCoupons.add(user + ":" + in.optString("cid")) ? ab(true, "领取成功") : ab(false, "已领取过该代金券");
            case "gift_claim": {
                String key = user + ":" + in.optString("id");
                if (giftCodes.containsKey(key)) {
                    return ab(false, "已领取过该礼包");
                }
                giftCodes.put(key, Long.toString(random.nextLong() & Long.MAX_VALUE, 36).toUpperCase());
                return ab(true, giftCodes.get(key));
            }
            case "list":
                return ab(true, "").put("c", data.getJSONArray(in.getString("kind")));
            case "unbind_phone":
                if (account.getString("phone").isEmpty() || !account.getString("phone").equals(in.optString("phone"))
                        || !useCode(in.optString("phone"), in.optString("code"))) {
                    return ab(false, "验证码错误");
                }
                account.put("phone", "");
                return ab(true, "解绑成功");
            case "bind_phone":
                if (accountByPhone(in.optString("phone")) != null) {
                    return ab(false, "该手机号已绑定其他账号");
                }
                if (!useCode(in.optString("phone"), in.optString("code"))) {
                    return ab(false, "验证码错误");
                }
                account.put("phone", in.getString("phone"));
                return ab(true, "绑定成功");
            case "trumpets":
                return new JSONObject().put("code", "1").put("msg", "").put("data", trumpets);
            case "trumpet_add": {
                String nickname = sms.optString("x");
                for (int i = 0; i < trumpets.length(); i++) {
                    if (trumpets.getJSONObject(i).getString("nickname").equals(nickname)) {
                        return new JSONObject().put("code", "0").put("msg", "小号名称已存在");
                    }
                }
                trumpets.put(new JSONObject().put("username", user + "_t" + (trumpets.length() + 1)).put("nickname", nickname));
                return new JSONObject().put("code", "1").put("msg", "添加成功").put("data", trumpets);
            }
            case "trumpet_rename":
                for (int i = 0; i < trumpets.length(); i++) {
                    if (trumpets.getJSONObject(i).getString("username").equals(in.optString("username"))) {
                        trumpets.getJSONObject(i).put("nickname", in.getString("nickname"));
                        return ab(true, "修改成功");
                    }
                }
                return ab(false, "小号不存在");
            case "role":
                account.put("role", in);
                return ab(true, "角色已上报");
            default:
                return ab(false, "未知接口");
        }
    }
}
