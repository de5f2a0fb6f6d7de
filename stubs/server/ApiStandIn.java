// Stands in for the app's server and the other hosts that the app names (none can be had here): a small
// working server on the JDK's own HTTP server, listening on 127.0.0.1, that answers each call of the app
// from one in-memory store (Store), first filled from data.json beside it. The newer API: POST bodies are
// AesUtils.encrypt's output, GETs carry query params, answers are {code, msg, result}. The older API: form
// POSTs to /?method=NAME, answered {errcode, errmsg, ...}. What the server would send as a text message
// (SMS codes) it prints on its output.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.cyrodor.chuangyebao.utils.AesUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ApiStandIn {

    /** The hosts besides 127.0.0.1 that the app names and this server answers for, as a hosts file would map them. */
    public static final List<String> HOSTS = List.of("app.venture.example", "stats.venture.example",
            "im.venture.example", "leads.venture.example", "mini.venture.example", "im.chat.example");

    /** One call's answer: what the route computes from the request and the store. */
    public interface Route {
        Object answer(Request request);
    }

    /** An answer sent as it is, not in the API's envelope (the other hosts' plain answers). */
    public static final class Raw {
        final String text;

        public Raw(String text) {
            this.text = text;
        }
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, Route> methods = new HashMap<>();
    private final HttpServer http;
    private volatile int calls;
    public final Store store;

    private ApiStandIn(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newSingleThreadExecutor());
        http.createContext("/", this::handle);
        store = Store.load(url());
        Accounts.register(this);
        Content.register(this);
        Training.register(this);
        Business.register(this);
        UserCentre.register(this);
        OldApi.register(this);
        OldCentre.register(this);
    }

    /** Starts a server on this port of 127.0.0.1 (0: a free one). */
    public static ApiStandIn start(int port) throws IOException {
        ApiStandIn server = new ApiStandIn(port);
        server.http.start();
        say("stand-in server at " + server.url());
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    }

    public void stop() {
        http.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** How many calls the server has had. */
    public int calls() {
        return calls;
    }

    /** Answers this path of the newer API (and of the other hosts). */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Answers this method of the older API. */
    public void method(String name, Route route) {
        methods.put(name, route);
    }

    /** What the server prints: its address, and the text messages it stands in for. */
    public static void say(String line) {
        System.out.println("[server] " + line);
    }

    private void handle(HttpExchange exchange) throws IOException {
        calls++;
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        Request request = new Request(store, exchange.getRequestHeaders());
        readForm(request.params, exchange.getRequestURI().getRawQuery());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            readMultipart(request, body, type.substring(type.indexOf("boundary=") + 9));
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            readForm(request.params, new String(body, StandardCharsets.UTF_8));
        } else if (body.length > 0) {
            request.params.putAll(JSON.parseObject(decrypt(new String(body, StandardCharsets.UTF_8))));
        }
        boolean old = "/".equals(path) && request.params.containsKey("method");
        request.old = old;
        Route route = old ? methods.get(request.params.getString("method")) : routes.get(path);
        if (route == null && path.startsWith(Store.FILES)) {
            byte[] file = store.file(path.substring(Store.FILES.length()));
            send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file);
            return;
        }
        if (route == null) {
            say("no answer for " + (old ? request.params.getString("method") : path));
            send(exchange, 404, new byte[0]);
            return;
        }
        Object answer;
        try {
            Object result = route.answer(request);
            if (result instanceof Raw) {
                answer = ((Raw) result).text;
            } else if (old) {
                JSONObject envelope = result instanceof JSONObject ? (JSONObject) result : new JSONObject();
                envelope.putIfAbsent("errcode", "0");
                envelope.putIfAbsent("errmsg", "");
                answer = envelope;
            } else {
                JSONObject envelope = new JSONObject();
                envelope.put("code", 10000);
                envelope.put("msg", request.message);
                envelope.put("result", result);
                answer = envelope;
            }
        } catch (Refusal refusal) {
            JSONObject envelope = new JSONObject();
            if (old) {
                envelope.put("errcode", refusal.errcode());
                envelope.put("errmsg", refusal.getMessage());
            } else {
                envelope.put("code", refusal.code);
                envelope.put("msg", refusal.getMessage());
            }
            answer = envelope;
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, new byte[0]);
            return;
        }
        String text = answer instanceof String ? (String) answer
                : JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect);
        send(exchange, 200, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void readForm(JSONObject params, String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    /** A multipart form: text parts go to the params, file parts to the request's files. */
    private static void readMultipart(Request request, byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary.replace("\"", ""))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                request.files.put(name, new Request.Upload(fileName, bytes));
            } else if (name != null) {
                request.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String head, String name) {
        int at = head.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = head.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + name.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    /** The newer API's body: AesUtils.encrypt's output (16 random bytes, the length, the JSON, padding). */
    static String decrypt(String body) {
        try {
            byte[] key = AesUtils.getKey();
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key, 0, 16));
            byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(body.trim()));
            int length = ((plain[16] & 0xff) << 24) | ((plain[17] & 0xff) << 16) | ((plain[18] & 0xff) << 8) | (plain[19] & 0xff);
            return new String(Arrays.copyOfRange(plain, 20, 20 + length), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("not an encrypted body", e);
        }
    }
}
