/*
 * Stand-in replacing the safePad backend: the "sgms" portal server (paths under /sgms) and the small services the
 * app also calls (UMCC org lookup, pad platform, app-service versions, identity, violation, att, wechat, exam).
 * This file: start/stop/main, routing by path, sessions, envelopes, request parsing (JSON, query, multipart),
 * file storage and the in-memory store, loaded per server from seed.json beside this file.
 * Every host the app names is pointed (by the app's setting) at this one server on 127.0.0.1, paths kept.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Server {

    interface Route { Object handle(Req r) throws Exception; }

    /** One uploaded multipart part that carried a file. */
    static class Part { String name, fileName; byte[] data; }

    /** A parsed request: query, JSON body or multipart form, and the session's user. */
    static class Req {
        String path; Map<String, String> q = new HashMap<>(); Object body; JSONObject form = new JSONObject();
        List<Part> files = new ArrayList<>(); JSONObject user; String sid; HttpExchange ex;

        JSONObject b() { return body instanceof JSONObject ? (JSONObject) body : form; }
        JSONArray arr() { return body instanceof JSONArray ? (JSONArray) body : new JSONArray(); }
        /** Filters: mapParams if sent, else the body itself. */
        JSONObject mp() { JSONObject m = b().getJSONObject("mapParams"); return m != null ? m : b(); }
        /** A value from the query, the body or its mapParams. */
        String p(String k) {
            Object v = q.containsKey(k) ? q.get(k) : b().containsKey(k) ? b().get(k) : mp().get(k);
            return v == null ? null : String.valueOf(v);
        }
        String org() { String o = p("orgId"); return o != null && !o.isEmpty() ? o : user != null ? user.getString("orgId") : null; }
    }

    static final Set<String> OPEN = new HashSet<>(Arrays.asList(
            "/api/v1/login", "/api/v1/identity/addIDCard", "/sys/api/paramConfig/query", "/sys/api/paramConfig/getByKey"));

    final Map<String, Route> routes = new HashMap<>();
    final Map<String, List<JSONObject>> db = new HashMap<>();
    final Map<String, JSONObject> sessions = new HashMap<>();
    final JSONObject params = new JSONObject();
    String systemCode;
    final Path dir;
    private final HttpServer http;

    private Server(int port) throws IOException {
        JSONObject seed = JSON.parseObject(readSeed());
        for (String k : seed.keySet()) {
            if (seed.get(k) instanceof JSONArray) {
                for (Object o : seed.getJSONArray(k)) all(k).add((JSONObject) o);
            }
        }
        params.putAll(seed.getJSONObject("params"));
        systemCode = seed.getString("systemCode");
        dir = Files.createTempDirectory("safepad-backend");
        BaseRoutes.register(this);
        PersonRoutes.register(this);
        ArchiveRoutes.register(this);
        SafetyRoutes.register(this);
        LegacyRoutes.register(this);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::exchange);
        http.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 = any free port). */
    public static Server start(int port) {
        try {
            return new Server(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    /** Stops serving and removes the stored files. */
    public void stop() {
        http.stop(0);
        try (java.util.stream.Stream<Path> files = Files.walk(dir)) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException ignored) {
        }
    }

    public static void main(String[] args) {
        Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("safePad backend stand-in on http://127.0.0.1:" + s.port() + "/");
    }

    /** Test helper: sets a param served by paramConfig (e.g. archives_version). */
    public synchronized void param(String key, String value) { params.put(key, value); }

    /** Test helper: sets the systemCode answered by getCurrentUser (switches the app's variants, e.g. "jscc"). */
    public synchronized void systemCode(String code) { systemCode = code; }

    /** Test helper: adds a record to a collection (e.g. "versions", "wxBinds", "poorRecords", "examPapers"). */
    public synchronized JSONObject add(String collection, JSONObject rec) { return insert(collection, rec); }

    /** Test helper: stores a file as an upload would; its "filePath" is where it is served. */
    public synchronized JSONObject file(String name, byte[] data) throws IOException { return saveFile(name, data, null, null); }

    /** Test helper: the records a collection holds now (e.g. "persons", "devices"). */
    public synchronized List<JSONObject> records(String collection) { return new ArrayList<>(all(collection)); }

    private static String readSeed() throws IOException {
        String prop = System.getProperty("backend.seed");
        if (prop != null) return Files.readString(Paths.get(prop));
        try (InputStream in = Server.class.getResourceAsStream("seed.json")) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        List<Path> starts = new ArrayList<>(Collections.singletonList(Paths.get("").toAbsolutePath()));
        try {
            starts.add(Paths.get(Server.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (Exception ignored) {
        }
        for (Path start : starts) {
            for (Path d = start; d != null; d = d.getParent()) {
                Path f = d.resolve("stubs/backend/seed.json");
                if (Files.exists(f)) return Files.readString(f);
            }
        }
        throw new FileNotFoundException("backend/seed.json (set -Dbackend.seed=<path>)");
    }

    // ---------------------------------------------------------------- store

    List<JSONObject> all(String c) { return db.computeIfAbsent(c, k -> new ArrayList<>()); }

    JSONObject byId(String c, String id) { return find(c, "id", id); }

    JSONObject find(String c, String key, Object v) {
        for (JSONObject o : all(c)) if (v != null && String.valueOf(v).equals(o.getString(key))) return o;
        return null;
    }

    /** Records whose fields equal the given key/value pairs (a null value matches anything). */
    List<JSONObject> where(String c, Object... kv) {
        List<JSONObject> out = new ArrayList<>();
        next:
        for (JSONObject o : all(c)) {
            for (int i = 0; i < kv.length; i += 2) {
                if (kv[i + 1] != null && !String.valueOf(kv[i + 1]).equals(o.getString((String) kv[i]))) continue next;
            }
            out.add(o);
        }
        return out;
    }

    JSONObject insert(String c, JSONObject r) {
        if (r.getString("id") == null) r.put("id", newId());
        all(c).add(r);
        return r;
    }

    void removeIds(String c, Collection<?> ids) {
        Set<String> s = new HashSet<>();
        for (Object o : ids) s.add(String.valueOf(o));
        all(c).removeIf(o -> s.contains(o.getString("id")));
    }

    static String newId() { return UUID.randomUUID().toString().replace("-", ""); }

    // ---------------------------------------------------------------- envelopes and values

    static JSONObject env(String code, String message) {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("message", message);
        return o;
    }

    static JSONObject ok(Object data) {
        JSONObject o = env("200", "操作成功");
        o.put("data", data);
        return o;
    }

    static JSONObject fail(String message) { return env("500", message); }

    static JSONObject rows(List<?> rows, int total) {
        JSONObject o = env("200", "操作成功");
        o.put("rows", rows);
        o.put("total", String.valueOf(total));
        return o;
    }

    /** Pages a list with the request's size/page (page starts at 1; size 0 = all). */
    static JSONObject page(Req r, List<JSONObject> list) {
        int size = r.b().getIntValue("size"), page = Math.max(1, r.b().getIntValue("page"));
        if (size <= 0) return rows(list, list.size());
        int from = Math.min(list.size(), (page - 1) * size);
        return rows(list.subList(from, Math.min(list.size(), from + size)), list.size());
    }

    static boolean empty(Object v) { return v == null || String.valueOf(v).trim().isEmpty(); }

    static boolean contains(Object hay, String needle) {
        return empty(needle) || (hay != null && String.valueOf(hay).contains(needle));
    }

    /** A date sent as epoch ms or as "yyyy-MM-dd[ HH:mm[:ss]]" / "yyyy.MM.dd"; null if none. */
    static Long ms(Object v) {
        if (v instanceof Number) return ((Number) v).longValue();
        if (empty(v)) return null;
        String s = String.valueOf(v).trim();
        if (s.matches("\\d{9,}")) return Long.parseLong(s);
        for (String f : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy.MM.dd", "yyyyMMdd"}) {
            try {
                SimpleDateFormat df = new SimpleDateFormat(f);
                df.setLenient(false);
                return df.parse(s).getTime();
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    static String day(Long ms) { return ms == null ? "" : new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms)); }

    /** Copies the listed keys from a request body into a record; dates (keys in {@code dates}) become epoch ms. */
    static void copy(JSONObject from, JSONObject to, String keys, String dates) {
        Set<String> d = new HashSet<>(Arrays.asList(dates.split(",")));
        for (String k : keys.split(",")) {
            if (from.containsKey(k)) to.put(k, d.contains(k) ? ms(from.get(k)) : from.get(k));
        }
    }

    // ---------------------------------------------------------------- files

    JSONObject saveFile(String fileName, byte[] data, String folder, String orgId) throws IOException {
        String id = newId();
        String ext = fileName != null && fileName.lastIndexOf('.') > 0
                ? fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase().replaceAll("[^a-z0-9]", "") : "jpg";
        Files.write(dir.resolve(id + "." + ext), data);
        JSONObject f = new JSONObject();
        f.put("id", id);
        f.put("fileName", fileName);
        f.put("filePath", "files/" + id + "." + ext);
        f.put("fileSize", data.length);
        f.put("type", ext.equals("pdf") ? "pdf" : "image");
        f.put("folderName", folder);
        f.put("orgId", orgId);
        return insert("files", f);
    }

    /** Stores every file part of a multipart request. */
    List<JSONObject> saveParts(Req r) throws IOException {
        List<JSONObject> out = new ArrayList<>();
        for (Part p : r.files) out.add(saveFile(p.fileName, p.data, r.form.getString("folderName"), r.org()));
        return out;
    }

    /** {id, filePath, fileName, fileSize, type} of a stored file, or null. */
    JSONObject file(Object id) {
        JSONObject f = byId("files", id == null ? null : String.valueOf(id));
        if (f == null) return null;
        JSONObject o = new JSONObject();
        copy(f, o, "id,filePath,fileName,fileSize,type", "");
        return o;
    }

    List<JSONObject> fileList(Object ids) {
        List<JSONObject> out = new ArrayList<>();
        if (ids instanceof Collection) for (Object id : (Collection<?>) ids) if (file(id) != null) out.add(file(id));
        return out;
    }

    byte[] fileBytes(String filePath) throws IOException {
        String name = filePath.substring(filePath.lastIndexOf('/') + 1);
        Path f = dir.resolve(name);
        return name.isEmpty() || name.contains("..") || !Files.isRegularFile(f) ? null : Files.readAllBytes(f);
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/") || path.startsWith("/render/")) {
                byte[] data;
                try {
                    data = path.startsWith("/files/") ? fileBytes(path) : ArchiveRoutes.render(this, path);
                } catch (Exception e) {
                    data = null;
                }
                if (data == null) {
                    ex.sendResponseHeaders(404, -1);
                } else {
                    ex.getResponseHeaders().set("Content-Type", contentType(path));
                    ex.sendResponseHeaders(200, data.length);
                    ex.getResponseBody().write(data);
                }
                return;
            }
            boolean sgms = path.startsWith("/sgms/");
            String key = sgms ? path.substring(5) : path;
            Route h = routes.get(key);
            if (h == null && key.startsWith("/app-service/app/version/last/")) h = routes.get("/app-service/app/version/last/");
            if (h == null) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            Req r = parse(ex);
            Object out;
            if (sgms && !OPEN.contains(key) && r.user == null) {
                out = env("403", "未登录");
            } else {
                try {
                    out = h.handle(r);
                } catch (Exception e) {
                    e.printStackTrace();
                    out = fail("服务器错误: " + e);
                }
            }
            byte[] data = JSON.toJSONString(out).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            ex.sendResponseHeaders(200, data.length);
            ex.getResponseBody().write(data);
        } finally {
            ex.close();
        }
    }

    static final Pattern SID = Pattern.compile("sid=([^;\\s]+)");

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.ex = ex;
        r.path = ex.getRequestURI().getPath();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) r.q.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie != null) {
            Matcher m = SID.matcher(cookie);
            if (m.find()) r.user = sessions.get(r.sid = m.group(1));
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ct.contains("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct);
            if (m.find()) multipart(body, m.group(1), r);
        } else if (body.length > 0) {
            String s = new String(body, StandardCharsets.UTF_8).trim();
            if (s.startsWith("{") || s.startsWith("[")) r.body = JSON.parse(s);
        }
        return r;
    }

    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\""),
            FILE = Pattern.compile("filename=\"?([^\";\\r\\n]*)\"?");

    /** Splits a multipart body: text parts go to r.form, parts with a filename to r.files. */
    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            int hdrEnd = indexOf(body, crlf2, start);
            if (next < 0 || hdrEnd < 0 || hdrEnd > next) break;
            String headers = new String(body, start, hdrEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, hdrEnd + 4, Math.max(hdrEnd + 4, next - 2));
            Matcher n = NAME.matcher(headers), f = FILE.matcher(headers);
            String name = n.find() ? n.group(1) : "";
            if (f.find()) {
                Part p = new Part();
                p.name = name;
                p.fileName = f.group(1);
                p.data = content;
                r.files.add(p);
            } else {
                r.form.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
