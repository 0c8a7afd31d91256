// Stand-in for the app's own servers (REST API, AI gateway, region-code hosts, IM WebSocket): a local server on 127.0.0.1 that keeps what it is sent and answers from it.
package com.quatanex.bestlvs.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Answers the endpoints that the app's jobs call, in the paths and JSON shapes of API.java and the
 * entities. Data the real service holds before any user acts comes from data.json beside this
 * file; everything else is what the app sent. SMS and e-mail codes are generated and kept in
 * {@link #codes}. Payment answers unpaid unless a test calls {@link #markPaid}.
 * Start it, and the app's network setting (the system property {@value #SETTING}) points at it.
 */
public class StandInServer extends Dispatcher {
    public static final String SETTING = "lawyer.server";

    /** One request as the server received it. */
    public static class Call {
        private static final Pattern FILE_PART = Pattern.compile("name=\"file\"; filename=\"([^\"]+)\"[^\\n]*\\n(?:[^\\r\\n]+\\r?\\n)*\\r?\\n");

        public final String method;
        public final String path;
        public final Map<String, String> query = new HashMap<>();
        public final Map<String, String> vars = new HashMap<>();
        /** The body's bytes as sent. */
        public final byte[] bytes;
        /** The body as UTF-8 text, for the JSON and form routes. */
        public final String body;
        public final String token;
        public final okhttp3.Headers headers;

        Call(RecordedRequest r) {
            method = r.getMethod();
            headers = r.getHeaders();
            String full = r.getPath();
            int q = full.indexOf('?');
            path = q < 0 ? full : full.substring(0, q);
            if (q >= 0) {
                for (String kv : full.substring(q + 1).split("&")) {
                    String[] p = kv.split("=", 2);
                    query.put(decode(p[0]), p.length > 1 ? decode(p[1]) : "");
                }
            }
            bytes = r.getBody().readByteArray();
            body = new String(bytes, StandardCharsets.UTF_8);
            String t = r.getHeader("token");
            if (t == null) {
                t = r.getHeader("Authorization");
            }
            token = t == null ? null : t.replaceFirst("^Bearer ", "");
        }

        /** The JSON body sent, or an empty object when the body is not JSON. */
        public JsonObject json() {
            try {
                JsonElement e = JsonParser.parseString(body);
                return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                return new JsonObject();
            }
        }

        /** The body with one char a byte (ISO-8859-1), for reading a multipart body without changing its files. */
        public String latin1() {
            return new String(bytes, StandardCharsets.ISO_8859_1);
        }

        /** Text read from latin1() as the UTF-8 it was sent in (a part's name or value). */
        static String utf8(String latin1) {
            return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        }

        /** The multipart part named "file": its file name and its bytes as sent, or null when there is none. */
        public Map.Entry<String, byte[]> file() {
            String text = latin1();
            Matcher m = FILE_PART.matcher(text);
            if (!m.find()) {
                return null;
            }
            int end = text.indexOf("\r\n--", m.end());
            return Map.entry(utf8(m.group(1)), text.substring(m.end(), end < 0 ? text.length() : end).getBytes(StandardCharsets.ISO_8859_1));
        }

        public String str(String key) {
            JsonElement e = json().get(key);
            return e == null || e.isJsonNull() ? query.get(key) : e.getAsString();
        }

        private static String decode(String s) {
            return java.net.URLDecoder.decode(s, StandardCharsets.UTF_8);
        }
    }

    /** Answers one endpoint. */
    public interface Route {
        MockResponse answer(Call call) throws Exception;
    }

    private final MockWebServer web = new MockWebServer();
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final Map<String, Pattern> patterns = new HashMap<>();
    final Gson gson = new Gson();
    final JsonObject seed;
    final Random random = new Random();

    /** Every request answered, in the order of its answer. */
    public final List<Call> calls = Collections.synchronizedList(new ArrayList<>());
    /** Accounts by phone number. */
    public final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** Phone number by login token. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** The last code sent to a phone number or e-mail address. */
    public final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Phone numbers whose code check (registration or password code) has passed and not yet set a password. */
    public final java.util.Set<String> checked = ConcurrentHashMap.newKeySet();
    /** Orders by id; "paid" is set only by {@link #markPaid}. */
    public final Map<String, JsonObject> orders = new ConcurrentHashMap<>();

    public StandInServer() throws IOException {
        seed = new JsonObject();
        try (java.util.stream.Stream<java.nio.file.Path> files = Files.list(Paths.get("stubs/server"))) {
            for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) files.sorted()::iterator) {
                String name = file.getFileName().toString();
                if (name.startsWith("data") && name.endsWith(".json")) {
                    try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                        JsonParser.parseReader(r).getAsJsonObject().entrySet().forEach(e -> seed.add(e.getKey(), e.getValue()));
                    }
                }
            }
        }
        Accounts.register(this);
        Ai.register(this);
        AiDocs.register(this);
        Cases.register(this);
        Commissions.register(this);
        Messages.register(this);
        Mine.register(this);
        Progress.register(this);
        Purchases.register(this);
        WorkCases.register(this);
    }

    /** Starts a server on a free port of 127.0.0.1 and points the app's network setting at it. */
    public static StandInServer start() throws IOException {
        StandInServer server = new StandInServer();
        server.web.setDispatcher(server);
        server.web.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty(SETTING, "http://127.0.0.1:" + server.web.getPort());
        return server;
    }

    public void stop() throws IOException {
        System.clearProperty(SETTING);
        web.shutdown();
    }

    /** Adds an endpoint; a path part in braces, such as {caseId}, is read into Call.vars. */
    public void on(String method, String path, Route route) {
        String key = method + " " + path;
        routes.put(key, route);
        patterns.put(key, Pattern.compile(path.replaceAll("\\{(\\w+)}", "(?<$1>[^/]+)")));
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        Call call = new Call(request);
        MockResponse answer = answer(call);
        // Recorded once answered: a test that sees the call also sees what the server made of it.
        calls.add(call);
        return answer;
    }

    private MockResponse answer(Call call) {
        String path = call.path.replaceAll("//+", "/");
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            String key = e.getKey();
            if (!key.startsWith(call.method + " ")) {
                continue;
            }
            Matcher m = patterns.get(key).matcher(path);
            if (m.matches()) {
                Matcher names = Pattern.compile("\\{(\\w+)}").matcher(key);
                while (names.find()) {
                    call.vars.put(names.group(1), m.group(names.group(1)));
                }
                try {
                    return e.getValue().answer(call);
                } catch (Exception ex) {
                    return fail(500, String.valueOf(ex));
                }
            }
        }
        return json(new JsonObject(), 404).setResponseCode(404);
    }

    /** The count of requests answered for a path. */
    public int count(String method, String path) {
        synchronized (calls) {
            return (int) calls.stream().filter(c -> c.method.equals(method) && c.path.equals(path)).count();
        }
    }

    /** The last request answered for a path, or null. */
    public Call last(String method, String path) {
        synchronized (calls) {
            for (int i = calls.size() - 1; i >= 0; i--) {
                Call c = calls.get(i);
                if (c.method.equals(method) && c.path.equals(path)) {
                    return c;
                }
            }
        }
        return null;
    }

    /** The account that sent the call, by its token, or null. */
    public JsonObject user(Call call) {
        String phone = call.token == null ? null : tokens.get(call.token);
        return phone == null ? null : users.get(phone);
    }

    /** A new random code of six digits, kept for the address it is sent to. */
    String newCode(String address) {
        // The code is only kept here for a test to read and is never sent by SMS or e-mail, as the
        // real service does; a test must take it from codes.
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(address, code);
        return code;
    }

    String newToken(String phone) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, phone);
        return token;
    }

    /** Makes an account as registering would, logs it in and returns its token. */
    public String addAccount(String phone, String pwd) {
        JsonObject user = Accounts.newUser(this, phone);
        user.addProperty("pwd", pwd);
        return newToken(phone);
    }

    /** Marks an order paid; only a test calls this. */
    public void markPaid(String orderId) {
        JsonObject order = orders.get(orderId);
        if (order != null) {
            order.addProperty("paid", true);
        }
    }

    /** A copy of a seed entry of data.json. */
    JsonElement seed(String name) {
        return seed.get(name).deepCopy();
    }

    // Answers in the app's envelope: resultCode 0 is success.

    MockResponse ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", 0);
        o.addProperty("resultMsg", "成功");
        if (data != null) {
            o.add("data", data);
        }
        return json(o, 200);
    }

    MockResponse ok() {
        return ok(null);
    }

    MockResponse fail(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", code);
        o.addProperty("resultMsg", msg);
        return json(o, 200);
    }

    MockResponse json(JsonElement body, int status) {
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(gson.toJson(body));
    }

    static JsonArray array(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement i : items) {
            a.add(i);
        }
        return a;
    }
}
