// Stand-in for the server's case-progress records, jurisdiction and dictionary lists, return money, cost applications, payees, and the OSS store that attachments are uploaded to.
package com.quatanex.bestlvs.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;

/**
 * Keeps what the work-tab screens of a case in disposition send: progress records (filing,
 * hearing, judgment, appeal, execution, closing) with their attachments, return-money records,
 * cost applications and the account's payees, and answers their lists and details from it.
 * Attachments are objects PUT to the OSS store under the credential given out here; the image
 * lists answer path-style addresses of those objects, which the app loads through its network
 * setting. Per-case lists (jurisdictions, indictees) and dictionaries come from data-progress.json.
 */
final class Progress {
    /** Record kinds: the path word, the name the progress lists show, and the keys of its date, the first one set. */
    private static final String[][] KINDS = {
            {"filing", "立案", "filingDt|appealDt|submitDt"}, {"session", "庭审", "sessionDt"}, {"sentence", "判决", "sentenceDt"},
            {"appeal", "上诉", "executeDt|expressDt"}, {"execute", "执行", "executeDt"}, {"closed", "结案", "closedDt"}};
    /** The trial lists of a process, by trial code 1 to 4. */
    private static final String[] TRIALS = {"firstTrialList", "secondTrialList", "retrialList", "backRetrialList"};
    /** Keys of a request that are not kept as fields of a record: files, and what the server sets. */
    private static final Set<String> NOT_KEPT = Set.of("images", "newImages", "delImages", "id", "kind", "canEdit", "canDel", "reviewStatus");

    private final StandInServer s;
    private final JsonObject cases;
    private final JsonObject dicts;
    private final JsonObject oss;
    private final Map<String, JsonObject> records = new LinkedHashMap<>();
    private final Map<String, JsonObject> payments = new LinkedHashMap<>();
    private final Map<String, JsonObject> cushions = new LinkedHashMap<>();
    private final Map<String, JsonArray> payees = new HashMap<>();
    /** OSS objects by path (/bucket/key), and the key ids given out with credentials. */
    private final Map<String, byte[]> objects = new HashMap<>();
    private final Set<String> keyIds = new HashSet<>();
    private int next = 1;

    private Progress(StandInServer s) {
        this.s = s;
        cases = s.seed("progressCases").getAsJsonObject();
        dicts = s.seed("progressDicts").getAsJsonObject();
        oss = s.seed("progressOss").getAsJsonObject();
        for (Map.Entry<String, JsonElement> c : cases.entrySet()) {
            for (JsonElement r : c.getValue().getAsJsonObject().getAsJsonArray("records")) {
                JsonObject record = r.getAsJsonObject();
                record.addProperty("caseId", c.getKey());
                records.put(record.get("id").getAsString(), record);
            }
        }
    }

    static void register(StandInServer s) {
        new Progress(s).routes();
    }

    /** An endpoint for a logged-in account; answers are made one at a time. */
    private void on(String method, String path, StandInServer.Route route) {
        s.on(method, path, c -> {
            if (s.user(c) == null) {
                return s.fail(10004, "登录已失效，请重新登录");
            }
            synchronized (this) {
                return route.answer(c);
            }
        });
    }

    private void routes() {
        for (String[] kind : KINDS) {
            String k = kind[0];
            on("POST", "/api/caseProgress/" + k + "/add", c -> addRecord(kind, c.json()));
            on("POST", "/api/caseProgress/" + k + "/edit", c -> {
                JsonObject body = c.json();
                JsonObject record = records.get(str(body, k + "Id"));
                if (record == null || !k.equals(str(record, "kind"))) {
                    return s.fail(1, "记录不存在");
                }
                if (!record.get("canEdit").getAsBoolean()) {
                    return s.fail(1, "不可修改");
                }
                keep(record, body);
                changeFiles(record, body.getAsJsonArray("newImages"), body.getAsJsonArray("delImages"));
                return s.ok(new JsonPrimitive(str(record, "id")));
            });
            on("GET", "/api/caseProgress/" + k + "/detail/{id}", c -> {
                JsonObject record = records.get(c.vars.get("id"));
                return record == null || !k.equals(str(record, "kind")) ? s.fail(1, "记录不存在") : s.ok(detail(record));
            });
            on("GET", "/api/caseProgress/" + k + "/images/{id}", c -> {
                JsonObject record = records.get(c.vars.get("id"));
                return record == null || !k.equals(str(record, "kind")) ? s.fail(1, "记录不存在") : s.ok(images(record, "images"));
            });
        }
        on("GET", "/api/caseProgress/getList/{caseId}", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject r : caseRecords(c.vars.get("caseId"))) {
                list.add(item(r));
            }
            return s.ok(list);
        });
        on("GET", "/api/caseTrialProcess/getList/{caseId}", c -> {
            String caseId = c.vars.get("caseId");
            JsonObject data = new JsonObject();
            data.addProperty("processId", processId(caseId));
            for (String list : TRIALS) {
                data.add(list, new JsonArray());
            }
            for (JsonObject r : caseRecords(caseId)) {
                String trial = str(r, "trial");
                if (trial != null && trial.matches("[1-4]") && processId(caseId).equals(str(r, "processId"))) {
                    JsonObject item = item(r);
                    item.addProperty("processId", str(r, "processId"));
                    item.addProperty("trial", trial);
                    data.getAsJsonArray(TRIALS[trial.charAt(0) - '1']).add(item);
                }
            }
            return s.ok(data);
        });
        on("GET", "/api/case/jurisdiction/list/{caseId}", c -> s.ok(caseList(c.vars.get("caseId"), "jurisdictions")));
        on("GET", "/api/case/jurisdiction/ComboBoxList/{caseId}", c -> {
            JsonArray values = new JsonArray();
            for (JsonElement j : caseList(c.vars.get("caseId"), "jurisdictions")) {
                JsonObject v = new JsonObject();
                v.add("value", j.getAsJsonObject().get("value"));
                values.add(v);
            }
            return s.ok(values);
        });
        on("POST", "/api/case/getIndictees", c -> s.ok(caseList(c.str("caseId"), "indictees")));
        for (String name : dicts.keySet()) {
            on("GET", "/api/cmn/" + name, c -> s.ok(dicts.get(name).deepCopy()));
        }
        payments();
        cushions();
        oss();
    }

    /** A new progress record of a case, with the files sent; answers its id. */
    private MockResponse addRecord(String[] kind, JsonObject body) {
        String caseId = str(body, "caseId");
        if (caseId == null || caseId.isEmpty()) {
            return s.fail(1, "案件不存在");
        }
        JsonObject record = new JsonObject();
        record.addProperty("id", kind[0] + "-" + next++);
        record.addProperty("kind", kind[0]);
        record.addProperty("canEdit", true);
        record.add("images", new JsonArray());
        keep(record, body);
        changeFiles(record, body.getAsJsonArray("images"), null);
        records.put(str(record, "id"), record);
        return s.ok(new JsonPrimitive(str(record, "id")));
    }

    /** The fields of a record as the detail screens read them, with the names of its codes. */
    private JsonObject detail(JsonObject record) {
        JsonObject d = record.deepCopy();
        d.remove("images");
        for (JsonElement j : caseList(str(record, "caseId"), "jurisdictions")) {
            JsonObject o = j.getAsJsonObject();
            if (o.get("districtCode").getAsString().equals(str(record, "districtCode"))) {
                d.add("jurisdiction", o.get("value"));
            }
        }
        d.addProperty("refereeResultName", name(str(record, "refereeResult")));
        d.addProperty("sentenceResultName", name(str(record, "sentenceResult")));
        return d;
    }

    /** A row of the progress lists. */
    private JsonObject item(JsonObject r) {
        String kind = str(r, "kind");
        JsonObject item = new JsonObject();
        item.addProperty("id", str(r, "id"));
        item.addProperty("type", kind);
        item.add("canEdit", r.get("canEdit"));
        for (String[] k : KINDS) {
            if (k[0].equals(kind)) {
                String phase = "execute".equals(kind) ? name(str(r, "executePhase")) : null;
                item.addProperty("name", "filing".equals(kind) && "A".equals(str(r, "type")) ? "立案(诉调)" : phase != null ? phase : k[1]);
                for (String key : k[2].split("\\|")) {
                    if (!item.has("date") && !blank(r, key)) {
                        item.addProperty("date", str(r, key));
                    }
                }
            }
        }
        return item;
    }

    private List<JsonObject> caseRecords(String caseId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : records.values()) {
            if (caseId.equals(str(r, "caseId"))) {
                list.add(r);
            }
        }
        return list;
    }

    /** The case's current trial process. */
    private static String processId(String caseId) {
        return "p-" + caseId;
    }

    private JsonArray caseList(String caseId, String list) {
        JsonObject c = caseId == null || !cases.has(caseId) ? null : cases.getAsJsonObject(caseId);
        return c == null ? new JsonArray() : c.getAsJsonArray(list).deepCopy();
    }

    /** The value that a dictionary gives a code, or null. */
    private String name(String code) {
        for (Map.Entry<String, JsonElement> d : dicts.entrySet()) {
            for (JsonElement e : d.getValue().getAsJsonArray()) {
                if (e.getAsJsonObject().get("key").getAsString().equals(code)) {
                    return e.getAsJsonObject().get("value").getAsString();
                }
            }
        }
        return null;
    }

    private static void keep(JsonObject record, JsonObject body) {
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!NOT_KEPT.contains(e.getKey())) {
                record.add(e.getKey(), e.getValue());
            }
        }
    }

    /**
     * Adds the files sent (each an uploaded object key) under new sort numbers, and removes those
     * whose sort is listed as deleted.
     */
    private void changeFiles(JsonObject record, JsonArray added, JsonArray deleted) {
        JsonArray files = record.getAsJsonArray("images");
        if (deleted != null) {
            for (JsonElement d : deleted) {
                String sort = str(d.getAsJsonObject(), "sort");
                for (int i = files.size() - 1; i >= 0; i--) {
                    if (str(files.get(i).getAsJsonObject(), "sort").equals(sort)) {
                        files.remove(i);
                    }
                }
            }
        }
        if (added != null) {
            for (JsonElement a : added) {
                JsonObject file = new JsonObject();
                file.addProperty("fileUrl", str(a.getAsJsonObject(), "fileUrl"));
                file.addProperty("sort", String.valueOf(next++));
                files.add(file);
            }
        }
    }

    /** The record's files, each with the address of its object in the store. */
    private JsonObject images(JsonObject record, String key) {
        JsonArray list = new JsonArray();
        for (JsonElement f : record.getAsJsonArray("images")) {
            JsonObject file = f.getAsJsonObject().deepCopy();
            file.addProperty("fileUrl", oss.get("endpoint").getAsString() + "/" + oss.get("bucket").getAsString()
                    + "/" + str(file, "fileUrl"));
            list.add(file);
        }
        JsonObject data = new JsonObject();
        data.add(key, list);
        return data;
    }

    private void payments() {
        on("GET", "/api/case/payment/getList/{caseId}", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject p : payments.values()) {
                if (p.get("caseId").getAsString().equals(c.vars.get("caseId"))) {
                    JsonObject item = p.deepCopy();
                    item.remove("images");
                    list.add(item);
                }
            }
            return s.ok(list);
        });
        on("GET", "/api/case/payment/images/{paymentId}", c -> {
            JsonObject p = payments.get(c.vars.get("paymentId"));
            return p == null ? s.fail(1, "回款记录不存在") : s.ok(images(p, "images"));
        });
        on("POST", "/api/case/payment/add", c -> {
            JsonObject body = c.json();
            if (str(body, "caseId") == null || str(body, "paymentDt") == null) {
                return s.fail(1, "请选择回款日期");
            }
            JsonObject p = new JsonObject();
            p.addProperty("paymentId", "pay-" + next++);
            p.addProperty("sort", String.valueOf(countOf(str(body, "caseId")) + 1));
            p.addProperty("reviewStatus", "待审核");
            p.addProperty("canEdit", true);
            p.addProperty("canDel", true);
            p.add("images", new JsonArray());
            keep(p, body);
            changeFiles(p, body.getAsJsonArray("images"), null);
            payments.put(str(p, "paymentId"), p);
            return s.ok(new JsonPrimitive(true));
        });
        on("POST", "/api/case/payment/edit", c -> {
            JsonObject body = c.json();
            JsonObject p = payments.get(str(body, "paymentId"));
            if (p == null || !p.get("canEdit").getAsBoolean()) {
                return s.fail(1, p == null ? "回款记录不存在" : "不可修改");
            }
            keep(p, body);
            changeFiles(p, body.getAsJsonArray("newImages"), body.getAsJsonArray("delImages"));
            return s.ok(new JsonPrimitive(true));
        });
        on("POST", "/api/case/payment/del", c -> {
            JsonObject p = payments.get(c.str("paymentId"));
            if (p == null || !p.get("canDel").getAsBoolean()) {
                return s.fail(1, p == null ? "回款记录不存在" : "不可删除");
            }
            payments.remove(c.str("paymentId"));
            return s.ok(new JsonPrimitive(true));
        });
    }

    private int countOf(String caseId) {
        int n = 0;
        for (JsonObject p : payments.values()) {
            n += caseId.equals(str(p, "caseId")) ? 1 : 0;
        }
        return n;
    }

    private void cushions() {
        on("POST", "/api/user/cushion/payee/getList", c -> s.ok(payees(c).deepCopy()));
        on("POST", "/api/user/cushion/payee/add", c -> {
            JsonObject body = c.json();
            if (blank(body, "account") || blank(body, "accountNumber") || blank(body, "depositBank")) {
                return s.fail(1, "请填写完整的收款方信息");
            }
            JsonObject payee = new JsonObject();
            payee.addProperty("payeeId", "payee-" + next++);
            for (String key : new String[]{"account", "accountNumber", "depositBank"}) {
                payee.add(key, body.get(key));
            }
            payees(c).add(payee);
            return s.ok(new JsonPrimitive(true));
        });
        on("POST", "/api/user/cushion/payee/edit", c -> {
            JsonObject body = c.json();
            JsonObject payee = payee(c, str(body, "payeeId"));
            if (payee == null) {
                return s.fail(1, "收款方不存在");
            }
            for (String key : new String[]{"account", "accountNumber", "depositBank"}) {
                payee.add(key, body.get(key));
            }
            return s.ok(new JsonPrimitive(true));
        });
        on("POST", "/api/user/cushion/payee/del", c -> {
            JsonObject payee = payee(c, c.str("payeeId"));
            return payee == null ? s.fail(1, "收款方不存在") : s.ok(new JsonPrimitive(payees(c).remove(payee)));
        });
        on("GET", "/api/cushion/getList/{caseId}", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject cu : cushions.values()) {
                for (JsonElement d : cu.getAsJsonArray("detailList")) {
                    if (c.vars.get("caseId").equals(str(d.getAsJsonObject(), "caseId"))) {
                        list.add(cushionItem(cu));
                        break;
                    }
                }
            }
            return s.ok(list);
        });
        on("GET", "/api/cushion/getListByUser", c -> {
            JsonArray list = new JsonArray();
            String phone = s.user(c).get("mobile").getAsString();
            for (JsonObject cu : cushions.values()) {
                if (phone.equals(str(cu, "mobile"))) {
                    list.add(cushionItem(cu));
                }
            }
            return s.ok(list);
        });
        on("GET", "/api/cushion/detail/{cushionCode}", c -> {
            JsonObject cu = cushions.get(c.vars.get("cushionCode"));
            if (cu == null) {
                return s.fail(1, "申请不存在");
            }
            JsonObject d = cu.deepCopy();
            d.add("filesList", images(cu, "filesList").get("filesList"));
            d.remove("images");
            return s.ok(d);
        });
        on("POST", "/api/cushion/apply", c -> {
            JsonObject cu = new JsonObject();
            cu.addProperty("cushionCode", "cu-" + next++);
            cu.addProperty("mobile", s.user(c).get("mobile").getAsString());
            cu.addProperty("applyDt", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date()));
            cu.add("images", new JsonArray());
            MockResponse refused = keepCushion(cu, c.json());
            if (refused != null) {
                return refused;
            }
            changeFiles(cu, c.json().getAsJsonArray("filesList"), null);
            cushions.put(str(cu, "cushionCode"), cu);
            return s.ok(new JsonPrimitive(str(cu, "cushionCode")));
        });
        on("POST", "/api/cushion/edit", c -> {
            JsonObject cu = cushions.get(c.str("cushionCode"));
            if (cu == null || !editable(cu)) {
                return s.fail(1, cu == null ? "申请不存在" : "不可修改");
            }
            MockResponse refused = keepCushion(cu, c.json());
            if (refused != null) {
                return refused;
            }
            changeFiles(cu, c.json().getAsJsonArray("newFilesList"), c.json().getAsJsonArray("delFilesList"));
            return s.ok(new JsonPrimitive(str(cu, "cushionCode")));
        });
    }

    /**
     * Takes an application's cases and fees, payment object, deadline, remark and payee from the
     * request (the shared fields ride on each case); refuses one without cases or fees.
     */
    private MockResponse keepCushion(JsonObject cu, JsonObject body) {
        JsonArray cases = body.getAsJsonArray("detailList");
        if (cases == null || cases.size() == 0) {
            return s.fail(1, "请选择申请的案件");
        }
        double total = 0;
        JsonArray detail = new JsonArray();
        for (JsonElement e : cases) {
            JsonObject sent = e.getAsJsonObject();
            JsonArray fees = sent.getAsJsonArray("feeDetailList");
            if (fees == null || fees.size() == 0) {
                return s.fail(1, "请添加费用明细");
            }
            for (JsonElement f : fees) {
                total += Double.parseDouble(str(f.getAsJsonObject(), "amount"));
            }
            JsonObject d = new JsonObject();
            for (String key : new String[]{"caseId", "caseName", "caseNo", "feeDetailList"}) {
                d.add(key, sent.get(key));
            }
            detail.add(d);
            for (String key : new String[]{"paymentObjCd", "paymentDeadline", "remark"}) {
                cu.add(key, sent.get(key));
            }
        }
        cu.add("detailList", detail);
        cu.addProperty("paymentObj", name(str(cu, "paymentObjCd")));
        cu.addProperty("totalAmount", String.format(Locale.ROOT, "%.2f", total));
        cu.addProperty("status", "E");
        cu.addProperty("statusName", "待审核");
        for (String key : new String[]{"account", "accountNumber", "depositBank", "isCommon"}) {
            cu.add(key, body.get(key));
        }
        return null;
    }

    private static JsonObject cushionItem(JsonObject cu) {
        JsonObject item = new JsonObject();
        for (String key : new String[]{"cushionCode", "status", "statusName", "applyDt", "paymentObj", "totalAmount"}) {
            item.add(key, cu.get(key));
        }
        item.addProperty("canEdit", editable(cu));
        return item;
    }

    /** An application awaiting review (E) or refused (R) can be changed and is then reviewed again. */
    private static boolean editable(JsonObject cu) {
        return "E".equals(str(cu, "status")) || "R".equals(str(cu, "status"));
    }

    private JsonArray payees(StandInServer.Call c) {
        return payees.computeIfAbsent(s.user(c).get("mobile").getAsString(), k -> new JsonArray());
    }

    private JsonObject payee(StandInServer.Call c, String id) {
        for (JsonElement p : payees(c)) {
            if (p.getAsJsonObject().get("payeeId").getAsString().equals(id)) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The temporary OSS credential, and the store: a PUT signed with a key id given out here keeps
     * the object under its path; a GET answers it.
     */
    private void oss() {
        on("GET", "/api/oss/getOssCredential", c -> {
            JsonObject data = oss.deepCopy();
            String id = "STS." + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            // Key ids given out here stay valid while this object lives and never expire, while
            // real OSS STS credentials stop working after their expiration time.
            keyIds.add(id);
            data.addProperty("accessKeyId", id);
            data.addProperty("accessKeySecret", UUID.randomUUID().toString().replace("-", ""));
            data.addProperty("securityToken", UUID.randomUUID().toString());
            return s.ok(data);
        });
        String objectPath = "/" + oss.get("bucket").getAsString() + "/.+";
        s.on("PUT", objectPath, c -> {
            String auth = c.token == null ? "" : c.token;
            synchronized (this) {
                // Only the access key id before the colon is checked, and the signature after it
                // and the security token header are ignored; real OSS rejects a request whose
                // signature does not match the key secret or whose token is missing.
                if (!auth.startsWith("OSS ") || !keyIds.contains(auth.substring(4).split(":")[0])) {
                    return new MockResponse().setResponseCode(403).setBody("<Error><Code>InvalidAccessKeyId</Code></Error>");
                }
                objects.put(c.path, c.bytes);
            }
            // This ETag is the hex of Arrays.hashCode of the body, while real OSS gives the MD5 of
            // the content for a simple PUT, so it will not match an MD5 the client computes.
            return new MockResponse().setResponseCode(200).setHeader("ETag", "\"" + Integer.toHexString(java.util.Arrays.hashCode(c.bytes)) + "\"")
                    .setHeader("x-oss-request-id", UUID.randomUUID().toString());
        });
        s.on("GET", objectPath, c -> {
            byte[] body;
            synchronized (this) {
                body = objects.get(c.path);
            }
            return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(new okio.Buffer().write(body));
        });
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean blank(JsonObject o, String key) {
        String v = str(o, key);
        return v == null || v.trim().isEmpty();
    }
}
