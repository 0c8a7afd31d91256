// Stand-in for the AI part of the app's server and its AI gateway: membership, quota, banners, legal consultation, similar cases, practical research and their histories.
package com.quatanex.bestlvs.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;

/**
 * The AI tab's endpoints. The account keeps its AI service: "aiFlg" ("0" opened, "1" or absent
 * not yet), "aiToken" (the gateway token getMembershipInfo hands out), "aiTimes" (remaining uses
 * by AI function type: A consultation, C similar cases, S research, S1 research follow-up, ...)
 * and "aiUsed" (one entry a use). {@link #grant} opens the service and adds uses, as the server
 * does after activation and a purchase.
 * <p>
 * The gateway (paths of the URL map in data-ai.json, reached through the app's network setting)
 * knows the account by the AI token in "AlphaGPT-OpenAPI-Authorization"; a new question, search
 * or follow-up uses one of its type and is refused (403) when none is left. Its answers are
 * built from the question sent and cite the regulations, cases and sources of data-ai.json whose
 * keywords the question holds. What the screens save (consultations and research, references,
 * related questions, similar-case searches, report addresses) is kept per account and answers
 * the histories and details.
 */
public final class Ai {
    private static final String AUTH = "AlphaGPT-OpenAPI-Authorization";
    private static final String GATEWAY = "/ai-open/api/v1";
    private static final String REPORTS = "/ai-open/report/";

    private final StandInServer s;
    private final JsonArray regulations;
    private final JsonArray cases;
    private final JsonArray sources;
    /** Saved consultations/research (type A, S), similar-case searches, related Q&A, by phone. */
    private final Map<String, JsonArray> advisors = new HashMap<>();
    private final Map<String, JsonArray> searchesSaved = new HashMap<>();
    private final Map<String, JsonArray> related = new HashMap<>();
    /** Saved references ("R:" + questionId) and feature items ("F:" + questionId), by phone. */
    private final Map<String, JsonObject> saved = new HashMap<>();
    /** Gateway state: chats, questions and similar-case searches by id; each knows its phone. */
    private final Map<String, JsonObject> chats = new HashMap<>();
    private final Map<String, JsonObject> questions = new HashMap<>();
    private final Map<String, JsonObject> searches = new HashMap<>();
    private int next = 1;

    private Ai(StandInServer s) {
        this.s = s;
        regulations = s.seed("aiRegulations").getAsJsonArray();
        cases = s.seed("aiCases").getAsJsonArray();
        sources = s.seed("aiSources").getAsJsonArray();
    }

    static void register(StandInServer s) {
        new Ai(s).routes();
    }

    /**
     * Opens the account's AI service when it is not open yet and adds uses of one AI function
     * type, as the server does after activation and a purchase.
     */
    public static void grant(StandInServer s, String phone, String type, int times) {
        JsonObject user = s.users.get(phone);
        synchronized (user) {
            open(s, user);
            JsonObject left = user.getAsJsonObject("aiTimes");
            left.addProperty(type, times(user, type) + times);
        }
    }

    /** Opens the AI service of an account: membership from the seed and a new gateway token. */
    static void open(StandInServer s, JsonObject user) {
        if ("0".equals(str(user, "aiFlg"))) {
            return;
        }
        JsonObject member = s.seed("aiMembership").getAsJsonObject();
        user.addProperty("aiFlg", "0");
        user.addProperty("aiToken", "ai-" + UUID.randomUUID());
        user.addProperty("aiTier", member.get("tier").getAsString());
        user.addProperty("aiBasePoints", member.get("basePoints").getAsInt());
        user.addProperty("aiRechargePoints", 0);
        user.addProperty("aiInviteCode", Integer.toString(s.random.nextInt(900000) + 100000));
        user.add("aiTimes", new JsonObject());
        user.add("aiUsed", new JsonArray());
    }

    /** The membership of an opened account, as getMembershipInfo (and opening the service) answer it. */
    static JsonObject membership(StandInServer s, JsonObject user) {
        JsonObject data = new JsonObject();
        data.addProperty("userId", str(user, "mobile"));
        data.addProperty("tier", str(user, "aiTier"));
        data.addProperty("token", str(user, "aiToken"));
        points(user, data);
        data.addProperty("inviteCode", str(user, "aiInviteCode"));
        data.add("urlMap", s.seed("aiUrlMap"));
        return data;
    }

    static int times(JsonObject user, String type) {
        JsonObject left = user.getAsJsonObject("aiTimes");
        return left == null || !left.has(type) ? 0 : left.get(type).getAsInt();
    }

    /** Uses one of a type; false when none is left. */
    private boolean use(JsonObject user, String type) {
        synchronized (user) {
            int left = times(user, type);
            if (left <= 0) {
                return false;
            }
            user.getAsJsonObject("aiTimes").addProperty(type, left - 1);
            JsonObject used = new JsonObject();
            used.addProperty("type", type);
            used.addProperty("goodsName", goodsName(type));
            used.addProperty("usedDt", now());
            user.getAsJsonArray("aiUsed").add(used);
            return true;
        }
    }

    private String goodsName(String type) {
        for (JsonElement g : s.seed("aiGoods").getAsJsonArray()) {
            if (type.equals(str(g.getAsJsonObject(), "type"))) {
                return str(g.getAsJsonObject(), "goodsName");
            }
        }
        return type;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private synchronized String newId(String prefix) {
        return prefix + (next++);
    }

    // ---------------------------------------------------------------- routing helpers

    /** An endpoint of the logged-in account. */
    private interface UserRoute {
        MockResponse answer(StandInServer.Call c, JsonObject user) throws Exception;
    }

    private void on(String method, String path, UserRoute route) {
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

    /** A gateway endpoint: the AI token names an account whose AI service is open. */
    private void gateway(String method, String path, UserRoute route) {
        s.on(method, GATEWAY + path, c -> {
            String token = c.headers.get(AUTH);
            JsonObject user = null;
            for (JsonObject u : s.users.values()) {
                if (token != null && token.equals(str(u, "aiToken")) && "0".equals(str(u, "aiFlg"))) {
                    user = u;
                }
            }
            if (user == null) {
                return gw(false, 401, "AI令牌无效", null).setResponseCode(401);
            }
            synchronized (this) {
                return route.answer(c, user);
            }
        });
    }

    /** The gateway's envelope. */
    private MockResponse gw(boolean ok, int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("isSuccess", ok);
        o.addProperty("code", code);
        o.addProperty("resultMsg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return s.json(o, 200);
    }

    private MockResponse gwOk(JsonElement data) {
        return gw(true, 200, "成功", data);
    }

    private MockResponse noQuota() {
        return gw(false, 403, "AI额度不足", null).setResponseCode(403);
    }

    /** A server-sent event stream of the given data lines, sent in small chunks. */
    private static MockResponse stream(List<String> data) {
        StringBuilder body = new StringBuilder();
        for (String d : data) {
            body.append("data: ").append(d).append("\n\n");
        }
        return new MockResponse().setHeader("Content-Type", "text/event-stream; charset=utf-8")
                .setChunkedBody(body.toString(), 64);
    }

    /** The envelope with a "status" word, as the similar-case detail is read. */
    private MockResponse withStatus(boolean ok, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", ok ? 0 : 1);
        o.addProperty("resultMsg", msg);
        o.addProperty("status", ok ? "SUCCESS" : "FAIL");
        if (data != null) {
            o.add("data", data);
        }
        return s.json(o, 200);
    }

    private static JsonObject page(JsonArray all, StandInServer.Call c) {
        int size = Math.max(1, parse(c.str("size"), 10));
        int current = Math.max(1, parse(c.str("current"), 1));
        JsonArray records = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(all.size(), current * size); i++) {
            records.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("records", records);
        data.addProperty("total", all.size());
        data.addProperty("size", size);
        data.addProperty("current", current);
        data.addProperty("pages", (all.size() + size - 1) / size);
        return data;
    }

    private static int parse(String v, int otherwise) {
        try {
            return Integer.parseInt(v);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    private static JsonArray list(Map<String, JsonArray> map, JsonObject user) {
        return map.computeIfAbsent(str(user, "mobile"), k -> new JsonArray());
    }

    private static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement e : items) {
            if (value != null && value.equals(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- answers from the seed

    /**
     * The seed items whose keywords the text holds, those holding most first; all of them when
     * none does.
     */
    private static List<JsonObject> pick(JsonArray items, String text) {
        List<JsonObject> found = new ArrayList<>();
        Map<JsonObject, Integer> hits = new HashMap<>();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            int n = 0;
            for (JsonElement k : item.getAsJsonArray("keywords")) {
                n += text != null && text.contains(k.getAsString()) ? 1 : 0;
            }
            hits.put(item, n);
            found.add(item);
        }
        found.sort((a, b) -> hits.get(b) - hits.get(a));
        boolean any = hits.get(found.get(0)) > 0;
        found.removeIf(item -> any && hits.get(item) == 0);
        return found;
    }

    private List<JsonObject> regulationsFor(String text) {
        return pick(regulations, text);
    }

    private List<JsonObject> casesFor(String text) {
        return pick(cases, text);
    }

    private static String shorten(String text, int max) {
        return text.length() <= max ? text : text.substring(0, max) + "…";
    }

    private static String law(JsonObject reg) {
        return str(reg, "title") + str(reg, "provision");
    }

    /** The answer to a question: the first regulation and case that fit it, with citation marks. */
    private String answer(String question) {
        JsonObject reg = regulationsFor(question).get(0);
        JsonObject cas = casesFor(question).get(0);
        return "关于“" + shorten(question, 30) + "”，分析如下：\n\n"
                + "1. 依据" + law(reg) + "[[law:1]]：" + str(reg, "content") + "\n"
                + "2. 参考案例认为，" + str(cas, "rule") + "[[case:1]]。\n"
                + "3. 相关资料见来源[[citation:1]]。";
    }

    /** A new question of a chat, kept with what it cites. */
    private JsonObject newQuestion(JsonObject user, String chatId, String text) {
        JsonObject q = new JsonObject();
        q.addProperty("questionId", newId("q-"));
        q.addProperty("chatId", chatId);
        q.addProperty("phone", str(user, "mobile"));
        q.addProperty("question", text);
        questions.put(q.get("questionId").getAsString(), q);
        return q;
    }

    private JsonObject chatOf(JsonObject user, String chatId) {
        JsonObject chat = chatId == null ? null : chats.get(chatId);
        return chat != null && str(user, "mobile").equals(str(chat, "phone")) ? chat : null;
    }

    private JsonObject questionOf(JsonObject user, String questionId) {
        JsonObject q = questionId == null ? null : questions.get(questionId);
        return q != null && str(user, "mobile").equals(str(q, "phone")) ? q : null;
    }

    private static String chunk(JsonObject q, String type, String content) {
        JsonObject o = new JsonObject();
        o.addProperty("chatId", str(q, "chatId"));
        o.addProperty("questionId", str(q, "questionId"));
        o.addProperty("type", type);
        o.addProperty("content", content);
        return o.toString();
    }

    /** A question answered as a stream: thinking first, then the answer line by line. */
    private MockResponse answerStream(JsonObject q) {
        String text = str(q, "question");
        List<String> data = new ArrayList<>();
        data.add(chunk(q, "thinking", "检索与“" + shorten(text, 12) + "”相关的法规和案例"));
        for (String line : answer(text).split("(?<=\n)")) {
            data.add(chunk(q, "answer", line));
        }
        data.add("[DONE]");
        return stream(data);
    }

    /** Starts a chat for a new question, or continues one; uses one of the given type. */
    private MockResponse chat(JsonObject user, StandInServer.Call c, String newType, String followType) {
        JsonObject body = c.json();
        String question = str(body, "question");
        if (empty(question)) {
            return gw(false, 400, "问题不能为空", null).setResponseCode(400);
        }
        String chatId = str(body, "chatId");
        JsonObject chat = chatOf(user, chatId);
        if (!empty(chatId) && chat == null) {
            return gw(false, 404, "会话不存在", null).setResponseCode(404);
        }
        if (!use(user, chat == null ? newType : followType)) {
            return noQuota();
        }
        if (chat == null) {
            chat = new JsonObject();
            chat.addProperty("chatId", newId("chat-"));
            chat.addProperty("phone", str(user, "mobile"));
            chat.addProperty("question", question);
            chats.put(chat.get("chatId").getAsString(), chat);
        }
        return answerStream(newQuestion(user, chat.get("chatId").getAsString(), question));
    }

    private JsonObject regulationRef(JsonObject reg) {
        JsonObject r = new JsonObject();
        for (String key : new String[]{"title", "provision", "content"}) {
            r.addProperty(key, str(reg, key));
        }
        r.add("evolutions", reg.get("evolutions"));
        r.add("oldAndNews", reg.get("oldAndNews"));
        return r;
    }

    private JsonObject references(String text) {
        JsonArray regs = new JsonArray();
        for (JsonObject reg : regulationsFor(text)) {
            regs.add(regulationRef(reg));
        }
        JsonArray caseRefs = new JsonArray();
        int i = 1;
        for (JsonObject cas : casesFor(text)) {
            JsonObject r = new JsonObject();
            r.addProperty("index", i++);
            for (String key : new String[]{"title", "caseNumber", "courtName", "caseType", "courtOpinion", "judgementResult", "judgementType"}) {
                r.addProperty(key, str(cas, key));
            }
            r.addProperty("content", str(cas, "caseSummary"));
            r.addProperty("publishType", "0");
            caseRefs.add(r);
        }
        JsonArray refs = new JsonArray();
        i = 1;
        for (JsonElement e : sources) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            r.addProperty("index", i++);
            refs.add(r);
        }
        JsonObject data = new JsonObject();
        data.add("regulations", regs);
        data.add("cases", caseRefs);
        data.add("references", refs);
        return data;
    }

    /** The rule items of an answer: the texts of its first regulation and case, by seed id. */
    private JsonObject featureItems(String text) {
        JsonObject reg = regulationsFor(text).get(0);
        JsonObject cas = casesFor(text).get(0);
        JsonObject caseRule = new JsonObject();
        caseRule.addProperty("id", str(cas, "jid"));
        caseRule.addProperty("regulation", str(cas, "rule"));
        JsonObject current = new JsonObject();
        current.addProperty("id", str(reg, "lawreguid"));
        current.addProperty("name", str(reg, "title"));
        current.addProperty("regulation", law(reg));
        current.addProperty("title", str(reg, "title"));
        current.addProperty("valid", 1);
        JsonObject regRule = current.deepCopy();
        regRule.addProperty("provision", str(reg, "provision"));
        regRule.add("currentRegulation", current);
        JsonObject data = new JsonObject();
        data.add("caseList", StandInServer.array(caseRule));
        data.add("regulationList", StandInServer.array(regRule));
        return data;
    }

    // ---------------------------------------------------------------- routes

    private void routes() {
        membership();
        consultation();
        similarCases();
        research();
        saves();
    }

    private void membership() {
        on("GET", "/api/userInfo/getMembershipInfo", (c, user) -> {
            if (!"0".equals(str(user, "aiFlg"))) {
                return s.fail(1, "尚未开通AI服务");
            }
            return s.ok(membership(s, user));
        });
        on("GET", "/api/userInfo/getAiPoints", (c, user) -> {
            if (!"0".equals(str(user, "aiFlg"))) {
                return s.fail(1, "尚未开通AI服务");
            }
            JsonObject data = new JsonObject();
            points(user, data);
            return s.ok(data);
        });
        on("GET", "/api/userInfo/checkAiInterfaceAuth/{type}", (c, user) ->
                s.ok(new JsonPrimitive("0".equals(str(user, "aiFlg")) && times(user, c.vars.get("type")) > 0)));
        on("GET", "/api/ai/getGoodsAndTimesByUserId", (c, user) -> {
            JsonArray data = new JsonArray();
            for (JsonElement g : s.seed("aiGoods").getAsJsonArray()) {
                String type = str(g.getAsJsonObject(), "type");
                if (user.has("aiTimes") && user.getAsJsonObject("aiTimes").has(type)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("goodsName", str(g.getAsJsonObject(), "goodsName"));
                    item.addProperty("remainNum", times(user, type));
                    item.addProperty("expireNum", 0);
                    item.addProperty("expireDt", "");
                    data.add(item);
                }
            }
            return s.ok(data);
        });
        s.on("POST", "/api/ai/getBanners", c -> {
            JsonArray data = new JsonArray();
            for (JsonElement b : s.seed("aiBanners").getAsJsonArray()) {
                JsonObject banner = new JsonObject();
                banner.add("picUrl", b.getAsJsonObject().get("picUrl"));
                banner.add("linkUrl", b.getAsJsonObject().get("linkUrl"));
                data.add(banner);
            }
            return s.ok(data);
        });
        // The page a banner links to; its apply button calls the app's android.jsAndroid().
        s.on("GET", "/ai/banner/{page}", c -> {
            for (JsonElement b : s.seed("aiBanners").getAsJsonArray()) {
                JsonObject banner = b.getAsJsonObject();
                if (str(banner, "linkUrl").endsWith("/" + c.vars.get("page"))) {
                    return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                            .setBody("<html><body><h3>" + str(banner, "title") + "</h3><p>" + str(banner, "text")
                                    + "</p><button onclick=\"android.jsAndroid()\">申请</button></body></html>");
                }
            }
            return new MockResponse().setResponseCode(404);
        });
        // The speech recognizer's key and a short-lived token for it.
        on("GET", "/api/oss/getTokenBySdk", (c, user) -> {
            JsonObject data = new JsonObject();
            data.addProperty("appKey", str(s.seed("aiNui").getAsJsonObject(), "appKey"));
            data.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
            return s.ok(data);
        });
    }

    private static void points(JsonObject user, JsonObject data) {
        int base = user.get("aiBasePoints").getAsInt();
        int recharge = user.get("aiRechargePoints").getAsInt();
        data.addProperty("basePoints", base);
        data.addProperty("rechargePoints", recharge);
        data.addProperty("totalPoints", base + recharge);
    }

    private void consultation() {
        gateway("POST", "/adviser/pro/chat", (c, user) -> chat(user, c, "A", "A"));
        gateway("GET", "/adviser/references", (c, user) -> {
            JsonObject q = questionOf(user, c.str("questionId"));
            return q == null ? gw(false, 404, "问题不存在", null) : gwOk(references(str(q, "question")));
        });
        gateway("GET", "/adviser/getFeatureItems", (c, user) -> {
            JsonObject q = questionOf(user, c.str("questionId"));
            return q == null ? gw(false, 404, "问题不存在", null) : gwOk(featureItems(str(q, "question")));
        });
        gateway("GET", "/adviser/getFeatureItemInfo", (c, user) -> {
            String id = c.str("dataId");
            if ("case".equals(c.str("type"))) {
                JsonObject cas = find(cases, "jid", id);
                if (cas == null) {
                    return gw(false, 404, "未找到该案例", null);
                }
                JsonObject o = new JsonObject();
                for (String key : new String[]{"title", "caseNumber", "courtName"}) {
                    o.addProperty(key, str(cas, key));
                }
                o.addProperty("content", str(cas, "caseSummary"));
                o.add("courtOpinion", labelled("法院观点", str(cas, "courtOpinion")));
                o.add("judgementResult", labelled("裁判结果", str(cas, "judgementResult")));
                o.addProperty("judgmentDate", str(cas, "judgementDate"));
                JsonObject data = new JsonObject();
                data.add("case", o);
                return gwOk(data);
            }
            JsonObject reg = find(regulations, "lawreguid", id);
            if (reg == null) {
                return gw(false, 404, "未找到该法规", null);
            }
            JsonObject o = new JsonObject();
            for (String key : new String[]{"title", "documentNumber", "dispatchAuthority", "status", "postingDateStr", "effectiveDateStr"}) {
                o.addProperty(key, str(reg, key));
            }
            JsonObject provision = new JsonObject();
            provision.addProperty("title", str(reg, "provision"));
            provision.addProperty("content", str(reg, "content"));
            o.add("provision", provision);
            o.add("evolutionList", reg.get("evolutions"));
            JsonObject data = new JsonObject();
            data.add("regulation", o);
            return gwOk(data);
        });
        gateway("GET", "/adviser/getRegulationDetail", (c, user) -> {
            JsonObject reg = find(regulations, "lawreguid", c.str("lawreguid"));
            if (reg == null) {
                return gw(false, 404, "未找到该法规", null);
            }
            JsonObject data = new JsonObject();
            data.addProperty("title", str(reg, "title"));
            data.addProperty("content", str(reg, "provision") + "　" + str(reg, "content"));
            data.addProperty("tiao", empty(c.str("lawregutiao")) ? "" : c.str("lawregutiao"));
            return gwOk(data);
        });
        gateway("POST", "/adviser/pro/report/generate", (c, user) -> report(user, c));
        s.on("GET", REPORTS + "{name}", c -> {
            String name = c.vars.get("name");
            JsonObject chat = chats.get(name.replaceFirst("\\.txt$", ""));
            if (chat == null) {
                return new MockResponse().setResponseCode(404);
            }
            StringBuilder text = new StringBuilder("AI报告\n\n");
            for (JsonObject q : questions.values()) {
                if (str(chat, "chatId").equals(str(q, "chatId"))) {
                    text.append("问题：").append(str(q, "question")).append("\n\n").append(answer(str(q, "question"))).append("\n\n");
                }
            }
            return new MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8").setBody(text.toString());
        });
    }

    private static JsonObject labelled(String label, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("lableName", label);
        o.addProperty("text", text);
        return o;
    }

    /** A report of a chat: its address, under which the chat's questions and answers are served. */
    private MockResponse report(JsonObject user, StandInServer.Call c) {
        JsonObject chat = chatOf(user, c.str("chatId"));
        if (chat == null) {
            return gw(false, 404, "会话不存在", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("downloadUrl", "https://ai.example" + REPORTS + str(chat, "chatId") + ".txt");
        return gwOk(data);
    }

    private void similarCases() {
        gateway("POST", "/similar-case-search/createSimilarSearch", (c, user) -> {
            String query = c.str("query");
            if (empty(query)) {
                return gw(false, 400, "检索内容不能为空", null);
            }
            if (!use(user, "C")) {
                return noQuota();
            }
            JsonObject search = new JsonObject();
            search.addProperty("searchId", newId("search-"));
            search.addProperty("phone", str(user, "mobile"));
            search.addProperty("query", query);
            searches.put(str(search, "searchId"), search);
            JsonObject data = new JsonObject();
            data.addProperty("searchId", str(search, "searchId"));
            return gwOk(data);
        });
        gateway("GET", "/similar-case-search/listBySearchId", (c, user) -> {
            JsonObject search = searchOf(user, c.str("searchId"));
            if (search == null) {
                return gw(false, 404, "检索任务不存在", null);
            }
            List<JsonObject> found = casesFor(str(search, "query"));
            int size = Math.max(1, parse(c.str("pageSize"), 10));
            int index = Math.max(1, parse(c.str("pageIndex"), 1));
            JsonArray judgements = new JsonArray();
            for (int i = (index - 1) * size; i < Math.min(found.size(), index * size); i++) {
                judgements.add(judgement(found.get(i)));
            }
            JsonObject data = new JsonObject();
            data.addProperty("pageIndex", index);
            data.addProperty("pageSize", size);
            data.addProperty("totalCount", found.size());
            data.addProperty("status", 1);
            data.add("judgements", judgements);
            return gwOk(data);
        });
        gateway("POST", "/similar-case-search/overview", (c, user) -> {
            JsonObject search = searchOf(user, c.str("searchId"));
            if (search == null) {
                return gw(false, 404, "检索任务不存在", null).setResponseCode(404);
            }
            List<String> data = new ArrayList<>();
            for (String part : overview(str(search, "query")).split("(?<=\n)")) {
                data.add(overviewChunk(part));
            }
            data.add(overviewChunk("end_of_answer"));
            return stream(data);
        });
        gateway("POST", "/similar-case-search/lawsRegulations", (c, user) -> {
            JsonObject search = searchOf(user, c.str("searchId"));
            if (search == null) {
                return gw(false, 404, "检索任务不存在", null);
            }
            JsonArray data = new JsonArray();
            int i = 1;
            for (JsonObject reg : regulationsFor(str(search, "query"))) {
                JsonObject law = new JsonObject();
                law.addProperty("index", i++);
                law.addProperty("title", str(reg, "title"));
                law.addProperty("dispatchAuthority", str(reg, "dispatchAuthority"));
                law.addProperty("postingDate", str(reg, "postingDateStr"));
                law.addProperty("effectiveDate", str(reg, "effectiveDateStr"));
                law.addProperty("status", str(reg, "status"));
                JsonObject item = regulationRef(reg);
                item.addProperty("linkCnt", casesFor(str(search, "query")).size());
                law.add("itemList", StandInServer.array(item));
                data.add(law);
            }
            return gwOk(data);
        });
    }

    private JsonObject searchOf(JsonObject user, String searchId) {
        JsonObject search = searchId == null ? null : searches.get(searchId);
        return search != null && str(user, "mobile").equals(str(search, "phone")) ? search : null;
    }

    private static String overviewChunk(String content) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("content", content);
        return o.toString();
    }

    private String overview(String query) {
        List<JsonObject> found = casesFor(query);
        StringBuilder text = new StringBuilder("## 一、相关性分析\n与“" + shorten(query, 30) + "”相关的案例共" + found.size() + "件。\n\n## 二、裁判观点总结\n");
        for (JsonObject cas : found) {
            text.append("- ").append(str(cas, "rule")).append("（").append(str(cas, "caseNumber")).append("）\n");
        }
        return text.append("\n## 三、总结\n可依据").append(law(regulationsFor(query).get(0))).append("主张权利。").toString();
    }

    private static JsonObject judgement(JsonObject cas) {
        JsonObject j = new JsonObject();
        for (String key : new String[]{"jid", "title", "caseType", "judgementType", "courtName", "caseNumber", "judgementDate",
                "allTextCause", "judgementLevelOfTria", "caseSummary"}) {
            j.addProperty(key, str(cas, key));
        }
        j.addProperty("type", 1);
        j.addProperty("publishType", 0);
        j.addProperty("judgementTypeClassfication", "判决");
        JsonObject opinion = new JsonObject();
        opinion.addProperty("text", str(cas, "courtOpinion"));
        opinion.addProperty("labelName", "法院认为");
        opinion.add("subParagraphs", StandInServer.array(new JsonPrimitive(str(cas, "courtOpinion"))));
        j.add("courtOpinion", opinion);
        JsonObject sub = new JsonObject();
        sub.addProperty("labelType", 1);
        sub.addProperty("segId", 1);
        sub.addProperty("index", 0);
        sub.addProperty("paragraphId", 1);
        sub.addProperty("length", str(cas, "judgementResult").length());
        sub.addProperty("text", str(cas, "judgementResult"));
        sub.add("sentences", StandInServer.array(new JsonPrimitive(str(cas, "judgementResult"))));
        JsonObject result = labelled("裁判结果", str(cas, "judgementResult"));
        result.add("subParagraphs", StandInServer.array(sub));
        j.add("judgementResult", result);
        return j;
    }

    private void research() {
        gateway("POST", "/adviser/research/chat", (c, user) -> chat(user, c, "S", "S1"));
        gateway("GET", "/adviser/research/relatedQuestions", (c, user) -> {
            JsonObject chat = chatOf(user, c.str("chatId"));
            if (chat == null) {
                return gw(false, 404, "会话不存在", null);
            }
            if (!chat.has("related")) {
                String topic = shorten(str(chat, "question"), 20);
                JsonArray items = new JsonArray();
                for (String form : new String[]{"“%s”中举证责任如何分配？", "“%s”的诉讼时效是多久？", "“%s”可以主张哪些赔偿？"}) {
                    JsonObject q = newQuestion(user, str(chat, "chatId"), String.format(form, topic));
                    JsonObject item = new JsonObject();
                    item.add("question", q.get("question"));
                    item.add("questionId", q.get("questionId"));
                    items.add(item);
                }
                chat.add("related", items);
            }
            return gwOk(chat.get("related").deepCopy());
        });
        gateway("POST", "/adviser/research/relatedChat", (c, user) -> {
            JsonObject q = questionOf(user, c.str("questionId"));
            String text = c.str("question");
            if (q == null || empty(text)) {
                return gw(false, 404, "问题不存在", null).setResponseCode(404);
            }
            if (!use(user, "S1")) {
                return noQuota();
            }
            List<String> data = new ArrayList<>();
            for (String line : answer(text).split("(?<=\n)")) {
                JsonObject o = new JsonObject();
                o.addProperty("content", line);
                data.add(o.toString());
            }
            data.add("[DONE]");
            return stream(data);
        });
        gateway("GET", "/adviser/research/extracts", (c, user) -> {
            JsonObject chat = chatOf(user, c.str("chatId"));
            if (chat == null) {
                return gw(false, 404, "会话不存在", null);
            }
            return gwOk(extracts(str(chat, "question")));
        });
        gateway("GET", "/adviser/research/outline", (c, user) -> {
            JsonObject chat = chatOf(user, c.str("chatId"));
            if (chat == null) {
                return gw(false, 404, "会话不存在", null);
            }
            String question = str(chat, "question");
            JsonObject data = new JsonObject();
            data.addProperty("outline", "## 一、问题\n" + question + "\n\n## 二、法律依据\n- " + law(regulationsFor(question).get(0))
                    + "\n\n## 三、裁判观点\n- " + str(casesFor(question).get(0), "rule"));
            return gwOk(data);
        });
        gateway("POST", "/adviser/research/report/generate", (c, user) -> report(user, c));
    }

    /** The people, bodies, events and terms of the case that fits the question. */
    private JsonObject extracts(String question) {
        JsonObject cas = casesFor(question).get(0);
        JsonObject reg = regulationsFor(question).get(0);
        JsonObject person = new JsonObject();
        person.addProperty("name", "原告");
        person.addProperty("type", "自然人");
        person.addProperty("summary", str(cas, "caseSummary"));
        person.addProperty("role", "起诉方");
        person.add("source", StandInServer.array(new JsonPrimitive(1)));
        JsonObject court = new JsonObject();
        court.addProperty("name", str(cas, "courtName"));
        court.addProperty("type", "法院");
        court.addProperty("summary", str(cas, "title"));
        court.addProperty("role", "审理法院");
        court.add("source", StandInServer.array(new JsonPrimitive(1)));
        JsonObject event = new JsonObject();
        event.addProperty("name", str(cas, "allTextCause"));
        event.addProperty("time", str(cas, "judgementDate"));
        event.addProperty("summary", str(cas, "judgementResult"));
        event.add("source", StandInServer.array(new JsonPrimitive(1)));
        JsonObject noun = new JsonObject();
        noun.addProperty("noun", law(reg));
        noun.addProperty("explanation", str(reg, "content"));
        JsonObject data = new JsonObject();
        data.add("persons", StandInServer.array(person));
        data.add("organizations", StandInServer.array(court));
        data.add("events", StandInServer.array(event));
        data.add("nouns", StandInServer.array(noun));
        return data;
    }

    private void saves() {
        // A consultation or research: first its question alone, later under the same id in full.
        on("POST", "/api/ai/saveLawAdvisor", (c, user) -> {
            JsonObject body = c.json();
            if (empty(str(body, "question"))) {
                return s.fail(1, "问题不能为空");
            }
            JsonArray all = list(advisors, user);
            JsonObject record = find(all, "id", str(body, "id"));
            if (record == null) {
                record = new JsonObject();
                record.addProperty("id", newId("adv-"));
                record.addProperty("questionDt", now());
                record.addProperty("finishFlg", "1");
                all.add(record);
            }
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                if (!e.getKey().equals("id") && !e.getValue().isJsonNull()) {
                    record.add(e.getKey(), e.getValue());
                }
            }
            if (!empty(str(body, "answer"))) {
                record.addProperty("finishFlg", "0");
            }
            return s.ok(record.get("id"));
        });
        on("POST", "/api/ai/selectLawAdvisorList", (c, user) -> {
            String type = c.str("type");
            JsonArray mine = new JsonArray();
            JsonArray all = list(advisors, user);
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject r = all.get(i).getAsJsonObject();
                if (type == null || type.equals(str(r, "type"))) {
                    JsonObject item = new JsonObject();
                    for (String key : new String[]{"id", "chatId", "question", "questionDt", "finishFlg", "type"}) {
                        item.addProperty(key, str(r, key) == null ? "" : str(r, key));
                    }
                    mine.add(item);
                }
            }
            return s.ok(page(mine, c));
        });
        on("GET", "/api/ai/getLawAdvisorDetail/{chatId}", (c, user) -> {
            JsonObject record = find(list(advisors, user), "chatId", c.vars.get("chatId"));
            if (record == null) {
                return s.fail(1, "记录不存在");
            }
            JsonObject data = record.deepCopy();
            JsonObject kept = saved.computeIfAbsent(str(user, "mobile"), k -> new JsonObject());
            String questionId = str(record, "questionId");
            data.add("references", kept.has("R:" + questionId) ? kept.get("R:" + questionId) : new JsonObject());
            data.add("featureItems", kept.has("F:" + questionId) ? kept.get("F:" + questionId) : new JsonObject());
            data.addProperty("hasReport", empty(str(record, "downloadUrl")) ? "1" : "0");
            return s.ok(data);
        });
        on("POST", "/api/ai/saveAdvisorReferences", (c, user) -> {
            JsonObject body = c.json();
            String type = str(body, "type");
            if (empty(str(body, "questionId")) || !("R".equals(type) || "F".equals(type))) {
                return s.fail(1, "参数错误");
            }
            JsonElement content = body.get("content");
            saved.computeIfAbsent(str(user, "mobile"), k -> new JsonObject())
                    .add(type + ":" + str(body, "questionId"), content == null || content.isJsonNull() ? new JsonObject() : content);
            return s.ok(new JsonPrimitive(true));
        });
        on("POST", "/api/ai/saveLawAdvisorReport", (c, user) -> {
            JsonObject record = find(list(advisors, user), "id", c.str("id"));
            if (record == null || empty(c.str("downloadUrl"))) {
                return s.fail(1, "记录不存在");
            }
            record.addProperty("downloadUrl", c.str("downloadUrl"));
            return s.ok(new JsonPrimitive(true));
        });
        on("GET", "/api/ai/getLawAdvisorReport/{id}", (c, user) -> {
            JsonObject record = find(list(advisors, user), "id", c.vars.get("id"));
            if (record == null || empty(str(record, "downloadUrl"))) {
                return s.fail(1, "报告尚未生成");
            }
            return s.ok(record.get("downloadUrl"));
        });
        on("POST", "/api/ai/saveRelatedChatQuestions", (c, user) -> {
            JsonObject body = c.json();
            if (empty(str(body, "questionId")) || empty(str(body, "question"))) {
                return s.fail(1, "参数错误");
            }
            JsonObject item = new JsonObject();
            for (String key : new String[]{"questionId", "question", "answer", "chatId"}) {
                item.addProperty(key, str(body, key));
            }
            item.addProperty("questionDt", now());
            list(related, user).add(item);
            return s.ok(new JsonPrimitive(true));
        });
        on("POST", "/api/ai/selectRelatedChatList", (c, user) -> {
            JsonArray data = new JsonArray();
            for (JsonElement e : list(related, user)) {
                if (String.valueOf(c.str("questionId")).equals(str(e.getAsJsonObject(), "questionId"))) {
                    data.add(e.deepCopy());
                }
            }
            return s.ok(data);
        });
        // A similar-case search: first its question alone, later under the same id in full.
        on("POST", "/api/ai/saveSimilarCaseSearch", (c, user) -> {
            JsonObject body = c.json();
            if (empty(str(body, "question"))) {
                return s.fail(1, "问题不能为空");
            }
            JsonArray all = list(searchesSaved, user);
            JsonObject record = find(all, "id", str(body, "id"));
            if (record == null) {
                record = new JsonObject();
                record.addProperty("id", newId("sim-"));
                record.addProperty("searchId", "");
                record.addProperty("questionDt", now());
                record.addProperty("finishFlg", "1");
                all.add(record);
            }
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                if (!e.getKey().equals("id") && !e.getValue().isJsonNull()) {
                    record.add(e.getKey(), e.getValue());
                }
            }
            if (!empty(str(body, "overview"))) {
                record.addProperty("finishFlg", "0");
            }
            return s.ok(record.get("id"));
        });
        on("POST", "/api/ai/selectSimilarCaseList", (c, user) -> {
            JsonArray mine = new JsonArray();
            JsonArray all = list(searchesSaved, user);
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject r = all.get(i).getAsJsonObject();
                JsonObject item = new JsonObject();
                for (String key : new String[]{"id", "searchId", "question", "questionDt", "finishFlg"}) {
                    item.add(key, r.get(key));
                }
                mine.add(item);
            }
            return s.ok(page(mine, c));
        });
        on("GET", "/api/ai/getSimilarCaseDetail/{searchId}", (c, user) -> {
            JsonObject record = find(list(searchesSaved, user), "searchId", c.vars.get("searchId"));
            if (record == null) {
                return withStatus(false, "记录不存在", null);
            }
            JsonObject data = new JsonObject();
            data.add("question", record.get("question"));
            data.addProperty("overview", str(record, "overview") == null ? "" : str(record, "overview"));
            data.add("lawsRegulations", record.has("lawsRegulations") ? record.get("lawsRegulations") : new JsonArray());
            return withStatus(true, "成功", data);
        });
    }
}
