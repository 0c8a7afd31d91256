// Stand-in for the server's commission, e-contract and electronic-seal endpoints, and for the e-signature provider behind them.
package com.quatanex.bestlvs.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Commissions (代理费申请), e-contracts and the electronic seal of the logged-in account.
 * <p>
 * The account's commissions and contracts start as copies of data-comm.json ("commCommissions",
 * "commContracts") and are kept on the account as "commCommissions" / "commContracts". A
 * commission's cases come from "commCases", which also gives their contract and fees; the cases
 * that may be applied for are those of the catalogue in no commission but a refused one. A
 * commission's applyStatus: W under review, C confirmed (its invoice is awaited), D invoice sent
 * (may still be changed), S invoiced, R refused (applyType 1), P paid (applyType 2).
 * <p>
 * The e-signature provider (registration of the law office, enterprise and agent verification,
 * authorization letter) is an outside service; here its steps end at this server: codes are sent
 * to {@link StandInServer#codes} and checked, the letter and the contracts are small PDFs made
 * here. Kept on the account: "entp" (the office registered for e-contracts), "eleResult" (its
 * state: B none, N submitted, A opened, F refused; the platform's review sets A), "sealAuth" (the
 * seal authorization: authStatus CO enterprise verified, AN letter made, AO authorized) and
 * "commMails" (letters sent by mail).
 */
final class Commissions {
    /** The app's own address of the files made or kept here; the app redirects it like every address. */
    private static final String FILE_HOST = "https://api.example/esign/";
    private static final String[] FEE_LISTS = {"fixedFeeDetailList", "payFeeDetailList", "companyPayFeeDetailList", "nonCompanyPayFeeDetailList"};

    private final StandInServer s;
    private final Map<String, JsonObject> cases = new HashMap<>();
    /** Files uploaded or made here, by name. */
    private final Map<String, byte[]> files = new HashMap<>();
    private int next = 1;

    private Commissions(StandInServer s) {
        this.s = s;
        for (JsonElement e : s.seed("commCases").getAsJsonArray()) {
            cases.put(str(e.getAsJsonObject(), "caseId"), e.getAsJsonObject());
        }
    }

    static void register(StandInServer s) {
        new Commissions(s).routes();
    }

    /** An endpoint of the logged-in account; answers are made one at a time. */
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

    private void routes() {
        commissions();
        contracts();
        registration();
        seal();
        s.on("GET", "/esign/{name}", c -> {
            byte[] file;
            synchronized (this) {
                file = files.get(c.vars.get("name"));
            }
            return file == null ? new MockResponse().setResponseCode(404) : file(file, c.vars.get("name"));
        });
    }

    // ==================== commissions ====================

    private void commissions() {
        on("GET", "/api/cmn/xmnInvoiceInfo", (c, user) -> s.ok(s.seed("commInvoiceInfo")));
        on("POST", "/api/commission/getApplyCaseList", (c, user) -> {
            JsonArray list = new JsonArray();
            for (String id : openCases(user)) {
                JsonObject k = cases.get(id);
                JsonObject item = new JsonObject();
                for (String key : new String[]{"caseId", "caseName", "caseNo"}) {
                    item.add(key, k.get(key));
                }
                list.add(item);
            }
            return s.ok(list);
        });
        on("POST", "/api/commission/apply/initInfo", (c, user) -> {
            List<String> ids = new ArrayList<>();
            JsonElement body = c.body.isEmpty() ? null : JsonParser.parseString(c.body);
            if (body != null && body.isJsonArray()) {
                for (JsonElement e : body.getAsJsonArray()) {
                    ids.add(e.getAsString());
                }
            }
            if (ids.isEmpty()) {
                return s.fail(1, "请选择申请的案件");
            }
            if (!openCases(user).containsAll(ids)) {
                return s.fail(1, "所选案件不可申请");
            }
            return s.ok(contractsOf(ids, new JsonObject()));
        });
        on("POST", "/api/commission/apply", (c, user) -> {
            JsonArray detail = c.json().getAsJsonArray("detailList");
            if (detail == null || detail.size() == 0) {
                return s.fail(1, "请选择申请的案件");
            }
            JsonArray ids = new JsonArray();
            JsonObject remarks = new JsonObject();
            for (JsonElement e : detail) {
                String id = str(e.getAsJsonObject(), "caseId");
                if (!openCases(user).contains(id)) {
                    return s.fail(1, "所选案件不可申请");
                }
                ids.add(id);
                remarks.addProperty(id, str(e.getAsJsonObject(), "remark"));
            }
            JsonObject commission = new JsonObject();
            String code = "YJ" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()) + String.format("%04d", next++);
            commission.addProperty("commissionCode", code);
            commission.addProperty("applyDt", today());
            commission.addProperty("applyStatus", "W");
            commission.add("caseIds", ids);
            commission.add("remarks", remarks);
            commission.add("files", new JsonArray());
            list(user, "commCommissions").add(commission);
            return s.ok(new JsonPrimitive(code));
        });
        on("POST", "/api/commission/getListByUser", (c, user) -> {
            String type = String.valueOf(c.str("applyType"));
            String year = c.str("payYear");
            String month = c.str("payMonth");
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : list(user, "commCommissions")) {
                JsonObject m = e.getAsJsonObject();
                String status = str(m, "applyStatus");
                String kind = "R".equals(status) ? "1" : "P".equals(status) ? "2" : "0";
                String paid = String.valueOf(str(m, "paymentDt"));
                if (kind.equals(type) && (empty(year) || paid.startsWith(year + "-"))
                        && (empty(month) || paid.startsWith((empty(year) ? paid.substring(0, 4) : year) + "-" + month))) {
                    found.add(m);
                }
            }
            String order = "2".equals(type) ? "paymentDt" : "applyDt";
            found.sort((a, b) -> str(b, order).compareTo(str(a, order)));
            int size = Math.max(1, parse(c.str("size"), 10));
            int current = Math.max(1, parse(c.str("current"), 1));
            JsonArray records = new JsonArray();
            BigDecimal sum = BigDecimal.ZERO;
            for (int i = 0; i < found.size(); i++) {
                sum = sum.add(total(found.get(i)));
                if (i >= (current - 1) * size && i < current * size) {
                    records.add(record(found.get(i)));
                }
            }
            JsonObject data = new JsonObject();
            data.add("records", records);
            data.addProperty("total", String.valueOf(found.size()));
            data.addProperty("pages", (found.size() + size - 1) / size);
            data.addProperty("totalAmount", sum.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
            return s.ok(data);
        });
        on("GET", "/api/commission/apply/detail/{commissionCode}", (c, user) -> {
            JsonObject m = commission(user, c.vars.get("commissionCode"));
            if (m == null) {
                return s.fail(1, "申请不存在");
            }
            JsonObject data = new JsonObject();
            for (String key : new String[]{"account", "accountNumber", "depositBank", "invoiceType"}) {
                data.add(key, m.get(key));
            }
            data.addProperty("invoiceTypeName", invoiceTypeName(str(m, "invoiceType")));
            data.add("detailList", contractsOf(ids(m), m.getAsJsonObject("remarks")));
            data.add("filesList", addresses(m.getAsJsonArray("files")));
            if (m.has("expressFile")) {
                data.add("expressFile", address(m.getAsJsonObject("expressFile")));
            }
            return s.ok(data);
        });
        on("POST", "/api/commission/updateInvoiceInfo", (c, user) -> {
            JsonObject body = c.json();
            JsonObject m = commission(user, str(body, "commissionCode"));
            if (m == null) {
                return s.fail(1, "申请不存在");
            }
            String status = str(m, "applyStatus");
            if ("W".equals(status)) {
                return s.fail(1, "佣金审核中，暂不能上传发票");
            }
            if (!"C".equals(status) && !"D".equals(status) && !"S".equals(status)) {
                return s.fail(1, "当前状态不能修改发票");
            }
            JsonArray invoices = m.getAsJsonArray("files").deepCopy();
            JsonObject express = m.has("expressFile") ? m.getAsJsonObject("expressFile") : null;
            Set<String> deleted = new HashSet<>();
            for (JsonElement e : array(body, "delFilesList")) {
                deleted.add(str(e.getAsJsonObject(), "sort"));
            }
            if (express != null && deleted.contains(str(express, "sort"))) {
                express = null;
            }
            String newExpress = key(str(body, "newExpressFile"));
            if (newExpress != null && (express == null || !newExpress.equals(str(express, "fileUrl")))) {
                express = file(newExpress);
            }
            if ("S".equals(status)) {
                // 已开票：只能补充或更换快递单
                if (express == null) {
                    return s.fail(1, "请上传快递单");
                }
                m.add("expressFile", express);
                return s.ok(new JsonPrimitive(true));
            }
            for (int i = invoices.size() - 1; i >= 0; i--) {
                if (deleted.contains(str(invoices.get(i).getAsJsonObject(), "sort"))) {
                    invoices.remove(i);
                }
            }
            for (JsonElement e : array(body, "newFilesList")) {
                String key = key(str(e.getAsJsonObject(), "fileUrl"));
                if (key != null) {
                    invoices.add(file(key));
                }
            }
            if (empty(str(body, "account")) || empty(str(body, "accountNumber")) || empty(str(body, "depositBank"))) {
                return s.fail(1, "请选择收款方");
            }
            if (!"N".equals(str(body, "invoiceType")) && !"S".equals(str(body, "invoiceType"))) {
                return s.fail(1, "请选择发票类型");
            }
            if (invoices.size() == 0) {
                return s.fail(1, "请上传发票");
            }
            for (String key : new String[]{"account", "accountNumber", "depositBank", "invoiceType"}) {
                m.addProperty(key, str(body, key));
            }
            m.add("files", invoices);
            if (express != null) {
                m.add("expressFile", express);
            } else {
                m.remove("expressFile");
            }
            m.addProperty("applyStatus", "D");
            return s.ok(new JsonPrimitive(true));
        });
    }

    /** The catalogue's cases that are in no commission but a refused one. */
    private Set<String> openCases(JsonObject user) {
        Set<String> open = new java.util.LinkedHashSet<>(cases.keySet());
        for (JsonElement e : list(user, "commCommissions")) {
            if (!"R".equals(str(e.getAsJsonObject(), "applyStatus"))) {
                open.removeAll(ids(e.getAsJsonObject()));
            }
        }
        return open;
    }

    /** The cases grouped by their contract, with each case's fees, remark and the contract's total. */
    private JsonArray contractsOf(List<String> ids, JsonObject remarks) {
        Map<String, JsonObject> contracts = new java.util.LinkedHashMap<>();
        for (String id : ids) {
            JsonObject k = cases.get(id);
            JsonObject contract = contracts.computeIfAbsent(str(k, "contractNo"), no -> {
                JsonObject o = new JsonObject();
                o.addProperty("contractNo", no);
                o.add("proportion", k.get("proportion"));
                o.addProperty("contractTotalAmount", BigDecimal.ZERO);
                o.add("detailList", new JsonArray());
                return o;
            });
            JsonObject item = new JsonObject();
            for (String key : new String[]{"caseId", "caseName", "caseNo", "legalName", "totalAmount"}) {
                item.add(key, k.get(key));
            }
            for (String key : FEE_LISTS) {
                item.add(key, k.has(key) ? k.get(key).deepCopy() : new JsonArray());
            }
            item.addProperty("confirmFlg", "0");
            item.addProperty("remark", str(remarks, id) == null ? "" : str(remarks, id));
            contract.getAsJsonArray("detailList").add(item);
            contract.addProperty("contractTotalAmount", contract.get("contractTotalAmount").getAsBigDecimal().add(k.get("totalAmount").getAsBigDecimal()));
        }
        JsonArray out = new JsonArray();
        contracts.values().forEach(out::add);
        return out;
    }

    /** A row of the commission lists. */
    private JsonObject record(JsonObject m) {
        JsonObject r = new JsonObject();
        for (String key : new String[]{"commissionCode", "applyDt", "applyStatus", "paymentDt", "rejectReason",
                "account", "accountNumber", "depositBank", "invoiceType"}) {
            r.add(key, m.get(key));
        }
        r.addProperty("invoiceTypeName", invoiceTypeName(str(m, "invoiceType")));
        r.addProperty("totalAmount", total(m).doubleValue());
        r.addProperty("confirmFlg", !"W".equals(str(m, "applyStatus")));
        r.addProperty("haveInvoiceInfo", m.getAsJsonArray("files").size() > 0);
        JsonArray detail = new JsonArray();
        for (String id : ids(m)) {
            JsonObject k = cases.get(id);
            JsonObject d = new JsonObject();
            for (String key : new String[]{"caseId", "caseName", "caseNo"}) {
                d.add(key, k.get(key));
            }
            d.addProperty("applyAmountTotal", k.get("totalAmount").getAsBigDecimal().setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
            detail.add(d);
        }
        r.add("detailList", detail);
        r.add("filesList", addresses(m.getAsJsonArray("files")));
        if (m.has("expressFile")) {
            r.add("expressFile", address(m.getAsJsonObject("expressFile")));
        }
        return r;
    }

    private BigDecimal total(JsonObject m) {
        BigDecimal sum = BigDecimal.ZERO;
        for (String id : ids(m)) {
            sum = sum.add(cases.get(id).get("totalAmount").getAsBigDecimal());
        }
        return sum;
    }

    private static List<String> ids(JsonObject m) {
        List<String> ids = new ArrayList<>();
        for (JsonElement e : m.getAsJsonArray("caseIds")) {
            ids.add(e.getAsString());
        }
        return ids;
    }

    private JsonObject commission(JsonObject user, String code) {
        for (JsonElement e : list(user, "commCommissions")) {
            if (e.getAsJsonObject().get("commissionCode").getAsString().equals(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String invoiceTypeName(String type) {
        return "N".equals(type) ? "普通发票" : "S".equals(type) ? "专用发票" : null;
    }

    /** A new kept file under the next sort number. */
    private JsonObject file(String key) {
        JsonObject f = new JsonObject();
        f.addProperty("fileUrl", key);
        f.addProperty("sort", String.valueOf(next++));
        return f;
    }

    /** The store's address of an invoice picture (an object key of the OSS store), as the app loads it. */
    private JsonObject address(JsonObject file) {
        JsonObject oss = s.seed("progressOss").getAsJsonObject();
        JsonObject a = file.deepCopy();
        a.addProperty("fileUrl", str(oss, "endpoint") + "/" + str(oss, "bucket") + "/" + str(file, "fileUrl"));
        return a;
    }

    private JsonArray addresses(JsonArray keys) {
        JsonArray out = new JsonArray();
        for (JsonElement e : keys) {
            out.add(address(e.getAsJsonObject()));
        }
        return out;
    }

    /** The object key of a picture, sent as the key or as the address given out. */
    private String key(String sent) {
        if (empty(sent)) {
            return null;
        }
        JsonObject oss = s.seed("progressOss").getAsJsonObject();
        String prefix = str(oss, "endpoint") + "/" + str(oss, "bucket") + "/";
        return sent.startsWith(prefix) ? sent.substring(prefix.length()) : sent;
    }

    // ==================== e-contracts ====================

    private void contracts() {
        on("POST", "/api/contract/getWaitSignListByUser", (c, user) -> s.ok(contractList(user, c.str("nameOrNo"), "D")));
        on("POST", "/api/contract/getListByUser", (c, user) -> s.ok(contractList(user, c.str("nameOrNo"), null)));
        on("POST", "/api/contract/getDownLoadContractList", (c, user) -> {
            JsonObject data = s.seed("commMailing").getAsJsonObject();
            JsonArray dtos = new JsonArray();
            for (JsonElement e : contractList(user, c.str("nameOrNo"), "S")) {
                JsonObject k = e.getAsJsonObject();
                if (!"普通合同".equals(str(k, "contractClass"))) {
                    JsonObject dto = new JsonObject();
                    dto.add("contractId", k.get("contractId"));
                    dto.add("contractName", k.get("name"));
                    dto.add("contractNo", k.get("serialNo"));
                    dto.add("createDt", k.get("startDt"));
                    dtos.add(dto);
                }
            }
            data.add("contractDtoList", dtos);
            return s.ok(data);
        });
        on("GET", "/api/contract/detail/{contractId}", (c, user) -> {
            JsonObject k = contract(user, c.vars.get("contractId"));
            return k == null ? s.fail(1, "合同不存在") : s.ok(shown(k));
        });
        on("POST", "/api/contractContractSigning", (c, user) -> {
            JsonObject k = contract(user, c.str("contractId"));
            if (k == null || !str(k, "officeId").equals(c.str("officeId"))) {
                return s.fail(1, "合同不存在");
            }
            if (!"AO".equals(str(obj(user, "sealAuth"), "authStatus"))) {
                return s.fail(1, "请先完成电子章授权");
            }
            if (!"D".equals(str(k, "signStatus"))) {
                return s.fail(1, "合同当前状态不能签署");
            }
            k.addProperty("signStatus", "S");
            k.addProperty("signDt", today());
            return s.ok(new JsonPrimitive(true));
        });
        on("POST", "/api/contract/contractRefuse", (c, user) -> {
            JsonObject k = contract(user, c.str("contractId"));
            if (k == null || !str(k, "officeId").equals(c.str("officeId"))) {
                return s.fail(1, "合同不存在");
            }
            if (!"D".equals(str(k, "signStatus"))) {
                return s.fail(1, "合同当前状态不能拒签");
            }
            if (empty(c.str("remark"))) {
                return s.fail(1, "请填写拒绝理由");
            }
            k.addProperty("signStatus", "R");
            k.addProperty("remark", c.str("remark"));
            return s.ok(new JsonPrimitive(true));
        });
        on("GET", "/api/contract/downLoad/{contractId}", (c, user) -> {
            JsonObject k = contract(user, c.vars.get("contractId"));
            if (k == null) {
                return s.fail(1, "合同不存在");
            }
            if (!"S".equals(str(k, "signStatus"))) {
                return s.fail(1, "合同尚未签署，不能下载");
            }
            return file(contractPdf(k), ".pdf");
        });
    }

    /** The account's contracts whose name or number holds the words, of one sign status or all. */
    private JsonArray contractList(JsonObject user, String words, String status) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list(user, "commContracts")) {
            JsonObject k = e.getAsJsonObject();
            if ((status == null || status.equals(str(k, "signStatus")))
                    && (empty(words) || str(k, "name").contains(words) || str(k, "serialNo").contains(words))) {
                out.add(shown(k));
            }
        }
        return out;
    }

    /** A contract as the lists show it, with its status name and the address of its document. */
    private JsonObject shown(JsonObject k) {
        JsonObject o = k.deepCopy();
        String name = s.seed("commSignStatus").getAsJsonObject().get(str(k, "signStatus")).getAsString();
        o.addProperty("signStatusName", name);
        o.addProperty("contractSatutsName", name);
        o.addProperty("fileUrl", FILE_HOST + "contract-" + str(k, "contractId") + ".pdf");
        contractPdf(k);
        return o;
    }

    private JsonObject contract(JsonObject user, String id) {
        for (JsonElement e : list(user, "commContracts")) {
            if (e.getAsJsonObject().get("contractId").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The contract's document as it stands; kept under its address too. */
    private byte[] contractPdf(JsonObject k) {
        byte[] doc = pdf("Contract " + str(k, "serialNo"), "Office: " + str(k, "officeId"),
                "Term: " + str(k, "startDt") + " - " + str(k, "endDt"),
                "S".equals(str(k, "signStatus")) ? "Signed " + str(k, "signDt") + " with the electronic seal" : "Awaiting signature");
        files.put("contract-" + str(k, "contractId") + ".pdf", doc);
        return doc;
    }

    // ==================== e-contract registration (数字证书) ====================

    private void registration() {
        on("POST", "/api/user/info/sendCertSmsCode", (c, user) -> {
            String mobile = c.str("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                return s.fail(1, "请输入正确的手机号");
            }
            s.newCode(mobile);
            return s.ok(new JsonPrimitive(true));
        });
        on("POST", "/api/user/entpInfo", (c, user) -> {
            JsonObject entp = obj(user, "entp");
            JsonObject data = new JsonObject();
            if (entp != null) {
                for (String key : new String[]{"id", "name", "certificate", "officePresident", "opName"}) {
                    data.add(key, entp.get(key));
                }
                data.addProperty("opIdNumberTr", mask(str(entp, "opIdNumber"), 4, 4));
                data.addProperty("opTelTr", mask(str(entp, "opTel"), 3, 4));
            }
            return s.ok(data);
        });
        on("POST", "/api/user/entpReg", (c, user) -> {
            if (obj(user, "entp") != null) {
                return s.fail(1, "已提交开通申请，请勿重复提交");
            }
            return register(user, c.json(), "entp-" + next++);
        });
        on("POST", "/api/user/entpUpdate", (c, user) -> {
            JsonObject entp = obj(user, "entp");
            if (entp == null || !str(entp, "id").equals(str(c.json(), "id"))) {
                return s.fail(1, "开通申请不存在");
            }
            return register(user, c.json(), str(entp, "id"));
        });
        on("POST", "/api/file/uploadFile", (c, user) -> {
            Map.Entry<String, byte[]> file = c.file();
            if (file == null) {
                return s.fail(1, "请选择文件");
            }
            String name = file.getKey();
            String stored = "upload-" + UUID.randomUUID().toString().replace("-", "")
                    + (name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.')));
            files.put(stored, file.getValue());
            JsonObject data = new JsonObject();
            data.addProperty("filePath", FILE_HOST + stored);
            return s.ok(data);
        });
    }

    /** Checks and keeps the registration of the office with the provider; the platform then reviews it. */
    private MockResponse register(JsonObject user, JsonObject body, String id) {
        for (String key : new String[]{"name", "certificate", "address", "officePresident", "opName", "opIdNumber", "opTel", "fileUrl"}) {
            if (empty(str(body, key))) {
                return s.fail(1, "请完善律所信息");
            }
        }
        if (!s.codes.remove(str(body, "opTel"), String.valueOf(str(body, "captcha")))) {
            return s.fail(1, "验证码错误");
        }
        JsonObject entp = new JsonObject();
        entp.addProperty("id", id);
        for (String key : new String[]{"name", "certificate", "address", "officePresident", "opName", "opIdNumber", "opTel", "fileUrl", "signetFileName"}) {
            entp.add(key, body.get(key));
        }
        user.add("entp", entp);
        user.addProperty("eleResult", "N");
        return s.ok(new JsonPrimitive(true));
    }

    // ==================== electronic-seal authorization ====================

    private void seal() {
        on("POST", "/api/user/getEntpInfo", (c, user) -> {
            JsonObject entp = obj(user, "entp");
            JsonObject auth = obj(user, "sealAuth");
            JsonObject data = new JsonObject();
            for (String key : new String[]{"name", "certificate", "officePresident", "opName", "opTel", "opIdNumber"}) {
                JsonElement v = auth != null && auth.has(key) ? auth.get(key) : entp != null ? entp.get(key) : null;
                if (v != null) {
                    data.add(key, v);
                }
            }
            if (auth != null) {
                for (String key : new String[]{"authStatus", "authId"}) {
                    data.add(key, auth.get(key));
                }
                String file = "AO".equals(str(auth, "authStatus")) ? str(auth, "sealedFile") : str(auth, "fileUrl");
                if (file != null) {
                    data.addProperty("fileUrl", file);
                }
            }
            if (user.has("email")) {
                data.add("email", user.get("email"));
            }
            return s.ok(data);
        });
        on("POST", "/api/user/orgAuth", (c, user) -> {
            if (!"A".equals(str(user, "eleResult"))) {
                return s.fail(1, "请先开通电子合同");
            }
            JsonObject body = c.json();
            if (empty(str(body, "name")) || empty(str(body, "officePresident"))) {
                return s.fail(1, "请完善企业信息");
            }
            if (str(body, "certificate") == null || !str(body, "certificate").matches("[0-9A-HJ-NPQRTUWXY]{18}")) {
                return s.fail(1, "统一社会信用代码有误");
            }
            JsonObject auth = new JsonObject();
            auth.addProperty("authStatus", "CO");
            for (String key : new String[]{"name", "certificate", "officePresident"}) {
                auth.add(key, body.get(key));
            }
            user.add("sealAuth", auth);
            return s.ok(new JsonPrimitive(true));
        });
        on("POST", "/api/user/personalAuth", (c, user) -> {
            JsonObject auth = obj(user, "sealAuth");
            if (auth == null) {
                return s.fail(1, "请先完成企业认证");
            }
            JsonObject body = c.json();
            if (empty(str(body, "opName")) || str(body, "opTel") == null || !str(body, "opTel").matches("1\\d{10}")
                    || str(body, "opIdNumber") == null || !str(body, "opIdNumber").matches("\\d{17}[\\dXx]")) {
                return s.fail(1, "经办人信息有误");
            }
            String flow = UUID.randomUUID().toString().replace("-", "");
            auth.addProperty("flowId", flow);
            for (String key : new String[]{"opName", "opTel", "opIdNumber"}) {
                auth.add(key, body.get(key));
            }
            s.newCode(str(body, "opTel"));
            return s.ok(new JsonPrimitive(flow));
        });
        on("POST", "/api/user/verifyAuthCode", (c, user) -> {
            JsonObject auth = obj(user, "sealAuth");
            JsonObject body = c.json();
            if (auth == null || !String.valueOf(str(auth, "flowId")).equals(str(body, "flowId"))) {
                return s.fail(1, "请先获取验证码");
            }
            for (String key : new String[]{"opName", "opTel", "opIdNumber"}) {
                if (!str(auth, key).equals(str(body, key))) {
                    return s.fail(1, "经办人信息与获取验证码时不一致");
                }
            }
            if (!s.codes.remove(str(auth, "opTel"), String.valueOf(str(body, "authCode")))) {
                return s.fail(1, "验证码错误");
            }
            String authId = "auth-" + next++;
            files.put(authId + ".pdf", pdf("Seal authorization " + authId, "Enterprise: " + ascii(str(auth, "certificate")),
                    "Agent ID: " + mask(str(auth, "opIdNumber"), 4, 4), "Tel: " + mask(str(auth, "opTel"), 3, 4)));
            auth.addProperty("authStatus", "AN");
            auth.addProperty("authId", authId);
            auth.addProperty("fileUrl", FILE_HOST + authId + ".pdf");
            auth.remove("flowId");
            JsonObject data = new JsonObject();
            data.addProperty("authId", authId);
            data.addProperty("fileUrl", FILE_HOST + authId + ".pdf");
            return s.ok(data);
        });
        on("POST", "/api/user/uploadFile", (c, user) -> {
            JsonObject auth = obj(user, "sealAuth");
            JsonObject body = c.json();
            if (auth == null || !"AN".equals(str(auth, "authStatus")) || !String.valueOf(str(auth, "authId")).equals(str(body, "authId"))) {
                return status(1, "授权信息不完整，请重新进行授权流程", "FAIL");
            }
            String url = String.valueOf(str(body, "fileUrl"));
            byte[] file = url.startsWith(FILE_HOST) ? files.get(url.substring(FILE_HOST.length())) : null;
            if (file == null || !new String(file, 0, Math.min(4, file.length), StandardCharsets.ISO_8859_1).equals("%PDF")) {
                return status(1, "请上传盖章后的授权书PDF文件", "FAIL");
            }
            auth.addProperty("authStatus", "AO");
            auth.addProperty("sealedFile", url);
            return status(0, "成功", "SUCCESS");
        });
        on("POST", "/api/user/sendMail", (c, user) -> {
            JsonObject auth = obj(user, "sealAuth");
            String email = c.str("email");
            if (email == null || !email.matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")) {
                return s.fail(1, "请输入有效的邮箱地址");
            }
            if (auth == null || str(auth, "fileUrl") == null) {
                return s.fail(1, "授权书尚未生成");
            }
            JsonObject mail = new JsonObject();
            mail.addProperty("email", email);
            mail.add("fileUrl", auth.get("fileUrl"));
            list(user, "commMails").add(mail);
            return s.ok(new JsonPrimitive(true));
        });
    }

    private MockResponse status(int code, String msg, String status) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", code);
        o.addProperty("resultMsg", msg);
        o.addProperty("status", status);
        return s.json(o, 200);
    }

    // ==================== helpers ====================

    /** A list kept on the account, starting as a copy of the seed entry of that name (empty when none). */
    private JsonArray list(JsonObject user, String key) {
        if (!user.has(key)) {
            user.add(key, s.seed.has(key) ? s.seed(key) : new JsonArray());
        }
        return user.getAsJsonArray(key);
    }

    private static JsonObject obj(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : null;
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    private static int parse(String v, int otherwise) {
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
    }

    /** The value with all but its first and last characters starred. */
    private static String mask(String v, int head, int tail) {
        if (v == null || v.length() <= head + tail) {
            return v;
        }
        return v.substring(0, head) + "*".repeat(v.length() - head - tail) + v.substring(v.length() - tail);
    }

    private static String ascii(String v) {
        return v == null ? "" : v.replaceAll("[^\\x20-\\x7e]", "?");
    }

    /** A file in the answer, typed by the extension of its name. */
    private static MockResponse file(byte[] file, String name) {
        String type = name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".png") ? "image/png"
                : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        return new MockResponse().setHeader("Content-Type", type).setBody(new Buffer().write(file));
    }

    /** A one-page PDF document showing the lines (ASCII) in Helvetica. */
    static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 16 TL 56 780 Td");
        for (String line : lines) {
            text.append(" (").append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") ' ");
        }
        text.append("ET");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder doc = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format(Locale.ROOT, "%010d 00000 n \n", doc.length()));
            doc.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = doc.length();
        doc.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return doc.toString().getBytes(StandardCharsets.ISO_8859_1);
    }
}
