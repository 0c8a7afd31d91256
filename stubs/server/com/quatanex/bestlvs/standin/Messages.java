// Stand-in for the app's message service: IM sessions, history, files, groups, address book, customer service, system notices and the IM WebSocket.
package com.quatanex.bestlvs.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * The message endpoints and the IM WebSocket (/chat/{imUserId}). Users are IM ids: the accounts'
 * imUserId and the seeded staff and customer service of data-msg.json. A chat message sent on a
 * socket is stored in its session's history, relayed to the addressee's open socket (every other
 * member for a group) and acknowledged to the sender (ACTION_MESSAGE_STATUS); each member's session
 * keeps the last message and the count not yet read, which fetching the session's history clears.
 * The seeded all-staff group includes every account.
 */
final class Messages {
    private static final String FILE_HOST = "https://api.example/im/files/";
    private static final String LOGGED_OUT = "登录已失效，请重新登录";

    private final StandInServer s;
    /** Open sockets by IM id. */
    private final Map<String, WebSocket> sockets = new ConcurrentHashMap<>();
    /** Each IM id's sessions by session id, in the shape the session search answers. */
    private final Map<String, Map<String, JsonObject>> sessions = new ConcurrentHashMap<>();
    /** The messages of each session, oldest first. */
    private final Map<String, JsonArray> history = new ConcurrentHashMap<>();
    /** The notices each IM id has read. */
    private final Map<String, Set<String>> readNotices = new ConcurrentHashMap<>();
    /** Uploaded chunks by file identifier and chunk number; whole files by id. */
    private final Map<String, Map<Integer, String>> chunks = new ConcurrentHashMap<>();
    private final Map<String, String[]> files = new ConcurrentHashMap<>();

    private Messages(StandInServer s) {
        this.s = s;
    }

    static void register(StandInServer s) {
        new Messages(s).routes();
    }

    private interface UserRoute {
        MockResponse answer(StandInServer.Call c, String me) throws Exception;
    }

    /** An endpoint of the logged-in account, given its IM id. */
    private void on(String method, String path, UserRoute route) {
        s.on(method, path, c -> {
            JsonObject user = s.user(c);
            return user == null ? s.fail(10004, LOGGED_OUT) : route.answer(c, user.get("imUserId").getAsString());
        });
    }

    private void routes() {
        on("POST", "/api/manage/im/session/search", (c, me) -> {
            String target = c.str("chatTarget");
            String type = c.str("sessionType");
            JsonArray out = new JsonArray();
            synchronized (this) {
                for (JsonObject g : groupsOf(me)) {
                    session(me, groupSessionId(g), g.get("id").getAsString(), 2);
                }
                if (!empty(target)) {
                    JsonObject g = group(target);
                    if (g != null && members(g).contains(me)) {
                        out.add(session(me, groupSessionId(g), target, 2).deepCopy());
                    } else if (g == null && nameOf(target) != null && !target.equals(me)) {
                        out.add(session(me, privateId(me, target), target, 1).deepCopy());
                    }
                    return s.ok(out);
                }
                List<JsonObject> list = new ArrayList<>(mine(me).values());
                // 置顶的在前，其余按最后一条消息时间倒序
                list.sort((a, b) -> {
                    int pinned = Boolean.compare(b.has("toppingDate"), a.has("toppingDate"));
                    return pinned != 0 ? pinned : Long.compare(b.get("lastMessageDate").getAsLong(), a.get("lastMessageDate").getAsLong());
                });
                for (JsonObject o : list) {
                    if (empty(type) || type.equals(o.get("sessionType").getAsString())) {
                        out.add(o.deepCopy());
                    }
                }
            }
            return s.ok(out);
        });
        on("POST", "/api/im/session/topping", (c, me) -> {
            synchronized (this) {
                JsonObject session = mine(me).get(String.valueOf(c.str("sessionId")));
                if (session == null) {
                    return s.fail(1, "会话不存在");
                }
                if (session.has("toppingDate")) {
                    session.remove("toppingDate");
                } else {
                    session.addProperty("toppingDate", time(System.currentTimeMillis()));
                }
            }
            return s.ok();
        });
        on("POST", "/api/im/message/search/offline/message", (c, me) -> {
            JsonArray out = new JsonArray();
            synchronized (this) {
                JsonObject session = mine(me).get(String.valueOf(c.str("sessionId")));
                if (session == null) {
                    return s.ok(out);
                }
                session.addProperty("offReadCount", 0);
                history.getOrDefault(session.get("sessionId").getAsString(), new JsonArray()).forEach(out::add);
            }
            if ("desc".equals(c.str("order"))) {
                List<JsonElement> list = new ArrayList<>();
                out.forEach(list::add);
                Collections.reverse(list);
                out = new JsonArray();
                list.forEach(out::add);
            }
            return s.ok(out);
        });
        on("GET", "/api/manage/im/group/info/selectGroupInfo/{id}", (c, me) -> {
            JsonObject g = group(c.vars.get("id"));
            if (g == null) {
                return s.fail(1, "群组不存在");
            }
            JsonArray employees = new JsonArray();
            for (String code : members(g)) {
                JsonObject e = new JsonObject();
                e.addProperty("employeeCode", code);
                e.addProperty("employeeName", nameOf(code));
                employees.add(e);
            }
            JsonObject data = new JsonObject();
            data.addProperty("id", g.get("id").getAsString());
            data.addProperty("groupName", g.get("groupName").getAsString());
            data.addProperty("memberTotal", employees.size());
            data.add("employeeList", employees);
            return s.ok(data);
        });
        // The address book: the firm's departments, then customer service. A contact's id is the
        // id of the viewer's session with that contact.
        on("GET", "/api/employee/group/list/", (c, me) -> {
            JsonObject firm = new JsonObject();
            firm.addProperty("name", s.seed("msgCompany").getAsString());
            JsonArray departments = new JsonArray();
            for (JsonElement d : s.seed("msgDepartments").getAsJsonArray()) {
                departments.add(node(d.getAsJsonObject(), d.getAsJsonObject().getAsJsonArray("members"), me));
            }
            firm.add("children", departments);
            JsonObject service = s.seed("msgService").getAsJsonObject();
            JsonObject online = new JsonObject();
            online.addProperty("name", service.get("groupName").getAsString());
            JsonArray people = new JsonArray();
            for (JsonElement p : service.getAsJsonArray("members")) {
                people.add(node(p.getAsJsonObject(), new JsonArray(), me));
            }
            online.add("children", people);
            return s.ok(StandInServer.array(firm, online));
        });
        on("POST", "/api/getCustomer", (c, me) -> {
            JsonObject data = new JsonObject();
            data.add("imUserId", s.seed("msgService").getAsJsonObject().getAsJsonArray("members")
                    .get(0).getAsJsonObject().get("code"));
            return s.ok(data);
        });
        on("POST", "/api/userInfo/userNotifyList", (c, me) -> {
            Set<String> read = readNotices.getOrDefault(me, Collections.emptySet());
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : s.seed("msgNotices").getAsJsonArray()) {
                JsonObject n = e.getAsJsonObject();
                String id = n.get("msgId").getAsString();
                n.addProperty("readFlag", read.contains(id) ? "1" : "0");
                n.addProperty("imUserId", me);
                n.addProperty("userId", me);
                n.addProperty("userMsgId", id + "-" + me);
                list.add(n);
            }
            list.sort((a, b) -> b.get("createDt").getAsString().compareTo(a.get("createDt").getAsString()));
            JsonArray out = new JsonArray();
            list.forEach(out::add);
            return s.ok(out);
        });
        on("POST", "/api/userInfo/modify/userNotify/setReadedAll", (c, me) -> {
            Set<String> read = readNotices.computeIfAbsent(me, k -> ConcurrentHashMap.newKeySet());
            for (JsonElement e : s.seed("msgNotices").getAsJsonArray()) {
                read.add(e.getAsJsonObject().get("msgId").getAsString());
            }
            return s.ok();
        });
        on("POST", "/api/im/storage/file", (c, me) -> upload(c));
        s.on("GET", "/im/files/{id}/{name}", c -> {
            String[] file = files.get(c.vars.get("id"));
            if (file == null) {
                return s.json(new JsonObject(), 404).setResponseCode(404);
            }
            return new MockResponse().setHeader("Content-Type", "application/octet-stream")
                    .setBody(new Buffer().write(file[1].getBytes(StandardCharsets.ISO_8859_1)));
        });
        s.on("GET", "/chat/{imUserId}", this::socket);
    }

    // ==================== WebSocket ====================

    /** Upgrades a request of the account whose IM id is in the path to the IM WebSocket. */
    private MockResponse socket(StandInServer.Call c) {
        if (!"websocket".equalsIgnoreCase(c.headers.get("Upgrade"))) {
            return s.fail(1, "需要WebSocket连接");
        }
        JsonObject user = s.user(c);
        String me = c.vars.get("imUserId");
        if (user == null || !me.equals(user.get("imUserId").getAsString())) {
            return new MockResponse().setResponseCode(401);
        }
        MockResponse upgrade = new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                sockets.put(me, ws);
                online();
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                relay(me, text);
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(1000, null);
                closed(me, ws);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                closed(me, ws);
            }
        });
        String protocol = c.headers.get("Sec-WebSocket-Protocol");
        if (protocol != null && protocol.contains("stomp")) {
            upgrade.setHeader("Sec-WebSocket-Protocol", "stomp");
        }
        return upgrade;
    }

    private void closed(String me, WebSocket ws) {
        if (sockets.remove(me, ws)) {
            online();
        }
    }

    /** Tells every open socket who is online. */
    private void online() {
        JsonObject content = new JsonObject();
        JsonArray ids = new JsonArray();
        sockets.keySet().forEach(ids::add);
        content.add("onlineEmployees", ids);
        JsonObject o = new JsonObject();
        o.addProperty("type", "ONLINE_EMPLOYEES");
        o.add("content", content);
        sockets.values().forEach(ws -> ws.send(o.toString()));
    }

    /** Stores a chat message sent by me, hands it to its addressees and confirms it to me. */
    private void relay(String me, String text) {
        JsonObject msg;
        try {
            JsonElement e = JsonParser.parseString(text);
            msg = e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException ex) {
            msg = null;
        }
        if (msg == null || !msg.has("content") || !msg.get("content").isJsonObject()
                || empty(str(msg, "sessionId")) || empty(str(msg, "messageId")) || empty(str(msg, "toId"))) {
            return;
        }
        String type = str(msg, "type");
        String to = str(msg, "toId");
        String sessionId = str(msg, "sessionId");
        List<String> addressees = new ArrayList<>();
        int sessionType;
        synchronized (this) {
            if ("PRIVATE".equals(type) && nameOf(to) != null && group(to) == null && !to.equals(me)) {
                addressees.add(to);
                sessionType = 1;
            } else if ("GROUP".equals(type) && group(to) != null && members(group(to)).contains(me)) {
                addressees.addAll(members(group(to)));
                addressees.remove(me);
                sessionType = 2;
            } else {
                return;
            }
            msg.addProperty("fromId", me);
            history.computeIfAbsent(sessionId, k -> new JsonArray()).add(msg.deepCopy());
            last(session(me, sessionId, to, sessionType), msg);
            for (String other : addressees) {
                JsonObject session = session(other, sessionId, sessionType == 1 ? me : to, sessionType);
                last(session, msg);
                session.addProperty("offReadCount", session.get("offReadCount").getAsInt() + 1);
            }
        }
        for (String other : addressees) {
            WebSocket ws = sockets.get(other);
            if (ws != null) {
                ws.send(msg.toString());
            }
        }
        JsonObject ack = new JsonObject();
        ack.addProperty("type", "ACTION_MESSAGE_STATUS");
        ack.addProperty("sessionId", sessionId);
        ack.add("messageId", msg.get("messageId"));
        ack.add("timestamp", msg.get("timestamp"));
        WebSocket mine = sockets.get(me);
        if (mine != null) {
            mine.send(ack.toString());
        }
    }

    // ==================== 会话 ====================

    private Map<String, JsonObject> mine(String me) {
        return sessions.computeIfAbsent(me, k -> new LinkedHashMap<>());
    }

    /** The owner's session, made when it has none yet. */
    private JsonObject session(String owner, String sessionId, String target, int type) {
        return mine(owner).computeIfAbsent(sessionId, k -> {
            JsonObject o = new JsonObject();
            o.addProperty("sessionId", sessionId);
            o.addProperty("sessionName", nameOf(target));
            o.addProperty("sessionType", type);
            o.addProperty("chatTarget", target);
            o.addProperty("employeeCode", owner);
            o.addProperty("company", s.seed("msgCompany").getAsString());
            o.addProperty("lastMessage", "");
            o.addProperty("lastMessageDate", 0L);
            o.addProperty("lastMessageTime", "");
            o.addProperty("offReadCount", 0);
            return o;
        });
    }

    private static void last(JsonObject session, JsonObject msg) {
        JsonObject content = msg.getAsJsonObject("content");
        long at = msg.has("timestamp") ? msg.get("timestamp").getAsLong() : System.currentTimeMillis();
        session.addProperty("lastMessage", "0".equals(str(content, "type")) ? str(content, "message") : "[文件]");
        session.addProperty("lastMessageDate", at);
        session.addProperty("lastMessageTime", time(at));
    }

    private static String privateId(String a, String b) {
        return a.compareTo(b) < 0 ? "p_" + a + "_" + b : "p_" + b + "_" + a;
    }

    private static String groupSessionId(JsonObject group) {
        return "g_" + group.get("id").getAsString();
    }

    private JsonObject group(String id) {
        for (JsonElement g : s.seed("msgGroups").getAsJsonArray()) {
            if (g.getAsJsonObject().get("id").getAsString().equals(id)) {
                return g.getAsJsonObject();
            }
        }
        return null;
    }

    private Set<String> members(JsonObject group) {
        Set<String> out = new LinkedHashSet<>();
        group.getAsJsonArray("members").forEach(m -> out.add(m.getAsString()));
        if (group.has("allAccounts") && group.get("allAccounts").getAsBoolean()) {
            new TreeMap<>(s.users).values().forEach(u -> out.add(u.get("imUserId").getAsString()));
        }
        return out;
    }

    private List<JsonObject> groupsOf(String me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement g : s.seed("msgGroups").getAsJsonArray()) {
            if (members(g.getAsJsonObject()).contains(me)) {
                out.add(g.getAsJsonObject());
            }
        }
        return out;
    }

    /** The name of an IM id: an account, a member of staff, customer service or a group; null if none. */
    private String nameOf(String id) {
        for (JsonObject u : s.users.values()) {
            if (id.equals(str(u, "imUserId"))) {
                return str(u, "userName");
            }
        }
        List<JsonElement> people = new ArrayList<>();
        for (JsonElement d : s.seed("msgDepartments").getAsJsonArray()) {
            d.getAsJsonObject().getAsJsonArray("members").forEach(people::add);
        }
        s.seed("msgService").getAsJsonObject().getAsJsonArray("members").forEach(people::add);
        for (JsonElement p : people) {
            if (id.equals(str(p.getAsJsonObject(), "code"))) {
                return str(p.getAsJsonObject(), "name");
            }
        }
        JsonObject g = group(id);
        return g == null ? null : str(g, "groupName");
    }

    /** An address book entry; its children are the people under it. */
    private static JsonObject node(JsonObject item, JsonArray people, String me) {
        JsonObject o = new JsonObject();
        o.addProperty("code", str(item, "code"));
        o.addProperty("name", str(item, "name"));
        o.addProperty("childrenTotal", String.valueOf(people.size()));
        JsonArray children = new JsonArray();
        for (JsonElement p : people) {
            JsonObject child = new JsonObject();
            child.addProperty("code", str(p.getAsJsonObject(), "code"));
            child.addProperty("id", privateId(me, str(p.getAsJsonObject(), "code")));
            child.addProperty("name", str(p.getAsJsonObject(), "name"));
            children.add(child);
        }
        o.add("children", children);
        return o;
    }

    // ==================== 文件 ====================

    /**
     * One chunk of a file (multipart: file, totalChunks, chunkNumber, uuid, identifier, modeType);
     * the answer to the last one describes the whole file.
     */
    private MockResponse upload(StandInServer.Call c) {
        Map<String, String> parts = new LinkedHashMap<>();
        String[] file = multipart(c.latin1(), parts);
        JsonObject answer = new JsonObject();
        int total;
        int number;
        try {
            total = Integer.parseInt(parts.get("totalChunks"));
            number = Integer.parseInt(parts.get("chunkNumber"));
        } catch (NumberFormatException e) {
            total = 0;
            number = 0;
        }
        String identifier = parts.get("identifier");
        if (file == null || empty(identifier) || number < 1 || number > total) {
            answer.addProperty("code", 1);
            answer.addProperty("message", "文件上传失败");
            return s.json(answer, 200);
        }
        Map<Integer, String> got = chunks.computeIfAbsent(identifier, k -> new ConcurrentHashMap<>());
        got.put(number, file[1]);
        answer.addProperty("code", 0);
        answer.addProperty("message", "成功");
        if (got.size() == total) {
            chunks.remove(identifier);
            StringBuilder whole = new StringBuilder();
            for (int i = 1; i <= total; i++) {
                whole.append(got.get(i));
            }
            String id = UUID.randomUUID().toString().replace("-", "");
            files.put(id, new String[]{file[0], whole.toString()});
            int size = whole.length();
            answer.addProperty("file", FILE_HOST + id + "/" + file[0]);
            answer.addProperty("originalFilename", file[0]);
            answer.addProperty("size", String.valueOf(size));
            answer.addProperty("smartSize", size < 1024 ? size + "B"
                    : size < 1024 * 1024 ? String.format(Locale.US, "%.1fKB", size / 1024.0)
                    : String.format(Locale.US, "%.1fMB", size / 1024.0 / 1024.0));
        }
        return s.json(answer, 200);
    }

    /**
     * Reads a multipart body read one char a byte: plain parts (UTF-8) into parts (JSON strings
     * unquoted); the file part as {name, content}, its content still one char a byte.
     */
    private static String[] multipart(String body, Map<String, String> parts) {
        int eol = body.indexOf("\r\n");
        if (!body.startsWith("--") || eol < 0) {
            return null;
        }
        String[] file = null;
        for (String part : body.split(java.util.regex.Pattern.quote(body.substring(0, eol)))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String value = part.substring(head + 4);
            value = value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value;
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            java.util.regex.Matcher fileName = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (fileName.find()) {
                file = new String[]{StandInServer.Call.utf8(fileName.group(1)), value};
            } else if (name.find()) {
                value = StandInServer.Call.utf8(value);
                parts.put(name.group(1), value.startsWith("\"") && value.endsWith("\"") && value.length() > 1
                        ? JsonParser.parseString(value).getAsString() : value);
            }
        }
        return file;
    }

    // ==================== 工具 ====================

    private static String time(long at) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(at));
    }

    private static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
