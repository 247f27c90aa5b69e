/*
 * Answers the app's calls on the loopback address from data.json and from state held only in
 * memory, so a stop and a fresh start forget everything earlier calls stored. The method comes
 * from the m parameter on an /exec path, or else from the last path segment.
 */
package bookserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the book app's backend servers, which can't be had:
 * T's https://www.books-service.example (/ssk-ssqr-web/mobile/exec?m=..., /ssk-platform-mobile/...),
 * S's head URL + "/ios/..." (a run points UrlConstans.setHeadUrl at http://localhost/jlzyw-mobile),
 * and P's platform and app API (SskPlatformRequest, SskAppRequest) on test.platform.example,
 * www.platform.example and www.portal.example.
 * It listens on 127.0.0.1 only, HTTPS on 443 and HTTP on 80 (the ports those URLs imply); the hosts
 * file beside it (-Djdk.net.hosts.file) sends the names here. It answers from data.json and from what
 * earlier calls stored (registered users, sessions, changed passwords), in the envelope
 * {"success", "code", "message", "data": [...]} that T's and S's HttpConnect and P's
 * SskJsonHttpRequest read. A verification code "sent by SMS" is printed and kept in the system
 * property bookserver.sms.PHONE.
 */
public final class BookServer {
    /** Names the thread that holds the server: each Robolectric sandbox loads this class anew, threads are JVM-wide. */
    private static final String HOLDER = "bookserver-holder";

    private final Map<String, Object> data;
    private final List<Map<String, Object>> users;
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();
    /** Phones whose code checkVCode has passed, for one password reset. */
    private final java.util.Set<String> verified = new java.util.HashSet<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private static final byte[] REFUSED = new byte[0];
    /** What the server keeps on a user besides the account; userView leaves it out. */
    private static final String[] STORED = {"password", "payPassword", "guest", "favs", "channels", "supports", "postSupports", "readPushes", "deletedPushes", "seen"};
    private final SecureRandom random = new SecureRandom();
    private final List<HttpServer> servers = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private BookServer(File dir) throws IOException {
        data = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(new File(dir, "data.json").toPath()), StandardCharsets.UTF_8));
        users = list("users");
    }

    /** Starts the server from dir (data.json, stub.p12) once per JVM; a server already on the ports is used as it is. */
    public static synchronized void start(File dir) throws Exception {
        if (holder() != null) return;
        BookServer server = new BookServer(dir);
        try {
            server.listen(Integer.getInteger("bookserver.http.port", 80), null);
            SSLContext ssl = SSLContext.getInstance("TLS");
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            char[] password = "bookserver".toCharArray();
            try (InputStream in = new FileInputStream(new File(dir, "stub.p12"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            ssl.init(keys.getKeyManagers(), null, null);
            // JSSE fills its static curve tables from the first security provider. Under Robolectric that is
            // Conscrypt, which rejects the binary curves, so build the tables once with the JDK's providers.
            Provider first = Security.getProviders()[0];
            if (!first.getName().startsWith("Sun")) {
                Security.removeProvider(first.getName());
                try {
                    ssl.createSSLEngine();
                } finally {
                    Security.insertProviderAt(first, 1);
                }
            }
            server.listen(Integer.getInteger("bookserver.https.port", 443), ssl);
        } catch (BindException e) {
            server.stop();
            System.out.println("bookserver: ports in use, using the server already running");
            return; // (a server started outside the tests)
        }
        Thread holder = new Thread(() -> {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException stop) {
                server.stop();
            }
        }, HOLDER);
        holder.setDaemon(true);
        holder.start();
    }

    public static synchronized void stopServer() {
        Thread holder = holder();
        if (holder == null) return;
        holder.interrupt();
        try {
            holder.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static Thread holder() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (HOLDER.equals(thread.getName()) && thread.isAlive()) return thread;
        }
        return null;
    }

    public static void main(String[] args) throws Exception {
        start(new File(args.length > 0 ? args[0] : "stubs/server"));
        System.out.println("bookserver: listening on 127.0.0.1:80 (http) and :443 (https)");
    }

    private void listen(int port, SSLContext ssl) throws IOException {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        HttpServer server;
        if (ssl == null) {
            server = HttpServer.create(address, 0);
        } else {
            HttpsServer https = HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server = https;
        }
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "bookserver");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        servers.add(server);
    }

    private void stop() {
        for (HttpServer server : servers) server.stop(0);
        servers.clear();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> p = params(exchange);
            if (path.contains("/download/") || path.startsWith("/upload/")) {
                byte[] file;
                synchronized (this) {
                    file = path.startsWith("/upload/") ? uploads.get(path) : download(path, p);
                }
                sendFile(exchange, file);
                return;
            }
            String m = path.endsWith("/exec") ? p.getOrDefault("m", "") : path.substring(path.lastIndexOf('/') + 1);
            Map<String, Object> answer;
            synchronized (this) {
                answer = call(m, p);
            }
            byte[] body = Json.write(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /** The query, a form body and the parts of a multipart body, in one map; a file part is kept and named by its URL. */
    private Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        decode(exchange.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        }
        String body = new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int name = part.indexOf("name=\"");
                int text = part.indexOf("\r\n\r\n");
                if (name < 0 || text < 0) continue;
                String value = part.substring(text + 4);
                byte[] raw = (value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value).getBytes(StandardCharsets.ISO_8859_1);
                String key = part.substring(name + 6, part.indexOf('"', name + 6));
                if (part.substring(0, text).contains("filename=")) {
                    String file = "/upload/" + token() + "-" + key;
                    synchronized (this) {
                        uploads.put(file, raw);
                    }
                    String host = exchange.getRequestHeaders().getFirst("Host");
                    p.put(key, (exchange instanceof com.sun.net.httpserver.HttpsExchange ? "https://" : "http://") + host + file);
                } else {
                    p.put(key, new String(raw, StandardCharsets.UTF_8));
                }
            }
        } else {
            decode(new String(bytes.toByteArray(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void decode(String query, Map<String, String> p) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private Map<String, Object> call(String m, Map<String, String> p) {
        switch (m) {
            case "guestLogin":
                return guestLogin();
            case "login":
            case "mobileLogin":
                return login(p);
            case "oauth2Login":
                return oauth2Login(p);
            case "bindUserAccountByUnionId":
                return bindOAuth(p);
            case "unbindUserAccountByUnionId":
                return unbindOAuth(p);
            case "getUserOAuthInfosByUserId":
                return oauthInfos(p);
            case "logout":
            case "mobileLogout":
                sessions.remove(p.get("S"));
                return ok(Collections.emptyList());
            case "getVersionUp":
                p.putIfAbsent("appCode", "jlzyw"); // S's version check names no app
            case "getAppVersionUp":
                return versionUp(p);
            case "startUpApp":
                return startUpApp(p);
            case "getUserInfo": {
                Map<String, Object> user = sessionUser(p);
                return user == null ? fail("401", "请先登录") : ok(Collections.singletonList(userView(user, p.get("S"))));
            }
            case "checkRegMobile":
                return findUser(first(p, "mobileNum")) == null ? ok(Collections.emptyList()) : fail("500", "该手机号已注册");
            case "validateMobile":
                return ok(Collections.singletonList(map("isExist", findUser(first(p, "mobileNum")) != null)));
            case "getVCode":
                return sendCode(first(p, "mobileNum"));
            case "checkVCode": // S then resets the password of the phone checked here without the code
                if (!codeMatches(p)) return fail("500", "验证码错误");
                verified.add(p.get("mobileNum"));
                return ok(Collections.emptyList());
            case "registerWithPayAccont":
            case "mobileReg":
            case "register":
                return register(p);
            case "updatePwd":
            case "setPWD":
            case "changePassword":
                return changePassword(p);
            case "forgetPwd":
            case "getMobileUserPassword":
            case "resetPassword":
                return resetPassword(p);
            case "updateUserInfo":
            case "setUserInfo":
                return updateUserInfo(p);
            case "getNewsList":
                return ok(page(list("news"), p));
            case "getFavCategory":
                return ok(followed((List<Map<String, Object>>) channels(p).get("data")));
            case "getGoodsCategroy":
            case "getGoodsCategory":
            case "getFollowCh":
                return channels(p);
            case "categoryFavUpdate":
            case "followCh":
                return followChannels(p);
            case "getGoodsList":
            case "queryGoods":
                return goodsList(p);
            case "getGoodsInfo":
            case "getQrcodeInfo":
                return goodsInfo(p);
            case "getGoodsRes":
                return goodsRes(p);
            case "getChildCategory":
                return ok(childrenOf(p));
            case "getBookInfo":
            case "getRecommendBooks":
            case "getBookGoodsList":
                return bookInfo(p);
            case "checkBooksVersion":
            case "checkGoodsVersion":
            case "getGoodsBatUp":
                return versions(m, p);
            case "getGoodsVer": {
                Map<String, Object> goods = findGoods(p.get("goodsId"));
                return goods == null ? fail("500", "商品不存在") : ok(Collections.singletonList(map("ver", goods.getOrDefault("ver", "1"))));
            }
            case "getGoodsComment":
            case "getGoodsComments":
            case "getGoodsEva":
            case "replyMessageList":
            case "commentMessageList":
            case "supportMessageList":
            case "getMessages":
                return comments(m, p);
            case "submitGoodsComment":
                return addComment(p);
            case "supportGoods":
                return support(p);
            case "getSupportedGoodsId": {
                Map<String, Object> user = sessionUser(p);
                return user == null ? fail("401", "请先登录") : ok(Collections.singletonList(map("goodsIds", mine(user, "supports"))));
            }
            case "getPostCategory":
                return ok(list("postCategories"));
            case "getPostsList":
            case "getCommunityPosts":
                return posts(m, p);
            case "getPostsInfo":
                return postInfo(p);
            case "savePostsInfo":
                return addPost(p);
            case "saveCommentsInfo":
            case "saveSupportInfo":
                return postReaction(m, p);
            case "getSupportList": {
                Map<String, Object> user = sessionUser(p);
                if (user == null) return fail("401", "请先登录");
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Object id : mine(user, "postSupports")) rows.add(map("postId", id));
                return ok(rows);
            }
            case "getPushList":
            case "readPushMessage":
            case "getPushInfo":
            case "pushCallBack":
            case "deletePushMessage":
            case "delPush":
                return pushes(m, p);
            case "createOrder":
                return createOrder(p);
            case "payOrder":
                return findOrder(p.get("orderId"), sessionUser(p)) == null ? fail("500", "订单不存在") : fail("500", "余额不足");
            case "getPayParam": {
                Map<String, Object> order = findOrder(p.get("orderId"), sessionUser(p));
                return order == null ? fail("500", "订单不存在") : ok(Collections.singletonList(map("tradeNO", order.get("orderId"),
                        "subject", order.get("ordername"), "totalFee", order.get("orderAmount"), "body", order.get("ordername"))));
            }
            case "getOrderList":
            case "getPaidGoods":
            case "getBuyList":
                return orders(m, p);
            case "getRestCost":
            case "getUserVCoin": {
                Map<String, Object> user = sessionUser(p);
                return user == null ? fail("401", "请先登录") : ok(Collections.singletonList(map("vCoin", user.getOrDefault("vCoin", "0"))));
            }
            case "getRechargeAlipayParam": { // S: an order for a recharge, kept unpaid (no Alipay here, so no signature)
                Map<String, Object> user = sessionUser(p);
                if (user == null) return fail("401", "请先登录");
                Map<String, Object> order = map("orderId", id("RC", list("rechargeOrders")), "userId", user.get("userId"), "totalFee", text(p.get("totalfee")),
                        "recharge", text(p.get("virtualCurrency")), "isPaied", false);
                list("rechargeOrders").add(order);
                return ok(Collections.singletonList(map("orderId", order.get("orderId"), "sign", "")));
            }
            case "bindingRecUser": { // S: a command code binds the user to the recharge user it names
                Map<String, Object> user = sessionUser(p);
                if (user == null) return fail("401", "请先登录");
                user.put("recNumber", text(p.get("recNumber")));
                return ok(Collections.emptyList());
            }
            case "getVCoinScale":
                return ok(Collections.singletonList(map("scale", data.getOrDefault("vcoinScale", "1"))));
            case "getUserService":
            case "getRedEnv":
            case "getRechargeList":
                return userRows(m.equals("getRechargeList") ? "recharges" : "redPackets", p);
            case "getGoodsHistory":
                return userRows("history", p);
            case "recordUserAct":
                return recordHistory(sessionUser(p), findGoods(p.get("objectId")));
            case "saveAdviceInfo":
            case "getAdviceInfoByPage":
            case "getAdviceInfo":
            case "delAdvice":
                return advices(m, p);
            case "getQAList":
                return ok(page(list("qa"), p));
            case "log":
            case "untranslate":
                return ok(Collections.emptyList());
            case "getFavGoods":
                return favGoods(p);
            case "goodsFavOper":
            case "actFavGoods":
                return favGoodsOper(p);
            case "getAdvertContent": {
                List<Map<String, Object>> ads = new ArrayList<>();
                for (Map<String, Object> ad : list("ads")) {
                    if (ad.get("adCode").equals(p.getOrDefault("adCode", "MAIN_PAGE")) && (!ad.containsKey("appCode") || ad.get("appCode").equals(p.get("appCode")))) ads.add(ad);
                }
                return ok(ads);
            }
            case "checkNewMessage": {
                Map<String, Object> user = sessionUser(p);
                if (user == null) return fail("401", "请先登录");
                Map<String, Object> counts = new LinkedHashMap<>();
                for (String kind : new String[]{"reply", "comment", "support"}) {
                    counts.put("new" + Character.toUpperCase(kind.charAt(0)) + kind.substring(1) + "Msg",
                            (long) (messages(kind, user).size() - seen(user).getOrDefault(kind, 0)));
                }
                return ok(Collections.singletonList(counts));
            }
            default:
                return fail("404", "没有这个接口: " + m);
        }
    }

    private Map<String, Object> guestLogin() {
        String userId = "G" + (10000 + users.size());
        String session = token();
        Map<String, Object> guest = map("userId", userId, "loginName", session, "userName", "游客", "guest", true);
        users.add(guest);
        sessions.put(session, userId);
        return ok(Collections.singletonList(userView(guest, session)));
    }

    private Map<String, Object> login(Map<String, String> p) {
        Map<String, Object> user = findUser(first(p, "username", "loginName", "mobileNum"));
        if (user == null || !String.valueOf(user.get("password")).equals(first(p, "password", "mobilePassword"))) {
            return fail("406", "用户名或密码错误");
        }
        return loggedIn(user);
    }

    private Map<String, Object> loggedIn(Map<String, Object> user) {
        String session = token();
        sessions.put(session, (String) user.get("userId"));
        return ok(Collections.singletonList(userView(user, session)));
    }

    /** Only an account bound in the data's "oauth" list signs in; the sign-in services themselves are not rebuilt. */
    private Map<String, Object> oauth2Login(Map<String, String> p) {
        // A WeChat code is compared as it stands with the stored unionid. In a real WeChat
        // sign-in, the server trades the code with WeChat for the user's ids; here nothing is
        // exchanged, so a test passes the bound unionid itself as its code.
        String unionid = text(p.get("unionid")).isEmpty() ? p.get("code") : p.get("unionid"); // WeChat sends its code, unionid empty
        for (Map<String, Object> binding : list("oauth")) {
            if (binding.get("oauth").equals(p.get("oauth")) && binding.get("unionid").equals(unionid)) {
                Map<String, Object> user = findUserById((String) binding.get("userId"));
                Map<String, Object> answer = loggedIn(user);
                Map<String, Object> oauth = new LinkedHashMap<>(binding);
                oauth.put("originUserId", binding.getOrDefault("originUserId", user.get("userId")));
                oauth.put("openid", unionid);
                first(answer).put("oauth", oauth);
                return answer;
            }
        }
        return fail("404", "该账号未绑定");
    }

    /** Binds a signed-in third-party account (by unionid) to the phone account whose password is given. */
    private Map<String, Object> bindOAuth(Map<String, String> p) {
        Map<String, Object> user = findUser(p.get("username"));
        if (user == null || !String.valueOf(user.get("password")).equals(p.get("password"))) return fail("406", "用户名或密码错误");
        for (Map<String, Object> binding : list("oauth")) {
            if (binding.get("unionid").equals(p.get("unionid"))) {
                binding.putIfAbsent("originUserId", binding.get("userId"));
                binding.put("userId", user.get("userId"));
                return ok(Collections.singletonList(userView(user, null)));
            }
        }
        return fail("404", "该第三方账号不存在");
    }

    /** The session user's third-party accounts: oauthFrom 10 WeChat, 11 QQ, 20 Weibo. */
    private Map<String, Object> oauthInfos(Map<String, String> p) {
        Map<String, Object> user = sessionUser(p);
        if (user == null) return fail("401", "请先登录");
        Map<String, String> from = new HashMap<>();
        from.put("WEIXIN", "10");
        from.put("QQ", "11");
        from.put("SINA_WEIBO", "20");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> binding : list("oauth")) {
            if (binding.get("userId").equals(user.get("userId"))) rows.add(map("oauthFrom", from.get(binding.get("oauth")), "unionid", binding.get("unionid")));
        }
        return ok(rows);
    }

    /** The third-party account goes back to the account it came from, or, without one, is no longer bound. */
    private Map<String, Object> unbindOAuth(Map<String, String> p) {
        Map<String, Object> user = sessionUser(p);
        if (user == null) return fail("401", "请先登录");
        for (Iterator<Map<String, Object>> it = list("oauth").iterator(); it.hasNext(); ) {
            Map<String, Object> binding = it.next();
            if (binding.get("unionid").equals(p.get("unionid")) && binding.get("userId").equals(user.get("userId"))) {
                Object origin = binding.remove("originUserId");
                if (origin == null || origin.equals(user.get("userId"))) it.remove();
                else binding.put("userId", origin);
                return ok(Collections.emptyList());
            }
        }
        return fail("404", "该账号未绑定");
    }

    private Map<String, Object> versionUp(Map<String, String> p) {
        Map<String, Object> latest = null;
        for (Map<String, Object> version : list("versions")) {
            if (version.get("appCode").equals(p.getOrDefault("appCode", "sskAPP"))
                    && (latest == null || compareVersions((String) version.get("versionNum"), (String) latest.get("versionNum")) > 0)) {
                latest = version;
            }
        }
        if (latest == null) return fail("500", "版本号为空或不存在！");
        Map<String, Object> answer = new LinkedHashMap<>(latest);
        answer.put("isUpdate", compareVersions((String) latest.get("versionNum"), first(p, "versionNum", "ver", "androidver")) > 0);
        // the same under the names that S reads
        answer.put("ver", latest.get("versionNum"));
        answer.put("description", latest.get("memo"));
        answer.put("forceup", latest.get("isCoercion"));
        return ok(Collections.singletonList(answer));
    }

    static int compareVersions(String a, String b) {
        String[] x = String.valueOf(a).split("\\D+"), y = String.valueOf(b).split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long u = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long v = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (u != v) return u < v ? -1 : 1;
        }
        return 0;
    }

    private Map<String, Object> startUpApp(Map<String, String> p) {
        for (Map<String, Object> app : list("apps")) {
            if (app.get("appCode").equals(p.get("appCode"))) {
                Map<String, Object> appinfo = new LinkedHashMap<>(app);
                Object notice = appinfo.remove("notice");
                return ok(Collections.singletonList(map("notice", notice, "appinfo", appinfo)));
            }
        }
        return fail("404", "应用不存在");
    }

    private Map<String, Object> sendCode(String phone) {
        if (phone == null || !phone.matches("\\d{11}")) return fail("500", "手机号码格式不正确");
        String uuid = token();
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(uuid, new String[]{phone, code});
        System.setProperty("bookserver.sms." + phone, code);
        System.out.println("bookserver: SMS to " + phone + ": " + code);
        return ok(Collections.singletonList(map("uuid", uuid)));
    }

    private boolean codeMatches(Map<String, String> p) {
        String[] sent = codes.get(p.get("uuid"));
        return sent != null && sent[0].equals(p.get("mobileNum")) && sent[1].equals(first(p, "vcode", "vCode"));
    }

    private Map<String, Object> register(Map<String, String> p) {
        String phone = p.get("mobileNum");
        if (!codeMatches(p)) return fail("500", "验证码错误");
        if (findUser(phone) != null) return fail("500", "该手机号已注册");
        String password = first(p, "password", "mobilePassword");
        if (password == null || password.isEmpty()) return fail("500", "密码不能为空");
        codes.remove(p.get("uuid"));
        Map<String, Object> user = map("userId", "U" + (10000 + users.size()), "loginName", phone, "password", password,
                "userName", p.getOrDefault("mobileUseRName", phone), "sex", 0L, "age", 0L, "birth", "", "address", "", "mobileUserInfo", "",
                "bigAvatarPath", "", "smallAvatarPath", "");
        if (p.containsKey("picNum")) user.put("picNum", Long.valueOf(p.get("picNum"))); // S's head picture
        users.add(user);
        return ok(Collections.singletonList(userView(user, null)));
    }

    private Map<String, Object> changePassword(Map<String, String> p) {
        Map<String, Object> user = sessionUser(p);
        if (user == null) return fail("401", "请先登录");
        // S's passType 02 is the pay password; until one is set, the login password stands for it
        String key = "02".equals(p.get("passType")) ? "payPassword" : "password";
        if (!String.valueOf(user.getOrDefault(key, user.get("password"))).equals(first(p, "oldPassword", "mobileOldPassword"))) return fail("500", "原密码错误");
        user.put(key, first(p, "newPassword", "mobileNewPassword"));
        return ok(Collections.emptyList());
    }

    private Map<String, Object> resetPassword(Map<String, String> p) {
        Map<String, Object> user = findUser(p.get("mobileNum"));
        if (user == null) return fail("500", "该手机号未注册");
        if (!codeMatches(p) && !verified.remove(p.get("mobileNum"))) return fail("500", "验证码错误");
        codes.remove(p.get("uuid"));
        user.put("02".equals(p.get("passType")) ? "payPassword" : "password", first(p, "password", "mobileNewPassword"));
        return ok(Collections.emptyList());
    }

    /** T's change of the user's info: userName and address come URL-encoded by the app. */
    private Map<String, Object> updateUserInfo(Map<String, String> p) {
        Map<String, Object> user = sessionUser(p);
        if (user == null) return fail("401", "请先登录");
        try {
            for (String key : new String[]{"userName", "address", "birth"}) {
                if (p.containsKey(key)) user.put(key, URLDecoder.decode(p.get(key), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        for (String key : new String[]{"sex", "age"}) {
            if (p.containsKey(key)) user.put(key, Long.valueOf(p.get(key)));
        }
        return ok(Collections.singletonList(userView(user, p.get("S"))));
    }

    /** The data's channels; a signed-in user's followed ones are marked "fav" once chosen, else the data's marks stand. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> channels(Map<String, String> p) {
        Map<String, Object> user = sessionUser(p);
        List<String> followed = user == null ? null : (List<String>) user.get("channels");
        List<Map<String, Object>> answer = new ArrayList<>();
        for (Map<String, Object> channel : list("channels")) {
            Map<String, Object> copy = new LinkedHashMap<>(channel);
            List<Map<String, Object>> children = new ArrayList<>();
            for (Map<String, Object> child : (List<Map<String, Object>>) channel.getOrDefault("children", new ArrayList<>())) {
                Map<String, Object> c = new LinkedHashMap<>(child);
                if (followed != null) c.put("fav", followed.contains(c.get("categoryId")));
                c.put("isFollow", c.get("fav"));
                children.add(c);
            }
            if (followed != null) copy.put("fav", followed.contains(copy.get("categoryId")));
            copy.put("children", children);
            // the same under the names that S reads
            copy.putAll(map("channelId", copy.get("categoryId"), "channelName", copy.get("categoryName"), "isFollow", copy.get("fav"), "categorys", children));
            answer.add(copy);
        }
        return ok(answer);
    }

    /** T's own channels: the followed ones, each with its followed children. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> followed(List<Map<String, Object>> channels) {
        List<Map<String, Object>> answer = new ArrayList<>();
        for (Map<String, Object> channel : channels) {
            List<Map<String, Object>> children = new ArrayList<>();
            for (Map<String, Object> child : (List<Map<String, Object>>) channel.get("children")) {
                if (Boolean.TRUE.equals(child.get("fav"))) children.add(child);
            }
            if (Boolean.TRUE.equals(channel.get("fav")) || !children.isEmpty()) {
                Map<String, Object> copy = new LinkedHashMap<>(channel);
                copy.put("children", children);
                answer.add(copy);
            }
        }
        return answer;
    }

    @SuppressWarnings("unchecked")
    private List<String> dataFollowed() {
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> channel : list("channels")) {
            if (Boolean.TRUE.equals(channel.get("fav"))) ids.add((String) channel.get("categoryId"));
            for (Map<String, Object> child : (List<Map<String, Object>>) channel.getOrDefault("children", new ArrayList<>())) {
                if (Boolean.TRUE.equals(child.get("fav"))) ids.add((String) child.get("categoryId"));
            }
        }
        return ids;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> followChannels(Map<String, String> p) {
        Map<String, Object> user = sessionUser(p);
        if (user == null) return fail("401", "请先登录");
        List<String> ids = new ArrayList<>();
        for (String id : text(first(p, "categoryIds", "chIds", "channelId")).split(",")) {
            if (!id.trim().isEmpty() && !id.trim().equals("none")) ids.add(id.trim());
        }
        if (p.containsKey("type")) { // S follows ("01") or leaves ("02") one channel at a time
            List<String> followed = (List<String>) user.computeIfAbsent("channels", k -> dataFollowed());
            followed.removeAll(ids);
            if ("01".equals(p.get("type"))) followed.addAll(ids);
            return ok(Collections.emptyList());
        }
        user.put("channels", ids);
        return ok(Collections.emptyList());
    }

    /** Goods in a channel (or its children; T's searchScope "fav": the followed ones) whose name holds goodsName, one page of "rows", each row with totalRow. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> goodsList(Map<String, String> p) {
        String categoryId = text(first(p, "categoryId", "channelId")), name = text(first(p, "goodsName", "stringTemp"));
        Map<String, Object> user = sessionUser(p);
        if (categoryId.isEmpty() && "fav".equals(p.get("searchScope")) && user != null) categoryId = String.join(",", (List<String>) user.getOrDefault("channels", dataFollowed()));
        List<String> ids = java.util.Arrays.asList(categoryId.split(",")); // S's "all channels": the followed ones' ids
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> goods : list("goods")) {
            boolean inChannel = categoryId.isEmpty() || ids.contains(goods.get("categoryId")) || ids.contains(parentOf((String) goods.get("categoryId")));
            if (inChannel && String.valueOf(goods.get("goodsName")).contains(name)) found.add(goodsView(goods, user));
        }
        return ok(page(found, p));
    }

    @SuppressWarnings("unchecked")
    private String parentOf(String categoryId) {
        for (Map<String, Object> channel : list("channels")) {
            for (Map<String, Object> child : (List<Map<String, Object>>) channel.getOrDefault("children", new ArrayList<>())) {
                if (child.get("categoryId").equals(categoryId)) return (String) channel.get("categoryId");
            }
        }
        return null;
    }

    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, Map<String, String> p) {
        String rowsParam = first(p, "rows", "pagesize", "pageSize"), pageParam = first(p, "page", "pn", "pageNo", "pageNumber");
        int size = rowsParam == null || rowsParam.isEmpty() ? 10 : Integer.parseInt(rowsParam);
        int from = Math.max(0, pageParam == null || pageParam.isEmpty() ? 0 : Integer.parseInt(pageParam) - 1) * size;
        List<Map<String, Object>> answer = new ArrayList<>();
        for (Map<String, Object> row : rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))) {
            Map<String, Object> copy = new LinkedHashMap<>(row);
            copy.put("totalRow", (long) rows.size());
            answer.add(copy);
        }
        return answer;
    }

    /** One goods by goodsId (P: qrcodeId) or codeNumber, as this user sees it; a goods that isn't there answers code 500. */
    private Map<String, Object> goodsInfo(Map<String, String> p) {
        for (Map<String, Object> goods : list("goods")) {
            if (goods.get("goodsId").equals(first(p, "goodsId", "qrcodeId")) || goods.get("codeNumber").equals(p.get("codeNumber"))) {
                Map<String, Object> user = sessionUser(p);
                if (user == null) user = findUserById(p.get("userId")); // S names its user
                if (user != null) recordHistory(user, goods);
                return ok(Collections.singletonList(goodsView(goods, user)));
            }
        }
        return fail("500", "商品不存在");
    }

    /** S's content tree of a goods (the data's "res": pages of files), for one who may see it. */
    private Map<String, Object> goodsRes(Map<String, String> p) {
        Map<String, Object> goods = findGoods(p.get("goodsId"));
        if (goods == null) return fail("500", "商品不存在");
        Map<String, Object> user = sessionUser(p);
        if (user == null) user = findUserById(p.get("userId"));
        if (priced(goods) && !hasPaid(user, (String) goods.get("goodsId"))) return fail("403", "请先购买");
        return ok(Collections.singletonList(map("ver", goods.getOrDefault("ver", "1"), "res", goods.getOrDefault("res", new ArrayList<>()))));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> favGoods(Map<String, String> p) {
        Map<String, Object> user = sessionUser(p);
        if (user == null) return fail("401", "请先登录");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, Object> fav : ((Map<String, Object>) user.getOrDefault("favs", new LinkedHashMap<>())).entrySet()) {
            for (Map<String, Object> goods : list("goods")) {
                if (goods.get("goodsId").equals(fav.getKey())) {
                    Map<String, Object> row = new LinkedHashMap<>(goods);
                    row.put("favTime", fav.getValue());
                    rows.add(row);
                }
            }
        }
        return ok(page(rows, p));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> favGoodsOper(Map<String, String> p) {
        Map<String, Object> user = sessionUser(p);
        if (user == null) return fail("401", "请先登录");
        Map<String, Object> favs = (Map<String, Object>) user.computeIfAbsent("favs", k -> new LinkedHashMap<String, Object>());
        String goodsId = p.get("goodsId");
        switch (p.getOrDefault("operCode", "01".equals(p.get("type")) ? "add" : "02".equals(p.get("type")) ? "remove" : "")) {
            case "clean":
                favs.clear();
                break;
            case "add":
                if (findGoods(goodsId) == null) return fail("500", "商品不存在");
                favs.put(goodsId, new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
                break;
            case "remove":
                favs.remove(goodsId);
                break;
            default:
                return fail("500", "未知操作");
        }
        return ok(Collections.emptyList());
    }

    /** A goods as this user sees it, under the names that T, S and P read: paid only where the data or an order says so. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> goodsView(Map<String, Object> goods, Map<String, Object> user) {
        Map<String, Object> v = new LinkedHashMap<>(goods);
        String id = (String) goods.get("goodsId");
        boolean paid = hasPaid(user, id), fav = user != null && favs(user).containsKey(id), supported = mine(user, "supports").contains(id);
        v.put("fav", fav);
        v.put("favourited", fav);
        v.put("hasPaid", String.valueOf(paid || !priced(goods)));
        v.put("paid", paid);
        v.put("buy", paid);
        v.put("hasSupport", supported);
        v.put("supported", supported);
        v.put("ver", goods.getOrDefault("ver", "1"));
        v.put("free", !priced(goods));
        v.put("price", goods.get("goodsPrice"));
        v.put("money", goods.get("goodsPrice"));
        v.put("titleImg", goods.get("coverImg"));
        v.put("goodsIntro", goods.get("goodsDesc"));
        v.put("goodsInfo", goods.get("goodsDesc"));
        v.put("memo", goods.get("goodsDesc"));
        v.put("codeName", goods.get("goodsName"));
        v.put("codeVer", v.get("ver"));
        v.put("isGroup", goods.containsKey("groupGoods"));
        if (goods.containsKey("groupGoods")) { // S: the goods of a group goods
            List<Map<String, Object>> parts = new ArrayList<>();
            for (Object partId : (List<Object>) goods.get("groupGoods")) {
                Map<String, Object> part = findGoods((String) partId);
                parts.add(map("goodsId", partId, "goodsName", part.get("goodsName"), "goodsPrice", part.get("goodsPrice"), "coverUrl", part.get("coverImg")));
            }
            v.put("goods", parts);
        }
        v.put("qrcodeId", id);
        v.put("qrcodeName", goods.get("goodsName"));
        v.put("isEmpty", "01".equals(goods.get("isNull")));
        v.put("flowStatus", "01".equals(goods.get("isNull")) ? "01" : "02"); // S: "01" a goods still being made
        v.put("supportCount", Long.valueOf(text(goods.get("supportNum"))));
        String query = "?goodsId=" + id + (user == null ? "" : "&userId=" + user.get("userId"));
        v.put("offlineUrl", "https://www.platform.example/ssk-ssqr-web/mobile/download/goodsContent" + query);
        v.put("onlineUrl", "https://www.platform.example/ssk-ssqr-web/mobile/download/page" + query);
        return v;
    }

    private static boolean priced(Map<String, Object> goods) {
        return Double.parseDouble(text(goods.get("goodsPrice"))) > 0;
    }

    @SuppressWarnings("unchecked")
    private boolean hasPaid(Map<String, Object> user, String goodsId) {
        for (Map<String, Object> order : list("orders")) {
            if (user != null && order.get("userId").equals(user.get("userId")) && Boolean.TRUE.equals(order.get("isPaied"))
                    && ((List<Object>) order.get("goodsIds")).contains(goodsId)) return true;
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> favs(Map<String, Object> user) {
        return (Map<String, Object>) user.computeIfAbsent("favs", k -> new LinkedHashMap<String, Object>());
    }

    /** A list the server keeps on a user (supports, read notices ...); empty for no user. */
    @SuppressWarnings("unchecked")
    private static List<Object> mine(Map<String, Object> user, String name) {
        return user == null ? new ArrayList<>() : (List<Object>) user.computeIfAbsent(name, k -> new ArrayList<Object>());
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Integer> seen(Map<String, Object> user) {
        return (Map<String, Integer>) user.computeIfAbsent("seen", k -> new HashMap<String, Integer>());
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    private static String id(String prefix, List<?> rows) {
        return prefix + (1000 + rows.size()) + Long.toString(System.nanoTime() % 1000);
    }

    /** Files: a goods' content zip (index.html, info.json) or page, an update APK, an uploaded picture. */
    private byte[] download(String path, Map<String, String> p) {
        for (Map<String, Object> version : list("versions")) {
            if (text(version.get("path")).endsWith(path)) return zip("version.txt", version.get("versionNum") + "\n" + version.get("memo"), null);
        }
        String[] res = path.substring(path.indexOf("/download/") + 10).split("/");
        Map<String, Object> goods = findGoods(res[0].equals("res") && res.length == 3 ? res[1] : p.get("goodsId"));
        if (goods == null) return null;
        if (res[0].equals("res") && res.length == 3) { // a file of its content, the data's "files"
            Object file = ((Map<?, ?>) goods.getOrDefault("files", new HashMap<>())).get(res[2]);
            return priced(goods) || file == null ? null : text(file).getBytes(StandardCharsets.UTF_8);
        }
        Map<String, Object> user = findUserById(p.get("userId"));
        if (user == null) user = sessionUser(p);
        if (priced(goods) && !hasPaid(user, (String) goods.get("goodsId"))) return REFUSED;
        String page = "<html><head><meta charset=\"utf-8\"><title>" + goods.get("goodsName") + "</title></head><body><h1>" + goods.get("goodsName")
                + "</h1><p>" + goods.get("goodsDesc") + "</p><p>" + goods.get("goodsContent") + "</p></body></html>";
        if (path.endsWith("/page")) return page.getBytes(StandardCharsets.UTF_8);
        return zip("index.html", page, Json.write(map("index", "index.html", "totalSize", (long) page.length(), "version",
                Long.valueOf(text(goods.getOrDefault("ver", "1"))), "resources", new ArrayList<>())));
    }

    /** The same goods always gives the same bytes (entries carry no clock time), so a ranged request resumes it. */
    private static byte[] zip(String name, String text, String info) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(entry(name));
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            if (info != null) {
                zip.putNextEntry(entry("info.json"));
                zip.write(info.getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static java.util.zip.ZipEntry entry(String name) {
        java.util.zip.ZipEntry entry = new java.util.zip.ZipEntry(name);
        entry.setTime(0);
        return entry;
    }

    /** Sends a file, or from the offset of a "Range: bytes=N-" request on (206), so a download resumes. */
    private static void sendFile(HttpExchange exchange, byte[] file) throws IOException {
        if (file == null || file == REFUSED) {
            exchange.sendResponseHeaders(file == null ? 404 : 403, -1);
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.substring(6, range.length() - 1)) : 0;
        boolean head = exchange.getRequestMethod().equals("HEAD");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.getResponseHeaders().set("Content-Type", file.length > 1 && file[0] == 'P' && file[1] == 'K' ? "application/zip"
                : file.length > 0 && file[0] == '<' ? "text/html;charset=UTF-8" : "application/octet-stream");
        if (from >= file.length && from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
            exchange.sendResponseHeaders(416, -1);
            return;
        }
        if (from > 0) exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
        if (head) exchange.getResponseHeaders().set("Content-Length", String.valueOf(file.length - from));
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, head ? -1 : file.length - from);
        if (head) return;
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(file, from, file.length - from);
        }
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> childrenOf(Map<String, String> p) {
        for (Map<String, Object> channel : (List<Map<String, Object>>) channels(p).get("data")) {
            if (channel.get("categoryId").equals(p.get("categoryId"))) return (List<Map<String, Object>>) channel.get("children");
        }
        return new ArrayList<>();
    }

    /** A book by bookNumber or bookId with its goods (T "goods", P "qrcodeInfoBeans"). */
    @SuppressWarnings("unchecked")
    private Map<String, Object> bookInfo(Map<String, String> p) {
        Map<String, Object> user = sessionUser(p);
        for (Map<String, Object> book : list("books")) {
            if (!book.get("bookNumber").equals(p.get("bookNumber")) && !book.get("bookId").equals(p.get("bookId"))) continue;
            Map<String, Object> answer = new LinkedHashMap<>(book);
            List<Map<String, Object>> goodsList = new ArrayList<>();
            for (Object goodsId : (List<Object>) book.get("goodsIds")) {
                Map<String, Object> goods = goodsView(findGoods((String) goodsId), user);
                goods.putAll(map("bookId", book.get("bookId"), "id", goodsId, "status", "1", "chapter", "", "deleteflag", "0",
                        "displayOrder", String.valueOf(goodsList.size() + 1), "bookGoodsCode", goods.get("codeNumber"),
                        "goodsShortName", goods.get("goodsName"), "goodsCodeUrl", "", "codeUrl", "", "codePicUrl", ""));
                goodsList.add(goods);
            }
            answer.put("goods", goodsList);
            answer.put("qrcodeInfoBeans", goodsList);
            return ok(Collections.singletonList(answer));
        }
        return fail("500", "图书不存在");
    }

    /** checkBooksVersion / checkGoodsVersion (queryData "id:ver,..."): what differs from the data; S getGoodsBatUp (data: goods ids). */
    private Map<String, Object> versions(String m, Map<String, String> p) {
        List<Map<String, Object>> answer = new ArrayList<>();
        for (String pair : text(first(p, "queryData", "data")).split(",")) {
            String[] idVer = pair.split(":");
            if (m.equals("checkBooksVersion")) {
                for (Map<String, Object> book : list("books")) {
                    if (book.get("bookId").equals(idVer[0]) && idVer.length > 1 && !text(book.get("bookVersion")).equals(idVer[1])) answer.add(map("bookId", idVer[0]));
                }
            }
            for (Map<String, Object> goods : list("goods")) {
                Map<String, Object> v = goodsView(goods, null);
                if (m.equals("getGoodsBatUp") && goods.get("goodsId").equals(idVer[0])) answer.add(map("id", goods.get("goodsId"), "ver", v.get("ver")));
                if (m.equals("checkGoodsVersion") && goods.get("goodsId").equals(idVer[0]) && idVer.length > 1 && !v.get("ver").equals(idVer[1])) {
                    v.put("status", "1");
                    answer.add(v);
                }
            }
        }
        return ok(answer);
    }

    private Map<String, Object> commentView(Map<String, Object> comment) {
        Map<String, Object> v = new LinkedHashMap<>(comment);
        Map<String, Object> user = findUserById((String) comment.get("userId")), goods = findGoods((String) comment.get("goodsId"));
        v.putAll(map("goodsName", goods == null ? "" : goods.get("goodsName"), "loginName", user.get("loginName"), "userName", user.get("userName"),
                "userImg", user.getOrDefault("smallAvatarPath", ""), "delFlag", "0", "content", comment.get("commentContent"),
                "eva", comment.get("commentContent"), "evatime", comment.get("createTime"), "picNum", 0L));
        Map<String, Object> replied = findRow("comments", "commentId", comment.get("replyCommentId"));
        Map<String, Object> repliedUser = replied == null ? null : findUserById((String) replied.get("userId"));
        v.putAll(map("replyUserId", replied == null ? "" : replied.get("userId"), "replyUserName", repliedUser == null ? "" : repliedUser.get("userName"),
                "replyLoginName", repliedUser == null ? "" : repliedUser.get("loginName"), "reply", replied == null ? "" : replied.get("commentContent")));
        return v;
    }

    /** Messages to a user: replies to their comments, others' comments on the goods they commented on, praise of their posts. */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> messages(String kind, Map<String, Object> user) {
        List<Map<String, Object>> rows = new ArrayList<>();
        if (kind.equals("reply")) {
            for (Map<String, Object> comment : list("comments")) {
                Map<String, Object> v = commentView(comment);
                if (user.get("userId").equals(v.get("replyUserId"))) rows.add(v);
            }
            return rows;
        }
        if (kind.equals("comment")) { // the app opens and answers these as goods comments
            Set<Object> commented = new HashSet<>();
            for (Map<String, Object> comment : list("comments")) {
                if (user.get("userId").equals(comment.get("userId"))) commented.add(comment.get("goodsId"));
            }
            for (Map<String, Object> comment : list("comments")) {
                if (!user.get("userId").equals(comment.get("userId")) && commented.contains(comment.get("goodsId"))) rows.add(commentView(comment));
            }
            return rows;
        }
        for (Map<String, Object> post : list("posts")) {
            if (!post.get("userId").equals(user.get("userId"))) continue;
            for (Map<String, Object> row : (List<Map<String, Object>>) post.get("supports")) {
                Map<String, Object> from = findUserById((String) row.get("userId"));
                rows.add(map("commentId", row.get("id"), "goodsId", post.get("id"), "goodsName", post.get("postTitle"), "userId", row.get("userId"),
                        "userName", from.get("userName"), "loginName", from.get("loginName"), "userImg", from.getOrDefault("smallAvatarPath", ""),
                        "commentContent", row.get("commentsText"), "content", row.getOrDefault("commentsText", from.get("userName") + " 赞了你的帖子"),
                        "createTime", row.get("time"), "supportTime", row.get("time"), "replyCommentId", "0", "delFlag", "0")); // 0: not a reply
            }
        }
        return rows;
    }

    private Map<String, Object> comments(String m, Map<String, String> p) {
        Map<String, Object> user = sessionUser(p);
        String kind = m.equals("getMessages") ? ("comment".equals(p.get("type")) ? "comment" : "reply")
                : m.endsWith("MessageList") ? m.substring(0, m.length() - "MessageList".length()) : null;
        if ((kind != null || p.containsKey("own")) && user == null) return fail("401", "请先登录");
        if (kind != null) {
            List<Map<String, Object>> rows = messages(kind, user);
            seen(user).put(kind, rows.size());
            if (!m.equals("replyMessageList")) return ok(page(rows, p));
            List<Map<String, Object>> wrapped = new ArrayList<>(); // T reads each reply under "reply"
            for (Map<String, Object> row : page(rows, p)) wrapped.add(map("reply", row));
            return ok(wrapped);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> comment : list("comments")) {
            if (p.containsKey("own") ? comment.get("userId").equals(user.get("userId")) : comment.get("goodsId").equals(p.get("goodsId"))) rows.add(commentView(comment));
        }
        return ok(page(rows, p));
    }

    private Map<String, Object> addComment(Map<String, String> p) {
        Map<String, Object> user = sessionUser(p);
        if (user == null) return fail("401", "请先登录");
        Map<String, Object> goods = findGoods(p.get("goodsId"));
        if (goods == null || !Boolean.TRUE.equals(goods.get("discussEnable"))) return fail("500", "该资源不允许评论");
        if (text(p.get("commentContent")).trim().isEmpty()) return fail("500", "评论内容不能为空");
        String reply = text(p.get("replyCommentId")).isEmpty() ? "0" : text(p.get("replyCommentId"));
        if (!reply.equals("0") && findRow("comments", "commentId", reply) == null) return fail("500", "回复的评论不存在");
        list("comments").add(0, map("commentId", String.valueOf(list("comments").size() + 1), "goodsId", goods.get("goodsId"), "userId", user.get("userId"),
                "commentContent", p.get("commentContent"), "createTime", now(), "replyCommentId", reply));
        return ok(Collections.emptyList());
    }

    private Map<String, Object> support(Map<String, String> p) {
        Map<String, Object> user = sessionUser(p);
        if (user == null) return fail("401", "请先登录");
        Map<String, Object> goods = findGoods(p.get("goodsId"));
        if (goods == null) return fail("500", "商品不存在");
        if (mine(user, "supports").contains(goods.get("goodsId"))) return fail("500", "已经赞过了");
        mine(user, "supports").add(goods.get("goodsId"));
        goods.put("supportNum", String.valueOf(Long.parseLong(text(goods.get("supportNum"))) + 1));
        return ok(Collections.singletonList(map("supportNum", goods.get("supportNum"))));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> postView(Map<String, Object> post, Map<String, Object> user) {
        Map<String, Object> v = new LinkedHashMap<>(post);
        Map<String, Object> author = findUserById((String) post.get("userId"));
        List<Map<String, Object>> images = new ArrayList<>(), comments = new ArrayList<>();
        for (Object url : (List<Object>) post.get("images")) {
            images.add(map("id", post.get("id") + "-" + images.size(), "postId", post.get("id"), "sourcePath", url, "zoomPath", url));
        }
        for (Map<String, Object> c : (List<Map<String, Object>>) post.get("comments")) {
            Map<String, Object> from = findUserById((String) c.get("userId"));
            comments.add(map("id", c.get("id"), "commentsPerson", c.get("userId"), "commentPersonName", from.get("userName"),
                    "commentsText", c.get("commentsText"), "commentPersonSmallPortrait", from.getOrDefault("smallAvatarPath", ""), "commentsTime", c.get("time")));
        }
        boolean supported = false;
        for (Map<String, Object> s : (List<Map<String, Object>>) post.get("supports")) supported |= user != null && s.get("userId").equals(user.get("userId"));
        v.remove("images");
        v.remove("supports");
        v.remove("comments");
        v.putAll(map("title", post.get("postTitle"), "createPersonName", author.get("userName"), "createPersonImg", author.getOrDefault("smallAvatarPath", ""),
                "postSupport", String.valueOf(((List<?>) post.get("supports")).size()), "commentsNum", String.valueOf(comments.size()),
                "hasSupported", supported, "postsImagesInfo", images, "postsCommentsInfo", comments));
        return v;
    }

    /** Posts of a category (postType) holding keyValue; without loginUserId (T's "my posts") the user's own. */
    private Map<String, Object> posts(String m, Map<String, String> p) {
        Map<String, Object> user = sessionUser(p);
        boolean own = m.equals("getPostsList") && !p.containsKey("loginUserId");
        if (own && user == null) return fail("401", "请先登录");
        String type = text(p.get("postType")), key = text(p.get("keyValue"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> post : list("posts")) {
            if ((!own || post.get("userId").equals(user.get("userId"))) && (type.isEmpty() || type.equals(post.get("categoryId")))
                    && (text(post.get("postTitle")) + post.get("postText")).contains(key)) rows.add(postView(post, user));
        }
        return m.equals("getCommunityPosts") ? ok(page(rows, p)) : ok(Collections.singletonList(map("results", page(rows, p), "totalRow", (long) rows.size())));
    }

    private Map<String, Object> postInfo(Map<String, String> p) {
        Map<String, Object> post = findRow("posts", "id", p.get("id"));
        return post == null ? fail("500", "帖子不存在") : ok(Collections.singletonList(postView(post, sessionUser(p))));
    }

    /** A new post (multipart: postText URL-encoded by the app, categoryIds, pictures contentPic0...). */
    private Map<String, Object> addPost(Map<String, String> p) {
        Map<String, Object> user = sessionUser(p);
        if (user == null) return fail("401", "请先登录");
        if (findRow("postCategories", "productCategoryId", p.get("categoryIds")) == null) return fail("500", "请选择分类");
        String text;
        try {
            text = URLDecoder.decode(text(p.get("postText")), "UTF-8").trim();
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        if (text.isEmpty()) return fail("500", "内容不能为空");
        List<Object> images = new ArrayList<>();
        for (Map.Entry<String, String> part : p.entrySet()) {
            if (part.getKey().startsWith("contentPic") && part.getValue().contains("/upload/")) images.add(part.getValue());
        }
        String title = text.split("\n")[0];
        list("posts").add(0, map("id", id("P", list("posts")), "categoryId", p.get("categoryIds"), "userId", user.get("userId"),
                "postTitle", title.length() > 20 ? title.substring(0, 20) : title, "postText", text, "createTime", now(), "postCheck", "0",
                "images", images, "comments", new ArrayList<>(), "supports", new ArrayList<>()));
        return ok(Collections.emptyList());
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> postReaction(String m, Map<String, String> p) {
        Map<String, Object> user = sessionUser(p);
        if (user == null) return fail("401", "请先登录");
        Map<String, Object> post = findRow("posts", "id", p.get("postId"));
        if (post == null) return fail("500", "帖子不存在");
        if (m.equals("saveSupportInfo")) {
            if (mine(user, "postSupports").contains(post.get("id"))) return fail("500", "已经赞过了");
            mine(user, "postSupports").add(post.get("id"));
            ((List<Object>) post.get("supports")).add(map("userId", user.get("userId"), "time", now()));
        } else {
            if (text(p.get("commentsText")).trim().isEmpty()) return fail("500", "评论内容不能为空");
            List<Object> comments = (List<Object>) post.get("comments");
            comments.add(map("id", post.get("id") + "-C" + comments.size(), "userId", user.get("userId"), "commentsText", p.get("commentsText"), "time", now()));
        }
        Map<String, Object> answer = ok(Collections.emptyList());
        if (m.equals("saveSupportInfo")) answer.put("message", "点赞成功"); // T's my-post screens show it
        return answer;
    }

    /** Notices newer than timestamp/pushTime that the user hasn't deleted; reading one marks it read. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> pushes(String m, Map<String, String> p) {
        Map<String, Object> user = sessionUser(p);
        if ((m.startsWith("del") || m.equals("pushCallBack")) && user == null) return fail("401", "请先登录");
        if (m.startsWith("del")) {
            mine(user, "deletedPushes").addAll(java.util.Arrays.asList(text(p.get("messageId")).split(",")));
            return ok(Collections.emptyList());
        }
        String after = text(first(p, "timestamp", "pushTime"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> push : list("pushes")) {
            if (mine(user, "deletedPushes").contains(push.get("messageId"))) continue;
            if (m.equals("getPushList") && text(push.get("pushTime")).compareTo(after) <= 0) continue;
            if (!m.equals("getPushList") && !push.get("messageId").equals(p.get("messageId"))) continue;
            if (!m.equals("getPushList") && user != null && !mine(user, "readPushes").contains(push.get("messageId"))) mine(user, "readPushes").add(push.get("messageId"));
            Map<String, Object> v = new LinkedHashMap<>(push);
            List<Map<String, Object>> goods = new ArrayList<>();
            for (Object goodsId : (List<Object>) push.getOrDefault("goodsIds", new ArrayList<>())) goods.add(goodsView(findGoods((String) goodsId), user));
            v.putAll(map("hasRead", mine(user, "readPushes").contains(push.get("messageId")), "title", push.get("messageTitle"),
                    "content", push.get("messageContent"), "goods", goods));
            // S's notice page reads the content as Base64
            if (m.equals("getPushInfo")) v.put("content", java.util.Base64.getEncoder().encodeToString(text(push.get("messageContent")).getBytes(StandardCharsets.UTF_8)));
            rows.add(v);
        }
        if (m.equals("getPushList")) return ok(page(rows, p));
        if (rows.isEmpty()) return fail("500", "消息不存在");
        return ok(m.equals("pushCallBack") ? Collections.emptyList() : rows);
    }

    /**
     * An order for goods (T/P goodsIds, S goodsId); it stays unpaid: no payment is taken here. S pays with virtual coin at once.
     * T (appCode sskAPP) sends the chosen red packet's id under "amount" (P's "amount" is the price): a packet of the user's,
     * unused, in its dates, whose leastBuyAmount the goods reach, comes off the amount and is used; any other is refused.
     */
    @SuppressWarnings("unchecked")
    private Map<String, Object> createOrder(Map<String, String> p) {
        Map<String, Object> user = sessionUser(p);
        if (user == null) return fail("401", "请先登录");
        List<Object> ids = new ArrayList<>();
        double amount = 0;
        StringBuilder names = new StringBuilder();
        for (String goodsId : text(first(p, "goodsIds", "goodsId")).split(",")) {
            Map<String, Object> goods = findGoods(goodsId.trim());
            if (goods == null) return fail("500", "商品不存在");
            if (hasPaid(user, goodsId.trim())) return fail("500", "已购买过该商品");
            ids.add(goodsId.trim());
            amount += Double.parseDouble(text(goods.get("goodsPrice")));
            names.append(names.length() > 0 ? "," : "").append(goods.get("goodsName"));
        }
        String redId = "sskAPP".equals(p.get("appCode")) ? text(p.get("amount")) : "", today = now().substring(0, 10);
        Map<String, Object> packet = redId.isEmpty() ? null : findRow("redPackets", "redEnvelopeId", redId);
        if (!redId.isEmpty() && (packet == null || !packet.get("userId").equals(user.get("userId")) || !"N".equals(packet.get("isUsed"))
                || today.compareTo(text(packet.get("startDate"))) < 0 || today.compareTo(text(packet.get("endDate"))) > 0
                || amount < Double.parseDouble(text(packet.get("leastBuyAmount"))))) return fail("500", "该红包不可用");
        if (packet != null) amount = Math.max(0, amount - Double.parseDouble(text(packet.get("redEnvelopeAmount"))));
        String total = String.format("%.2f", amount);
        if (p.containsKey("payPWD") && !text(p.get("payPWD")).equals(user.get("payPassword"))) return fail("500", "支付密码错误");
        if (p.containsKey("payPWD") && Double.parseDouble(text(user.getOrDefault("vCoin", "0"))) < amount) return fail("500", "虚拟币余额不足");
        Map<String, Object> order = map("orderId", id("O", list("orders")), "userId", user.get("userId"), "goodsIds", ids, "ordername", names.toString(),
                "orderAmount", total, "pay", total, "orderTime", now(), "isPaied", false, "payTime", "");
        list("orders").add(0, order);
        if (packet != null) packet.put("isUsed", "Y");
        Map<String, Object> v = new LinkedHashMap<>(order);
        v.putAll(map("orderName", names.toString(), "ordertime", order.get("orderTime")));
        return ok(Collections.singletonList(v));
    }

    private Map<String, Object> findOrder(String orderId, Map<String, Object> user) {
        Map<String, Object> order = findRow("orders", "orderId", orderId);
        return order == null || user == null || !order.get("userId").equals(user.get("userId")) ? null : order;
    }

    /** T getOrderList (orderState 01 unpaid, 02 paid), and the goods of paid orders (T/P getPaidGoods, S getBuyList). */
    @SuppressWarnings("unchecked")
    private Map<String, Object> orders(String m, Map<String, String> p) {
        Map<String, Object> user = sessionUser(p);
        if (user == null) return fail("401", "请先登录");
        String state = m.equals("getOrderList") ? text(p.get("orderState")) : "02";
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> order : list("orders")) {
            if (!order.get("userId").equals(user.get("userId")) || (!state.isEmpty() && Boolean.TRUE.equals(order.get("isPaied")) != state.equals("02"))) continue;
            List<Map<String, Object>> goodsRows = new ArrayList<>();
            for (Object goodsId : (List<Object>) order.get("goodsIds")) {
                Map<String, Object> goods = goodsView(findGoods((String) goodsId), user);
                goods.putAll(map("orderId", order.get("orderId"), "shortName", goods.get("goodsName"), "coverUrl", goods.get("coverImg"),
                        "paidTime", order.get("payTime"), "payTime", order.get("payTime")));
                goodsRows.add(goods);
            }
            if (m.equals("getOrderList")) {
                Map<String, Object> v = new LinkedHashMap<>(order);
                v.put("orderRGoodsEntities", goodsRows);
                rows.add(v);
            } else {
                rows.addAll(goodsRows);
            }
        }
        return ok(page(rows, p));
    }

    /** Rows of a data list that belong to the user (red packets, recharges, history), filtered by isUsed / state where asked. */
    private Map<String, Object> userRows(String name, Map<String, String> p) {
        Map<String, Object> user = sessionUser(p);
        if (user == null) return fail("401", "请先登录");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : list(name)) {
            boolean match = row.get("userId").equals(user.get("userId"));
            for (String key : new String[]{"isUsed", "state"}) {
                match &= !p.containsKey(key) || p.get(key).isEmpty() || !row.containsKey(key) || row.get(key).equals(p.get(key));
            }
            if (match) rows.add(row);
        }
        return ok(page(rows, p));
    }

    private Map<String, Object> recordHistory(Map<String, Object> user, Map<String, Object> goods) {
        if (user == null) return fail("401", "请先登录");
        if (goods == null) return ok(Collections.emptyList());
        list("history").removeIf(row -> row.get("userId").equals(user.get("userId")) && row.get("goodsId").equals(goods.get("goodsId")));
        String time = now();
        list("history").add(0, map("userId", user.get("userId"), "goodsId", goods.get("goodsId"), "goodsName", goods.get("goodsName"),
                "codeNumber", goods.get("codeNumber"), "visitTime", time, "viewTime", time));
        return ok(Collections.emptyList());
    }

    /** Feedback: submit (pictures advicePic1...), the user's list ([{results}]), one, delete (adviceIds). */
    private Map<String, Object> advices(String m, Map<String, String> p) {
        Map<String, Object> user = sessionUser(p);
        if (user == null) return fail("401", "请先登录");
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> advice : list("advices")) {
            if (advice.get("userId").equals(user.get("userId"))) mine.add(advice);
        }
        switch (m) {
            case "saveAdviceInfo": {
                if (text(p.get("adviceContent")).trim().isEmpty()) return fail("500", "请输入反馈内容");
                Map<String, Object> advice = map("id", id("F", list("advices")), "userId", user.get("userId"), "shopingUserId", user.get("userId"),
                        "adviceContent", p.get("adviceContent"), "adviceType", text(p.get("adviceType")), "adviceSort", text(p.get("adviceSort")),
                        "objectId", text(p.get("objectId")), "state", "0", "createTime", now(), "handleResult", "", "handleTime", "");
                for (int i = 1; i <= 3; i++) advice.put("advicePic" + i, text(p.get("advicePic" + i)));
                list("advices").add(0, advice);
                return ok(Collections.emptyList());
            }
            case "getAdviceInfoByPage":
                return ok(Collections.singletonList(map("results", page(mine, p), "totalRow", (long) mine.size())));
            case "getAdviceInfo":
                for (Map<String, Object> advice : mine) {
                    if (advice.get("id").equals(p.get("adviceId"))) return ok(Collections.singletonList(advice));
                }
                return fail("500", "反馈不存在");
            default: // answers the deleted rows: P counts a deletion done only when the list is not empty
                List<String> ids = java.util.Arrays.asList(text(p.get("adviceIds")).split(","));
                mine.removeIf(advice -> !ids.contains(advice.get("id")));
                list("advices").removeAll(mine);
                return ok(mine);
        }
    }

    private Map<String, Object> findRow(String name, String key, Object value) {
        for (Map<String, Object> row : list(name)) {
            if (row.get(key).equals(value)) return row;
        }
        return null;
    }

    private Map<String, Object> findGoods(String goodsId) {
        for (Map<String, Object> goods : list("goods")) {
            if (goods.get("goodsId").equals(goodsId)) return goods;
        }
        return null;
    }

    /** The session is the S parameter; T's updateUserInfo appends it to the URL as a bare "&S". */
    private Map<String, Object> sessionUser(Map<String, String> p) {
        String userId = sessions.get(p.get("S"));
        for (String key : p.keySet()) {
            if (userId == null && p.get(key).isEmpty()) userId = sessions.get(key);
        }
        return userId == null ? null : findUserById(userId);
    }

    private Map<String, Object> userView(Map<String, Object> user, String session) {
        Map<String, Object> view = new LinkedHashMap<>(user);
        for (String key : STORED) view.remove(key);
        view.put("brthYmd", user.getOrDefault("birth", ""));
        view.put("avatarUrl", user.getOrDefault("bigAvatarPath", ""));
        // the same under the names that S reads
        view.put("mobileUseRName", user.get("userName"));
        view.put("mobileSex", user.getOrDefault("sex", 0L));
        view.put("mobileAge", user.getOrDefault("age", 0L));
        view.put("birthday", user.getOrDefault("birth", ""));
        if (session != null) {
            view.put("S", session);
            view.put("session", session);
        }
        return view;
    }

    private Map<String, Object> findUser(String loginName) {
        for (Map<String, Object> user : users) {
            if (!Boolean.TRUE.equals(user.get("guest")) && user.get("loginName").equals(loginName)) return user;
        }
        return null;
    }

    private Map<String, Object> findUserById(String userId) {
        for (Map<String, Object> user : users) {
            if (user.get("userId").equals(userId)) return user;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> list(String name) {
        return (List<Map<String, Object>>) data.computeIfAbsent(name, k -> new ArrayList<>());
    }

    private String token() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
    }

    private static String first(Map<String, String> p, String... keys) {
        for (String key : keys) {
            if (p.get(key) != null) return p.get(key);
        }
        return null;
    }

    private static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> first(Map<String, Object> answer) {
        return ((List<Map<String, Object>>) answer.get("data")).get(0);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private static Map<String, Object> ok(List<?> rows) {
        return map("success", true, "code", "200", "message", "", "data", new ArrayList<>(rows));
    }

    private static Map<String, Object> fail(String code, String message) {
        return map("success", false, "code", code, "message", message, "data", new ArrayList<>());
    }
}
