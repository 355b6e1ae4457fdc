// Stand-in for the supplier backend (the app-supplier/... and customer/... API of api/ServiceApi.kt) and
// for the version server (fl-saas-bin/pm/version, read by utils/ProUtils, with a placeholder for the package it
// offers), neither of which can be had here.
// It also stands in for the SMS gateway (codes are printed as "[sms] mobile type code") and for the OCR
// service behind id-card / licence recognition (it knows only the images listed in its data).
// JDK HttpServer on 127.0.0.1 and Gson; state in memory, seeded from supplier-data.json. Test classpath only.
package com.peldevo.supplier.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class SupplierServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Order states and their names; the Orders tab that asks for status 50 (已退货) lists 41 and 50. */
    private static final Map<Integer, String> STATES = Map.of(10, "待接单", 20, "待发货", 21, "部分发货",
            30, "配送中", 40, "已签收", 41, "部分退货", 50, "已退货");
    private static final Map<Integer, Set<Integer>> TABS = Map.of(10, Set.of(10), 20, Set.of(20, 21),
            30, Set.of(30), 40, Set.of(40), 50, Set.of(41, 50));

    /** A broken rule, answered as {"code":code,"msg":msg}. */
    static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    interface Handler { JsonElement handle(Call c); }

    record Route(String method, Pattern path, boolean login, Handler handler) {}

    /** One request: path groups, query, headers, body and (after the token check) the account. */
    static final class Call {
        final HttpExchange ex; final Matcher m; final byte[] body; final Map<String, String> query = new HashMap<>();
        JsonObject account;
        Call(HttpExchange ex, Matcher m, byte[] body) {
            this.ex = ex; this.m = m; this.body = body;
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String p : q.split("&")) {
                int i = p.indexOf('=');
                if (i > 0) query.put(URLDecoder.decode(p.substring(0, i), UTF_8), URLDecoder.decode(p.substring(i + 1), UTF_8));
            }
        }
        String path(int i) { return m.group(i); }
        String q(String k) { return query.get(k); }
        String header(String k) { return ex.getRequestHeaders().getFirst(k); }
        JsonObject json() {
            JsonElement e = body.length == 0 ? null : JsonParser.parseString(new String(body, UTF_8));
            if (e == null || !e.isJsonObject()) throw fail("请求参数错误");
            return e.getAsJsonObject();
        }
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);
    private final List<Route> routes = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();       // "mobile:type" -> SMS code
    private final Map<String, String> tokens = new HashMap<>();      // app_token -> userId
    private final Set<String> verified = new HashSet<>();            // mobiles whose code 4/5 passed check/code
    private final Map<String, byte[]> files = new LinkedHashMap<>(); // /static/<name> -> bytes
    private final Map<String, String> uploadNames = new HashMap<>(); // /static/<name> -> uploaded file name
    private final List<JsonObject> feedbacks = new ArrayList<>();
    private final Map<String, com.sun.net.httpserver.Headers> headers = new HashMap<>(); // path -> last request's headers
    private JsonObject db;
    private int uploads;

    private SupplierServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(pool);
        http.createContext("/", ex -> {
            try { serve(ex); } catch (RuntimeException e) { e.printStackTrace(); ex.sendResponseHeaders(500, -1); } finally { ex.close(); }
        });
        routes();
        reset();
    }

    // ---------------------------------------------------------------- API for tests and StartApp

    public static SupplierServer start(int port) throws IOException {
        SupplierServer s = new SupplierServer(port);
        s.http.start();
        return s;
    }

    public String url() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** Reloads the seed data and forgets codes, tokens, uploads and feedback. */
    public synchronized void reset() {
        try (InputStream in = SupplierServer.class.getResourceAsStream("/supplier-data.json")) {
            db = JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        codes.clear(); tokens.clear(); verified.clear(); headers.clear(); files.clear(); uploadNames.clear(); feedbacks.clear();
        uploads = 0;
        // Each entry under "images" becomes a flat 375×150 PNG filled with the listed colour,
        // generated at every reset. So the seeded pictures served under /static/, such as the
        // banners, have no real picture content.
        for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("images").entrySet()) {
            files.put(e.getKey(), png(Color.decode(e.getValue().getAsString())));
        }
    }

    /** A header of the last request to this path (null if none). */
    public synchronized String lastHeader(String path, String name) { return headers.containsKey(path) ? headers.get(path).getFirst(name) : null; }

    /** The SMS code last made for this mobile and type (null if none is pending). */
    public synchronized String lastCode(String mobile, int type) { return codes.get(mobile + ":" + type); }

    /** Logs the account with this mobile in (as a login call would) and returns its app_token. */
    public synchronized String tokenFor(String mobile) {
        JsonObject a = find("accounts", "mobile", mobile);
        return a == null ? null : issueToken(a);
    }

    /** Sets the version the version server offers (1.1.0 is the app's own: no update dialog). */
    public synchronized void setVersion(String version, int isMandatory) {
        db.getAsJsonObject("version").addProperty("version", version);
        db.getAsJsonObject("version").addProperty("is_mandatory", isMandatory);
    }

    public synchronized JsonObject order(String id) { return copy(find("orders", "id", id)); }
    public synchronized JsonObject statement(String id) { return copy(find("statements", "reconciliationId", id)); }
    public synchronized JsonObject supplier(String id) { return copy(find("suppliers", "supplierId", id)); }
    public synchronized JsonObject account(String mobile) { return copy(find("accounts", "mobile", mobile)); }
    public synchronized String password(String mobile) { JsonObject a = find("accounts", "mobile", mobile); return a == null ? null : s(a, "password"); }
    /** Feedback messages in the order received ({userId, supplierId, message, time}). */
    public synchronized List<JsonObject> feedbacks() { return feedbacks.stream().map(JsonObject::deepCopy).toList(); }
    /** Urls of the uploaded images, in upload order. */
    public synchronized List<String> uploads() { return uploadNames.keySet().stream().sorted().map(n -> url() + "/static/" + n).toList(); }
    /** The bytes served at this /static/ url (uploads and the generated images), or null. */
    public synchronized byte[] file(String url) { return files.get(url.substring(url.lastIndexOf('/') + 1)); }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        if (path.startsWith("/static/")) {
            byte[] f;
            boolean apk;
            synchronized (this) {
                JsonObject v = db.getAsJsonObject("version");
                apk = path.equals(s(v, "modified_url"));
                f = apk ? apk(s(v, "version")) : files.get(path.substring(8));
            }
            send(ex, f == null ? 404 : 200, apk ? "application/vnd.android.package-archive" : path.endsWith(".png") ? "image/png" : "image/jpeg", f == null ? new byte[0] : f);
            return;
        }
        JsonObject answer;
        synchronized (this) { headers.put(path, ex.getRequestHeaders()); answer = answer(ex, path, body); }
        if (answer == null) send(ex, 404, "text/plain", "no such api".getBytes(UTF_8));
        else send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(answer).getBytes(UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        if (b.length > 0) ex.getResponseBody().write(b);
    }

    private JsonObject answer(HttpExchange ex, String path, byte[] body) {
        for (Route r : routes) {
            Matcher m = r.path().matcher(path);
            if (!r.method().equals(ex.getRequestMethod()) || !m.matches()) continue;
            Call c = new Call(ex, m, body);
            try {
                if (r.login()) {
                    String userId = tokens.get(nz(c.header("app_token")));
                    if (userId == null) return reply(70000, "请重新登录", null);
                    c.account = find("accounts", "userId", userId);
                }
                return reply(8000, "success", r.handler().handle(c));
            } catch (Fail f) {
                return reply(f.code, f.getMessage(), null);
            } catch (RuntimeException e) { // unreadable body or parameter
                System.out.println("[server] " + path + ": " + e);
                return reply(40001, "请求参数错误", null);
            }
        }
        return null;
    }

    private static JsonObject reply(int code, String msg, JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (result != null) o.add("result", result);
        return o;
    }

    private void on(String method, String path, boolean login, Handler h) {
        routes.add(new Route(method, Pattern.compile(path.replaceAll("\\{\\w+}", "([^/]+)")), login, h));
    }

    // ---------------------------------------------------------------- routes

    private void routes() {
        String u = "/app-supplier/user-account/";
        on("GET", "/fl-saas-bin/pm/version/current-version", false, c -> {
            if (!"2".equals(c.q("product"))) throw fail("未知的产品");
            JsonObject v = db.getAsJsonObject("version").deepCopy();
            v.addProperty("modified_url", abs(s(v, "modified_url")));
            return obj("android", v);
        });
        on("GET", u + "sms/code", false, c -> {
            String mobile = mobile(c.q("mobile"));
            int type = Integer.parseInt(nz(c.q("type")));
            if (type < 1 || type > 5) throw fail("验证码类型错误");
            boolean known = find("accounts", "mobile", mobile) != null;
            if (type == 3 && known) throw fail("该手机号已被注册");
            if (type != 3 && !known) throw fail("该手机号未注册");
            String code = String.format("%06d", random.nextInt(1_000_000));
            codes.put(mobile + ":" + type, code);
            System.out.println("[sms] " + mobile + " " + type + " " + code);
            return new JsonObject();
        });
        on("POST", u + "login", false, c -> {
            JsonObject b = c.json();
            JsonObject a;
            switch (nz(s(b, "type"))) {
                case "1" -> {
                    a = find("accounts", "mobile", req(b, "mobile", "请输入手机号"));
                    if (a == null || s(a, "password") == null || !s(a, "password").equals(s(b, "password"))) throw fail("手机号或密码错误");
                }
                case "2" -> {
                    String mobile = req(b, "mobile", "请输入手机号");
                    useCode(mobile, 1, s(b, "verifyCode"));
                    a = find("accounts", "mobile", mobile);
                }
                case "3" -> {
                    String t = nz(s(b, "thirdToken"));
                    String mobile = null;
                    // One-tap sign-in is answered without any carrier here: the token is read as
                    // "onetap-" followed by the URL-safe Base64 of the mobile itself, and the
                    // decoded number picks the account. A real one-tap token is instead exchanged
                    // with the carrier's service to learn the number.
                    try { if (t.startsWith("onetap-")) mobile = new String(Base64.getUrlDecoder().decode(t.substring(7)), UTF_8); }
                    catch (IllegalArgumentException ignored) { }
                    if (mobile == null) throw fail("一键登录失败");
                    a = find("accounts", "mobile", mobile);
                    if (a == null) throw fail("该手机号未注册");
                }
                default -> throw fail("登录方式错误");
            }
            JsonObject r = obj("token", issueToken(a));
            r.addProperty("supplierId", owned(a).isEmpty() ? null : owned(a).get(0));
            return r;
        });
        on("POST", u + "check/code", false, c -> {
            JsonObject b = c.json();
            String mobile = mobile(s(b, "mobile"));
            int type = Integer.parseInt(nz(s(b, "type")));
            if (type < 1 || type > 5) throw fail("验证码类型错误");
            JsonObject a;
            if (type == 3) { // binding a new number to the logged-in account
                a = find("accounts", "userId", tokens.get(nz(c.header("app_token"))));
                if (a == null) throw new Fail(70000, "请重新登录");
                if (find("accounts", "mobile", mobile) != null) throw fail("该手机号已被注册");
                useCode(mobile, 3, s(b, "verifyCode"));
                a.addProperty("mobile", mobile);
                dropTokens(a);
            } else {
                a = find("accounts", "mobile", mobile);
                if (a == null) throw fail("该手机号未注册");
                useCode(mobile, type, s(b, "verifyCode"));
                if (type == 4 || type == 5) verified.add(mobile);
            }
            JsonObject r = obj("isPass", true);
            r.addProperty("supplierId", owned(a).isEmpty() ? null : owned(a).get(0));
            return r;
        });
        on("POST", u + "forget/password", false, c -> {
            JsonObject b = c.json();
            JsonObject a = find("accounts", "mobile", s(b, "mobile"));
            if (a == null) throw fail("该手机号未注册");
            if (!verified.remove(s(a, "mobile"))) throw fail("请先获取并验证短信验证码");
            setPassword(a, s(b, "password"));
            return new JsonObject();
        });
        on("POST", u + "update/pwd", true, c -> {
            JsonObject b = c.json();
            if (s(b, "mobile") != null && !s(b, "mobile").equals(s(c.account, "mobile"))) throw fail("手机号与当前账号不符");
            if (s(c.account, "password") == null || !s(c.account, "password").equals(s(b, "oldPassword"))) throw fail("原密码错误");
            setPassword(c.account, s(b, "password"));
            return new JsonObject();
        });
        on("GET", u + "login/out", true, c -> {
            tokens.remove(c.header("app_token"));
            return new JsonObject();
        });
        on("POST", u + "mine", true, c -> {
            JsonObject a = c.account, sup = current(c);
            JsonObject r = obj("userId", s(a, "userId"));
            r.addProperty("mobile", s(a, "mobile"));
            r.addProperty("hideMobile", s(a, "mobile").substring(0, 3) + "****" + s(a, "mobile").substring(7));
            r.addProperty("isSetPassword", s(a, "password") != null);
            r.addProperty("supplierId", s(sup, "supplierId"));
            r.addProperty("supplierName", s(sup, "supplierName"));
            return r;
        });
        on("GET", u + "list/by-user-id", true, c -> {
            JsonArray list = new JsonArray();
            for (String id : owned(c.account)) {
                JsonObject i = obj("supplierId", id);
                i.addProperty("supplierName", s(find("suppliers", "supplierId", id), "supplierName"));
                list.add(i);
            }
            return obj("list", list);
        });
        on("GET", u + "complete/by-user-id", true, c -> obj("isComplete", own(c, c.q("supplierId")).get("isComplete").getAsBoolean()));
        on("POST", "/app-supplier/app/supplier/{id}/info", true, c -> supplierDetail(own(c, c.path(1))));
        on("POST", u + "company/complete/base", true, this::completeBase);
        on("POST", u + "feedback", true, c -> {
            String msg = req(c.json(), "message", "请输入反馈内容");
            JsonObject f = obj("userId", s(c.account, "userId"));
            f.addProperty("supplierId", s(current(c), "supplierId"));
            f.addProperty("message", msg);
            f.addProperty("time", now());
            feedbacks.add(f);
            return new JsonObject();
        });
        on("GET", "/app-supplier/common/acm/by-key", true, c -> {
            String key = nz(c.q("key"));
            if (!key.equals("role") && !key.equals("supplierType")) throw fail("参数错误");
            return obj("list", db.get(key.equals("role") ? "roles" : "supplierTypes").deepCopy());
        });
        on("GET", "/app-supplier/common/tree/category", true, c -> obj("tree", db.get("categories").deepCopy()));
        on("POST", "/app-supplier/common/image/upload", true, this::upload);
        on("GET", "/customer/customer/certificate/aly/recognize/id-card", true, c -> recognize(c, "idCard", "idnumber", "身份证识别失败"));
        on("GET", "/customer/customer/certificate/aly/recognize/license", true, c -> recognize(c, "license", "registerNumber", "营业执照识别失败"));

        on("GET", "/app-supplier/index/info", true, this::homeInfo);
        on("GET", "/app-supplier/index/banner/list", true, c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : db.getAsJsonArray("banners")) list.add(obj("url", abs(s(e.getAsJsonObject(), "url"))));
            JsonObject r = obj("list", list);
            r.addProperty("allRecord", list.size());
            return r;
        });

        String o = "/app-supplier/app/order/";
        on("GET", o + "list/order", true, c -> {
            Set<Integer> states = TABS.get(Integer.parseInt(nz(c.q("status"))));
            if (states == null) throw fail("订单状态错误");
            String sid = s(current(c), "supplierId");
            List<JsonObject> list = all("orders", x -> sid.equals(s(x, "supplierId")) && states.contains(x.get("state").getAsInt()));
            return page(c, list.stream().map(x -> orderOut(x, null)).toList());
        });
        on("GET", o + "{id}/info", true, c -> orderOut(order(c, c.path(1)), c.q("status")));
        on("GET", o + "take-order/{id}", true, c -> {
            JsonObject x = order(c, c.path(1));
            if (state(x) != 10) throw fail("该订单已接单或不可接单");
            for (JsonObject i : items(x)) {
                i.addProperty("deliveryQuantity", "0");
                i.addProperty("needDeliveryQuantity", s(i, "requestionQuantity"));
            }
            x.addProperty("state", 20);
            return obj("id", s(x, "id"));
        });
        on("GET", o + "wait/delivery/{id}", true, c -> obj("count", count(own(c, c.path(1)), Set.of(10))));
        on("GET", o + "delivery/{id}", true, c -> obj("count", count(own(c, c.path(1)), Set.of(20, 21))));
        on("POST", "/app-supplier/app/delivery", true, this::delivery);
        on("POST", "/app-supplier/app/delivery/{id}", true, c -> {
            JsonObject x = order(c, c.path(1));
            if (state(x) == 20) throw fail("该订单尚未发货");
            if (state(x) != 21) throw fail("该订单当前状态不能完成发货");
            x.addProperty("state", 30);
            return obj("id", s(x, "id"));
        });

        String r = "/app-supplier/app/reconciliation/";
        on("GET", r + "pay/acknowledgement/receipt", true, c -> page(c, receipts(c, "open")));
        on("GET", r + "old/reconciliation", true, c -> page(c, receipts(c, "confirmed")));
        on("GET", r + "cancellation/reconciliation", true, c -> page(c, receipts(c, "disputed")));
        on("GET", r + "{id}/reconciliation/info", true, c -> info(statement(c, c.path(1), "open")));
        on("GET", r + "{id}/old/reconciliation/info", true, c -> info(statement(c, c.path(1), "confirmed")));
        on("GET", r + "{id}/cancellation/reconciliation/info", true, c -> info(statement(c, c.path(1), "disputed")));
        on("GET", r + "{id}/offset/detail/info", true, c -> {
            for (JsonObject st : statements(c)) for (JsonObject f : list(st, "offsets")) if (c.path(1).equals(s(f, "offsetId"))) {
                JsonObject x = f.deepCopy();
                x.remove("offsetId");
                x.addProperty("id", s(f, "offsetId"));
                x.addProperty("gmtCreateStr", cut(s(f, "gmtCreate"), 16));
                return x;
            }
            throw new Fail(40004, "抵消单不存在");
        });
        on("GET", r + "{id}/delivery/detail/info", true, c -> snapshot(c, "deliveries", "deliverySnapshotId"));
        on("GET", r + "{id}/return/detail/info", true, c -> snapshot(c, "returns", "returnSnapshotId"));
        on("POST", r + "{id}/acknowledgement", true, c -> {
            JsonObject st = statement(c, c.path(1), null);
            if (!"open".equals(s(st, "state"))) throw fail("该对账单已处理");
            st.addProperty("state", "confirmed");
            st.addProperty("gmtConfirm", now());
            return obj("id", s(st, "reconciliationId"));
        });
        on("POST", r + "verify/feedback", true, this::dispute);
    }

    // ---------------------------------------------------------------- accounts and suppliers

    private String issueToken(JsonObject account) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, s(account, "userId"));
        return t;
    }

    private void dropTokens(JsonObject account) { tokens.values().removeIf(id -> id.equals(s(account, "userId"))); }

    private void useCode(String mobile, int type, String code) {
        if (code == null || !code.equals(codes.get(mobile + ":" + type))) throw fail("验证码错误");
        codes.remove(mobile + ":" + type);
    }

    private void setPassword(JsonObject a, String pwd) {
        if (pwd == null || pwd.length() < 6 || pwd.length() > 20) throw fail("密码长度应为6-20位");
        a.addProperty("password", pwd);
        dropTokens(a);
    }

    private static String mobile(String m) {
        if (m == null || !m.matches("1\\d{10}")) throw fail("手机号格式不正确");
        return m;
    }

    private static List<String> owned(JsonObject account) {
        List<String> l = new ArrayList<>();
        for (JsonElement e : account.getAsJsonArray("suppliers")) l.add(e.getAsString());
        return l;
    }

    /** A supplier of the logged-in account (403-like rule for others). */
    private JsonObject own(Call c, String supplierId) {
        if (supplierId == null || !owned(c.account).contains(supplierId)) throw new Fail(40003, "无权访问该供应商");
        return find("suppliers", "supplierId", supplierId);
    }

    /** The supplier named by the supplierId header, or the account's first one when the header is empty. */
    private JsonObject current(Call c) {
        String id = c.header("supplierId");
        if (id == null || id.isEmpty()) {
            if (owned(c.account).isEmpty()) throw fail("该账号未关联供应商");
            id = owned(c.account).get(0);
        }
        return own(c, id);
    }

    private JsonObject supplierDetail(JsonObject sup) {
        JsonObject r = new JsonObject();
        for (String k : List.of("supplierName", "certificateCode", "userName", "province", "city", "region", "address")) r.addProperty(k, s(sup, k));
        if (sup.has("type")) {
            r.addProperty("type", sup.get("type").getAsInt());
            r.addProperty("typeStr", label("supplierTypes", sup.get("type").getAsInt()));
        }
        if (sup.has("role")) r.add("roleStr", arr(label("roles", sup.get("role").getAsInt())));
        r.addProperty("idCard", s(sup, "idCardUrl") != null);
        r.addProperty("certificate", s(sup, "certificateUrl") != null);
        if (sup.has("productionCategory")) {
            JsonArray names = new JsonArray();
            for (JsonElement e : sup.getAsJsonArray("productionCategory")) names.add(category(db.getAsJsonArray("categories"), e.getAsString()));
            r.add("productionCategory", names);
        }
        return r;
    }

    private JsonElement completeBase(Call c) {
        JsonObject b = c.json();
        JsonObject sup = own(c, s(b, "supplierId"));
        int type = b.has("type") ? b.get("type").getAsInt() : -1, role = b.has("role") ? b.get("role").getAsInt() : -1;
        if (label("supplierTypes", type) == null) throw fail("请选择认证类型");
        if (label("roles", role) == null) throw fail("请选择角色类型");
        for (String k : List.of("province", "city", "region")) req(b, k, "请选择所在城市");
        req(b, "address", "请填写详细地址");
        JsonArray cats = b.has("productionCategory") && b.get("productionCategory").isJsonArray() ? b.getAsJsonArray("productionCategory") : new JsonArray();
        if (cats.isEmpty()) throw fail("请选择生产品类");
        for (JsonElement e : cats) if (category(db.getAsJsonArray("categories"), e.getAsString()) == null) throw fail("生产品类不存在");
        req(b, "userName", "请填写姓名");
        req(b, "idCardNo", "请填写身份证号");
        req(b, "idCardUrl", "请上传身份证正面照片");
        req(b, "idCardBackUrl", "请上传身份证反面照片");
        for (String k : List.of("province", "city", "region", "address", "userName", "idCardNo", "idCardUrl", "idCardBackUrl",
                "supplierName", "certificateCode", "certificateUrl", "userMobile")) {
            if (s(b, k) != null && !s(b, k).isEmpty()) sup.addProperty(k, s(b, k));
        }
        sup.addProperty("type", type);
        sup.addProperty("role", role);
        sup.add("productionCategory", cats.deepCopy());
        sup.addProperty("isComplete", true);
        JsonObject r = obj("isPass", true);
        r.addProperty("supplierId", s(sup, "supplierId"));
        return r;
    }

    private String label(String list, int key) {
        for (JsonElement e : db.getAsJsonArray(list)) if (String.valueOf(key).equals(s(e.getAsJsonObject(), "key"))) return s(e.getAsJsonObject(), "value");
        return null;
    }

    private static String category(JsonArray tree, String id) {
        for (JsonElement e : tree) {
            JsonObject n = e.getAsJsonObject();
            if (id.equals(s(n, "id"))) return s(n, "name");
            String sub = n.has("children") ? category(n.getAsJsonArray("children"), id) : null;
            if (sub != null) return sub;
        }
        return null;
    }

    // ---------------------------------------------------------------- images

    private JsonElement upload(Call c) {
        String type = nz(c.header("Content-Type"));
        int bi = type.indexOf("boundary=");
        if (!type.startsWith("multipart/") || bi < 0) throw fail("请上传图片");
        byte[] delim = ("--" + type.substring(bi + 9).replace("\"", "")).getBytes(UTF_8);
        for (int at = indexOf(c.body, delim, 0); at >= 0; ) {
            int next = indexOf(c.body, delim, at + delim.length);
            if (next < 0) break;
            int head = indexOf(c.body, "\r\n\r\n".getBytes(UTF_8), at);
            String headers = head < 0 ? "" : new String(c.body, at, head - at, UTF_8);
            Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (head >= 0 && head < next && fn.find()) {
                byte[] data = Arrays.copyOfRange(c.body, head + 4, next - 2);
                if (data.length == 0) throw fail("请上传图片");
                String orig = fn.group(1), ext = orig.lastIndexOf('.') > 0 ? orig.substring(orig.lastIndexOf('.')).toLowerCase() : ".jpg";
                String name = String.format("upload%03d%s", ++uploads, ext);
                files.put(name, data);
                uploadNames.put(name, orig);
                return obj("url", url() + "/static/" + name);
            }
            at = next;
        }
        throw fail("请上传图片");
    }

    /** The OCR stand-in: answers for the images listed under "knownImages" (by uploaded file name or content). */
    private JsonElement recognize(Call c, String kind, String numberKey, String failMsg) {
        String url = nz(c.q("imageUrl")), name = url.substring(url.lastIndexOf('/') + 1);
        byte[] data = url.startsWith(url() + "/static/") ? files.get(name) : null;
        if (data == null) throw fail("图片不存在");
        for (JsonElement e : db.getAsJsonArray("knownImages")) {
            JsonObject k = e.getAsJsonObject();
            boolean same = nz(s(k, "fileName")).equals(uploadNames.get(name))
                    || s(k, "content") != null && Arrays.equals(s(k, "content").getBytes(UTF_8), data)
                    || s(k, "sha256") != null && s(k, "sha256").equalsIgnoreCase(sha256(data));
            if (kind.equals(s(k, "kind")) && same) {
                JsonObject r = obj("name", s(k, "name"));
                r.addProperty(numberKey, s(k, numberKey));
                return r;
            }
        }
        throw fail(failMsg);
    }

    private static byte[] png(Color color) {
        BufferedImage img = new BufferedImage(375, 150, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new IllegalStateException(e); }
        return out.toByteArray();
    }

    /** Stand-in for the published package of this version (the version server's download): a small zip that says so. */
    private static byte[] apk(String version) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry entry = new ZipEntry("placeholder.txt");
            entry.setTime(0); // the same bytes on every download
            zip.putNextEntry(entry);
            zip.write(("Placeholder for the supplier app " + version + ", standing in for its published package.\n").getBytes(UTF_8));
        } catch (IOException e) { throw new IllegalStateException(e); }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- orders

    private JsonObject order(Call c, String id) {
        JsonObject x = find("orders", "id", id);
        if (x == null || !s(current(c), "supplierId").equals(s(x, "supplierId"))) throw new Fail(40004, "订单不存在");
        return x;
    }

    private static int state(JsonObject order) { return order.get("state").getAsInt(); }

    private static List<JsonObject> items(JsonObject order) { return list(order, "orderItemList"); }

    /** Sum of price × the given quantity over the order's items. */
    private static double sum(JsonObject order, String quantity) {
        double t = 0;
        for (JsonObject i : items(order)) t += i.get("purchasePrice").getAsDouble() * num(s(i, quantity));
        return round(t);
    }

    /** The Order model: stored fields plus stateStr, amount (a String) and returnOrRealAmount. */
    private JsonObject orderOut(JsonObject x, String status) {
        JsonObject r = x.deepCopy();
        for (String k : List.of("supplierId", "announced", "deliveries", "exceptDay")) r.remove(k);
        for (JsonObject i : items(r)) i.addProperty("skuUrl", abs(s(i, "skuUrl")));
        r.addProperty("stateStr", STATES.get(state(x)));
        r.addProperty("amount", String.format("%.2f", sum(x, "requestionQuantity")));
        boolean returned = "41".equals(status) || "50".equals(status);
        r.addProperty("returnOrRealAmount", sum(x, returned ? "returnQuantity" : "deliveryRealQuantity"));
        return r;
    }

    private int count(JsonObject sup, Set<Integer> states) {
        return all("orders", x -> s(sup, "supplierId").equals(s(x, "supplierId")) && states.contains(state(x))).size();
    }

    private JsonElement homeInfo(Call c) {
        JsonObject sup = current(c);
        String sid = s(sup, "supplierId");
        // newOrder, amount and orderCount cover the waiting orders not announced before; each is announced once
        List<JsonObject> fresh = all("orders", x -> sid.equals(s(x, "supplierId")) && state(x) == 10 && !x.has("announced"));
        double amount = 0;
        for (JsonObject x : fresh) { amount += sum(x, "requestionQuantity"); x.addProperty("announced", true); }
        JsonObject r = obj("amount", (int) Math.round(amount));
        r.addProperty("orderCount", fresh.size());
        r.addProperty("newOrder", !fresh.isEmpty());
        r.addProperty("waitConfirmCount", count(sup, Set.of(10)));
        r.addProperty("waitDeliveryCount", count(sup, Set.of(20, 21)));
        r.addProperty("isComplete", sup.get("isComplete").getAsBoolean());
        return r;
    }

    private JsonElement delivery(Call c) {
        JsonObject b = c.json();
        JsonObject x = order(c, s(b, "id"));
        if (state(x) != 20 && state(x) != 21) throw fail("该订单当前状态不能发货");
        List<JsonObject> lines = b.has("deliveryItemList") ? list(b, "deliveryItemList") : List.of();
        if (lines.isEmpty()) throw fail("请至少选择一个商品进行发货");
        int days = (int) num(s(b, "exceptDay"));
        if (days < 1 || days > 30) throw fail("请选择预计送达时间");
        String type = nz(s(b, "deliveryType")), fare = nz(s(b, "needFare"));
        if (!type.equals("1") && !type.equals("2")) throw fail("配送方式错误");
        if (type.equals("2") && (nz(s(b, "logisticsName")).isEmpty() || "1".equals(s(b, "logisticsName")))) throw fail("请选择物流公司");
        if (type.equals("2") && nz(s(b, "logisticsNo")).isEmpty()) throw fail("请填写物流单号");
        if (!fare.equals("1") && !fare.equals("2")) throw fail("运费选项错误");
        if (fare.equals("1") && (nz(s(b, "logisticsCost")).isEmpty() || num(s(b, "logisticsCost")) < 0)) throw fail("请输入运费金额");
        Map<JsonObject, Double> plan = new LinkedHashMap<>();
        for (JsonObject l : lines) {
            JsonObject item = items(x).stream().filter(i -> s(i, "skuId").equals(s(l, "skuId"))).findFirst().orElse(null);
            if (item == null) throw fail("订单中没有该商品");
            double q = num(s(l, "deliveryQuantity"));
            if (q <= 0) throw fail("发货数量必须大于0");
            if (q + plan.getOrDefault(item, 0.0) > num(s(item, "needDeliveryQuantity"))) throw fail(s(item, "skuName") + "发货数量超过待发数量");
            plan.merge(item, q, Double::sum);
        }
        plan.forEach((item, q) -> {
            item.addProperty("deliveryQuantity", qty(num(s(item, "deliveryQuantity")) + q));
            item.addProperty("needDeliveryQuantity", qty(num(s(item, "needDeliveryQuantity")) - q));
        });
        x.addProperty("deliveryType", type.equals("1") ? "自有配送" : "第三方物流");
        x.addProperty("logisticsName", type.equals("1") ? "" : s(b, "logisticsName"));
        x.addProperty("logisticsNo", type.equals("1") ? "" : s(b, "logisticsNo"));
        x.addProperty("needFareStr", fare.equals("1") ? "需要" : "不需要");
        x.addProperty("logisticsCost", fare.equals("1") ? s(b, "logisticsCost") : "0");
        x.addProperty("exceptDay", days);
        JsonObject record = b.deepCopy();
        record.addProperty("time", now());
        if (!x.has("deliveries")) x.add("deliveries", new JsonArray());
        x.getAsJsonArray("deliveries").add(record);
        x.addProperty("state", 21);
        return obj("id", s(x, "id"));
    }

    // ---------------------------------------------------------------- reconciliation statements

    private List<JsonObject> statements(Call c) {
        String sid = s(current(c), "supplierId");
        return all("statements", st -> sid.equals(s(st, "supplierId")));
    }

    private JsonObject statement(Call c, String id, String state) {
        for (JsonObject st : statements(c)) {
            if (st.get("reconciliationId").getAsString().equals(id) && (state == null || state.equals(s(st, "state")))) return st;
        }
        throw new Fail(40004, "对账单不存在");
    }

    /** A delivery or return document's amount: price × quantity over its items. */
    private static double docAmount(JsonObject doc) {
        double t = 0;
        for (JsonObject i : list(doc, "items")) t += i.get("price").getAsDouble() * i.get("deliveryRealQuantity").getAsDouble();
        return round(t);
    }

    private static double total(JsonObject st, String part) {
        double t = 0;
        for (JsonObject d : list(st, part)) t += part.equals("offsets") ? d.get("amount").getAsDouble() : docAmount(d);
        return round(t);
    }

    private static double stAmount(JsonObject st) { return round(total(st, "deliveries") - total(st, "returns") + total(st, "offsets")); }

    private static int stCount(JsonObject st) { return list(st, "deliveries").size() + list(st, "returns").size(); }

    private List<JsonObject> receipts(Call c, String state) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject st : statements(c)) {
            if (!state.equals(s(st, "state"))) continue;
            JsonObject r = new JsonObject();
            for (String k : List.of("reconciliationId", "reconciliationCode", "payEndTime", "gmtConfirm")) r.addProperty(k, s(st, k));
            r.addProperty("amount", stAmount(st));
            r.addProperty("orderCount", stCount(st));
            r.addProperty("payEndTimeStr", cut(s(st, "payEndTime"), 10));
            r.addProperty("gmtConfirmStr", cut(s(st, "gmtConfirm"), 16));
            out.add(r);
        }
        return out;
    }

    /** ReconciliationInfo (also the CancellationInfo); a part with no documents is null. */
    private static JsonObject info(JsonObject st) {
        JsonObject r = new JsonObject();
        for (String k : List.of("reconciliationId", "reconciliationCode", "accountMode", "cooperativeCustomer", "payEndTime",
                "subCreate", "subCreatePhone", "gmtFeedback", "refuseMessage")) r.addProperty(k, s(st, k));
        r.addProperty("amount", stAmount(st));
        r.addProperty("orderCount", stCount(st));
        r.addProperty("payEndTimeStr", cut(s(st, "payEndTime"), 10));
        r.addProperty("gmtFeedbackStr", cut(s(st, "gmtFeedback"), 16));
        JsonObject vo = new JsonObject();
        JsonArray dl = new JsonArray(), rl = new JsonArray(), ol = new JsonArray();
        for (JsonObject d : list(st, "deliveries")) {
            JsonObject i = obj("amount", docAmount(d));
            for (String k : List.of("deliverDate", "deliverySnapshotId", "outCode", "verifyOrderId")) i.addProperty(k, s(d, k));
            i.addProperty("deliverDateStr", cut(s(d, "deliverDate"), 10));
            dl.add(i);
        }
        for (JsonObject d : list(st, "returns")) {
            JsonObject i = obj("amount", docAmount(d));
            for (String k : List.of("returnOrderCode", "returnOrderDate", "returnSnapshotId", "verifyOrderId")) i.addProperty(k, s(d, k));
            i.addProperty("returnOrderDateStr", cut(s(d, "returnOrderDate"), 10));
            rl.add(i);
        }
        for (JsonObject d : list(st, "offsets")) {
            JsonObject i = obj("amount", d.get("amount").getAsDouble());
            for (String k : List.of("catalog", "gmtCreate", "offsetId")) i.addProperty(k, s(d, k));
            i.addProperty("gmtCreateStr", cut(s(d, "gmtCreate"), 16));
            ol.add(i);
        }
        vo.add("deliveryDetailVO", section(total(st, "deliveries"), "deliveryDetailItemList", dl));
        vo.add("returnDetailVO", section(total(st, "returns"), "returnDetailItemList", rl));
        vo.add("offsetDetailVO", section(total(st, "offsets"), "offsetDetailItemVOList", ol));
        r.add("detailVO", vo);
        return r;
    }

    private static JsonObject section(double amount, String listKey, JsonArray list) {
        if (list.isEmpty()) return null;
        JsonObject r = obj("amount", amount);
        r.addProperty("orderCount", list.size());
        r.add(listKey, list);
        return r;
    }

    /** SnapshotDeliveryInfo of the delivery or return document with this snapshot id and verifyOrderId. */
    private JsonElement snapshot(Call c, String part, String idKey) {
        for (JsonObject st : statements(c)) for (JsonObject d : list(st, part)) {
            if (!c.path(1).equals(s(d, idKey)) || !nz(c.q("verifyOrderId")).equals(s(d, "verifyOrderId"))) continue;
            boolean ret = part.equals("returns");
            String date = s(d, ret ? "returnOrderDate" : "deliverDate");
            JsonObject r = obj("amount", docAmount(d));
            for (String k : List.of("fare", "inboundDate", "principalUserId", "principalUserName", "warehouseId", "warehouseName")) r.addProperty(k, s(d, k));
            r.addProperty("outCode", s(d, ret ? "returnOrderCode" : "outCode"));
            r.addProperty("deliveryDate", date);
            r.addProperty("deliveryDateStr", cut(date, 10));
            r.addProperty("inboundDateStr", cut(s(d, "inboundDate"), 10));
            r.addProperty("returnDateStr", ret ? cut(date, 10) : null);
            JsonArray items = new JsonArray();
            for (JsonObject i : list(d, "items")) {
                JsonObject v = i.deepCopy();
                v.addProperty("invoiceStr", i.get("invoice").getAsInt() == 1 ? "已开票" : "未开票");
                items.add(v);
            }
            r.add("verifyOrderInfoItemVOList", items);
            return r;
        }
        throw new Fail(40004, "单据不存在");
    }

    /** FeedBack {ids: verifyOrderIds, refuseMessage}: disputes those documents and their (open) statement. */
    private JsonElement dispute(Call c) {
        JsonObject b = c.json();
        String msg = req(b, "refuseMessage", "请填写异议内容");
        List<String> ids = new ArrayList<>();
        if (b.has("ids") && b.get("ids").isJsonArray()) for (JsonElement e : b.getAsJsonArray("ids")) ids.add(e.getAsString());
        if (ids.isEmpty()) throw fail("请选择有异议的单据");
        JsonObject found = null;
        List<JsonObject> docs = new ArrayList<>();
        for (JsonObject st : statements(c)) for (String part : List.of("deliveries", "returns")) for (JsonObject d : list(st, part)) {
            if (!ids.contains(s(d, "verifyOrderId"))) continue;
            if (found != null && found != st) throw fail("所选单据不属于同一对账单");
            found = st;
            docs.add(d);
        }
        if (found == null || !docs.stream().map(d -> s(d, "verifyOrderId")).toList().containsAll(ids)) throw new Fail(40004, "单据不存在");
        if (!"open".equals(s(found, "state"))) throw fail("该对账单已处理");
        for (JsonObject d : docs) d.addProperty("disputed", true);
        found.addProperty("state", "disputed");
        found.addProperty("refuseMessage", msg);
        found.addProperty("gmtFeedback", now());
        return obj("id", s(found, "reconciliationId"));
    }

    // ---------------------------------------------------------------- small helpers

    /** {list, allRecord} for pageNum (from 1) and pageSize. */
    private static JsonElement page(Call c, List<JsonObject> all) {
        int num = Integer.parseInt(c.q("pageNum") == null ? "1" : c.q("pageNum")), size = Integer.parseInt(c.q("pageSize") == null ? "10" : c.q("pageSize"));
        if (num < 1 || size < 1) throw fail("分页参数错误");
        JsonArray list = new JsonArray();
        all.stream().skip((long) (num - 1) * size).limit(size).forEach(list::add);
        JsonObject r = obj("list", list);
        r.addProperty("allRecord", all.size());
        return r;
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : db.getAsJsonArray(list)) if (value != null && value.equals(s(e.getAsJsonObject(), key))) return e.getAsJsonObject();
        return null;
    }

    private List<JsonObject> all(String list, Predicate<JsonObject> p) {
        return list(db, list).stream().filter(p).toList();
    }

    private static List<JsonObject> list(JsonObject o, String key) {
        List<JsonObject> l = new ArrayList<>();
        if (o.has(key)) for (JsonElement e : o.getAsJsonArray(key)) l.add(e.getAsJsonObject());
        return l;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String req(JsonObject o, String k, String msg) {
        String v = s(o, k);
        if (v == null || v.isBlank()) throw fail(msg);
        return v;
    }

    private static Fail fail(String msg) { return new Fail(40001, msg); }

    private static String nz(String v) { return v == null ? "" : v; }

    private static double num(String v) { return v == null || v.isBlank() ? 0 : Double.parseDouble(v.trim()); }

    private static String qty(double q) { return q == Math.rint(q) ? String.valueOf((long) q) : String.valueOf(q); }

    private static double round(double d) { return Math.round(d * 100) / 100.0; }

    private static String cut(String raw, int n) { return raw == null ? null : raw.substring(0, Math.min(n, raw.length())); }

    private static String now() { return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")); }

    private String abs(String u) { return u != null && u.startsWith("/") ? url() + u : u; }

    private static JsonObject copy(JsonObject o) { return o == null ? null : o.deepCopy(); }

    private static JsonArray arr(String... values) {
        JsonArray a = new JsonArray();
        for (String v : values) a.add(v);
        return a;
    }

    private static JsonObject obj(String k, Object v) {
        JsonObject o = new JsonObject();
        if (v instanceof JsonElement e) o.add(k, e);
        else if (v instanceof Number n) o.addProperty(k, n);
        else if (v instanceof Boolean b) o.addProperty(k, b);
        else o.addProperty(k, (String) v);
        return o;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String sha256(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-256").digest(data)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
