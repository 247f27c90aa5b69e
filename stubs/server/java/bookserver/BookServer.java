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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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
    private static BookServer running;

    private final Map<String, Object> data;
    private final List<Map<String, Object>> users;
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final List<HttpServer> servers = new ArrayList<>();

    @SuppressWarnings("unchecked")
    private BookServer(File dir) throws IOException {
        data = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(new File(dir, "data.json").toPath()), StandardCharsets.UTF_8));
        users = list("users");
    }

    /** Starts the server from dir (data.json, stub.p12) once per JVM; a server already on the ports is used as it is. */
    public static synchronized void start(File dir) throws Exception {
        if (running != null) return;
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
        }
        running = server;
    }

    public static synchronized void stopServer() {
        if (running != null) running.stop();
        running = null;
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

    /** The query, a form body and the text parts of a multipart body, in one map. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        decode(exchange.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        }
        String body = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
                int name = part.indexOf("name=\"");
                int text = part.indexOf("\r\n\r\n");
                if (name < 0 || text < 0 || part.substring(0, text).contains("filename=")) continue;
                String value = part.substring(text + 4);
                p.put(part.substring(name + 6, part.indexOf('"', name + 6)),
                        value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
            }
        } else {
            decode(body, p);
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
            case "checkVCode":
                return codeMatches(p) ? ok(Collections.emptyList()) : fail("500", "验证码错误");
            case "registerWithPayAccont":
            case "mobileReg":
                return register(p);
            case "updatePwd":
            case "setPWD":
                return changePassword(p);
            case "forgetPwd":
            case "getMobileUserPassword":
                return resetPassword(p);
            case "updateUserInfo":
            case "setUserInfo":
                return updateUserInfo(p);
            case "getNewsList":
                return ok(list("news"));
            case "getFavCategory":
            case "getGoodsCategroy":
            case "getFollowCh":
                return channels(p);
            case "categoryFavUpdate":
            case "followCh":
                return followChannels(p);
            case "getGoodsList":
            case "queryGoods":
                return goodsList(p);
            case "getGoodsInfo":
                return goodsInfo(p);
            case "getFavGoods":
                return favGoods(p);
            case "goodsFavOper":
            case "actFavGoods":
                return favGoodsOper(p);
            case "getAdvertContent": {
                List<Map<String, Object>> ads = new ArrayList<>();
                for (Map<String, Object> ad : list("ads")) {
                    if (ad.get("adCode").equals(p.getOrDefault("adCode", "MAIN_PAGE"))) ads.add(ad);
                }
                return ok(ads);
            }
            case "checkNewMessage":
                return sessionUser(p) == null ? fail("401", "请先登录")
                        : ok(Collections.singletonList(map("newReplyMsg", 0L, "newCommentMsg", 0L, "newSupportMsg", 0L)));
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
        String unionid = first(p, "unionid", "code");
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
        users.add(user);
        return ok(Collections.singletonList(userView(user, null)));
    }

    private Map<String, Object> changePassword(Map<String, String> p) {
        Map<String, Object> user = sessionUser(p);
        if (user == null) return fail("401", "请先登录");
        if (!String.valueOf(user.get("password")).equals(first(p, "oldPassword", "mobileOldPassword"))) return fail("500", "原密码错误");
        user.put("password", first(p, "newPassword", "mobileNewPassword"));
        return ok(Collections.emptyList());
    }

    private Map<String, Object> resetPassword(Map<String, String> p) {
        Map<String, Object> user = findUser(p.get("mobileNum"));
        if (user == null) return fail("500", "该手机号未注册");
        if (!codeMatches(p)) return fail("500", "验证码错误");
        codes.remove(p.get("uuid"));
        user.put("password", first(p, "password", "mobileNewPassword"));
        return ok(Collections.emptyList());
    }

    private Map<String, Object> updateUserInfo(Map<String, String> p) {
        Map<String, Object> user = sessionUser(p);
        if (user == null) return fail("401", "请先登录");
        for (String key : new String[]{"userName", "address", "birth"}) {
            if (p.containsKey(key)) user.put(key, p.get(key));
        }
        if (p.containsKey("sex")) user.put("sex", Long.valueOf(p.get("sex")));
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
                children.add(c);
            }
            if (followed != null) copy.put("fav", followed.contains(copy.get("categoryId")));
            copy.put("children", children);
            answer.add(copy);
        }
        return ok(answer);
    }

    private Map<String, Object> followChannels(Map<String, String> p) {
        Map<String, Object> user = sessionUser(p);
        if (user == null) return fail("401", "请先登录");
        List<String> ids = new ArrayList<>();
        for (String id : first(p, "categoryIds", "chIds").split(",")) {
            if (!id.trim().isEmpty() && !id.trim().equals("none")) ids.add(id.trim());
        }
        user.put("channels", ids);
        return ok(Collections.emptyList());
    }

    /** Goods in a channel (or its children) whose name holds goodsName, one page of "rows", each row with totalRow. */
    private Map<String, Object> goodsList(Map<String, String> p) {
        String categoryId = p.getOrDefault("categoryId", "");
        String name = p.getOrDefault("goodsName", "");
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> goods : list("goods")) {
            boolean inChannel = categoryId.isEmpty() || categoryId.equals(goods.get("categoryId")) || categoryId.equals(parentOf((String) goods.get("categoryId")));
            if (inChannel && String.valueOf(goods.get("goodsName")).contains(name)) found.add(goods);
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
        int size = Integer.parseInt(p.getOrDefault("rows", "10"));
        int from = Math.max(0, Integer.parseInt(p.getOrDefault("page", "1")) - 1) * size;
        List<Map<String, Object>> answer = new ArrayList<>();
        for (Map<String, Object> row : rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))) {
            Map<String, Object> copy = new LinkedHashMap<>(row);
            copy.put("totalRow", (long) rows.size());
            answer.add(copy);
        }
        return answer;
    }

    /** One goods by goodsId or codeNumber, with this user's favourite mark; nothing is paid for here. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> goodsInfo(Map<String, String> p) {
        for (Map<String, Object> goods : list("goods")) {
            if (goods.get("goodsId").equals(p.get("goodsId")) || goods.get("codeNumber").equals(p.get("codeNumber"))) {
                Map<String, Object> user = sessionUser(p);
                Map<String, Object> answer = new LinkedHashMap<>(goods);
                answer.put("fav", user != null && ((Map<String, Object>) user.getOrDefault("favs", new LinkedHashMap<>())).containsKey(goods.get("goodsId")));
                answer.put("hasPaid", "0");
                answer.put("hasSupport", false);
                return ok(Collections.singletonList(answer));
            }
        }
        return fail("500", "商品不存在");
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
        switch (p.getOrDefault("operCode", "")) {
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
        view.remove("password");
        view.remove("guest");
        view.remove("favs");
        view.remove("channels");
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
