// Stand-in for the AI gateway's document tools (file upload, case-cause tree, document and contract drafting, contract review, legal opinion, legal reading) and the app server's records of them.
package com.quatanex.bestlvs.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.MockResponse;

/**
 * The AI tab's document tools. The gateway (paths of the URL map in data-ai.json) knows the
 * account by its AI token, as {@link Ai} does, and keeps its quota: a tool is refused (403) when
 * no use of its type is left, and a use is spent where the work is done (D on generating a
 * document, B on generating a contract's text, R on running a review, O on writing an opinion or
 * an extended answer, G on a reading guide and on each chat question).
 * <p>
 * Answers are built from what was sent: the request's text, or the text of the uploaded file
 * (a text file, or the paragraphs of a Word document's word/document.xml when stored
 * uncompressed; a file whose text cannot be read is refused). Standard material (the case-cause
 * tree, document types, contract headers and clauses, review points) is in data-aidocs.json;
 * opinions cite the regulations and cases of data-ai.json. What the screens save is kept per
 * account and answers their histories and details.
 */
public final class AiDocs {
    private static final String AUTH = "AlphaGPT-OpenAPI-Authorization";
    private static final String GATEWAY = "/ai-open/api/v1";

    private final StandInServer s;
    /** Gateway state by id (files, archives, contracts, reviews, opinions, documents read, chats); each knows its phone. */
    private final Map<String, JsonObject> items = new HashMap<>();
    /** What the screens save, by kind and phone, oldest first. */
    private final Map<String, JsonArray> records = new HashMap<>();
    private int next = 1;

    private AiDocs(StandInServer s) {
        this.s = s;
    }

    static void register(StandInServer s) {
        AiDocs docs = new AiDocs(s);
        docs.common();
        docs.documents();
        docs.contracts();
        docs.reviews();
        docs.opinions();
        docs.reading();
    }

    // ---------------------------------------------------------------- helpers

    private interface Route {
        MockResponse answer(StandInServer.Call c, JsonObject user) throws Exception;
    }

    /** A gateway endpoint of an open AI service; type names the uses of which one must be left (null: none). */
    private void gateway(String method, String path, String type, Route route) {
        s.on(method, GATEWAY + path, c -> {
            String token = c.headers.get(AUTH);
            JsonObject user = null;
            for (JsonObject u : s.users.values()) {
                if (token != null && token.equals(str(u, "aiToken")) && "0".equals(str(u, "aiFlg"))) {
                    user = u;
                }
            }
            if (user == null) {
                return gw(false, "AI令牌无效", null).setResponseCode(401);
            }
            if (type != null && Ai.times(user, type) <= 0) {
                return gw(false, "AI额度不足", null).setResponseCode(403);
            }
            synchronized (this) {
                return route.answer(c, user);
            }
        });
    }

    /** An endpoint of the app's server for the logged-in account. */
    private void on(String method, String path, Route route) {
        s.on(method, path, c -> {
            JsonObject user = s.user(c);
            if (user == null) {
                return s.fail(10004, "登录已失效，请重新登录");
            }
            synchronized (this) {
                return route.answer(c, user);
            }
        });
    }

    /** Spends one use of a type, as Ai does for its tools. */
    private void use(JsonObject user, String type) {
        synchronized (user) {
            user.getAsJsonObject("aiTimes").addProperty(type, Ai.times(user, type) - 1);
            JsonObject used = new JsonObject();
            used.addProperty("type", type);
            for (JsonElement g : s.seed("aiGoods").getAsJsonArray()) {
                if (type.equals(str(g.getAsJsonObject(), "type"))) {
                    used.add("goodsName", g.getAsJsonObject().get("goodsName"));
                }
            }
            used.addProperty("usedDt", now());
            user.getAsJsonArray("aiUsed").add(used);
        }
    }

    private MockResponse gw(boolean ok, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("isSuccess", ok);
        o.addProperty("code", ok ? 200 : 400);
        o.addProperty("resultMsg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return s.json(o, 200);
    }

    private MockResponse gwOk(JsonElement data) {
        return gw(true, "成功", data);
    }

    private MockResponse gwFail(String msg) {
        return gw(false, msg, null);
    }

    /** The app server's envelope with its "status" word, as these screens read it. */
    private MockResponse saved(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", 0);
        o.addProperty("resultMsg", "成功");
        o.addProperty("status", "SUCCESS");
        if (data != null) {
            o.add("data", data);
        }
        return s.json(o, 200);
    }

    private MockResponse refused(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", 1);
        o.addProperty("resultMsg", msg);
        o.addProperty("status", "FAIL");
        return s.json(o, 200);
    }

    /** A server-sent event stream of data lines, sent in small chunks. */
    private static MockResponse stream(List<String> data) {
        StringBuilder body = new StringBuilder();
        for (String d : data) {
            body.append("data: ").append(d).append("\n\n");
        }
        return new MockResponse().setHeader("Content-Type", "text/event-stream; charset=utf-8").setChunkedBody(body.toString(), 64);
    }

    private static String chunk(String type, String content, String... ids) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < ids.length; i += 2) {
            o.addProperty(ids[i], ids[i + 1]);
        }
        o.addProperty("type", type);
        o.addProperty("content", content);
        return o.toString();
    }

    /** Thinking first, then the answer line by line, then [DONE]. */
    private static MockResponse answerStream(String thinking, String answer, String... ids) {
        List<String> data = new ArrayList<>();
        data.add(chunk("thinking", thinking, ids));
        for (String line : answer.split("(?<=\n)")) {
            data.add(chunk("answer", line, ids));
        }
        data.add("[DONE]");
        return stream(data);
    }

    private synchronized String newId(String prefix) {
        return prefix + (next++);
    }

    /** A new gateway item of the account. */
    private JsonObject newItem(JsonObject user, String prefix, String idKey) {
        JsonObject item = new JsonObject();
        String id = newId(prefix);
        item.addProperty(idKey, id);
        item.addProperty("phone", str(user, "mobile"));
        items.put(id, item);
        return item;
    }

    /** The account's gateway item of that id and kind, or null. */
    private JsonObject item(JsonObject user, String id, String prefix) {
        JsonObject item = id == null || !id.startsWith(prefix) ? null : items.get(id);
        return item != null && str(user, "mobile").equals(str(item, "phone")) ? item : null;
    }

    private JsonArray list(String kind, JsonObject user) {
        return records.computeIfAbsent(kind + ":" + str(user, "mobile"), k -> new JsonArray());
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Saves the body's fields into the record its "id" names, or into a new record when it names
     * none; null when it names a record the account does not have.
     */
    private JsonObject upsert(JsonArray list, JsonObject body, String prefix) {
        JsonObject record = find(list, "id", str(body, "id"));
        if (record == null) {
            if (!empty(str(body, "id"))) {
                return null;
            }
            record = new JsonObject();
            record.addProperty("id", newId(prefix));
            record.addProperty("questionDt", now());
            list.add(record);
        }
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!e.getKey().equals("id") && !e.getValue().isJsonNull()) {
                record.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return record;
    }

    /** A page of the records, newest first, with the given fields of each. */
    private static JsonObject page(List<JsonObject> all, StandInServer.Call c, String... keys) {
        int size = Math.max(1, parse(c.str("size"), 10));
        int current = Math.max(1, parse(c.str("current"), 1));
        JsonArray page = new JsonArray();
        for (int i = all.size() - 1 - (current - 1) * size; i >= Math.max(0, all.size() - current * size); i--) {
            JsonObject item = new JsonObject();
            for (String key : keys) {
                JsonElement v = all.get(i).get(key);
                if (v != null) {
                    item.add(key, v.deepCopy());
                }
            }
            page.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("records", page);
        data.addProperty("total", all.size());
        data.addProperty("size", size);
        data.addProperty("current", current);
        data.addProperty("pages", (all.size() + size - 1) / size);
        return data;
    }

    private static List<JsonObject> objects(JsonArray list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : list) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    private static int parse(String v, int otherwise) {
        try {
            return Integer.parseInt(v);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String text(JsonObject o, String key) {
        String v = str(o, key);
        return v == null ? "" : v.trim();
    }

    private static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static String shorten(String text, int max) {
        return text.length() <= max ? text : text.substring(0, max) + "…";
    }

    private static JsonArray strings(List<String> values) {
        JsonArray a = new JsonArray();
        values.forEach(a::add);
        return a;
    }

    private static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement v : e.getAsJsonArray()) {
                if (v.isJsonPrimitive() && !v.getAsString().trim().isEmpty()) {
                    out.add(v.getAsString().trim());
                }
            }
        } else if (e != null && e.isJsonPrimitive() && !e.getAsString().trim().isEmpty()) {
            out.add(e.getAsString().trim());
        }
        return out;
    }

    private static List<String> paragraphs(String text) {
        List<String> out = new ArrayList<>();
        for (String p : text.split("\n")) {
            if (!p.trim().isEmpty()) {
                out.add(p.trim());
            }
        }
        return out;
    }

    private static List<String> sentences(String text) {
        List<String> out = new ArrayList<>();
        for (String p : text.split("(?<=[。！？；!?;])|\n")) {
            if (!p.trim().isEmpty()) {
                out.add(p.trim());
            }
        }
        return out;
    }

    /** The sentences that hold one of the words. */
    private static List<String> holding(String text, String... words) {
        List<String> out = new ArrayList<>();
        for (String sentence : sentences(text)) {
            for (String w : words) {
                if (sentence.contains(w)) {
                    out.add(sentence);
                    break;
                }
            }
        }
        return out;
    }

    /** The names written after one of the labels, up to the next punctuation. */
    private static List<String> named(String text, String... labels) {
        List<String> out = new ArrayList<>();
        for (String label : labels) {
            Matcher m = Pattern.compile("(?<![反被])" + label + "[：:]?([^，。,；;、：:\\s（(与和及因于在向对就将已]{2,20})").matcher(text);
            while (m.find()) {
                if (!out.contains(m.group(1))) {
                    out.add(m.group(1));
                }
            }
        }
        return out;
    }

    private static String join(List<String> values) {
        return String.join("、", values);
    }

    private static final String[] NUMERALS = {"", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    private static String numeral(int n) {
        if (n < 10) {
            return NUMERALS[n];
        }
        return (n >= 20 ? NUMERALS[n / 10] : "") + "十" + NUMERALS[n % 10];
    }

    // ---------------------------------------------------------------- uploaded files

    /** The parts of a multipart body: name -> {file name or null, content}. */
    private static Map<String, String[]> parts(StandInServer.Call c) {
        Map<String, String[]> out = new HashMap<>();
        String type = c.headers.get("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return out;
        }
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").trim();
        for (String part : c.body.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
            if (!name.find()) {
                continue;
            }
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, head));
            String content = part.substring(head + 4).replaceFirst("\r\n$", "");
            out.put(name.group(1), new String[]{file.find() ? file.group(1) : null, content});
        }
        return out;
    }

    /**
     * The text of a file: the paragraphs of a Word document's XML, or the file itself when it is
     * text; empty when it can't be read (a compressed or binary file).
     */
    private static String fileText(String content) {
        if (content.contains("<w:t")) {
            StringBuilder out = new StringBuilder();
            Matcher p = Pattern.compile("<w:p[ >].*?</w:p>", Pattern.DOTALL).matcher(content);
            while (p.find()) {
                Matcher t = Pattern.compile("<w:t(?: [^>]*)?>([^<]*)</w:t>").matcher(p.group());
                StringBuilder line = new StringBuilder();
                while (t.find()) {
                    line.append(t.group(1));
                }
                if (line.length() > 0) {
                    out.append(line.toString().replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                            .replace("&apos;", "'").replace("&amp;", "&")).append('\n');
                }
            }
            return out.toString().trim();
        }
        return content.contains("\uFFFD") || content.indexOf('\0') >= 0 ? "" : content.trim();
    }

    private void common() {
        gateway("GET", "/common/caseCauseTree", null, (c, user) -> gwOk(s.seed("aidocsCaseCauseTree")));
        // Upload: the file is taken (status 1, processing); its status tells whether its text could be read.
        gateway("POST", "/file/upload", null, (c, user) -> {
            String[] file = parts(c).get("file");
            if (file == null || file[0] == null) {
                return gwFail("请选择文件");
            }
            String[] type = parts(c).get("type");
            JsonObject f = newItem(user, "file-", "fileId");
            f.addProperty("fileName", file[0]);
            f.addProperty("type", type == null ? "" : type[1].trim());
            f.addProperty("text", fileText(file[1]));
            JsonObject data = new JsonObject();
            data.add("fileId", f.get("fileId"));
            data.addProperty("status", 1);
            return gwOk(data);
        });
        gateway("GET", "/file/upload/status", null, (c, user) -> {
            JsonObject f = item(user, c.str("fileId"), "file-");
            if (f == null) {
                return gwFail("文件不存在");
            }
            boolean read = !text(f, "text").isEmpty();
            JsonObject data = new JsonObject();
            data.add("fileId", f.get("fileId"));
            data.addProperty("status", read ? 2 : 3);
            data.addProperty("message", read ? "" : "未能读取文件内容");
            return gwOk(data);
        });
        // The app server turns a picked file into markdown text for the drafting request.
        on("POST", "/api/file/getFileMarkdown", (c, user) -> {
            String[] file = parts(c).get("file");
            String text = file == null ? "" : fileText(file[1]);
            return text.isEmpty() ? refused("未能读取文件内容") : saved(new JsonPrimitive(String.join("\n\n", paragraphs(text))));
        });
    }

    // ---------------------------------------------------------------- document drafting (D)

    private JsonObject docType(String strategyName) {
        JsonObject types = s.seed("aidocsDocumentTypes").getAsJsonObject();
        return strategyName != null && types.has(strategyName) ? types.getAsJsonObject(strategyName) : null;
    }

    /** The first case cause of the tree's last level that the text names, or "". */
    private String caseCauseIn(String text) {
        List<JsonObject> level = objects(s.seed("aidocsCaseCauseTree").getAsJsonArray());
        for (int depth = 0; depth < 2; depth++) {
            List<JsonObject> below = new ArrayList<>();
            level.forEach(n -> below.addAll(objects(n.has("children") ? n.getAsJsonArray("children") : new JsonArray())));
            level = below;
        }
        for (JsonObject leaf : level) {
            String name = str(leaf, "labelName");
            if (text.contains(name) || text.contains(name.replaceFirst("(纠纷|罪)$", ""))) {
                return name;
            }
        }
        return "";
    }

    /** The elements of a request as the service reads them: parties, claims and case cause. */
    private JsonObject identify(JsonObject archive) {
        JsonObject request = archive.getAsJsonObject("request");
        JsonObject params = request.has("paramMap") && request.get("paramMap").isJsonObject() ? request.getAsJsonObject("paramMap") : new JsonObject();
        String content = text(request, "content") + "\n" + text(request, "judgmentContent") + "\n" + text(params, "factAndReasonContent");
        List<String> ours = strings(params.get("party"));
        ours.addAll(strings(params.get("plaintiffList")));
        if (ours.isEmpty()) {
            ours = named(content, "原告", "上诉人", "答辩人");
        }
        List<String> claims = holding(content, "请求", "要求", "主张");
        JsonObject result = new JsonObject();
        result.add("archiveId", archive.get("archiveId"));
        result.add("plaintiffList", strings(ours));
        result.add("defendantList", strings(named(content, "被告", "被上诉人", "被答辩人")));
        result.addProperty("claims", String.join("", claims));
        result.add("claimList", strings(claims));
        result.addProperty("caseCauseName", caseCauseIn(content));
        return result;
    }

    /** The drafted document, in markdown, from the request and its elements. */
    private String draft(JsonObject archive) {
        JsonObject request = archive.getAsJsonObject("request");
        JsonObject type = docType(str(archive, "strategyName"));
        JsonObject elements = archive.has("elements") ? archive.getAsJsonObject("elements") : identify(archive);
        JsonObject params = request.has("paramMap") && request.get("paramMap").isJsonObject() ? request.getAsJsonObject("paramMap") : new JsonObject();
        List<String> ours = strings(elements.get("plaintiffList"));
        List<String> others = strings(elements.get("defendantList"));
        StringBuilder doc = new StringBuilder("# ").append(str(type, "title")).append("\n\n");
        doc.append(str(type, "party")).append("：").append(ours.isEmpty() ? "（待补充）" : join(ours)).append("\n\n");
        if (!text(type, "other").isEmpty()) {
            doc.append(str(type, "other")).append("：").append(others.isEmpty() ? "（待补充）" : join(others)).append("\n\n");
        }
        if (!text(elements, "caseCauseName").isEmpty()) {
            doc.append("案由：").append(text(elements, "caseCauseName")).append("\n\n");
        }
        String claims = text(params, "coreProblem").isEmpty() ? text(elements, "claims") : text(params, "coreProblem");
        doc.append("## ").append(str(type, "claims")).append("\n\n")
                .append(claims.isEmpty() ? "请求依法支持" + str(type, "party") + "的主张。" : claims).append("\n\n");
        doc.append("## 事实与理由\n\n");
        for (String p : paragraphs(text(request, "content"))) {
            doc.append(p).append("\n\n");
        }
        if (!text(params, "factAndReasonContent").isEmpty()) {
            doc.append(text(params, "factAndReasonContent")).append("\n\n");
        }
        if (!text(request, "judgmentContent").isEmpty()) {
            doc.append("原审认定：").append(shorten(text(request, "judgmentContent"), 80)).append("\n\n");
        }
        if (!text(type, "to").isEmpty()) {
            doc.append("此致\n\n").append(str(type, "to")).append("\n\n");
        }
        doc.append(str(type, "party")).append("：").append(ours.isEmpty() ? "" : ours.get(0)).append("\n\n")
                .append(new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(new Date()));
        return doc.toString();
    }

    private void documents() {
        gateway("POST", "/drafting/document/identify", "D", (c, user) -> {
            JsonObject body = c.json();
            if (docType(str(body, "strategyName")) == null) {
                return gwFail("不支持的文书类型");
            }
            JsonObject archive = newItem(user, "archive-", "archiveId");
            archive.add("strategyName", body.get("strategyName"));
            archive.add("request", body);
            archive.add("elements", identify(archive));
            JsonObject data = new JsonObject();
            data.add("archiveId", archive.get("archiveId"));
            data.addProperty("status", 1);
            return gwOk(data);
        });
        gateway("POST", "/drafting/document/identify/result", null, (c, user) -> {
            JsonObject archive = item(user, c.str("archiveId"), "archive-");
            if (archive == null) {
                return gwFail("文书不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("status", 2);
            data.add("identifyResult", archive.get("elements"));
            return gwOk(data);
        });
        // A new document from its request, or one identified before with its confirmed elements.
        gateway("POST", "/drafting/document/generate", "D", (c, user) -> {
            JsonObject body = c.json();
            JsonObject archive = item(user, str(body, "archiveId"), "archive-");
            if (archive == null && !empty(str(body, "archiveId"))) {
                return gwFail("文书不存在");
            }
            if (archive == null) {
                if (docType(str(body, "strategyName")) == null || empty(str(body, "content"))) {
                    return gwFail("起草要求不完整");
                }
                archive = newItem(user, "archive-", "archiveId");
                archive.add("strategyName", body.get("strategyName"));
                archive.add("request", body);
            } else if (body.has("paramMap")) {
                JsonObject elements = archive.getAsJsonObject("elements");
                body.getAsJsonObject("paramMap").entrySet().forEach(e -> elements.add(e.getKey(), e.getValue()));
            }
            use(user, "D");
            archive.addProperty("content", draft(archive));
            JsonObject data = new JsonObject();
            data.add("archiveId", archive.get("archiveId"));
            data.addProperty("status", 1);
            return gwOk(data);
        });
        gateway("POST", "/drafting/document/generate/result", null, (c, user) -> {
            JsonObject archive = item(user, c.str("archiveId"), "archive-");
            if (archive == null || !archive.has("content")) {
                return gwFail("文书不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("status", 2);
            data.add("archiveId", archive.get("archiveId"));
            data.add("archiveName", docType(str(archive, "strategyName")).get("title"));
            data.add("archiveContent", archive.get("content"));
            return gwOk(data);
        });
        gateway("POST", "/drafting/document/stream", null, (c, user) -> {
            JsonObject archive = item(user, c.str("archiveId"), "archive-");
            if (archive == null || !archive.has("content")) {
                return gwFail("文书不存在").setResponseCode(404);
            }
            String title = str(docType(str(archive, "strategyName")), "title");
            return answerStream("按" + title + "的格式整理当事人、请求和事实与理由。", str(archive, "content"));
        });

        on("POST", "/api/ai/saveDraftingDocument", (c, user) -> {
            JsonObject body = c.json();
            JsonObject record = upsert(list("documents", user), body, "doc-");
            if (record == null) {
                return refused("记录不存在");
            }
            record.addProperty("finishFlg", empty(str(record, "archiveContent")) ? "1" : "0");
            return saved(record.get("id"));
        });
        on("POST", "/api/ai/selectDraftingDocumentList", (c, user) ->
                saved(page(objects(list("documents", user)), c, "id", "archiveId", "strategyName", "questionDt", "finishFlg")));
        on("GET", "/api/ai/getDraftingDocumentDetail/{id}", (c, user) -> {
            JsonObject record = find(list("documents", user), "id", c.vars.get("id"));
            return record == null ? refused("记录不存在") : saved(record.deepCopy());
        });
    }

    // ---------------------------------------------------------------- contract drafting (B)

    /** The seed contract type whose keywords the name or background holds; the general one otherwise. */
    private JsonObject contractType(JsonObject request) {
        String text = text(request, "contractName") + text(request, "backgroundContent");
        JsonObject general = null;
        for (JsonObject type : objects(s.seed("aidocsContractTypes").getAsJsonArray())) {
            if (type.getAsJsonArray("keywords").size() == 0) {
                general = type;
            }
            for (String k : strings(type.get("keywords"))) {
                if (text.contains(k)) {
                    return type;
                }
            }
        }
        return general;
    }

    private String contractText(JsonObject contract, List<String> headers) {
        JsonObject request = contract.getAsJsonObject("request");
        Map<String, String> sides = new LinkedHashMap<>();
        sides.put("1", "甲方");
        sides.put("-1", "乙方");
        if (!text(request, "contractOtherPosition").isEmpty() || "0".equals(str(request, "contractPosition"))) {
            sides.put("0", text(request, "contractOtherPosition").isEmpty() ? "其他方" : text(request, "contractOtherPosition"));
        }
        StringBuilder doc = new StringBuilder("# ").append(text(request, "contractName")).append("\n\n");
        for (Map.Entry<String, String> side : sides.entrySet()) {
            boolean ours = side.getKey().equals(text(request, "contractPosition"));
            doc.append(side.getValue()).append("：").append(ours ? text(request, "positionName") : "（名称待填写）").append("\n\n");
        }
        doc.append("鉴于：").append(text(request, "backgroundContent")).append("\n\n")
                .append("为").append(text(request, "contractPurpose").replaceFirst("。$", "")).append("，各方经平等协商，订立本合同如下：\n\n");
        Map<String, String> clauses = new HashMap<>();
        for (JsonObject type : objects(s.seed("aidocsContractTypes").getAsJsonArray())) {
            for (JsonObject h : objects(type.getAsJsonArray("headers"))) {
                clauses.putIfAbsent(str(h, "title"), str(h, "clause"));
            }
        }
        for (int i = 0; i < headers.size(); i++) {
            String clause = clauses.get(headers.get(i));
            doc.append("## 第").append(numeral(i + 1)).append("条 ").append(headers.get(i)).append("\n\n")
                    .append(clause != null ? clause : "各方就“" + headers.get(i) + "”事项的具体安排，以实现“"
                            + shorten(text(request, "contractPurpose"), 30) + "”为原则另行书面确认。").append("\n\n");
        }
        doc.append("（以下无正文）\n\n");
        for (String side : sides.values()) {
            doc.append(side).append("（签章）：　　　　");
        }
        return doc.toString().trim();
    }

    private void contracts() {
        gateway("POST", "/drafting/contract/generateHeaders", "B", (c, user) -> {
            JsonObject body = c.json();
            if (empty(str(body, "contractName")) || empty(str(body, "positionName"))) {
                return gwFail("合同名称和立场方不能为空");
            }
            JsonObject contract = newItem(user, "contract-", "contractId");
            contract.add("request", body);
            JsonArray headers = new JsonArray();
            for (JsonObject h : objects(contractType(body).getAsJsonArray("headers"))) {
                if (!"2".equals(str(body, "contractStyle")) || h.get("core").getAsBoolean()) {
                    headers.add(h.get("title"));
                }
            }
            JsonObject data = new JsonObject();
            data.add("contractId", contract.get("contractId"));
            data.add("headerList", headers);
            return gwOk(data);
        });
        gateway("POST", "/drafting/contract/generate", "B", (c, user) -> {
            JsonObject body = c.json();
            JsonObject contract = item(user, str(body, "contractId"), "contract-");
            if (contract == null) {
                return gwFail("合同不存在");
            }
            List<String> headers = strings(body.get("headerList"));
            if (headers.isEmpty()) {
                return gwFail("合同目录不能为空");
            }
            use(user, "B");
            JsonObject data = new JsonObject();
            data.addProperty("contractContent", contractText(contract, headers));
            return gwOk(data);
        });

        // A draft is at code 10 with its request, 20 with its catalogue, 30 with its text.
        on("POST", "/api/ai/saveDraftingContractHeaders", (c, user) -> {
            JsonObject record = upsert(list("contracts", user), c.json(), "cd-");
            if (record == null) {
                return refused("记录不存在");
            }
            record.addProperty("code", record.has("contractContent") ? "30" : record.has("headerList") ? "20" : "10");
            return saved(record.get("id"));
        });
        on("POST", "/api/ai/saveDraftingContractContent", (c, user) -> {
            JsonObject body = c.json();
            if (empty(str(body, "contractContent"))) {
                return refused("合同正文不能为空");
            }
            JsonObject record = upsert(list("contracts", user), body, "cd-");
            if (record == null) {
                return refused("记录不存在");
            }
            record.addProperty("code", "30");
            return saved(new JsonPrimitive(true));
        });
        on("POST", "/api/ai/selectDraftingContractList", (c, user) ->
                saved(page(objects(list("contracts", user)), c, "id", "contractId", "contractName", "questionDt", "code")));
        on("GET", "/api/ai/getDraftingContractDetail/{id}", (c, user) -> {
            JsonObject record = find(list("contracts", user), "id", c.vars.get("id"));
            return record == null ? refused("记录不存在") : saved(record.deepCopy());
        });
    }

    // ---------------------------------------------------------------- contract review (R)

    private static final Pattern PARTY = Pattern.compile("^(甲方|乙方|丙方|丁方)(?:[（(][^）)]*[）)])?[：:]\\s*(\\S.*)$");

    /** The review of the contract's text for the party, by the seed review points. */
    private JsonArray revisions(String text, String position) {
        JsonArray out = new JsonArray();
        List<String> paras = paragraphs(text);
        for (JsonObject point : objects(s.seed("aidocsReviewPoints").getAsJsonArray())) {
            if (point.has("missing")) {
                if (!text.contains(str(point, "missing"))) {
                    out.add(revision(point, "", "新增", "", position));
                }
                continue;
            }
            for (int i = 0; i < paras.size(); i++) {
                if (paras.get(i).contains(str(point, "keyword"))) {
                    out.add(revision(point, paras.get(i), "修改", String.valueOf(i + 1), position));
                }
            }
        }
        if (out.isEmpty()) {
            JsonObject none = new JsonObject();
            none.addProperty("reviewPoint", "整体审查");
            none.addProperty("comment", "未发现需要" + position + "特别关注的风险条款。");
            none.addProperty("revisionAi", "");
            none.addProperty("originalText", "");
            none.addProperty("risk", "0");
            out.add(none);
        }
        return out;
    }

    private static JsonObject revision(JsonObject point, String original, String resultType, String where, String position) {
        JsonObject r = new JsonObject();
        r.add("reviewPoint", point.get("reviewPoint"));
        r.addProperty("comment", "从" + position + "角度：" + str(point, "comment"));
        r.add("revisionAi", point.get("revisionAi"));
        r.addProperty("originalText", original);
        r.addProperty("risk", "1");
        r.addProperty("resultType", resultType);
        r.addProperty("relativePosition", where);
        return r;
    }

    private void reviews() {
        gateway("POST", "/contract/review/analysis", "R", (c, user) -> {
            JsonObject file = item(user, c.str("fileId"), "file-");
            if (file == null || text(file, "text").isEmpty()) {
                return gwFail("文件不存在或未能读取");
            }
            JsonArray parties = new JsonArray();
            for (String line : paragraphs(str(file, "text"))) {
                Matcher m = PARTY.matcher(line);
                if (m.matches()) {
                    JsonObject p = new JsonObject();
                    p.addProperty("id", "party-" + (parties.size() + 1));
                    p.addProperty("positionName", m.group(1));
                    p.addProperty("partyName", m.group(2).trim());
                    parties.add(p);
                }
            }
            if (parties.isEmpty()) {
                return gwFail("未识别到合同主体，请确认上传的是合同文件");
            }
            JsonObject review = newItem(user, "review-", "reviewId");
            review.add("fileId", file.get("fileId"));
            review.add("parties", parties);
            JsonObject data = new JsonObject();
            data.add("reviewId", review.get("reviewId"));
            data.add("parties", parties);
            return gwOk(data);
        });
        gateway("POST", "/contract/review/runReviewTask", "R", (c, user) -> {
            JsonObject review = item(user, c.str("reviewId"), "review-");
            JsonObject party = review == null ? null : find(review.getAsJsonArray("parties"), "id", c.str("mainBodyId"));
            if (party == null) {
                return gwFail("请选择合同主体");
            }
            use(user, "R");
            String text = str(items.get(str(review, "fileId")), "text");
            review.add("party", party);
            review.add("revisions", revisions(text, str(party, "positionName")));
            JsonArray companies = new JsonArray();
            for (JsonObject p : objects(review.getAsJsonArray("parties"))) {
                if (text(p, "partyName").matches(".*(公司|企业|中心|厂)$")) {
                    JsonObject details = new JsonObject();
                    details.add("合同地位", p.get("positionName"));
                    details.addProperty("合同名称", paragraphs(text).get(0));
                    JsonObject risk = new JsonObject();
                    risk.addProperty("name", "合同条款审查");
                    int risky = 0;
                    for (JsonObject r : objects(review.getAsJsonArray("revisions"))) {
                        risky += "1".equals(str(r, "risk")) ? 1 : 0;
                    }
                    risk.addProperty("description", risky == 0 ? "未发现风险条款" : "发现" + risky + "处需关注的条款");
                    risk.addProperty("riskLevel", risky == 0 ? 0 : 2);
                    JsonObject company = new JsonObject();
                    company.add("companyName", p.get("partyName"));
                    company.add("details", details);
                    company.add("riskAnalysis", StandInServer.array(risk));
                    companies.add(company);
                }
            }
            review.add("companies", companies);
            JsonObject data = new JsonObject();
            data.add("reviewId", review.get("reviewId"));
            data.addProperty("status", 1);
            return gwOk(data);
        });
        // The thinking, as MESSAGE events closed by an END event.
        gateway("POST", "/contract/review/thinking", null, (c, user) -> {
            JsonObject review = item(user, c.str("reviewId"), "review-");
            if (review == null || !review.has("party")) {
                return gwFail("审查任务不存在").setResponseCode(404);
            }
            StringBuilder body = new StringBuilder();
            List<String> steps = new ArrayList<>();
            steps.add("以" + str(review.getAsJsonObject("party"), "positionName") + "的立场通读合同。\n");
            for (JsonObject r : objects(review.getAsJsonArray("revisions"))) {
                steps.add("审查" + str(r, "reviewPoint") + "。\n");
            }
            for (String step : steps) {
                JsonObject o = new JsonObject();
                o.addProperty("isSuccess", true);
                o.addProperty("type", "thinking");
                o.addProperty("content", step);
                body.append("event: MESSAGE\ndata: ").append(o).append("\n\n");
            }
            body.append("event: END\ndata: {}\n\n");
            return new MockResponse().setHeader("Content-Type", "text/event-stream; charset=utf-8").setChunkedBody(body.toString(), 64);
        });
        gateway("GET", "/contract/review/reviewResult", null, (c, user) -> {
            JsonObject review = item(user, c.str("reviewId"), "review-");
            if (review == null || !review.has("revisions")) {
                return gwFail("审查任务不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("status", 2);
            data.add("contractReviewCommentRevisions", review.get("revisions"));
            data.add("contractReviewCompanyEntities", review.get("companies"));
            return gwOk(data);
        });

        on("POST", "/api/ai/saveContractReview", (c, user) -> {
            JsonObject body = c.json();
            if (empty(str(body, "reviewId"))) {
                return refused("审查编号不能为空");
            }
            JsonArray all = list("reviews", user);
            JsonObject record = find(all, "reviewId", str(body, "reviewId"));
            if (record != null) {
                body.add("id", record.get("id"));
            }
            return saved(upsert(all, body, "cr-").get("id"));
        });
        on("POST", "/api/ai/selectContractReviewList", (c, user) ->
                saved(page(objects(list("reviews", user)), c, "id", "fileId", "fileName", "reviewId", "questionDt")));
        on("GET", "/api/ai/getContractReviewDetail/{reviewId}", (c, user) -> {
            JsonObject record = find(list("reviews", user), "reviewId", c.vars.get("reviewId"));
            return record == null ? refused("记录不存在") : saved(record.deepCopy());
        });
    }

    // ---------------------------------------------------------------- legal opinion (O)

    /** The seed items (regulations or cases of data-ai.json) whose keywords the text holds. */
    private List<JsonObject> cited(String seed, String text) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject item : objects(s.seed(seed).getAsJsonArray())) {
            for (String k : strings(item.get("keywords"))) {
                if (text.contains(k)) {
                    out.add(item);
                    break;
                }
            }
        }
        return out;
    }

    private static String opinionText(JsonObject o) {
        return text(o, "caseSummary") + text(o, "reviewContent") + String.join("", strings(o.get("caseCauseList")))
                + text(o.getAsJsonObject("partyRequest"), "request");
    }

    private static List<String> ourParty(JsonObject o) {
        List<String> ours = strings(o.getAsJsonObject("partyRequest").get("ourParty"));
        return ours.isEmpty() ? List.of("委托人") : ours;
    }

    private static List<String> otherParty(JsonObject o) {
        List<String> others = strings(o.getAsJsonObject("partyRequest").get("otherParty"));
        return others.isEmpty() ? List.of("对方当事人") : others;
    }

    private static String courtLevel(String court) {
        return court.contains("最高") ? "最高法院" : court.contains("高级") ? "高级法院" : court.contains("中级") ? "中级法院" : "基层法院";
    }

    private String opinion(JsonObject o) {
        String text = opinionText(o);
        StringBuilder doc = new StringBuilder("# 法律意见书\n\n致：").append(join(ourParty(o))).append("\n\n## 一、基本案情\n\n");
        doc.append(text(o, "reviewContent").isEmpty() ? text(o, "caseSummary") : text(o, "reviewContent")).append("\n\n## 二、争议焦点分析\n\n");
        List<JsonObject> regs = cited("aiRegulations", text);
        List<JsonObject> cases = cited("aiCases", text);
        List<String> focuses = strings(o.get("argueFocusList"));
        for (int i = 0; i < focuses.size(); i++) {
            doc.append("### （").append(numeral(i + 1)).append("）").append(focuses.get(i)).append("\n\n");
            if (!regs.isEmpty()) {
                JsonObject reg = regs.get(i % regs.size());
                doc.append("依据").append(str(reg, "title")).append(str(reg, "provision")).append("：").append(str(reg, "content")).append("\n\n");
            }
            if (!cases.isEmpty()) {
                JsonObject cas = cases.get(i % cases.size());
                doc.append("参考案例").append(str(cas, "caseNumber")).append("认为，").append(str(cas, "rule")).append("。\n\n");
            }
            if (regs.isEmpty() && cases.isEmpty()) {
                doc.append("该焦点需结合证据进一步核实。\n\n");
            }
        }
        String request = text(o.getAsJsonObject("partyRequest"), "request");
        doc.append("## 三、法律意见\n\n").append(join(ourParty(o))).append(request.isEmpty() ? "的主张" : "提出的“" + request + "”")
                .append("，在上述争议焦点得到证据支持的情况下有较大可能获得支持。建议围绕争议焦点收集并固定证据。\n\n")
                .append("## 四、风险提示\n\n").append(join(otherParty(o))).append("可能就事实认定提出异议，证据不足时相应主张存在不被支持的风险。");
        return doc.toString();
    }

    private JsonArray extendedQuestions(JsonObject o) {
        List<String> focuses = strings(o.get("argueFocusList"));
        String request = text(o.getAsJsonObject("partyRequest"), "request");
        JsonArray out = new JsonArray();
        for (String q : new String[]{join(ourParty(o)) + "可以主张哪些赔偿项目？",
                (request.isEmpty() ? "本案主张" : "“" + shorten(request, 20) + "”") + "的诉讼时效如何计算？",
                (focuses.isEmpty() ? "本案" : "“" + focuses.get(0) + "”") + "的举证责任由谁承担？"}) {
            JsonObject item = new JsonObject();
            item.addProperty("question", q);
            out.add(item);
        }
        return out;
    }

    private void opinions() {
        gateway("POST", "/legal-opinion/baseSubmit", "O", (c, user) -> {
            JsonObject body = c.json();
            if (empty(str(body, "caseSummary")) || !body.has("partyRequest") || strings(body.getAsJsonObject("partyRequest").get("ourParty")).isEmpty()) {
                return gwFail("请填写案情概要和我方当事人");
            }
            JsonObject o = newItem(user, "opinion-", "opinionId");
            for (String key : new String[]{"stage", "caseSummary", "caseCauseList", "partyRequest"}) {
                o.add(key, body.get(key));
            }
            StringBuilder review = new StringBuilder();
            review.append("【案件阶段】").append(text(body, "stage").isEmpty() ? "未注明" : text(body, "stage")).append('\n')
                    .append("【我方当事人】").append(join(ourParty(o))).append('\n')
                    .append("【对方当事人】").append(join(otherParty(o))).append('\n');
            if (!strings(body.get("caseCauseList")).isEmpty()) {
                review.append("【案由】").append(join(strings(body.get("caseCauseList")))).append('\n');
            }
            review.append("【案情】").append(text(body, "caseSummary"));
            String request = text(body.getAsJsonObject("partyRequest"), "request");
            if (!request.isEmpty()) {
                review.append('\n').append("【诉求】").append(request);
            }
            JsonObject data = new JsonObject();
            data.add("opinionId", o.get("opinionId"));
            data.addProperty("reviewContent", review.toString());
            return gwOk(data);
        });
        gateway("POST", "/legal-opinion/reviewSubmit", "O", (c, user) -> {
            JsonObject o = item(user, c.str("opinionId"), "opinion-");
            if (o == null || empty(c.str("reviewContent"))) {
                return gwFail("意见书不存在或审核内容为空");
            }
            o.addProperty("reviewContent", c.str("reviewContent"));
            String other = join(otherParty(o));
            String request = text(o.getAsJsonObject("partyRequest"), "request");
            List<String> focuses = new ArrayList<>();
            for (String cause : strings(o.get("caseCauseList"))) {
                focuses.add("本案" + cause + "的法律关系如何认定");
            }
            focuses.add(other + "是否存在过错并应承担责任");
            if (!request.isEmpty()) {
                focuses.add("“" + shorten(request, 30) + "”能否得到支持");
            }
            JsonArray list = new JsonArray();
            for (String f : focuses) {
                JsonObject item = new JsonObject();
                item.addProperty("focus", f);
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("argueFocusList", list);
            return gwOk(data);
        });
        gateway("POST", "/legal-opinion/argueFocusSubmit", "O", (c, user) -> {
            JsonObject o = item(user, c.str("opinionId"), "opinion-");
            List<String> chosen = strings(c.json().get("argueFocusList"));
            if (o == null || chosen.isEmpty()) {
                return gwFail("请至少选择一个争议焦点");
            }
            o.add("argueFocusList", strings(chosen));
            JsonObject data = new JsonObject();
            data.add("opinionId", o.get("opinionId"));
            return gwOk(data);
        });
        gateway("POST", "/legal-opinion/legalOpinionCompletion", "O", (c, user) -> {
            JsonObject o = item(user, c.str("opinionId"), "opinion-");
            if (o == null || !o.has("argueFocusList")) {
                return gwFail("请先确认争议焦点").setResponseCode(404);
            }
            use(user, "O");
            return answerStream("归纳争议焦点：" + join(strings(o.get("argueFocusList"))) + "；检索相关法规与案例。", opinion(o));
        });
        gateway("GET", "/legal-opinion/referenceCasesLevels", null, (c, user) -> opinionPart(c, user, o -> {
            Map<String, Integer> count = new HashMap<>();
            for (JsonObject cas : cited("aiCases", opinionText(o))) {
                count.merge(courtLevel(str(cas, "courtName")), 1, Integer::sum);
            }
            JsonObject data = new JsonObject();
            String[][] keys = {{"superCourt", "最高法院"}, {"higherCourt", "高级法院"}, {"intermediateCourt", "中级法院"}, {"basicCourt", "基层法院"}};
            for (String[] k : keys) {
                data.addProperty(k[0], count.containsKey(k[1]) ? String.valueOf(count.get(k[1])) : "");
            }
            data.addProperty("judge", "");
            return data;
        }));
        gateway("GET", "/legal-opinion/referenceCases", null, (c, user) -> opinionPart(c, user, o -> {
            JsonArray data = new JsonArray();
            String level = c.str("courtJudgeName");
            for (JsonObject cas : cited("aiCases", opinionText(o))) {
                if (empty(level) || "法官".equals(level) || level.equals(courtLevel(str(cas, "courtName")))) {
                    JsonObject item = new JsonObject();
                    for (String key : new String[]{"title", "caseNumber", "courtName", "courtOpinion", "judgementResult"}) {
                        item.add(key, cas.get(key));
                    }
                    item.add("content", cas.get("caseSummary"));
                    data.add(item);
                }
            }
            return data;
        }));
        gateway("GET", "/legal-opinion/relatedRegulations", null, (c, user) -> opinionPart(c, user, o -> {
            JsonArray data = new JsonArray();
            for (JsonObject reg : cited("aiRegulations", opinionText(o))) {
                JsonObject item = new JsonObject();
                item.addProperty("title", str(reg, "title") + str(reg, "provision"));
                item.add("content", reg.get("content"));
                data.add(item);
            }
            return data;
        }));
        gateway("GET", "/legal-opinion/evidenceList", null, (c, user) -> opinionPart(c, user, o -> {
            String[][] kinds = {{"合同", "合同文本"}, {"协议", "协议文本"}, {"付款", "付款凭证"}, {"转账", "转账记录"}, {"发票", "发票"},
                    {"聊天", "聊天记录"}, {"照片", "现场照片"}, {"鉴定", "鉴定意见"}, {"通知", "通知函及送达凭证"}, {"工资", "工资发放记录"}};
            JsonArray data = new JsonArray();
            for (String sentence : sentences(text(o, "caseSummary"))) {
                for (String[] k : kinds) {
                    if (sentence.contains(k[0])) {
                        JsonObject item = new JsonObject();
                        item.addProperty("name", k[1]);
                        item.addProperty("purpose", "证明：" + sentence);
                        data.add(item);
                        break;
                    }
                }
            }
            return data;
        }));
        gateway("GET", "/legal-opinion/judgementStats", null, (c, user) -> opinionPart(c, user, o -> {
            Map<String, Map<String, Integer>> dims = new LinkedHashMap<>();
            for (JsonObject cas : cited("aiCases", opinionText(o))) {
                dims.computeIfAbsent("审理程序", k -> new LinkedHashMap<>()).merge(str(cas, "judgementLevelOfTria"), 1, Integer::sum);
                dims.computeIfAbsent("法院层级", k -> new LinkedHashMap<>()).merge(courtLevel(str(cas, "courtName")), 1, Integer::sum);
            }
            JsonObject data = new JsonObject();
            dims.forEach((dim, counts) -> {
                JsonArray list = new JsonArray();
                counts.forEach((name, n) -> {
                    JsonObject item = new JsonObject();
                    item.addProperty("name", name);
                    item.addProperty("value", n);
                    item.addProperty("noChildren", true);
                    list.add(item);
                });
                data.add(dim, list);
            });
            return data;
        }));
        gateway("GET", "/legal-opinion/mindmapChart", null, (c, user) -> opinionPart(c, user, o -> {
            JsonObject data = node("法律意见书");
            JsonObject focus = node("争议焦点");
            strings(o.get("argueFocusList")).forEach(f -> focus.getAsJsonArray("children").add(node(f)));
            JsonObject laws = node("相关法规");
            cited("aiRegulations", opinionText(o)).forEach(r -> laws.getAsJsonArray("children").add(node(str(r, "title") + str(r, "provision"))));
            data.getAsJsonArray("children").add(focus);
            data.getAsJsonArray("children").add(laws);
            return data;
        }));
        gateway("GET", "/legal-opinion/timelineChart", null, (c, user) -> opinionPart(c, user, o -> {
            JsonArray data = new JsonArray();
            Pattern date = Pattern.compile("\\d{4}年\\d{1,2}月(?:\\d{1,2}日)?");
            for (String sentence : sentences(text(o, "caseSummary"))) {
                Matcher m = date.matcher(sentence);
                if (m.find()) {
                    JsonObject item = new JsonObject();
                    item.addProperty("date", m.group());
                    item.addProperty("event", sentence);
                    data.add(item);
                }
            }
            return data;
        }));
        gateway("GET", "/legal-opinion/extendedAnalysisQuestions", null, (c, user) -> opinionPart(c, user, this::extendedQuestions));
        gateway("POST", "/legal-opinion/extendedAnalysisCompletion", "O", (c, user) -> {
            JsonObject o = item(user, c.str("opinionId"), "opinion-");
            String question = c.str("question");
            if (o == null || empty(question)) {
                return gwFail("问题不能为空").setResponseCode(404);
            }
            use(user, "O");
            StringBuilder answer = new StringBuilder("关于“").append(question).append("”：\n\n");
            for (JsonObject reg : cited("aiRegulations", opinionText(o) + question)) {
                answer.append("依据").append(str(reg, "title")).append(str(reg, "provision")).append("：").append(str(reg, "content")).append("\n\n");
            }
            answer.append("结合本案案情“").append(shorten(text(o, "caseSummary"), 40)).append("”，").append(join(ourParty(o)))
                    .append("应保留相关证据，并在法定期限内主张权利。");
            return answerStream("分析问题与本案事实的关系。", answer.toString());
        });

        // The record of an opinion: each step's save adds its fields.
        on("POST", "/api/ai/legalOpinion/baseSubmit", (c, user) -> {
            JsonObject body = c.json();
            if (empty(str(body, "opinionId"))) {
                return refused("意见书编号不能为空");
            }
            return saved(upsert(list("opinions", user), body, "lo-").get("id"));
        });
        for (String step : new String[]{"reviewSubmit", "argueFocusSubmit", "saveOpinionAnswer", "saveCasesLevels", "saveReferenceCases",
                "saveRelatedRegulations", "saveEvidenceList", "saveJudgementStats", "saveMindMapChart", "saveTimeLineChart",
                "saveExtendedQuestions", "saveExtendedCompletion"}) {
            on("POST", "/api/ai/legalOpinion/" + step, (c, user) -> {
                JsonObject body = c.json();
                JsonObject record = find(list("opinions", user), "opinionId", str(body, "opinionId"));
                if (record == null) {
                    return refused("意见书不存在");
                }
                if (step.equals("saveExtendedCompletion")) {
                    JsonObject completion = new JsonObject();
                    completion.add("question", body.get("question"));
                    completion.add("answer", body.get("answer"));
                    if (!record.has("extendedCompletions")) {
                        record.add("extendedCompletions", new JsonArray());
                    }
                    record.getAsJsonArray("extendedCompletions").add(completion);
                } else {
                    for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                        if (!e.getKey().equals("id") && !e.getValue().isJsonNull()) {
                            record.add(e.getKey(), e.getValue());
                        }
                    }
                }
                return saved(new JsonPrimitive(true));
            });
        }
        on("POST", "/api/ai/selectLegalOpinionList", (c, user) ->
                saved(page(objects(list("opinions", user)), c, "id", "opinionId", "questionDt", "stage", "caseSummary", "caseCauseList", "partyRequest")));
        on("GET", "/api/ai/getLegalOpinionDetail/{opinionId}", (c, user) -> {
            JsonObject record = find(list("opinions", user), "opinionId", c.vars.get("opinionId"));
            return record == null ? refused("意见书不存在") : saved(record.deepCopy());
        });
    }

    private interface Part {
        JsonElement of(JsonObject opinion);
    }

    /** An analysis part of an opinion the account has written. */
    private MockResponse opinionPart(StandInServer.Call c, JsonObject user, Part part) {
        JsonObject o = item(user, c.str("opinionId"), "opinion-");
        return o == null || !o.has("argueFocusList") ? gwFail("意见书不存在") : gwOk(part.of(o));
    }

    private static JsonObject node(String name) {
        JsonObject n = new JsonObject();
        n.addProperty("name", name);
        n.add("children", new JsonArray());
        return n;
    }

    // ---------------------------------------------------------------- legal reading (G)

    /** The paragraphs of the documents, those sharing most two-character words with the question first. */
    private static List<String> relevant(List<String> paras, String question) {
        Map<String, Integer> score = new HashMap<>();
        for (String p : paras) {
            int n = 0;
            for (int i = 0; i + 2 <= question.length(); i++) {
                n += p.contains(question.substring(i, i + 2)) ? 1 : 0;
            }
            score.put(p, n);
        }
        List<String> out = new ArrayList<>(paras);
        out.removeIf(p -> score.get(p) == 0);
        out.sort((a, b) -> score.get(b) - score.get(a));
        return out;
    }

    private static String heading(String paragraph) {
        String head = paragraph.split("[：:。，,]")[0];
        return shorten(head, 16);
    }

    private void reading() {
        gateway("POST", "/doc-chat/analysis", "G", (c, user) -> {
            JsonObject file = item(user, c.str("fileId"), "file-");
            if (file == null) {
                return gwFail("文件不存在");
            }
            JsonObject doc = newItem(user, "read-", "docId");
            doc.add("fileId", file.get("fileId"));
            doc.add("text", file.get("text"));
            JsonObject data = new JsonObject();
            data.add("docId", doc.get("docId"));
            data.addProperty("status", 1);
            return gwOk(data);
        });
        gateway("GET", "/doc-chat/analysisStatus", null, (c, user) -> {
            JsonObject doc = item(user, c.str("docId"), "read-");
            if (doc == null) {
                return gwFail("文档不存在");
            }
            JsonObject data = new JsonObject();
            data.addProperty("status", text(doc, "text").isEmpty() ? -2 : 2);
            return gwOk(data);
        });
        // The guide spends one use the first time it is made for a document.
        gateway("POST", "/doc-chat/genGuideResult", null, (c, user) -> {
            JsonObject doc = item(user, c.str("docId"), "read-");
            if (doc == null) {
                return gwFail("文档不存在");
            }
            if (!doc.has("overview")) {
                if (Ai.times(user, "G") <= 0) {
                    return gw(false, "AI额度不足", null).setResponseCode(403);
                }
                use(user, "G");
                List<String> paras = paragraphs(str(doc, "text"));
                doc.addProperty("overview", "本文件共" + paras.size() + "段，约" + str(doc, "text").length() + "字。" + shorten(paras.get(0), 60));
                StringBuilder points = new StringBuilder();
                int n = 0;
                for (String p : paras) {
                    if (n < 5 && p.matches(".*([0-9０-９]|：|:).*")) {
                        points.append("- ").append(shorten(p, 50)).append('\n');
                        n++;
                    }
                }
                doc.addProperty("keyPoints", n == 0 ? "- " + shorten(paras.get(0), 50) : points.toString().trim());
            }
            JsonObject data = new JsonObject();
            data.addProperty("status", 2);
            data.add("overview", doc.get("overview"));
            data.add("keyPoints", doc.get("keyPoints"));
            return gwOk(data);
        });
        // Five paragraphs a page.
        gateway("POST", "/doc-chat/genSpeedReadResult", null, (c, user) -> {
            JsonObject doc = item(user, c.str("docId"), "read-");
            if (doc == null || !doc.has("overview")) {
                return gwFail("请先生成阅卷导读");
            }
            List<String> paras = paragraphs(str(doc, "text"));
            int pageIndex = Math.max(1, parse(c.str("pageIndex"), 1));
            JsonArray list = new JsonArray();
            for (int i = (pageIndex - 1) * 5; i < Math.min(paras.size(), pageIndex * 5); i++) {
                JsonObject item = new JsonObject();
                item.addProperty("title", heading(paras.get(i)));
                item.addProperty("summary", shorten(paras.get(i), 60));
                item.addProperty("text", paras.get(i));
                item.addProperty("page", pageIndex);
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.addProperty("status", 2);
            data.add("list", list);
            data.addProperty("total", paras.size());
            return gwOk(data);
        });
        // One endpoint for a new chat and its follow-ups (with chatId); each question spends a use.
        gateway("POST", "/doc-chat/chat", "G", (c, user) -> {
            JsonObject body = c.json();
            String question = str(body, "question");
            JsonObject chat = item(user, str(body, "chatId"), "chat-");
            if (empty(question) || (chat == null && !empty(str(body, "chatId")))) {
                return gwFail("问题不能为空").setResponseCode(400);
            }
            List<String> paras = new ArrayList<>();
            for (String docId : strings(chat != null ? chat.get("docIds") : body.get("docIds"))) {
                JsonObject doc = item(user, docId, "read-");
                if (doc == null) {
                    return gwFail("文档不存在").setResponseCode(404);
                }
                paras.addAll(paragraphs(str(doc, "text")));
            }
            if (paras.isEmpty()) {
                return gwFail("请选择文档").setResponseCode(400);
            }
            use(user, "G");
            if (chat == null) {
                chat = newItem(user, "chat-", "chatId");
                chat.add("docIds", body.get("docIds"));
            }
            List<String> found = relevant(paras, question);
            StringBuilder answer = new StringBuilder("关于“").append(question).append("”，");
            if (found.isEmpty()) {
                answer.append("材料中未找到直接相关的内容。");
            } else {
                answer.append("材料中的相关内容如下：\n\n");
                for (int i = 0; i < Math.min(2, found.size()); i++) {
                    answer.append(i + 1).append(". ").append(found.get(i)).append("\n");
                }
            }
            return answerStream("在材料中查找与问题相关的段落。", answer.toString().trim(),
                    "chatId", str(chat, "chatId"), "questionId", newId("dq-"));
        });

        // A file of the account: 10 uploaded, 20 analysing, 30 analysed, 90 failed.
        on("POST", "/api/ai/saveDocChatAnalysis", (c, user) -> {
            JsonObject body = c.json();
            if (empty(str(body, "fileId"))) {
                return refused("文件编号不能为空");
            }
            JsonObject record = upsert(list("readFiles", user), body, "rf-");
            if (record == null) {
                return refused("记录不存在");
            }
            if (!record.has("uploadDt")) {
                record.add("uploadDt", record.get("questionDt"));
            }
            return saved(record.get("id"));
        });
        on("POST", "/api/ai/selectDocChatFileList", (c, user) ->
                saved(page(objects(list("readFiles", user)), c, "id", "docId", "fileId", "docName", "status", "uploadDt")));
        on("GET", "/api/ai/delDocChatFile/{id}", (c, user) -> {
            JsonArray all = list("readFiles", user);
            JsonObject record = find(all, "id", c.vars.get("id"));
            if (record == null) {
                return refused("记录不存在");
            }
            all.remove(record);
            return saved(new JsonPrimitive(true));
        });
        on("POST", "/api/ai/saveDocChatGuideResult", (c, user) -> {
            JsonObject body = c.json();
            JsonObject doc = item(user, str(body, "docId"), "read-");
            if (doc == null) {
                return refused("文档不存在");
            }
            JsonObject guide = upsert(list("guides", user), guideOf(user, str(body, "docId"), body), "g-");
            return guide == null ? refused("记录不存在") : saved(new JsonPrimitive(true));
        });
        on("POST", "/api/ai/saveDocChatSpeedReadResult", (c, user) -> {
            JsonObject body = c.json();
            if (item(user, str(body, "docId"), "read-") == null) {
                return refused("文档不存在");
            }
            upsert(list("guides", user), guideOf(user, str(body, "docId"), body), "g-");
            return saved(new JsonPrimitive(true));
        });
        on("GET", "/api/ai/getDocChatGuideSpeedRead/{docId}", (c, user) -> {
            JsonObject guide = find(list("guides", user), "docId", c.vars.get("docId"));
            if (guide == null) {
                return refused("尚未生成阅卷导读");
            }
            JsonObject data = guide.deepCopy();
            if (!data.has("speedList")) {
                data.add("speedList", new JsonArray());
                data.addProperty("total", 0);
            }
            return saved(data);
        });
        on("POST", "/api/ai/saveDocChatQuestions", (c, user) -> {
            JsonObject body = c.json();
            if (empty(str(body, "question")) || empty(str(body, "chatId"))) {
                return refused("问题不能为空");
            }
            body.remove("id");
            return saved(upsert(list("chats", user), body, "dc-").get("id"));
        });
        on("POST", "/api/ai/saveDocChatRelatedQuestions", (c, user) -> {
            JsonObject body = c.json();
            if (find(list("chats", user), "id", str(body, "parentId")) == null || empty(str(body, "question"))) {
                return refused("对话不存在");
            }
            body.addProperty("questionDt", now());
            list("related", user).add(body);
            return saved(new JsonPrimitive(true));
        });
        on("POST", "/api/ai/selectDocChatAllChatList", (c, user) ->
                saved(page(objects(list("chats", user)), c, "id", "question", "answer", "chatId", "questionId", "questionDt", "docIds")));
        on("POST", "/api/ai/selectDocChatMainChatList", (c, user) -> {
            List<JsonObject> mine = objects(list("chats", user));
            mine.removeIf(r -> !strings(r.get("docIds")).contains(c.str("docId")));
            return saved(page(mine, c, "id", "question", "answer", "thinking", "chatId", "questionId", "questionDt", "type"));
        });
        on("GET", "/api/ai/getDocChatRelatedChatList/{id}", (c, user) -> {
            JsonArray data = new JsonArray();
            for (JsonObject r : objects(list("related", user))) {
                if (c.vars.get("id").equals(str(r, "parentId"))) {
                    data.add(r.deepCopy());
                }
            }
            return saved(data);
        });
    }

    /** The body as the update of the document's guide record (its id when there is one). */
    private JsonObject guideOf(JsonObject user, String docId, JsonObject body) {
        JsonObject guide = find(list("guides", user), "docId", docId);
        JsonObject update = body.deepCopy();
        update.remove("id");
        if (guide != null) {
            update.add("id", guide.get("id"));
        }
        return update;
    }
}
