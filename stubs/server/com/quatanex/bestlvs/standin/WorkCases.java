// Stand-in for the work part of the app's server: cases in disposition and their counts, finished cases, trial history, reference cases and court levels.
package com.quatanex.bestlvs.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * The work-tab endpoints of part 1. The cases a lawyer has in disposition (caseStaus 1) or has
 * finished (caseStaus 2) are assigned by the platform: those of the seed "workCases", each naming
 * its lawyer's phone number, with its law status (P not filed, O no hearing yet, E no judgment
 * yet, C not executed, R not closed), and the pond cases assigned to him after his claim (kept by
 * {@link Cases} on the account: "caseClaims" {caseId: "2"}). His followed and claimed cases and
 * packages are the account's "caseFollows", "packageFollows", "caseClaims" ("1") and
 * "packageClaims" that Cases keeps; following, unfollowing and cancelling are Cases' endpoints.
 * Trial history ("workTrialHistory") is kept by case.
 */
final class WorkCases {
    private WorkCases() {
    }

    /** An endpoint of the logged-in account. */
    private interface UserRoute {
        MockResponse answer(StandInServer.Call c, JsonObject user) throws Exception;
    }

    private static void on(StandInServer s, String method, String path, UserRoute route) {
        s.on(method, path, c -> {
            JsonObject user = s.user(c);
            if (user == null) {
                return s.fail(10004, "登录已失效，请重新登录");
            }
            assign(s, user);
            return route.answer(c, user);
        });
    }

    /**
     * The seed's assignments kept on the account as Cases keeps a lawyer's claims ("caseClaims"
     * {caseId: "2"}, with the user centre's count "assignCaseCnt"), so that the case endpoints
     * that check an assignment (materials by e-mail) know them too. Accounts are made by the tests,
     * after the seed, so this is done on the account's first call here.
     */
    private static void assign(StandInServer s, JsonObject user) {
        if (user.has("workAssigned")) {
            return;
        }
        user.addProperty("workAssigned", true);
        JsonObject claims = Cases.on(user, "caseClaims");
        for (JsonObject one : casesOf(s.seed("workCases").getAsJsonArray(), user)) {
            claims.addProperty(str(one, "caseId"), "2");
        }
        long assigned = claims.entrySet().stream().filter(e -> "2".equals(e.getValue().getAsString())).count();
        user.addProperty("assignCaseCnt", String.valueOf(assigned));
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The cases assigned to the account. */
    static List<JsonObject> casesOf(JsonArray cases, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : cases) {
            if (str(e.getAsJsonObject(), "lawyer").equals(str(user, "mobile"))) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    /** One page ("current" from 1, "size" rows) of the rows, as {records, total, current, size}. */
    static JsonObject page(StandInServer.Call c, List<JsonObject> rows) {
        int size = Math.max(1, number(c.str("size"), 10));
        int current = Math.max(1, number(c.str("current"), 1));
        JsonArray records = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(rows.size(), current * size); i++) {
            records.add(rows.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("records", records);
        data.addProperty("total", rows.size());
        data.addProperty("current", current);
        data.addProperty("size", size);
        return data;
    }

    private static int number(String v, int otherwise) {
        try {
            return v == null ? otherwise : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** True when the filter is not given or the value equals it. */
    private static boolean matches(String filter, String value) {
        return filter == null || filter.isEmpty() || filter.equals(value);
    }

    /** A one-page PDF document that shows the given line. */
    static byte[] pdf(String line) {
        String text = "BT /F1 18 Tf 72 760 Td (" + line.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(b.length());
            b.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            b.append(String.format("%010d 00000 n \n", offset));
        }
        b.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** The pond cases, and the place names of the region codes (a 市辖区 named by its province). */
    private static final class Pond {
        final Map<String, JsonObject> cases = new LinkedHashMap<>();
        final Map<String, String> places = new LinkedHashMap<>();

        Pond(StandInServer s) {
            for (JsonElement e : s.seed("casesOpen").getAsJsonArray()) {
                cases.put(str(e.getAsJsonObject(), "caseId"), e.getAsJsonObject());
            }
            for (JsonElement p : s.seed("casesRegions").getAsJsonArray()) {
                for (JsonElement city : p.getAsJsonObject().getAsJsonArray("children")) {
                    String cityName = str(city.getAsJsonObject(), "value");
                    String name = "市辖区".equals(cityName) ? str(p.getAsJsonObject(), "value") : cityName;
                    for (JsonElement d : city.getAsJsonObject().getAsJsonArray("children")) {
                        places.put(str(d.getAsJsonObject(), "key"), name + str(d.getAsJsonObject(), "value"));
                    }
                }
            }
        }

        String places(JsonObject k) {
            List<String> names = new ArrayList<>();
            for (JsonElement code : k.getAsJsonArray("regions")) {
                names.add(places.getOrDefault(code.getAsString(), ""));
            }
            return String.join(",", names);
        }

        /** A pond case as the case lists show it. */
        JsonObject row(JsonObject k) {
            JsonObject o = new JsonObject();
            for (String key : new String[]{"caseId", "caseNo", "amount", "caseSituation", "releaseDt"}) {
                o.add(key, k.get(key));
            }
            o.addProperty("jurisdictionList", places(k));
            return o;
        }

        /** True when the platform has assigned the case to a lawyer: it has left the pond. */
        boolean assigned(StandInServer s, String caseId) {
            return s.users.values().stream().anyMatch(u -> "2".equals(str(Cases.of(u, "caseClaims"), caseId)));
        }

        /** A package as the package lists show it: its cases still in the pond, their sum and places. */
        JsonObject pack(StandInServer s, JsonObject p) {
            JsonObject o = new JsonObject();
            String id = str(p, "packageId");
            List<String> names = new ArrayList<>();
            double sum = 0;
            for (JsonObject k : cases.values()) {
                if (id.equals(str(k, "packageId")) && !assigned(s, str(k, "caseId"))) {
                    sum += k.get("amount").getAsDouble();
                    names.add(places(k));
                }
            }
            o.addProperty("packageId", id);
            o.addProperty("packageNo", str(p, "packageNo"));
            o.addProperty("createDt", str(p, "createDt"));
            o.addProperty("caseNum", String.valueOf(names.size()));
            o.addProperty("amount", String.format("%.2f", sum));
            JsonArray places = new JsonArray();
            places.add(String.join(",", names));
            o.add("jurisdictionList", places);
            return o;
        }

        /** A pond case assigned to the lawyer, as his cases in disposition list it. */
        JsonObject disposed(JsonObject k) {
            JsonObject o = new JsonObject();
            for (String key : new String[]{"caseId", "caseNo", "caseName", "amount"}) {
                o.addProperty(key, str(k, key));
            }
            o.addProperty("caseStaus", "1");
            o.addProperty("lawStatus", "P");
            o.addProperty("lawStatusName", "未立案");
            o.addProperty("statusName", "处置中");
            o.addProperty("signStatusName", "已签约");
            o.addProperty("applyDt", "");
            o.addProperty("assignDt", "");
            return o;
        }
    }

    /** The rows of the pond cases or packages whose ids the account keeps under the key with the state. */
    private static List<JsonObject> kept(JsonObject user, String key, String state, Map<String, JsonObject> byId,
                                         java.util.function.Function<JsonObject, JsonObject> row) {
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : Cases.of(user, key).entrySet()) {
            JsonObject one = byId.get(e.getKey());
            if (one != null && (state == null || state.equals(e.getValue().getAsString()))) {
                rows.add(row.apply(one));
            }
        }
        return rows;
    }

    /** The account's cases in disposition and finished: the seeded ones and the pond cases assigned to it. */
    private static List<JsonObject> disposal(StandInServer s, Pond pond, JsonArray cases, JsonObject user) {
        List<JsonObject> all = casesOf(cases, user);
        all.addAll(kept(user, "caseClaims", "2", pond.cases, pond::disposed));
        return all;
    }

    /**
     * The case information of a case that the platform assigned to the caller (seed "workCases"),
     * or null when it is none of his: for the case detail endpoints of {@link Cases}, which know
     * the pond's cases only.
     */
    static MockResponse caseInfo(StandInServer s, StandInServer.Call c, boolean images) {
        JsonObject user = s.user(c);
        for (JsonObject one : casesOf(s.seed("workCases").getAsJsonArray(), user)) {
            if (str(one, "caseId").equals(c.str("caseId"))) {
                if (images) {
                    JsonArray out = new JsonArray();
                    for (JsonElement url : one.getAsJsonArray("images")) {
                        JsonObject image = new JsonObject();
                        image.add("fileUrl", url);
                        out.add(image);
                    }
                    return s.ok(out);
                }
                JsonObject detail = one.deepCopy();
                detail.remove("images");
                detail.addProperty("myApplyStaus", "2");
                detail.addProperty("attention", "0");
                detail.addProperty("attentionNum", 0);
                detail.addProperty("isIncludePackage", false);
                return s.ok(detail);
            }
        }
        return null;
    }

    static void register(StandInServer s) {
        JsonArray cases = s.seed("workCases").getAsJsonArray();
        JsonObject history = s.seed("workTrialHistory").getAsJsonObject();
        JsonArray references = s.seed("workReferenceCases").getAsJsonArray();
        Pond pond = new Pond(s);
        Map<String, JsonObject> packages = new LinkedHashMap<>();
        for (JsonElement p : s.seed("casesPackages").getAsJsonArray()) {
            packages.put(str(p.getAsJsonObject(), "packageId"), p.getAsJsonObject());
        }

        // 关注的案件、案件包；申领中的案件、案件包
        on(s, "POST", "/api/xmnMyCaseInfo/showMyCaseFollow", (c, user) ->
                s.ok(page(c, kept(user, "caseFollows", null, pond.cases, pond::row))));
        on(s, "POST", "/api/xmnMyCasePackageInfo/showMyCasePackageFollow", (c, user) ->
                s.ok(page(c, kept(user, "packageFollows", null, packages, p -> pond.pack(s, p)))));
        on(s, "POST", "/api/xmnMyCaseInfo/showMyCaseClaiming", (c, user) ->
                s.ok(page(c, kept(user, "caseClaims", "1", pond.cases, pond::row))));
        on(s, "POST", "/api/xmnMyCasePackageInfo/showMyCasePackageClaiming", (c, user) ->
                s.ok(page(c, kept(user, "packageClaims", null, packages, p -> pond.pack(s, p)))));

        // 处置中 (caseStaus 1) / 已结案 (caseStaus 2) / all of them (caseStaus 0, the fee-advance
        // case choice), by name or number and law status.
        on(s, "POST", "/api/publishedCase/searchCase", (c, user) -> {
            String nameOrNo = c.str("nameOrNo");
            String status = "0".equals(c.str("caseStaus")) ? null : c.str("caseStaus");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject one : disposal(s, pond, cases, user)) {
                if (matches(status, str(one, "caseStaus")) && matches(c.str("lawStatus"), str(one, "lawStatus"))
                        && (nameOrNo == null || str(one, "caseName").contains(nameOrNo) || str(one, "caseNo").contains(nameOrNo))) {
                    rows.add(one);
                }
            }
            return s.ok(page(c, rows));
        });
        // The counts of the cases in disposition by law status.
        on(s, "GET", "/api/caseProgress/cnt", (c, user) -> {
            Map<String, Integer> counts = new LinkedHashMap<>();
            String[][] names = {{"P", "noFilingCnt"}, {"O", "noSessionCnt"}, {"E", "noSentenceCnt"},
                    {"C", "noExecuteCnt"}, {"R", "noClosedCnt"}};
            for (String[] n : names) {
                counts.put(n[1], 0);
            }
            for (JsonObject one : disposal(s, pond, cases, user)) {
                for (String[] n : names) {
                    if ("1".equals(str(one, "caseStaus")) && n[0].equals(str(one, "lawStatus"))) {
                        counts.merge(n[1], 1, Integer::sum);
                    }
                }
            }
            JsonObject data = new JsonObject();
            counts.forEach((k, v) -> data.addProperty(k, String.valueOf(v)));
            return s.ok(data);
        });
        // The earlier disposition processes of one of the account's cases.
        on(s, "GET", "/api/caseHistoryProcess/getList/{caseId}", (c, user) -> {
            String caseId = c.vars.get("caseId");
            if (disposal(s, pond, cases, user).stream().noneMatch(one -> caseId.equals(str(one, "caseId")))) {
                return s.fail(1, "案件不存在");
            }
            JsonElement list = history.get(caseId);
            return s.ok(list == null ? new JsonArray() : list.deepCopy());
        });

        // Court levels: the app reads them with a GET (API) and a POST (CourtLevelDialog).
        StandInServer.Route levels = c -> s.ok(s.seed("workCourtLevels"));
        s.on("GET", "/api/reference/getLevel", levels);
        s.on("POST", "/api/reference/getLevel", levels);
        // Reference cases are open to lawyers who have a case in disposition.
        on(s, "POST", "/api/reference/countForCase", (c, user) -> s.ok(new JsonPrimitive(
                disposal(s, pond, cases, user).stream().anyMatch(one -> "1".equals(str(one, "caseStaus"))))));
        // Reference cases by court level, region, case type and name, grouped by case type.
        on(s, "POST", "/api/reference/searchCaseUrl", (c, user) -> {
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            String name = c.str("nameOrNo");
            for (JsonElement e : references) {
                JsonObject one = e.getAsJsonObject();
                boolean hit = matches(c.str("level"), str(one, "level"))
                        && matches(c.str("provinceCode"), str(one, "provinceCode"))
                        && matches(c.str("cityCode"), str(one, "cityCode"))
                        && matches(c.str("districtCode"), str(one, "districtCode"))
                        && matches(c.str("caseType1"), str(one, "caseType1"))
                        && matches(c.str("caseType2"), str(one, "caseType2"))
                        && (name == null || str(one, "referenceName").contains(name));
                if (hit) {
                    JsonObject doc = new JsonObject();
                    doc.add("referenceName", one.get("referenceName"));
                    doc.add("fileUrlList", one.get("fileUrlList"));
                    groups.computeIfAbsent(str(one, "typeName"), k -> new JsonArray()).add(doc);
                }
            }
            JsonArray data = new JsonArray();
            groups.forEach((type, docs) -> {
                JsonObject group = new JsonObject();
                group.addProperty("name", type);
                group.add("listDto", docs);
                data.add(group);
            });
            return s.ok(data);
        });
        // The reference documents themselves.
        s.on("GET", "/reference/{file}", c -> {
            for (JsonElement e : references) {
                String url = str(e.getAsJsonObject(), "fileUrlList");
                if (url.endsWith("/" + c.vars.get("file"))) {
                    // The body is a one-page PDF made on the spot that shows only the file name.
                    // The real service answers with the stored reference document instead.
                    return new MockResponse().setHeader("Content-Type", "application/pdf")
                            .setBody(new Buffer().write(pdf(c.vars.get("file"))));
                }
            }
            return s.json(new JsonObject(), 404);
        });
    }
}
