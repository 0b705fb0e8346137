/*
 * Stand-in for the app's own HTTP back end (the real one can't be had): a plain JDK HTTP server on
 * 127.0.0.1:PORT serving the paths that TXApi, GGHttpApi, DateApi, MeetApi, the update service and
 * the crash report call. State is kept in memory by Backend; the preset data is data.json.
 * Run alone, after mvn compile:
 * java -cp target/classes:$HOME/.m2/repository/com/alibaba/fastjson/1.2.83/fastjson-1.2.83.jar stubserver.StubServer
 * (the SMS codes it issues are printed on the console).
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

    /** The manifest's server meta-data points the app at http://127.0.0.1:PORT. */
    public static final int PORT = 18089;

    private static HttpServer server;
    static final Backend backend = new Backend();

    /** Starts the server in this process, once; later calls return the running server. */
    public static synchronized HttpServer start() {
        if (server == null) {
            try {
                HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
                s.createContext("/", StubServer::handle);
                s.start();
                server = s;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return server;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) {
        start();
        System.out.println("stub server on http://127.0.0.1:" + PORT);
    }

    // ---- for tests ----

    /** Restores the state of the data file. */
    public static void reset() {
        synchronized (backend) {
            backend.reset();
        }
    }

    /** The last SMS code issued for this number, or null. */
    public static String smsCode(String phone) {
        synchronized (backend) {
            return backend.codes.get(phone);
        }
    }

    /** The crash reports received: appPack, appVersion, appVername, fileName, content. */
    public static List<Map<String, String>> crashReports() {
        synchronized (backend) {
            return new ArrayList<>(backend.crashes);
        }
    }

    /** A copy of the account with this id, account or number (password included), or null. */
    public static Map<String, Object> user(String idOrAccount) {
        synchronized (backend) {
            Map<String, Object> u = backend.findUser(idOrAccount);
            return u == null ? null : copy(u);
        }
    }

    /** Friend requests and hi's sent: from, to, hiMsg. */
    public static List<Map<String, Object>> friendRequests() {
        synchronized (backend) {
            return copyAll(backend.requests);
        }
    }

    /** The ids of the shops that this user follows. */
    public static List<String> follows(String userId) {
        synchronized (backend) {
            return new ArrayList<>(backend.follows.getOrDefault(userId, java.util.Collections.emptySet()));
        }
    }

    /** The orders placed, each with its items and shipping address. */
    public static List<Map<String, Object>> orders() {
        synchronized (backend) {
            return copyAll(backend.orders);
        }
    }

    /** The seller's side: changes an order's price and tells the buyer through the chat service. */
    public static void changeOrderPrice(String orderRefrenceId, String newTotalPrice, String newFreight) {
        synchronized (backend) {
            backend.changeOrderPrice(orderRefrenceId, newTotalPrice, newFreight);
        }
    }

    /** The shop's side: the shop publishes news, which its followers get. */
    public static void publishNews(String shopId, String title) {
        synchronized (backend) {
            backend.publishNews(shopId, title);
        }
    }

    /** Shops that open elsewhere: this many copies of the shop, at its place, named by its name and a number. */
    public static void copyShop(String shopId, int count) {
        synchronized (backend) {
            List<Object> shops = backend.data.getJSONArray("shops");
            Map<String, Object> shop = Backend.find(shops, shopId);
            for (int i = 1; i <= count; i++) {
                Map<String, Object> copy = new LinkedHashMap<>(shop);
                copy.put("refrenceId", shopId + "-" + i);
                copy.put("shopName", shop.get("shopName") + String.valueOf(i));
                shops.add(new JSONObject(copy));
            }
        }
    }

    /** The other side accepts: the two people (ids, numbers or codes) become friends. */
    public static void befriend(String a, String b) {
        synchronized (backend) {
            String x = backend.findUser(a).getString("refrenceId"), y = backend.findUser(b).getString("refrenceId");
            backend.friends.computeIfAbsent(x, k -> new java.util.LinkedHashSet<>()).add(y);
            backend.friends.computeIfAbsent(y, k -> new java.util.LinkedHashSet<>()).add(x);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> copy(Map<String, Object> m) {
        return (Map<String, Object>) JSON.parse(JSON.toJSONString(m));
    }

    private static List<Map<String, Object>> copyAll(List<? extends Map<String, Object>> list) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : list) {
            out.add(copy(m));
        }
        return out;
    }

    // ---- HTTP plumbing ----

    /** One request: its path, parameters (query, form fields and the decoded data field) and files. */
    static class Req {
        String path;
        String base;
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
    }

    private static void handle(HttpExchange ex) throws IOException {
        Object out;
        try {
            Req r = parse(ex);
            synchronized (backend) {
                out = backend.handle(r);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = e;
        }
        int status = 200;
        byte[] body;
        String type = "text/plain; charset=utf-8";
        if (out == null || out instanceof RuntimeException) {
            status = out == null ? 404 : 500;
            body = (out == null ? "not found" : "server error").getBytes(StandardCharsets.UTF_8);
        } else if (out instanceof byte[]) {
            body = (byte[]) out;
            type = ex.getRequestURI().getPath().endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
        } else if (out instanceof String) {
            body = ((String) out).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            body = JSON.toJSONString(out).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.path = ex.getRequestURI().getPath();
        r.base = "http://" + ex.getRequestHeaders().getFirst("Host");
        form(ex.getRequestURI().getRawQuery(), r.query);
        r.params.putAll(r.query);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim(), r);
        } else if (body.length > 0) {
            form(new String(body, StandardCharsets.UTF_8), r.params);
        }
        String data = r.params.remove("data");
        if (data != null) {
            // The app's packet: key:value pairs joined by commas, with , sent as 0XFF and : as 0X00.
            for (String pair : data.split(",")) {
                int i = pair.indexOf(':');
                String key = (i < 0 ? pair : pair.substring(0, i)).trim();
                String value = i < 0 ? "" : pair.substring(i + 1).trim();
                r.params.put(key, value.replace("0X00", ":").replace("0XFF", ","));
            }
        }
        return r;
    }

    private static void form(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            into.put(key, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, headersEnd);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (name != null && fileName != null) {
                r.files.put(name, content);
                r.fileNames.put(name, fileName);
            } else if (name != null) {
                r.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int from = i + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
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
}
