// Stand-in for the app's billing part of the server: AI service activation, function-pack orders, payment orders, purchase records, invoices and usage records.
package com.quatanex.bestlvs.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
 * Orders live in {@link StandInServer#orders} (with "phone", "goods" and "amount"); an order is
 * paid only once a test calls markPaid, and the uses it buys are added to the account (through
 * {@link Ai#grant}) the first time the server sees it paid. A paid order can be invoiced: an
 * invoice is issued at once (status F) and can be resent or refunded, which frees its orders.
 */
public final class Purchases {
    private final StandInServer s;
    /** Invoices by id, and the titles used for invoices by phone. */
    private final Map<String, JsonObject> invoices = new HashMap<>();
    private final Map<String, JsonArray> titles = new HashMap<>();
    private int next = 1;

    private Purchases(StandInServer s) {
        this.s = s;
    }

    static void register(StandInServer s) {
        new Purchases(s).routes();
    }

    private interface UserRoute {
        MockResponse answer(StandInServer.Call c, JsonObject user) throws Exception;
    }

    private void on(String method, String path, UserRoute r) {
        s.on(method, path, c -> {
            JsonObject user = s.user(c);
            if (user == null) {
                return s.fail(401, "请先登录");
            }
            synchronized (this) {
                return r.answer(c, user);
            }
        });
    }

    /** The envelope with the "status" the billing screens also check. */
    private MockResponse ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", 0);
        o.addProperty("resultMsg", "成功");
        o.addProperty("status", "SUCCESS");
        if (data != null) {
            o.add("data", data);
        }
        return s.json(o, 200);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private JsonObject price(String goodsCode) {
        for (JsonElement p : s.seed("buyPrices").getAsJsonArray()) {
            if (goodsCode.equals(str(p.getAsJsonObject(), "goodsCode"))) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    private String type(String goodsCode) {
        for (JsonElement g : s.seed("aiGoods").getAsJsonArray()) {
            if (goodsCode.equals(str(g.getAsJsonObject(), "goodsCode"))) {
                return str(g.getAsJsonObject(), "type");
            }
        }
        return goodsCode;
    }

    /** An order of the account, brought up to date: a paid order gets its uses once. */
    private JsonObject order(JsonObject user, String orderId) {
        JsonObject order = orderId == null ? null : s.orders.get(orderId);
        if (order == null || !str(user, "mobile").equals(str(order, "phone"))) {
            return null;
        }
        if (order.has("paid") && !order.has("payDt")) {
            order.addProperty("payDt", now());
            order.addProperty("status", "S");
            order.addProperty("statusName", "待开票");
            order.addProperty("orderStatusCode", "P");
            order.addProperty("payStatusCode", "S");
            for (JsonElement d : "ai".equals(str(order, "kind")) ? order.getAsJsonArray("detailList") : new JsonArray()) {
                JsonObject item = d.getAsJsonObject();
                Ai.grant(s, str(user, "mobile"), type(str(item, "goodsCode")),
                        item.get("num").getAsInt() * price(str(item, "goodsCode")).get("packNum").getAsInt());
            }
        }
        return order;
    }

    private List<JsonObject> orders(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : new ArrayList<>(s.orders.keySet())) {
            JsonObject o = order(user, id);
            if (o != null) {
                out.add(o);
            }
        }
        out.sort((a, b) -> str(b, "orderId").compareTo(str(a, "orderId")));
        return out;
    }

    /** One page ("current" from 1, "size") of a list, as the screens page. */
    private JsonObject page(StandInServer.Call c, List<JsonObject> all) {
        int size = c.str("size") == null ? 10 : Integer.parseInt(c.str("size"));
        int current = c.str("current") == null ? 1 : Integer.parseInt(c.str("current"));
        JsonArray records = new JsonArray();
        for (int i = (current - 1) * size; i < Math.min(all.size(), current * size); i++) {
            records.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.add("records", records);
        data.addProperty("total", all.size());
        data.addProperty("size", size);
        data.addProperty("current", current);
        data.addProperty("pages", Math.max(1, (all.size() + size - 1) / size));
        return data;
    }

    private void routes() {
        on("POST", "/api/userInfo/openAi", (c, user) -> {
            String code = c.str("suggestCode");
            if (code != null && !code.isEmpty() && s.users.values().stream()
                    .noneMatch(u -> u != user && code.equals(str(u, "aiInviteCode")))) {
                return s.fail(1, "推荐码不存在");
            }
            Ai.open(s, user);
            if (code != null) {
                user.addProperty("aiSuggestCode", code);
            }
            return s.ok(Ai.membership(s, user));
        });
        on("GET", "/api/ai/price/getAllPrice", (c, user) -> ok(s.seed("buyPrices")));
        on("POST", "/api/ai/addOrder", (c, user) -> {
            JsonArray details = c.json().getAsJsonArray("detailList");
            if (details == null || details.size() == 0) {
                return s.fail(1, "请选择商品");
            }
            double total = 0;
            for (JsonElement d : details) {
                JsonObject item = d.getAsJsonObject();
                JsonObject p = price(str(item, "goodsCode"));
                if (p == null) {
                    return s.fail(1, "商品不存在");
                }
                double unit = p.get("discountRate").isJsonNull() ? p.get("originalPrice").getAsDouble() : p.get("discountPrice").getAsDouble();
                item.addProperty("num", (int) item.get("num").getAsDouble());
                item.addProperty("amount", unit * item.get("num").getAsInt());
                item.addProperty("typeName", str(p, "goodsName"));
                total += unit * item.get("num").getAsInt();
            }
            String id = String.format("AI%s%04d", new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()), next++);
            JsonObject order = new JsonObject();
            order.addProperty("orderId", id);
            order.addProperty("phone", str(user, "mobile"));
            order.addProperty("buyDt", now());
            order.addProperty("amount", total);
            order.addProperty("status", "U");
            order.addProperty("statusName", "待支付");
            order.addProperty("orderStatusCode", "N");
            order.addProperty("orderStatusName", "待支付");
            order.addProperty("payType", "");
            order.addProperty("kind", "ai");
            for (JsonElement d : details) {
                d.getAsJsonObject().addProperty("orderId", id);
                d.getAsJsonObject().addProperty("buyDt", str(order, "buyDt"));
            }
            order.add("detailList", details);
            s.orders.put(id, order);
            JsonObject data = new JsonObject();
            data.addProperty("orderId", id);
            data.addProperty("amount", total);
            return ok(data);
        });
        on("POST", "/api/wxpay/trade/app/addOrder", (c, user) -> {
            JsonObject order = order(user, c.str("orderId"));
            if (order == null || !"N".equals(str(order, "orderStatusCode"))) {
                return s.fail(1, "订单不存在或已支付");
            }
            order.addProperty("payType", "W");
            JsonObject data = new JsonObject();
            data.addProperty("appId", "wx0000000000000000");
            data.addProperty("partnerId", "1000000000");
            // The prepayId is a random UUID made on the spot. In WeChat Pay, the prepay id comes
            // from its own order API, and that id is what the app hands to the WeChat client to
            // start paying.
            data.addProperty("prepayId", "wx" + UUID.randomUUID().toString().replace("-", ""));
            data.addProperty("package", "Sign=WXPay");
            data.addProperty("nonceStr", UUID.randomUUID().toString().replace("-", ""));
            data.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The sign is only the hex form of this JSON text's hashCode. WeChat Pay's app-payment
            // parameters instead carry a signature made with the merchant's key over these fields,
            // and the WeChat client checks it.
            data.addProperty("sign", Integer.toHexString(data.toString().hashCode()));
            return s.ok(data);
        });
        on("POST", "/api/alipay/trade/app/addOrder", (c, user) -> {
            JsonObject order = order(user, c.str("orderId"));
            if (order == null || !"N".equals(str(order, "orderStatusCode"))) {
                return s.fail(1, "订单不存在或已支付");
            }
            order.addProperty("payType", "A");
            JsonObject o = new JsonObject();
            o.addProperty("resultCode", 0);
            o.addProperty("resultMsg", "成功");
            // The order string has no sign or sign_type parameter and no notify address. An Alipay
            // app payment needs an order string that the merchant has signed with its private key.
            o.addProperty("data", "app_id=2021000000000000&method=alipay.trade.app.pay&out_trade_no="
                    + str(order, "orderId") + "&total_amount=" + order.get("amount").getAsDouble());
            return s.json(o, 200);
        });
        on("GET", "/api/payResult/{orderId}", (c, user) -> {
            JsonObject order = order(user, c.vars.get("orderId"));
            if (order == null) {
                return s.fail(1, "订单不存在");
            }
            return order.has("paid") ? s.ok() : s.fail(1, "订单未支付");
        });
        on("POST", "/api/ai/searchBuyHistory", (c, user) -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : orders(user)) {
                if (!"ai".equals(str(o, "kind")) || ("0".equals(c.str("flg")) && !"S".equals(str(o, "status")))) {
                    continue;
                }
                JsonObject r = o.deepCopy();
                r.add("buyDetailList", r.remove("detailList"));
                r.remove("phone");
                r.remove("kind");
                list.add(r);
            }
            return ok(page(c, list));
        });
        invoices();
        searches("shixin");
        searches("sifa");
        on("POST", "/api/ai/getUsedRecord", (c, user) -> {
            List<JsonObject> list = new ArrayList<>();
            JsonArray used = user.getAsJsonArray("aiUsed");
            for (int i = used == null ? -1 : used.size() - 1; i >= 0; i--) {
                JsonObject u = used.get(i).getAsJsonObject().deepCopy();
                u.addProperty("buyType", "购买");
                list.add(u);
            }
            return ok(page(c, list));
        });
    }

    private void invoices() {
        on("GET", "/api/ai/invoiceTitle/{name}", (c, user) -> {
            JsonArray data = new JsonArray();
            for (JsonElement e : s.seed("buyEnterprises").getAsJsonArray()) {
                if (str(e.getAsJsonObject(), "enterpriseName").contains(c.vars.get("name"))) {
                    data.add(e);
                }
            }
            return ok(data);
        });
        on("POST", "/api/ai/getUserBillInfo", (c, user) ->
                ok(titles.getOrDefault(str(user, "mobile"), new JsonArray())));
        on("POST", "/api/ai/applyInvoice", (c, user) -> {
            JsonObject body = c.json();
            JsonArray ids = body.getAsJsonArray("orderIdList");
            if (ids == null || ids.size() == 0) {
                return s.fail(1, "请选择要开票的订单");
            }
            double amount = 0;
            List<JsonObject> chosen = new ArrayList<>();
            for (JsonElement id : ids) {
                JsonObject o = order(user, id.getAsString());
                if (o == null || !"S".equals(str(o, "status"))) {
                    return s.fail(1, "订单" + id.getAsString() + "不可开票");
                }
                chosen.add(o);
                amount += o.get("amount").getAsDouble();
            }
            String invoiceId = "INV" + (next++);
            JsonObject inv = new JsonObject();
            inv.addProperty("invoiceId", invoiceId);
            inv.addProperty("phone", str(user, "mobile"));
            inv.addProperty("invoiceDt", now());
            inv.addProperty("amount", amount);
            inv.addProperty("invoiceCode", String.format("%012d", Math.abs(invoiceId.hashCode()) % 1000000000000L));
            inv.addProperty("status", "F");
            inv.addProperty("statusName", "已开票");
            inv.addProperty("typeName", "S".equals(str(body, "invoiceType")) ? "增值税专用发票" : "增值税普通发票");
            for (String k : new String[]{"enterpriseName", "taxNo", "email", "tel", "depositBank", "accountNumber", "type", "invoiceType"}) {
                inv.addProperty(k, str(body, k));
            }
            inv.addProperty("adress", str(body, "address"));
            inv.add("orderIdList", ids);
            inv.addProperty("url", "https://api.example/files/invoice/" + invoiceId + ".pdf");
            inv.add("urlList", new JsonArray());
            inv.add("mails", StandInServer.array(body.get("email")));
            invoices.put(invoiceId, inv);
            for (JsonObject o : chosen) {
                o.addProperty("status", "F");
                o.addProperty("statusName", "已开票");
            }
            JsonArray saved = titles.computeIfAbsent(str(user, "mobile"), k -> new JsonArray());
            boolean known = false;
            for (JsonElement t : saved) {
                known |= str(t.getAsJsonObject(), "enterpriseName").equals(str(body, "enterpriseName"));
            }
            if (!known) {
                JsonObject t = new JsonObject();
                t.addProperty("billId", "B" + (next++));
                for (String k : new String[]{"enterpriseName", "taxNo", "email", "address", "tel", "depositBank", "accountNumber", "type"}) {
                    t.addProperty(k, str(body, k));
                }
                saved.add(t);
            }
            JsonObject data = new JsonObject();
            data.addProperty("invoiceId", invoiceId);
            return ok(data);
        });
        on("POST", "/api/ai/selectInvoicedList", (c, user) -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject inv : invoices.values()) {
                if (str(user, "mobile").equals(str(inv, "phone"))) {
                    list.add(inv);
                }
            }
            list.sort((a, b) -> str(b, "invoiceDt").compareTo(str(a, "invoiceDt")));
            return ok(page(c, list));
        });
        on("GET", "/api/ai/invoice/searchInvoiceDetail/{invoiceId}", (c, user) -> {
            JsonObject inv = invoice(user, c.vars.get("invoiceId"));
            return inv == null ? s.fail(1, "发票不存在") : ok(inv);
        });
        on("POST", "/api/ai/invoice/resendMail", (c, user) -> {
            JsonObject inv = invoice(user, c.str("invoiceId"));
            String email = c.str("email");
            if (inv == null || !"F".equals(str(inv, "status"))) {
                return s.fail(1, "发票不可重发");
            }
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return s.fail(1, "邮箱格式不正确");
            }
            inv.getAsJsonArray("mails").add(email);
            return ok(null);
        });
        on("POST", "/api/ai/invoice/refund", (c, user) -> {
            JsonObject inv = invoice(user, c.str("invoiceId"));
            if (inv == null || !"F".equals(str(inv, "status"))) {
                return s.fail(1, "发票不可退票");
            }
            inv.addProperty("status", "R");
            inv.addProperty("statusName", "已退票");
            inv.addProperty("retTxt", c.str("retTxt"));
            for (JsonElement id : inv.getAsJsonArray("orderIdList")) {
                JsonObject o = order(user, id.getAsString());
                o.addProperty("status", "S");
                o.addProperty("statusName", "待开票");
            }
            return ok(null);
        });
        // The body has only the PDF header line, a comment with the file name and the end marker,
        // with no objects or pages. A PDF reader cannot show it as an invoice, and only the
        // Content-Type and the name can be checked.
        s.on("GET", "/files/invoice/{name}", c -> new MockResponse().setHeader("Content-Type", "application/pdf")
                .setBody("%PDF-1.4\n% " + c.vars.get("name") + "\n%%EOF\n"));
    }

    /**
     * A paid search (shixin: dishonest debtors, sifa: judicial records): an order of one query a
     * subject ({type, idNum, name}), priced per query; once paid, its search makes one result a
     * subject from the seed records of that subject, which the detail answers by id.
     */
    private void searches(String kind) {
        Map<String, JsonObject> results = new HashMap<>();
        on("POST", "/api/" + kind + "/order/add", (c, user) -> {
            JsonArray subjects = c.json().getAsJsonArray("detailList");
            if (subjects == null || subjects.size() == 0) {
                return s.fail(1, "请输入查询条件");
            }
            double total = s.seed("buySearchPrice").getAsJsonObject().get(kind).getAsDouble() * subjects.size();
            String id = kind.toUpperCase(Locale.ROOT) + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + (next++);
            JsonObject order = new JsonObject();
            order.addProperty("orderId", id);
            order.addProperty("orderNo", id);
            order.addProperty("kind", kind);
            order.addProperty("phone", str(user, "mobile"));
            order.addProperty("amount", total);
            order.addProperty("searchDateTime", now());
            order.addProperty("orderStatusCode", "N");
            order.addProperty("orderStatusName", "待支付");
            order.addProperty("payStatusCode", "U");
            order.addProperty("payStatusName", "未支付");
            order.addProperty("payType", "");
            order.add("detailList", subjects);
            s.orders.put(id, order);
            JsonObject data = new JsonObject();
            data.addProperty("orderId", id);
            data.addProperty("costTotal", String.valueOf(total));
            return s.ok(data);
        });
        on("POST", "/api/" + kind + "/search", (c, user) -> {
            JsonObject order = order(user, c.str("orderId"));
            if (order == null || !kind.equals(str(order, "kind"))) {
                return s.fail(1, "订单不存在");
            }
            if (!order.has("paid")) {
                return s.fail(1, "订单未支付");
            }
            JsonArray ids = new JsonArray();
            for (JsonElement e : order.getAsJsonArray("detailList")) {
                JsonObject subject = e.getAsJsonObject();
                if (!subject.has("resultId")) {
                    JsonObject found = null;
                    for (JsonElement r : s.seed("buy" + kind + "Records").getAsJsonArray()) {
                        JsonObject rec = r.getAsJsonObject();
                        if (str(rec, "idNum").equals(str(subject, "idNum")) && str(rec, "name").equals(str(subject, "name"))) {
                            found = rec;
                        }
                    }
                    JsonObject result = new JsonObject();
                    result.addProperty("phone", str(user, "mobile"));
                    result.addProperty("idNum", str(subject, "idNum"));
                    result.addProperty("name", str(subject, "name"));
                    result.addProperty("type", str(subject, "type"));
                    result.addProperty("resultStatusCode", "OK");
                    result.addProperty("hasData", found != null);
                    result.add("searchResultList", found == null ? new JsonArray() : StandInServer.array(found.get("result")));
                    String resultId = "R" + (next++);
                    results.put(resultId, result);
                    subject.addProperty("resultId", resultId);
                }
                ids.add(str(subject, "resultId"));
            }
            return s.ok(ids);
        });
        on("GET", "/api/" + kind + "/getResultDetailById/{resultId}", (c, user) -> {
            JsonObject result = results.get(c.vars.get("resultId"));
            if (result == null || !str(user, "mobile").equals(str(result, "phone"))) {
                return s.fail(1, "查询结果不存在");
            }
            JsonObject data = result.deepCopy();
            data.remove("phone");
            return s.ok(data);
        });
        on("POST", "/api/" + kind + "/getResultListByUser", (c, user) -> {
            String cond = c.str("cond") == null ? "" : c.str("cond");
            JsonArray data = new JsonArray();
            for (JsonObject o : orders(user)) {
                if (!kind.equals(str(o, "kind"))) {
                    continue;
                }
                for (JsonElement e : o.getAsJsonArray("detailList")) {
                    JsonObject subject = e.getAsJsonObject();
                    if (!str(subject, "name").contains(cond) && !str(subject, "idNum").contains(cond)) {
                        continue;
                    }
                    JsonObject row = new JsonObject();
                    for (String k : new String[]{"orderId", "orderNo", "orderStatusCode", "orderStatusName", "payStatusCode", "payStatusName", "payType", "searchDateTime"}) {
                        row.addProperty(k, str(o, k));
                    }
                    row.addProperty("amount", str(o, "amount"));
                    for (String k : new String[]{"idNum", "name", "type", "resultId"}) {
                        row.addProperty(k, str(subject, k));
                    }
                    row.addProperty("resultStatusCode", subject.has("resultId") ? "OK" : "");
                    data.add(row);
                }
            }
            return s.ok(data);
        });
    }

    private JsonObject invoice(JsonObject user, String id) {
        JsonObject inv = id == null ? null : invoices.get(id);
        return inv != null && str(user, "mobile").equals(str(inv, "phone")) ? inv : null;
    }
}
