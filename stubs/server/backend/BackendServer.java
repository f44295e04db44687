// Stand-in for the app's HTTP backend, for development and tests: a small in-memory server reached as an HTTP proxy.
package backend;

/*
 * Served paths (after any prefix up to ".../api/" and an optional "admin/" segment; matched case-insensitively):
 *   GET  Files/version.html                      -> plain number (--version, default 26)
 *   GET  files/<id>.<ext>                        -> an uploaded file (multipart uploads are served back here)
 *   GET  Users/Danger | POST Users/login | POST Users/register (header token) | GET Users/Check/{name}
 *   POST Users/Auth | PUT Users/Token | GET Users/Search/{name}
 *   GET  Votes | POST votes (forms.example)
 *   GET  Posts/{page}/{gender}/{mode} | Posts/Single/{id} | Posts/Liked/{page} | Posts/{user}/Page={n}
 *   GET  Posts/word/{word}/{page} | Posts/Suggest/{level};  POST Posts (multipart) | PUT Posts | DELETE Posts/{id}
 *   POST|DELETE Posts/Pin/{id} | POST|DELETE Likes/{id}
 *   GET  Comments/{postId}/Page={n} | POST Comments | POST Comments/ReplyComment | GET Comments/Replys/{id}
 *   GET  Questions/Recent/{page}/{gender} | Questions/Search/{w}/Page={n} | Questions/FindHelper/{w} | Questions/Single/{id}
 *   POST Questions | GET Answes/{qid}/Page={n} | POST|PUT Answes | POST Replys | GET Replys/{answerId}
 *   Elder: PUT|DELETE Elder/Posts[/{id}], PUT|DELETE Elder/Answers[/{id}], PUT|DELETE Elder/Questions/{id},
 *          DELETE Elder/Replys/{id}, Elder/Comments/{id}, Elder/CommnetsReplys/{id}
 *   POST Reports | Reports/Temp | Reports/CheckBlock/ ;  POST Legues/{startMinutes} ; GET Radio/{page} ; POST Radio (multipart)
 *   Chats: GET Chats/{page} | Chats/V2/{page} (newest first, 30 a page) | POST Chats | DELETE Chats/{id}
 *   Stories: GET Stories/me/{p} | Stories/Recent/{p} | Stories/suggest/{lvl}/{g}/{days} ; POST Stories ; PUT|DELETE Stories/{id}
 *            PUT Stories/publish/{id} | Stories/reject/{id}
 *   Records: POST Records | GET Records/restore | GET Records/state | POST Records/backup | POST Records/sync
 *   History: GET History/ElderPage | History/{type}/{page} | History/Notification/{bool} | History/undo/{id}
 *   Admin: GET LastTime | DELETE Leagues/Clean, Chats/Clean, Reports/clean, History/Clean | GET Preposts
 *          POST Prepost/{post|postVideo|radio}/confirm/{id} | Prepost/{post|radio}/unconfirm
 *          GET Questions/unconfirmed | POST Questions/confirm/{id} | POST Questions/reject | GET|POST Blok | DELETE Blok/{id}
 *          GET Check/{user} | GET {Comments|CommentsReplys|Answers|Replys|Chats|Reports}/{user}/{page}
 */

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

public final class BackendServer {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool;
    final Store store;
    final Routes routes;

    private BackendServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
        this.routes = new Routes(store);
        this.pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "backend-stand-in"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    /** Starts the stand-in on 127.0.0.1 (port 0 = any free port). Options: --admin NAME, --elder NAME, --version N, --device-check. */
    public static BackendServer start(int port, String... options) {
        List<String> admins = new ArrayList<>(), elders = new ArrayList<>();
        int version = 26;
        boolean deviceCheck = false;
        for (int i = 0; i < options.length; i++) {
            if (options[i].equals("--device-check")) { deviceCheck = true; continue; }
            if (i + 1 >= options.length) break;
            switch (options[i]) {
                case "--admin": admins.add(options[++i]); break;
                case "--elder": elders.add(options[++i]); break;
                case "--version": version = Integer.parseInt(options[++i].trim()); break;
                case "--port": i++; break;
                default: break;
            }
        }
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            Store st = new Store(admins, elders, version);
            st.deviceCheck = deviceCheck;
            BackendServer b = new BackendServer(s, st);
            s.start();
            return b;
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        int port = 8080;
        for (int i = 0; i + 1 < args.length; i++) if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
        BackendServer b = start(port, args);
        System.out.println("backend stand-in listening on 127.0.0.1:" + b.port()
                + " (use -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + b.port() + ")");
    }

    // ---------------------------------------------------------------- plumbing

    /** One request, with the path reduced to the segments after ".../api/" (and "admin/"). */
    static final class Req {
        String method, host, query, path;
        List<String> seg = new ArrayList<>();
        boolean admin;
        Map<String, String> headers = new HashMap<>();
        byte[] body = new byte[0];
        Store.User user;

        String s(int i) { return i < seg.size() ? seg.get(i) : ""; }
        String l(int i) { return s(i).toLowerCase(Locale.ROOT); }
        int n() { return seg.size(); }
        boolean is(String m) { return method.equalsIgnoreCase(m); }
        String header(String name) { return headers.get(name.toLowerCase(Locale.ROOT)); }
        String text() { return new String(body, StandardCharsets.UTF_8); }

        JsonElement json() {
            try { return JsonParser.parseString(text()); } catch (RuntimeException e) { return JsonNull.INSTANCE; }
        }
        JsonObject obj() { JsonElement e = json(); return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject(); }

        /** Files root of this request's host, e.g. http://api.example/files/ */
        String filesBase() { return "http://" + (host == null || host.isEmpty() ? "api.example" : host) + "/files/"; }
    }

    /** An answer: status, body, content type. */
    static final class Res {
        final int code; final byte[] body; final String type;
        Res(int code, byte[] body, String type) { this.code = code; this.body = body; this.type = type; }
        static Res json(int code, Object o) { return new Res(code, GSON.toJson(o).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8"); }
        static Res json(Object o) { return json(200, o); }
        static Res text(int code, String s) { return new Res(code, s.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8"); }
        /** A bare status; errors carry their number as text so getErrorStream() is never null in the app. */
        static Res status(int code) { return code >= 300 ? text(code, String.valueOf(code)) : new Res(code, new byte[0], "text/plain; charset=utf-8"); }
    }

    private void handle(HttpExchange ex) throws IOException {
        Res res;
        try {
            Req r = parse(ex);
            synchronized (store) {
                r.user = auth(r);
                res = routes.route(r);
            }
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            res = Res.text(400, "bad request: " + e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            res = Res.text(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", res.type);
        boolean noBody = res.code == 204 || res.code == 304 || ex.getRequestMethod().equalsIgnoreCase("HEAD");
        ex.sendResponseHeaders(res.code, noBody ? -1 : (res.body.length == 0 ? -1 : res.body.length));
        if (!noBody && res.body.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(res.body); }
        ex.close();
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
        for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet())
            if (!h.getValue().isEmpty()) r.headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
        java.net.URI uri = ex.getRequestURI();
        r.host = uri.getHost() != null ? uri.getHost() + (uri.getPort() > 0 ? ":" + uri.getPort() : "") : r.header("host");
        r.query = uri.getRawQuery();
        String path = uri.getRawPath() == null ? "/" : uri.getRawPath();
        r.path = path;
        int i = path.toLowerCase(Locale.ROOT).indexOf("/api/");
        String rest = i >= 0 ? path.substring(i + 5) : path;
        for (String s : rest.split("/")) if (!s.isEmpty()) r.seg.add(decode(s));
        if (!r.seg.isEmpty() && r.seg.get(0).equalsIgnoreCase("admin")) { r.seg.remove(0); r.admin = true; }
        if (path.toLowerCase(Locale.ROOT).contains("/admin/")) r.admin = true;
        try (InputStream in = ex.getRequestBody()) { r.body = in.readAllBytes(); }
        return r;
    }

    private static String decode(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); }
        catch (IllegalArgumentException e) { return s; }
    }

    private Store.User auth(Req r) {
        String a = r.header("authorization");
        if (a == null) return null;
        a = a.trim();
        if (a.regionMatches(true, 0, "Bearer", 0, 6)) a = a.substring(6).trim();
        return store.tokens.get(a);
    }

    // ---------------------------------------------------------------- multipart

    /** One part of a multipart/form-data body. */
    static final class Part {
        String name, filename, type; byte[] data;
        String text() { return new String(data, StandardCharsets.UTF_8); }
    }

    static Map<String, Part> multipart(Req r) {
        Map<String, Part> parts = new LinkedHashMap<>();
        String ct = r.header("content-type");
        if (ct == null) return parts;
        int bi = ct.toLowerCase(Locale.ROOT).indexOf("boundary=");
        if (bi < 0) return parts;
        String boundary = ct.substring(bi + 9).split(";")[0].trim().replace("\"", "");
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = r.body;
        int pos = indexOf(b, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length;
            if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-') break;
            start += 2; // CRLF
            int next = indexOf(b, sep, start);
            if (next < 0) break;
            int end = next - 2; // CRLF before the separator
            int hEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (hEnd < 0 || hEnd > end) { pos = next; continue; }
            Part p = new Part();
            for (String line : new String(b, start, hEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
                String low = line.toLowerCase(Locale.ROOT);
                if (low.startsWith("content-disposition")) { p.name = attr(line, "name"); p.filename = attr(line, "filename"); }
                else if (low.startsWith("content-type:")) p.type = line.substring(13).trim();
            }
            p.data = Arrays.copyOfRange(b, hEnd + 4, Math.max(hEnd + 4, end));
            if (p.name != null) parts.put(p.name.toLowerCase(Locale.ROOT), p);
            pos = next;
        }
        return parts;
    }

    private static String attr(String line, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(line);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Stores an uploaded part and returns the URL it is served back under. */
    static String keep(Store st, Req r, Part p, String defaultExt) {
        String ext = defaultExt;
        if (p.filename != null && p.filename.lastIndexOf('.') > 0) ext = p.filename.substring(p.filename.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String name = st.id() + "." + ext;
        st.files.put(name, new Store.Blob(p.data, mime(ext, p.type)));
        return r.filesBase() + name;
    }

    static String mime(String ext, String given) {
        switch (ext) {
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": return "image/png";
            case "webp": return "image/webp";
            case "gif": return "image/gif";
            case "mp4": return "video/mp4";
            case "mp3": return "audio/mpeg";
            default: return given != null && !given.startsWith("multipart") ? given : "application/octet-stream";
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        in.transferTo(o);
        return o.toByteArray();
    }
}
