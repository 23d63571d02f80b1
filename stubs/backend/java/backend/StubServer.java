// Stand-in backend for the app in stubs/: serves its /api calls, web pages and placeholder images from data.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * Small HTTP backend for the app. All state lives in memory and is reset whenever the data file is
 * (re)loaded. Every request is handled under the instance lock.
 */
public class StubServer {

    private static final int PAGE_SIZE = 20;
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Html-escaping Gson, used to write string literals into page scripts. */
    private static final Gson JS = new Gson();
    private static final Pattern PART_NAME = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"");
    private static final Pattern PART_FILE = Pattern.compile("(?i)filename=\"[^\"]*?(\\.[A-Za-z0-9]{1,5})?\"");
    private static final Pattern PART_TYPE = Pattern.compile("(?im)^content-type:\\s*(\\S+)");

    private static StubServer instance;

    private final HttpServer server;
    private final int port;

    private List<JsonObject> companies;
    private List<JsonObject> products;
    private List<JsonObject> articles;
    private List<JsonObject> terms;
    private List<JsonObject> navigation;
    private List<JsonObject> globalBuy;
    private List<JsonObject> messages;
    private List<String> searchLabels;

    private Map<String, User> users;
    private Map<String, User> tokens;
    private List<String> feedback;
    private Set<String> failing;
    private Map<String, Upload> uploads;

    private static class User {
        String password;
        String nickname;
        String gender;
        String avatar;
        final Set<String> liked = new HashSet<>();
        final Map<String, List<String>> collected = new HashMap<>();

        List<String> collected(String type) {
            return collected.computeIfAbsent(type, k -> new ArrayList<>());
        }
    }

    private static class Upload {
        final String type;
        final byte[] bytes;

        Upload(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** A refused API call: answered as {"code":code,"message":message}. */
    private static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** No such address: answered with HTTP 404. */
    private static class NotFound extends RuntimeException {
    }

    private StubServer(int port) throws IOException {
        this.port = port;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            synchronized (StubServer.this) {
                handle(ex);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
    }

    public static void main(String[] args) {
        String dataFile = args.length > 0 ? args[0] : "stubs/backend/data.json";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        start(port, dataFile);
        System.out.println("Stub backend listening on http://localhost:" + port);
    }

    /** Starts the server once per class loader; later calls reload the data and reset all state. */
    public static synchronized StubServer start(int port, String dataFile) {
        System.setProperty("java.awt.headless", "true");
        try {
            if (instance == null) {
                StubServer s = new StubServer(port);
                s.load(dataFile);
                s.server.start();
                instance = s;
            } else {
                instance.load(dataFile);
            }
            return instance;
        } catch (IOException e) {
            throw new RuntimeException("Cannot start stub backend: " + e.getMessage(), e);
        }
    }

    /** Answers every later call to the path with HTTP 500, as a failing server does, until the next (re)load. */
    public synchronized void fail(String path) {
        failing.add(path);
    }

    /** The feedback texts received since the last (re)load. */
    public synchronized List<String> getFeedback() {
        return new ArrayList<>(feedback);
    }

    private synchronized void load(String dataFile) throws IOException {
        JsonObject root;
        try (Reader r = new InputStreamReader(Files.newInputStream(Paths.get(dataFile)), StandardCharsets.UTF_8)) {
            root = new JsonParser().parse(r).getAsJsonObject();
        }
        companies = rows(root, "companies");
        products = rows(root, "products");
        articles = rows(root, "articles");
        terms = rows(root, "terms");
        navigation = rows(root, "navigation");
        globalBuy = rows(root, "globalBuy");
        messages = rows(root, "messages");
        searchLabels = new ArrayList<>();
        root.getAsJsonArray("searchLabels").forEach(e -> searchLabels.add(e.getAsString()));
        users = new HashMap<>();
        tokens = new HashMap<>();
        feedback = new ArrayList<>();
        failing = new HashSet<>();
        uploads = new HashMap<>();
    }

    private static List<JsonObject> rows(JsonObject root, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : root.getAsJsonArray(key)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (failing.contains(path)) {
                throw new IllegalStateException("failing: " + path);
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1:" + port : host);
            Map<String, String> p = params(ex);
            if (path.startsWith("/api/")) {
                JsonObject out = new JsonObject();
                try {
                    JsonElement response = api(path, p, base, ex);
                    out.addProperty("code", 200);
                    out.add("response", response);
                } catch (Refusal r) {
                    out.addProperty("code", r.code);
                    out.addProperty("message", r.getMessage());
                }
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/web/")) {
                send(ex, 200, "text/html; charset=utf-8", page(path, p, base).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/images/") && path.endsWith(".png") && path.indexOf('/', 8) < 0) {
                send(ex, 200, "image/png", placeholder(path.substring(8)));
            } else if (path.startsWith("/upload/") && uploads.containsKey(path.substring(8))) {
                Upload u = uploads.get(path.substring(8));
                send(ex, 200, u.type, u.bytes);
            } else {
                throw new NotFound();
            }
        } catch (NotFound e) {
            String html = html("页面不存在", "<h1>404</h1><p>页面不存在</p>");
            send(ex, 404, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonElement api(String path, Map<String, String> p, String base, HttpExchange ex) throws IOException {
        User user = tokens.get(p.get("access_token"));
        switch (path) {
            case "/api/home": {
                JsonObject home = new JsonObject();
                home.add("navigationList", links(navigation, base));
                home.add("qqgxglList", links(globalBuy, base));
                home.add("zcrxList", infos(first(label("zcrx"), 3), user, base));
                home.add("qqxtList", infos(label("qqxt"), user, base));
                home.add("xysjList", infos(first(label("xysj"), 3), user, base));
                return home;
            }
            case "/api/information/list":
                return infos(page(label(p.get("label")), p), user, base);
            case "/api/user/register": {
                String phone = required(p, "phone");
                String password = required(p, "password");
                if (users.containsKey(phone)) {
                    throw new Refusal(409, "该手机号已注册");
                }
                User u = new User();
                u.password = password;
                users.put(phone, u);
                return login(u);
            }
            case "/api/user/login": {
                User u = users.get(required(p, "phone"));
                if (u == null || !u.password.equals(required(p, "password"))) {
                    throw new Refusal(401, "手机号或密码错误");
                }
                return login(u);
            }
            case "/api/user/info": {
                User u = signedIn(user);
                if (p.containsKey("nickname")) u.nickname = p.get("nickname");
                if (p.containsKey("gender")) u.gender = p.get("gender");
                if (p.containsKey("avatar")) u.avatar = p.get("avatar");
                return new JsonPrimitive("ok");
            }
            case "/api/user/avatar": {
                signedIn(user);
                String name = storeFile(ex);
                JsonObject o = new JsonObject();
                o.addProperty("url", base + "/upload/" + name);
                o.addProperty("value", "/upload/" + name);
                return o;
            }
            case "/api/feedback": {
                String content = p.get("content");
                if (content == null || content.trim().isEmpty()) {
                    throw new Refusal(400, "内容不能为空");
                }
                feedback.add(content);
                return new JsonPrimitive("ok");
            }
            case "/api/message/list":
                return GSON.toJsonTree(messages);
            case "/api/content/zan": {
                User u = signedIn(user);
                JsonObject a = byId(articles, p.get("id"));
                if (!u.liked.add(str(a, "id"))) {
                    throw new Refusal(409, "您已经赞过");
                }
                a.addProperty("goodCount", a.get("goodCount").getAsLong() + 1);
                return new JsonPrimitive(str(a, "goodCount"));
            }
            case "/api/content/collect": {
                User u = signedIn(user);
                String type = p.get("type");
                String id = str(byId(items(type), p.get("id")), "id");
                List<String> ids = u.collected(type);
                boolean now = !ids.remove(id);
                if (now) {
                    ids.add(id);
                }
                return new JsonPrimitive(String.valueOf(now));
            }
            case "/api/collection/company":
            case "/api/collection/product":
            case "/api/collection/information": {
                User u = signedIn(user);
                String type = path.substring(path.lastIndexOf('/') + 1);
                List<JsonObject> list = new ArrayList<>();
                for (String id : u.collected(type)) {
                    list.add(byId(items(type), id));
                }
                return convert(type, page(list, p), u, base);
            }
            case "/api/company/all":
                return convert("company", companies, user, base);
            case "/api/company/ranking":
                return convert("company", ranked(companies), user, base);
            case "/api/product/ranking":
                return convert("product", ranked(products), user, base);
            case "/api/product/detail":
                return product(byId(products, p.get("id")), user, base);
            case "/api/term/list": {
                JsonArray list = new JsonArray();
                for (JsonObject t : terms) {
                    if (str(t, "type").equals(p.get("type"))) {
                        JsonObject o = new JsonObject();
                        o.addProperty("id", str(t, "id"));
                        o.addProperty("questionType", str(t, "type"));
                        o.addProperty("questionContent", str(t, "term"));
                        o.addProperty("answerContent", str(t, "answer"));
                        list.add(o);
                    }
                }
                return list;
            }
            case "/api/search/labels":
                return new JsonPrimitive(String.join(",", searchLabels));
            case "/api/search": {
                String tag = p.get("tag") == null ? "" : p.get("tag").trim().toLowerCase(Locale.ROOT);
                List<JsonObject> comps = new ArrayList<>();
                List<JsonObject> pros = new ArrayList<>();
                List<JsonObject> infos = new ArrayList<>();
                if (!tag.isEmpty()) {
                    for (JsonObject c : companies) {
                        if (has(c, "companyName", tag) || has(c, "englishName", tag)) comps.add(c);
                    }
                    for (JsonObject pr : products) {
                        if (has(pr, "productName", tag)) pros.add(pr);
                    }
                    for (JsonObject a : articles) {
                        if (has(a, "title", tag)) infos.add(a);
                    }
                }
                JsonObject o = new JsonObject();
                o.add("compList", convert("company", comps, user, base));
                o.add("proList", convert("product", pros, user, base));
                o.add("infoList", convert("information", infos, user, base));
                return o;
            }
            default:
                throw new NotFound();
        }
    }

    // ---------------------------------------------------------------- api helpers

    private static String required(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) {
            throw new Refusal(400, "手机号和密码不能为空");
        }
        return v;
    }

    private static User signedIn(User user) {
        if (user == null) {
            throw new Refusal(401, "请先登录");
        }
        return user;
    }

    private JsonObject login(User u) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, u);
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        return o;
    }

    private List<JsonObject> items(String type) {
        if ("company".equals(type)) return companies;
        if ("product".equals(type)) return products;
        if ("information".equals(type)) return articles;
        throw new Refusal(400, "不支持的类型");
    }

    private static JsonObject byId(List<JsonObject> list, String id) {
        for (JsonObject o : list) {
            if (str(o, "id").equals(id)) return o;
        }
        throw new Refusal(404, "内容不存在");
    }

    private static JsonObject find(List<JsonObject> list, String id) {
        try {
            return byId(list, id);
        } catch (Refusal r) {
            return null;
        }
    }

    private List<JsonObject> label(String label) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : articles) {
            if (str(a, "label").equals(label)) list.add(a);
        }
        return list;
    }

    private static List<JsonObject> first(List<JsonObject> list, int n) {
        return list.subList(0, Math.min(n, list.size()));
    }

    private static List<JsonObject> page(List<JsonObject> list, Map<String, String> p) {
        long page = 1;
        try {
            page = Math.max(1, Long.parseLong(p.get("page")));
        } catch (NumberFormatException e) {
            // no or bad page: the first one
        }
        long from = (page - 1) * PAGE_SIZE;
        if (from >= list.size()) return Collections.emptyList();
        return list.subList((int) from, (int) Math.min(list.size(), from + PAGE_SIZE));
    }

    private static List<JsonObject> ranked(List<JsonObject> list) {
        List<JsonObject> copy = new ArrayList<>(list);
        copy.sort(Comparator.comparingInt(o -> o.get("rank").getAsInt()));
        return copy;
    }

    private static boolean has(JsonObject o, String key, String lowerTag) {
        return str(o, key).toLowerCase(Locale.ROOT).contains(lowerTag);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String link(String base, String path) {
        return path.isEmpty() ? "" : base + path;
    }

    /** Banners and areas: image plus the page they point at ({"type": "information"|"company", "id": ...}). */
    private static JsonArray links(List<JsonObject> list, String base) {
        JsonArray out = new JsonArray();
        for (JsonObject n : list) {
            JsonObject o = new JsonObject();
            if (n.has("name")) o.addProperty("name", str(n, "name"));
            o.addProperty("image", link(base, str(n, "image")));
            o.addProperty("url", base + "/web/" + str(n, "type") + "/" + str(n, "id"));
            out.add(o);
        }
        return out;
    }

    private static boolean collected(User u, String type, JsonObject o) {
        return u != null && u.collected(type).contains(str(o, "id"));
    }

    private JsonArray convert(String type, List<JsonObject> list, User u, String base) {
        JsonArray out = new JsonArray();
        for (JsonObject o : list) {
            out.add("company".equals(type) ? company(o, u, base)
                    : "product".equals(type) ? product(o, u, base) : info(o, u, base));
        }
        return out;
    }

    private JsonArray infos(List<JsonObject> list, User u, String base) {
        return convert("information", list, u, base);
    }

    private static JsonObject info(JsonObject a, User u, String base) {
        JsonObject o = new JsonObject();
        String id = str(a, "id");
        o.addProperty("id", id);
        o.addProperty("title", str(a, "title"));
        o.addProperty("summary", str(a, "summary"));
        o.addProperty("image", link(base, str(a, "image")));
        o.addProperty("url", base + "/web/information/" + id);
        o.addProperty("createTime", str(a, "createTime"));
        o.addProperty("goodCount", str(a, "goodCount"));
        o.addProperty("viewCount", str(a, "viewCount"));
        o.addProperty("collected", String.valueOf(collected(u, "information", a)));
        o.addProperty("favoured", String.valueOf(u != null && u.liked.contains(id)));
        o.addProperty("infoFrom", str(a, "infoFrom"));
        if ("qqxt".equals(str(a, "label"))) {
            o.addProperty("showType", str(a, "showType"));
        }
        return o;
    }

    private static JsonObject company(JsonObject c, User u, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(c, "id"));
        o.addProperty("companyName", str(c, "companyName"));
        o.addProperty("englishName", str(c, "englishName"));
        o.addProperty("logo", link(base, str(c, "logo")));
        o.addProperty("url", base + "/web/company/" + str(c, "id"));
        o.addProperty("tags", str(c, "tags"));
        o.addProperty("address", str(c, "address"));
        o.addProperty("collected", String.valueOf(collected(u, "company", c)));
        return o;
    }

    private JsonObject product(JsonObject p, User u, String base) {
        JsonObject c = find(companies, str(p, "companyId"));
        JsonObject o = new JsonObject();
        o.addProperty("id", str(p, "id"));
        o.addProperty("productName", str(p, "productName"));
        o.addProperty("companyName", c == null ? "" : str(c, "companyName"));
        o.addProperty("companyLogo", c == null ? "" : link(base, str(c, "logo")));
        o.addProperty("image", link(base, str(p, "image")));
        o.addProperty("url", base + "/web/product/" + str(p, "id"));
        o.addProperty("tags", str(p, "tags"));
        o.addProperty("description", str(p, "description"));
        o.addProperty("collected", String.valueOf(collected(u, "product", p)));
        return o;
    }

    // ---------------------------------------------------------------- pages

    private String page(String path, Map<String, String> p, String base) {
        String[] parts = path.split("/");
        if (path.equals("/web/main/favour")) {
            return html("给我们好评", "<h1>给我们好评</h1><p>喜欢这款应用吗？欢迎到应用市场给我们五星好评，"
                    + "您的鼓励是我们持续更新保险资讯与攻略的动力。</p>");
        }
        if (path.equals("/web/main/about")) {
            return html("关于我们", "<h1>关于我们</h1><p>当前版本：" + esc(p.get("version")) + "</p>"
                    + "<p>为您提供保险资讯、投保与理赔攻略、保险公司与产品排行。</p>");
        }
        if (parts.length != 4) {
            throw new NotFound();
        }
        String id = parts[3];
        String token = p.get("access_token");
        User u = tokens.get(token);
        if (parts[2].equals("information")) {
            JsonObject a = find(articles, id);
            if (a == null) throw new NotFound();
            StringBuilder b = new StringBuilder();
            b.append("<h1>").append(esc(str(a, "title"))).append("</h1><p class=\"meta\">来源：")
                    .append(esc(str(a, "infoFrom"))).append("　").append(esc(str(a, "createTime"))).append("</p>")
                    .append(img(base, str(a, "image"))).append("<p>").append(esc(str(a, "summary"))).append("</p>")
                    .append("<p class=\"meta\">阅读 ").append(esc(str(a, "viewCount")))
                    .append("　点赞 <span id=\"good\">").append(esc(str(a, "goodCount"))).append("</span></p>");
            if (token == null || token.isEmpty()) {
                b.append("<p><a class=\"btn\" href=\"beltedex://login\">登录后点赞收藏</a></p>");
            } else {
                boolean liked = u != null && u.liked.contains(id);
                boolean kept = collected(u, "information", a);
                b.append("<p><button id=\"zan\" class=\"btn").append(liked ? " on\">已赞" : "\">点赞")
                        .append("</button> <button id=\"col\" class=\"btn").append(kept ? " on\">已收藏" : "\">收藏")
                        .append("</button></p><p id=\"msg\" class=\"meta\"></p><script>\n")
                        .append("var id = ").append(JS.toJson(id)).append(", token = ").append(JS.toJson(token)).append(";\n")
                        .append("function post(path, done) {\n")
                        .append("  fetch(path, {method: 'POST', headers: {'Content-Type': 'application/x-www-form-urlencoded'},\n")
                        .append("    body: 'type=information&id=' + encodeURIComponent(id) + '&access_token=' + encodeURIComponent(token)})\n")
                        .append("    .then(function (r) { return r.json(); })\n")
                        .append("    .then(function (j) { if (j.code == 200) done(j.response); else document.getElementById('msg').textContent = j.message; });\n")
                        .append("}\n")
                        .append("document.getElementById('zan').onclick = function () { post('/api/content/zan', function (n) {\n")
                        .append("  document.getElementById('good').textContent = n;\n")
                        .append("  var btn = document.getElementById('zan'); btn.textContent = '已赞'; btn.className = 'btn on';\n")
                        .append("  if (window.JSInterface) window.JSInterface.callback(\"infoFavour\", JSON.stringify({num: Number(n), id: Number(id)}));\n")
                        .append("}); };\n")
                        .append("document.getElementById('col').onclick = function () { post('/api/content/collect', function (s) {\n")
                        .append("  var bool = s === 'true', btn = document.getElementById('col');\n")
                        .append("  btn.textContent = bool ? '已收藏' : '收藏'; btn.className = bool ? 'btn on' : 'btn';\n")
                        .append("  if (window.JSInterface) window.JSInterface.callback(\"infoCollect\", JSON.stringify({bool: bool, id: Number(id)}));\n")
                        .append("}); };\n</script>");
            }
            return html(str(a, "title"), b.toString());
        }
        if (parts[2].equals("company")) {
            JsonObject c = find(companies, id);
            if (c == null) throw new NotFound();
            StringBuilder b = new StringBuilder();
            b.append(img(base, str(c, "logo"))).append("<h1>").append(esc(str(c, "companyName"))).append("</h1>")
                    .append("<p class=\"meta\">").append(esc(str(c, "englishName"))).append("</p>")
                    .append("<p>业务：").append(esc(str(c, "tags"))).append("</p><p>地址：")
                    .append(esc(str(c, "address"))).append("</p><h2>旗下产品</h2><ul>");
            for (JsonObject pr : products) {
                if (str(pr, "companyId").equals(id)) {
                    b.append("<li><a href=\"/web/product/").append(esc(str(pr, "id"))).append("\">")
                            .append(esc(str(pr, "productName"))).append("</a></li>");
                }
            }
            return html(str(c, "companyName"), b.append("</ul>").toString());
        }
        if (parts[2].equals("product")) {
            JsonObject pr = find(products, id);
            if (pr == null) throw new NotFound();
            JsonObject c = find(companies, str(pr, "companyId"));
            String body = img(base, str(pr, "image")) + "<h1>" + esc(str(pr, "productName")) + "</h1>"
                    + "<p class=\"meta\">" + esc(c == null ? "" : str(c, "companyName")) + "　" + esc(str(pr, "tags")) + "</p>"
                    + "<p>" + esc(str(pr, "description")) + "</p>"
                    + "<p><button id=\"qr\" class=\"btn\">保存二维码</button></p><script>\n"
                    + "document.getElementById('qr').onclick = function () {\n"
                    + "  if (window.JSInterface) window.JSInterface.callback(\"showQrCode\","
                    + " JSON.stringify({url: location.origin + \"/images/qrcode.png\"}));\n"
                    + "};\n</script>";
            return html(str(pr, "productName"), body);
        }
        throw new NotFound();
    }

    private static String img(String base, String path) {
        return path.isEmpty() ? "" : "<img src=\"" + esc(base + path) + "\" alt=\"\">";
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html lang=\"zh-CN\"><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title>"
                + "<style>body{font-family:sans-serif;margin:16px;color:#222;line-height:1.6}"
                + "h1{font-size:20px}.meta{color:#777;font-size:13px}img{width:120px;height:120px}"
                + ".btn{display:inline-block;padding:8px 18px;border:1px solid #1e88e5;border-radius:4px;"
                + "background:#fff;color:#1e88e5;font-size:15px;text-decoration:none}"
                + ".btn.on{background:#1e88e5;color:#fff}</style></head><body>" + body + "</body></html>";
    }

    private static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A 120x120 PNG of one solid colour picked from the name. */
    private static byte[] placeholder(String name) throws IOException {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 120; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- http

    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.ISO_8859_1), p);
        }
        return p;
    }

    private static void parseForm(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            p.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Keeps the multipart part named "file" and returns the name it is served under. */
    private String storeFile(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = null;
        for (String attr : (type == null ? "" : type).split(";")) {
            attr = attr.trim();
            if (attr.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                boundary = attr.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            throw new Refusal(400, "请上传文件");
        }
        byte[] body = readAll(ex.getRequestBody());
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        // Parts start after "--boundary"; prefixing CRLF lets the first one match the same delimiter.
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int at = indexOf(data, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 2 > data.length || (data[start] == '-' && data[start + 1] == '-')) break;
            int headEnd = indexOf(data, blank, start);
            int next = headEnd < 0 ? -1 : indexOf(data, delimiter, headEnd + 4);
            if (next < 0) break;
            String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
            Matcher name = PART_NAME.matcher(head);
            if (name.find() && name.group(1).equals("file")) {
                Matcher file = PART_FILE.matcher(head);
                Matcher ct = PART_TYPE.matcher(head);
                String ext = file.find() && file.group(1) != null ? file.group(1).toLowerCase(Locale.ROOT) : "";
                String stored = UUID.randomUUID().toString().replace("-", "") + ext;
                uploads.put(stored, new Upload(ct.find() ? ct.group(1) : "application/octet-stream",
                        Arrays.copyOfRange(data, headEnd + 4, next)));
                return stored;
            }
            at = next;
        }
        throw new Refusal(400, "请上传文件");
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
