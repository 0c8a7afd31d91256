// Stand-in for the case part of the app's server: home dashboard, region codes, case pond, case and package detail, claims, follows, trust agreement, indictment and materials by e-mail.
package com.quatanex.bestlvs.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Open cases, packages, case types and regions come from data-cases.json ("cases*" keys). What a
 * lawyer does is kept on the account (JsonObject in {@link StandInServer#users}) so that other
 * parts of the stand-in can read it: "caseClaims" {caseId: "1" applied | "2" assigned to him},
 * "caseFollows" {caseId: true}, "packageClaims" {packageId: "1"}, "packageFollows" {packageId:
 * true}, with the user centre's counts "applyCaseCnt" and "assignCaseCnt" kept from them. Claim
 * refusals and mailed materials are kept here, by phone number.
 */
final class Cases {
    private Cases() {
    }

    private final Map<String, JsonObject> cases = new HashMap<>();
    private final Map<String, JsonObject> regions = new HashMap<>();
    private final Map<String, JsonArray> refusals = new ConcurrentHashMap<>();
    private final Map<String, JsonArray> mails = new ConcurrentHashMap<>();
    private StandInServer s;

    static void register(StandInServer s) {
        Cases c = new Cases();
        c.s = s;
        for (JsonElement e : s.seed("casesOpen").getAsJsonArray()) {
            c.cases.put(str(e, "caseId"), e.getAsJsonObject());
        }
        c.indexRegions(s.seed("casesRegions").getAsJsonArray(), null);
        c.routes();
    }

    private void routes() {
        // 首页
        s.on("POST", "/api/home/getBanners", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement b : s.seed("casesBanners").getAsJsonArray()) {
                JsonObject o = new JsonObject();
                o.addProperty("picUrl", file(str(b, "picUrl")));
                o.addProperty("linkUrl", str(b, "linkUrl").isEmpty() ? "" : file(str(b, "linkUrl")));
                out.add(o);
            }
            return s.ok(out);
        });
        s.on("POST", "/api/home/getAllCaseCnt", c -> s.ok(new JsonPrimitive(String.valueOf(open().size()))));
        s.on("POST", "/api/home/getAllCaseTotalAmount", c -> {
            double sum = 0;
            for (JsonObject k : open()) {
                sum += amount(k);
            }
            return s.ok(new JsonPrimitive(String.format("%.2f", sum)));
        });
        s.on("POST", "/api/home/getAllLawyerCnt", c -> s.ok(new JsonPrimitive(String.valueOf(
                s.seed("casesFigures").getAsJsonObject().get("lawyerCnt").getAsInt() + s.users.size()))));
        s.on("POST", "/api/home/getAllClientCnt", c -> s.ok(new JsonPrimitive(
                s.seed("casesFigures").getAsJsonObject().get("clientCnt").getAsString())));
        s.on("POST", "/api/home/getAnnouncementList", c -> s.ok(s.seed("casesAnnouncements")));
        s.on("POST", "/api/home/getList", c -> {
            String adCode = c.str("adCode");
            JsonArray out = new JsonArray();
            for (JsonObject k : open()) {
                if (str(k, "caseType1").equals(c.str("caseType")) && inRegion(k, adCode)) {
                    JsonObject row = row(k);
                    row.add("jurisdiction", row.remove("jurisdictionList"));
                    out.add(row);
                }
            }
            return s.ok(out);
        });

        // 案件类型和地区
        s.on("POST", "/api/creditorsRights/getCaseTypeList", c -> s.ok(types(s.seed("casesTypes").getAsJsonArray())));
        s.on("POST", "/api/creditorsRights/getCaseTypeList2", c -> {
            for (JsonElement t : s.seed("casesTypes").getAsJsonArray()) {
                if (str(t, "caseTypeCode").equals(c.str("typ1Code"))) {
                    return s.ok(types(t.getAsJsonObject().getAsJsonArray("children")));
                }
            }
            return s.ok(new JsonArray());
        });
        s.on("GET", "/api/cmn/provinceCode", c -> s.ok(places(s.seed("casesRegions").getAsJsonArray())));
        s.on("GET", "/api/cmn/cityCode/{code}", c -> s.ok(children(c.vars.get("code"))));
        s.on("GET", "/api/cmn/districtCode/{code}", c -> s.ok(children(c.vars.get("code"))));

        // 案件池
        s.on("POST", "/api/creditorsRights/searchCase", c -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject k : open()) {
                if (inFilter(k, c) && within(amount(k), c)
                        && (str(k, "caseType1").equals(c.str("caseType1")) || c.str("caseType1") == null)
                        && (str(k, "caseType2").equals(c.str("caseType2")) || c.str("caseType2") == null)
                        && (c.str("nameOrNo") == null || (str(k, "caseName") + str(k, "caseNo") + str(k, "caseSituation")).contains(c.str("nameOrNo")))) {
                    found.add(k);
                }
            }
            List<JsonElement> rows = new ArrayList<>();
            for (JsonObject k : sorted(found, c.str("sortingType"), this::amount, "releaseDt")) {
                rows.add(row(k));
            }
            return s.ok(page(rows, c));
        });
        s.on("POST", "/api/creditorsRights/searchCasePackage", c -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement p : s.seed("casesPackages").getAsJsonArray()) {
                JsonObject pack = pack(p.getAsJsonObject(), null);
                boolean inRegion = false;
                for (JsonObject k : inPackage(str(p, "packageId"))) {
                    inRegion |= inFilter(k, c);
                }
                if (inRegion && within(pack.get("amount").getAsDouble(), c)
                        && (c.str("nameOrNo") == null || str(pack, "packageNo").contains(c.str("nameOrNo")))) {
                    found.add(pack);
                }
            }
            List<JsonElement> rows = new ArrayList<>();
            for (JsonObject p : sorted(found, c.str("sortingType"), k -> k.get("amount").getAsDouble(), "createDt")) {
                rows.add(p);
            }
            return s.ok(page(rows, c));
        });

        // 案件详情
        s.on("POST", "/api/caseInfoDetail/getCaseInfoDetailed", c -> {
            JsonObject k = cases.get(String.valueOf(c.str("caseId")));
            MockResponse assigned = k == null ? WorkCases.caseInfo(s, c, false) : null; // a case the platform assigned
            if (assigned != null) {
                return assigned;
            }
            JsonObject user = s.user(c);
            if (user == null) {
                return s.fail(401, "登录已失效，请重新登录");
            }
            return k == null ? s.fail(1, "案件不存在") : s.ok(detail(k, user));
        });
        s.on("POST", "/api/caseInfoDepute/riskRatingView", c -> {
            JsonObject k = cases.get(String.valueOf(c.str("caseId")));
            MockResponse assigned = k == null ? WorkCases.caseInfo(s, c, true) : null; // a case the platform assigned
            if (assigned != null) {
                return assigned;
            }
            JsonArray out = new JsonArray();
            if (k != null) {
                for (JsonElement img : k.getAsJsonArray("riskImages")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("fileUrl", file(img.getAsString()));
                    out.add(o);
                }
            }
            return s.ok(out);
        });
        s.on("POST", "/api/xmnCaseInfo/acctionCaseInfo", c -> {
            JsonObject user = s.user(c);
            if (user == null) {
                return s.fail(401, "登录已失效，请重新登录");
            }
            if (!cases.containsKey(String.valueOf(c.str("caseId")))) {
                return s.fail(1, "案件不存在");
            }
            follow(user, "caseFollows", c.str("caseId"), "0".equals(c.str("attentionType")));
            return s.ok();
        });
        s.on("POST", "/api/caseInfoDetail/applyForCase", c -> {
            JsonObject user = s.user(c);
            JsonObject k = cases.get(String.valueOf(c.str("caseId")));
            if (user == null) {
                return s.fail(401, "登录已失效，请重新登录");
            }
            if (k == null || !open().contains(k)) {
                return s.fail(1, "案件已被申领");
            }
            if (on(user, "caseClaims").has(str(k, "caseId"))) {
                return s.fail(1, "您已申领该案件");
            }
            on(user, "caseClaims").addProperty(str(k, "caseId"), "1");
            counts(user);
            // 平台自动分配的案件：律师须先确认委托协议
            return s.ok(new JsonPrimitive(k.has("autoAssign") && k.get("autoAssign").getAsBoolean()));
        });
        s.on("POST", "/api/caseInfoDetail/cancelApplyForCase", c -> {
            JsonObject user = s.user(c);
            if (user == null) {
                return s.fail(401, "登录已失效，请重新登录");
            }
            JsonObject claims = on(user, "caseClaims");
            if (!claims.has(String.valueOf(c.str("caseId"))) || !"1".equals(str(claims, c.str("caseId")))) {
                return s.fail(1, "当前状态不能取消申领");
            }
            claims.remove(c.str("caseId"));
            counts(user);
            return s.ok();
        });

        // 委托协议、锁案
        s.on("GET", "/api/case/getContractInfo/{caseId}", c -> {
            JsonObject user = s.user(c);
            JsonObject k = cases.get(c.vars.get("caseId"));
            if (user == null) {
                return s.fail(401, "登录已失效，请重新登录");
            }
            if (k == null || !on(user, "caseClaims").has(str(k, "caseId"))) {
                return s.fail(1, "未找到该案件的委托协议");
            }
            return s.ok(new JsonPrimitive("<h3>委托代理协议</h3><p>委托人：" + str(k, "plaintiff") + "</p><p>受托律师："
                    + str(user, "userName") + "</p><p>案件：" + str(k, "caseName") + "（" + str(k, "caseNo") + "），标的额"
                    + String.format("%.2f", amount(k)) + "元，代理方式：" + str(k, "proxyMode") + "。</p>"));
        });
        s.on("POST", "/api/case/rejectAutoAssign", c -> {
            JsonObject user = s.user(c);
            if (user == null) {
                return s.fail(401, "登录已失效，请重新登录");
            }
            if (on(user, "caseClaims").remove(String.valueOf(c.str("caseId"))) == null) {
                return s.fail(1, "未找到该案件的委托协议");
            }
            counts(user);
            JsonObject refusal = new JsonObject();
            refusal.addProperty("caseId", c.str("caseId"));
            refusal.addProperty("rejectReason", c.str("rejectReason"));
            refusals.computeIfAbsent(str(user, "mobile"), p -> new JsonArray()).add(refusal);
            return s.ok();
        });
        s.on("POST", "/api/case/caseLocked", c -> {
            JsonObject user = s.user(c);
            JsonObject k = cases.get(String.valueOf(c.str("caseId")));
            if (user == null) {
                return s.fail(401, "登录已失效，请重新登录");
            }
            if (k == null || !on(user, "caseClaims").has(str(k, "caseId")) || !k.has("autoAssign")) {
                return s.fail(1, "案件尚未分配给您");
            }
            on(user, "caseClaims").addProperty(str(k, "caseId"), "2");
            counts(user);
            JsonObject contact = s.seed("casesContact").getAsJsonObject();
            // Whether the lawyer's office has opened e-contracts ("eleResult" A, kept by the e-sign part).
            contact.addProperty("hasCertified", "A".equals(str(user, "eleResult")));
            return s.ok(contact);
        });

        // 起诉状、证据目录、案件材料
        s.on("POST", "/api/xmnCaseInfo/getHaveIndictmentCnt", c -> {
            JsonObject k = cases.get(String.valueOf(c.str("caseId")));
            return s.ok(new JsonPrimitive(k != null && k.has("plaintiff") ? "1" : "0"));
        });
        s.on("POST", "/api/xmnCaseInfo/getIndictmentInfo", c -> {
            JsonObject k = cases.get(String.valueOf(c.str("caseId")));
            if (k == null || !k.has("plaintiff")) {
                return s.ok(new JsonPrimitive(""));
            }
            StringBuilder html = new StringBuilder();
            for (String line : indictment(k)) {
                html.append("<p>").append(line).append("</p>");
            }
            return s.ok(new JsonPrimitive(html.toString()));
        });
        s.on("POST", "/api/case/indictment/getWordFile", c -> {
            JsonObject user = s.user(c);
            JsonObject k = cases.get(String.valueOf(c.str("caseId")));
            if (user == null) {
                return s.fail(401, "登录已失效，请重新登录");
            }
            if (k == null || !k.has("plaintiff") || !"2".equals(str(of(user, "caseClaims"), str(k, "caseId")))) {
                return s.fail(1, "案件未分配给您，不能下载诉状");
            }
            return word(indictment(k));
        });
        // The files named in the seed: pictures, and the Word file of an evidence catalogue.
        for (String kind : new String[]{"banner", "risk", "catalogue"}) {
            s.on("GET", "/files/" + kind + "/{name}", c -> serve(kind + "/" + c.vars.get("name")));
        }
        s.on("POST", "/api/case/sendCaseFileByEmail", c -> {
            JsonObject user = s.user(c);
            if (user == null) {
                return s.fail(401, "登录已失效，请重新登录");
            }
            if (str(user, "email").isEmpty()) {
                return s.fail(1, "请先绑定邮箱");
            }
            if (!"2".equals(str(of(user, "caseClaims"), String.valueOf(c.str("caseId"))))) {
                return s.fail(1, "案件未分配给您，不能获取材料");
            }
            JsonObject mail = new JsonObject();
            mail.addProperty("caseId", c.str("caseId"));
            mail.addProperty("email", str(user, "email"));
            mails.computeIfAbsent(str(user, "mobile"), p -> new JsonArray()).add(mail);
            return s.ok();
        });

        // 案件包
        s.on("GET", "/api/casePackageInfoDetail/getCasePackageInfoDetail/{packageId}", c -> {
            JsonObject user = s.user(c);
            if (user == null) {
                return s.fail(401, "登录已失效，请重新登录");
            }
            for (JsonElement p : s.seed("casesPackages").getAsJsonArray()) {
                if (str(p, "packageId").equals(c.vars.get("packageId"))) {
                    return s.ok(pack(p.getAsJsonObject(), user));
                }
            }
            return s.fail(1, "案件包不存在");
        });
        s.on("POST", "/api/followInfo/casePackageInfo", c -> {
            JsonObject user = s.user(c);
            if (user == null) {
                return s.fail(401, "登录已失效，请重新登录");
            }
            follow(user, "packageFollows", c.str("casePackageId"), "0".equals(c.str("attentionType")));
            return s.ok();
        });
        s.on("POST", "/api/caseInfoDetail/applyForCasePackage", c -> {
            JsonObject user = s.user(c);
            if (user == null) {
                return s.fail(401, "登录已失效，请重新登录");
            }
            if (inPackage(String.valueOf(c.str("casePackageId"))).isEmpty()) {
                return s.fail(1, "案件包不存在");
            }
            if (on(user, "packageClaims").has(c.str("casePackageId"))) {
                return s.fail(1, "您已申领该案件包");
            }
            on(user, "packageClaims").addProperty(c.str("casePackageId"), "1");
            counts(user);
            return s.ok();
        });
        s.on("POST", "/api/caseInfoDetail/cancelApplyForCasePackage", c -> {
            JsonObject user = s.user(c);
            if (user == null) {
                return s.fail(401, "登录已失效，请重新登录");
            }
            if (on(user, "packageClaims").remove(String.valueOf(c.str("casePackageId"))) == null) {
                return s.fail(1, "当前状态不能取消申领");
            }
            counts(user);
            return s.ok();
        });
    }

    // 案件数据

    /** Cases still in the pond: those assigned to a lawyer have left it. */
    private List<JsonObject> open() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject k : cases.values()) {
            boolean assigned = false;
            for (JsonObject u : s.users.values()) {
                assigned |= "2".equals(str(of(u, "caseClaims"), str(k, "caseId")));
            }
            if (!assigned) {
                out.add(k);
            }
        }
        out.sort(Comparator.comparing(k -> str(k, "caseId")));
        return out;
    }

    private double amount(JsonObject k) {
        return k.get("amount").getAsDouble();
    }

    /** A case as the lists show it. */
    private JsonObject row(JsonObject k) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"caseId", "caseNo", "amount", "caseSituation", "releaseDt"}) {
            o.add(key, k.get(key));
        }
        o.addProperty("jurisdictionList", places(k));
        return o;
    }

    private JsonObject detail(JsonObject k, JsonObject user) {
        JsonObject o = row(k);
        for (String key : new String[]{"caseName", "proxyMode", "disposalStage", "applyStaus", "preStDt", "preEdDt", "preOutDt", "finalPreEdDt", "item1"}) {
            if (k.has(key)) {
                o.add(key, k.get(key));
            }
        }
        o.addProperty("caseType", typeName(str(k, "caseType1")) + "/" + typeName(str(k, "caseType2")));
        o.addProperty("attention", of(user, "caseFollows").has(str(k, "caseId")) ? "1" : "0");
        o.addProperty("attentionNum", k.get("attentionNum").getAsInt() + followers("caseFollows", str(k, "caseId")));
        String claim = str(of(user, "caseClaims"), str(k, "caseId"));
        String packageId = str(k, "packageId");
        boolean packClaimed = !packageId.isEmpty() && of(user, "packageClaims").has(packageId);
        o.addProperty("myApplyStaus", !claim.isEmpty() ? claim : packClaimed ? "1" : "0");
        o.addProperty("isIncludePackage", !packageId.isEmpty());
        o.addProperty("isApplyPackage", packClaimed);
        if (!packageId.isEmpty()) {
            o.addProperty("casePackageId", packageId);
            o.addProperty("casePackageNo", str(pack(packageId), "packageNo"));
        }
        if (k.get("catalogue").getAsBoolean()) {
            o.addProperty("catalogueImgUrl", file("catalogue/" + str(k, "caseId") + ".png"));
            o.addProperty("catalogueWordUrl", file("catalogue/" + str(k, "caseId") + ".docx"));
        }
        if ("2".equals(claim)) {
            o.addProperty("contractCode", "HT" + str(k, "caseNo"));
        }
        return o;
    }

    private List<String> indictment(JsonObject k) {
        List<String> lines = new ArrayList<>();
        lines.add("民事起诉状");
        lines.add("原告：" + str(k, "plaintiff"));
        lines.add("被告：" + str(k, "defendant"));
        lines.add("诉讼请求：" + str(k, "claims"));
        lines.add("事实与理由：" + str(k, "caseSituation"));
        return lines;
    }

    private String typeName(String code) {
        for (JsonElement t : s.seed("casesTypes").getAsJsonArray()) {
            if (str(t, "caseTypeCode").equals(code)) {
                return str(t, "caseTypeName");
            }
            for (JsonElement child : t.getAsJsonObject().getAsJsonArray("children")) {
                if (str(child, "caseTypeCode").equals(code)) {
                    return str(child, "caseTypeName");
                }
            }
        }
        return "";
    }

    private static JsonArray types(JsonArray list) {
        JsonArray out = new JsonArray();
        for (JsonElement t : list) {
            JsonObject o = new JsonObject();
            o.add("caseTypeCode", t.getAsJsonObject().get("caseTypeCode"));
            o.add("caseTypeName", t.getAsJsonObject().get("caseTypeName"));
            out.add(o);
        }
        return out;
    }

    // 案件包

    private List<JsonObject> inPackage(String packageId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject k : open()) {
            if (str(k, "packageId").equals(packageId)) {
                out.add(k);
            }
        }
        return out;
    }

    private JsonObject pack(String packageId) {
        for (JsonElement p : s.seed("casesPackages").getAsJsonArray()) {
            if (str(p, "packageId").equals(packageId)) {
                return p.getAsJsonObject();
            }
        }
        return new JsonObject();
    }

    /** A package with its totals; with a user, also his follow and claim state and its cases. */
    private JsonObject pack(JsonObject p, JsonObject user) {
        JsonObject o = new JsonObject();
        String id = str(p, "packageId");
        o.addProperty("packageId", id);
        o.addProperty("packageNo", str(p, "packageNo"));
        o.addProperty("createDt", str(p, "createDt"));
        double sum = 0;
        List<String> places = new ArrayList<>();
        JsonArray list = new JsonArray();
        for (JsonObject k : inPackage(id)) {
            sum += amount(k);
            places.add(places(k));
            list.add(row(k));
        }
        o.addProperty("caseNum", String.valueOf(list.size()));
        JsonArray jurisdictions = new JsonArray();
        jurisdictions.add(String.join(",", places));
        if (user == null) {
            o.addProperty("amount", sum);
            o.add("jurisdictionList", jurisdictions);
        } else {
            o.addProperty("amount", String.format("%.2f", sum));
            o.addProperty("attention", of(user, "packageFollows").has(id) ? "1" : "0");
            o.addProperty("attentionNum", String.valueOf(p.get("attentionNum").getAsInt() + followers("packageFollows", id)));
            o.addProperty("myApplyStatus", of(user, "packageClaims").has(id) ? "1" : "0");
            o.add("caseInfoList", list);
        }
        return o;
    }

    /** The user centre's counts kept on the account: claims awaiting review, cases assigned. */
    private static void counts(JsonObject user) {
        int applying = of(user, "packageClaims").size();
        int assigned = 0;
        for (Map.Entry<String, JsonElement> e : of(user, "caseClaims").entrySet()) {
            applying += "1".equals(e.getValue().getAsString()) ? 1 : 0;
            assigned += "2".equals(e.getValue().getAsString()) ? 1 : 0;
        }
        user.addProperty("applyCaseCnt", String.valueOf(applying));
        user.addProperty("assignCaseCnt", String.valueOf(assigned));
    }

    // 关注

    private void follow(JsonObject user, String key, String id, boolean on) {
        if (on) {
            on(user, key).addProperty(id, true);
        } else {
            on(user, key).remove(id);
        }
    }

    private int followers(String key, String id) {
        int n = 0;
        for (JsonObject u : s.users.values()) {
            n += of(u, key).has(id) ? 1 : 0;
        }
        return n;
    }

    // 地区

    private void indexRegions(JsonArray list, JsonObject parent) {
        for (JsonElement e : list) {
            JsonObject r = e.getAsJsonObject();
            if (parent != null) {
                r.addProperty("parent", str(parent, "key"));
            }
            regions.put(str(r, "key"), r);
            if (r.has("children")) {
                indexRegions(r.getAsJsonArray("children"), r);
            }
        }
    }

    private JsonArray children(String code) {
        JsonObject r = regions.get(code);
        return r == null || !r.has("children") ? new JsonArray() : places(r.getAsJsonArray("children"));
    }

    private static JsonArray places(JsonArray list) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonObject o = new JsonObject();
            o.add("key", e.getAsJsonObject().get("key"));
            o.add("value", e.getAsJsonObject().get("value"));
            out.add(o);
        }
        return out;
    }

    /** The case's places as shown on its card: "广州市天河区,深圳市南山区"; a 市辖区 shows its province. */
    private String places(JsonObject k) {
        List<String> names = new ArrayList<>();
        for (JsonElement code : k.getAsJsonArray("regions")) {
            JsonObject district = regions.get(code.getAsString());
            JsonObject city = regions.get(str(district, "parent"));
            String cityName = str(city, "value").equals("市辖区") ? str(regions.get(str(city, "parent")), "value") : str(city, "value");
            names.add(cityName + str(district, "value"));
        }
        return String.join(",", names);
    }

    /** True when one of the case's places lies in the region: 000000 is the whole country. */
    private static boolean inRegion(JsonObject k, String code) {
        if (code == null || code.isEmpty() || code.equals("000000")) {
            return true;
        }
        String prefix = code.endsWith("0000") ? code.substring(0, 2) : code.endsWith("00") ? code.substring(0, 4) : code;
        for (JsonElement place : k.getAsJsonArray("regions")) {
            if (place.getAsString().startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** The pond's region filter: the deepest of provinceCode, cityCode, districtCode sent. */
    private static boolean inFilter(JsonObject k, StandInServer.Call c) {
        for (String key : new String[]{"districtCode", "cityCode", "provinceCode"}) {
            if (c.str(key) != null) {
                return inRegion(k, c.str(key));
            }
        }
        return true;
    }

    // 标的额、排序、分页

    private static final Pattern WAN = Pattern.compile("^(\\d+(?:\\.\\d+)?)万");

    /** The amount filter: amountFm / amountTo as the app sends them, e.g. "10万元", "20万以上". */
    private static boolean within(double amount, StandInServer.Call c) {
        Double from = wan(c.str("amountFm"));
        Double to = wan(c.str("amountTo"));
        return (from == null || amount >= from) && (to == null || amount <= to);
    }

    private static Double wan(String text) {
        Matcher m = text == null ? null : WAN.matcher(text);
        return m != null && m.find() ? Double.parseDouble(m.group(1)) * 10000 : null;
    }

    /** 0 as listed, 1 earliest first, 2 latest first, 3 smallest amount first, 4 largest first. */
    private static List<JsonObject> sorted(List<JsonObject> list, String type, java.util.function.ToDoubleFunction<JsonObject> amount, String date) {
        Comparator<JsonObject> byDate = Comparator.comparing(k -> str(k, date));
        Comparator<JsonObject> byAmount = Comparator.comparingDouble(amount);
        if ("1".equals(type)) {
            list.sort(byDate);
        } else if ("2".equals(type)) {
            list.sort(byDate.reversed());
        } else if ("3".equals(type)) {
            list.sort(byAmount);
        } else if ("4".equals(type)) {
            list.sort(byAmount.reversed());
        }
        return list;
    }

    private static JsonObject page(List<JsonElement> rows, StandInServer.Call c) {
        int size = c.str("size") == null ? 10 : Integer.parseInt(c.str("size"));
        int current = c.str("current") == null ? 1 : Math.max(1, Integer.parseInt(c.str("current")));
        JsonArray records = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(rows.size(), current * size); i++) {
            records.add(rows.get(i));
        }
        JsonObject o = new JsonObject();
        o.add("records", records);
        o.addProperty("total", rows.size());
        o.addProperty("size", size);
        o.addProperty("current", current);
        return o;
    }

    // 文件

    private MockResponse serve(String path) throws IOException {
        JsonObject k = cases.get(path.replaceFirst("^catalogue/(.*)\\.docx$", "$1"));
        if (k != null && k.get("catalogue").getAsBoolean()) {
            List<String> lines = new ArrayList<>();
            lines.add("证据目录");
            lines.add(str(k, "caseName") + "（" + str(k, "caseNo") + "）");
            int i = 1;
            for (String item : str(k, "item1").split("、")) {
                lines.add((i++) + ". " + item);
            }
            return word(lines);
        }
        return pictures().contains(path) ? picture() : s.json(new JsonObject(), 404).setResponseCode(404);
    }

    private List<String> pictures() {
        List<String> out = new ArrayList<>();
        for (JsonElement b : s.seed("casesBanners").getAsJsonArray()) {
            out.add(str(b, "picUrl"));
        }
        for (JsonObject k : cases.values()) {
            k.getAsJsonArray("riskImages").forEach(img -> out.add(img.getAsString()));
            if (k.get("catalogue").getAsBoolean()) {
                out.add("catalogue/" + str(k, "caseId") + ".png");
            }
        }
        return out;
    }

    /** A plain grey picture, as the stored image files stand here. */
    private static MockResponse picture() throws IOException {
        BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0xDDE3EA));
        g.fillRect(0, 0, 320, 180);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(out.toByteArray()));
    }

    /** An address of a file on this server, as the real service answers its own file links. */
    private static String file(String path) {
        return System.getProperty(StandInServer.SETTING) + "/files/" + path;
    }

    /** A Word document (.docx) of the given paragraphs. */
    private MockResponse word(List<String> paragraphs) throws IOException {
        StringBuilder body = new StringBuilder();
        for (String p : paragraphs) {
            body.append("<w:p><w:r><w:t xml:space=\"preserve\">")
                    .append(p.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                    .append("</w:t></w:r></w:p>");
        }
        String head = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            entry(zip, "[Content_Types].xml", head + "<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                    + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                    + "<Default Extension=\"xml\" ContentType=\"application/xml\"/>"
                    + "<Override PartName=\"/word/document.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml\"/></Types>");
            entry(zip, "_rels/.rels", head + "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                    + "<Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument\" Target=\"word/document.xml\"/></Relationships>");
            entry(zip, "word/document.xml", head + "<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body>"
                    + body + "</w:body></w:document>");
        }
        return new MockResponse().setResponseCode(200)
                .setHeader("Content-Type", "application/vnd.openxmlformats-officedocument.wordprocessingml.document")
                .setBody(new Buffer().write(out.toByteArray()));
    }

    private static void entry(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    // JSON

    /** The object kept on the account under the key, or an empty one; for reading. */
    static JsonObject of(JsonObject user, String key) {
        JsonElement e = user == null ? null : user.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** The object kept on the account under the key, made on first use; for writing. */
    static JsonObject on(JsonObject user, String key) {
        if (!user.has(key)) {
            user.add(key, new JsonObject());
        }
        return user.getAsJsonObject(key);
    }

    private static String str(JsonElement o, String key) {
        if (o == null || !o.isJsonObject()) {
            return "";
        }
        JsonElement e = o.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
