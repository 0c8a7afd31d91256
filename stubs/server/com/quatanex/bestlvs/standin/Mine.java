// Stand-in for the "mine" part of the app's server: user centre, certification, profile, phone, e-mail, cancellation.
package com.quatanex.bestlvs.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * The mine-tab endpoints. What the user changes is kept on the account (s.user(c)): userName,
 * mobile, email, emailVer, profilePhoto, isAcceptPushSms, certificationStatus (E none, N in
 * review, S certified, F refused) and the certification itself under "cert". The user centre
 * reads the practice region as Accounts keeps it and the case counts (applyCaseCnt: claims
 * awaiting review, assignCaseCnt: cases in disposition, ...) as the case parts keep them; absent
 * means none. The certification's region codes are checked against the seed's "casesRegions".
 */
final class Mine {
    private Mine() {
    }

    /** The app's own address of the files it uploads; the app redirects it like every address. */
    private static final String FILE_HOST = "https://api.example/upload/";
    private static final String[] COUNTS = {"sumCommission", "beforMonCommission", "thisMonCommission",
            "allCaseInfoNum", "applyCaseCnt", "assignCaseCnt"};
    private static final String[] REGION = {"provinceCode", "provinceName", "cityCode", "cityName", "districtCode", "districtName"};

    /** An endpoint of the logged-in account; without one the answer is HTTP 401, as the app's BaseObserver expects. */
    private interface UserRoute {
        MockResponse answer(StandInServer.Call c, JsonObject user) throws Exception;
    }

    private static void on(StandInServer s, String method, String path, UserRoute route) {
        s.on(method, path, c -> {
            JsonObject user = s.user(c);
            return user == null ? s.fail(401, "登录已失效，请重新登录").setResponseCode(401) : route.answer(c, user);
        });
    }

    private static String str(JsonObject o, String key, String otherwise) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? otherwise : e.getAsString();
    }

    private static boolean empty(String v) {
        return v == null || v.trim().isEmpty();
    }

    private static int count(JsonObject user, String key) {
        try {
            return Integer.parseInt(str(user, key, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The entry of a code among the places (key, value, children), or null. */
    private static JsonObject place(JsonElement places, String code) {
        if (places != null && code != null) {
            for (JsonElement e : places.getAsJsonArray()) {
                if (code.equals(str(e.getAsJsonObject(), "key", null))) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /**
     * Province, city and (optional) district codes with their names, or null when a code is
     * missing or does not belong to the level above.
     */
    private static JsonObject region(StandInServer s, String province, String city, String district) {
        JsonObject r = new JsonObject();
        JsonObject p = place(s.seed("casesRegions"), province);
        JsonObject c = p == null ? null : place(p.get("children"), city);
        JsonObject d = c == null || empty(district) ? null : place(c.get("children"), district);
        if (c == null || (d == null && !empty(district))) {
            return null;
        }
        String[] values = {province, str(p, "value", null), city, str(c, "value", null),
                d == null ? "" : district, d == null ? "" : str(d, "value", null)};
        for (int i = 0; i < REGION.length; i++) {
            r.addProperty(REGION[i], values[i]);
        }
        return r;
    }

    /** Keeps the bytes of the uploaded file part in files by folder/name and answers the address it is served at. */
    private static String storeFile(StandInServer.Call c, String folder, Map<String, byte[]> files) {
        Map.Entry<String, byte[]> file = c.file();
        if (file == null) {
            return null;
        }
        String name = file.getKey();
        int dot = name.lastIndexOf('.');
        String stored = folder + "/" + UUID.randomUUID().toString().replace("-", "") + (dot < 0 ? "" : name.substring(dot));
        files.put(stored, file.getValue());
        return FILE_HOST + stored;
    }

    /** A code sent by mail: four digits, kept for the address like the SMS codes. */
    private static void newMailCode(StandInServer s, String email) {
        s.codes.put(email, String.format("%04d", s.random.nextInt(10000)));
    }

    private static boolean isEmail(String email) {
        return email != null && email.matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}");
    }

    /** The envelope with the "status" that the cancellation check answers in. */
    private static MockResponse status(StandInServer s, int code, String msg, String status) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", code);
        o.addProperty("resultMsg", msg);
        o.addProperty("status", status);
        return s.json(o, 200);
    }

    static void register(StandInServer s) {
        Map<String, byte[]> files = new ConcurrentHashMap<>();
        s.on("GET", "/upload/{folder}/{name}", c -> {
            byte[] file = files.get(c.vars.get("folder") + "/" + c.vars.get("name"));
            return file == null ? s.json(new JsonObject(), 404).setResponseCode(404)
                    : new MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(new Buffer().write(file));
        });
        on(s, "GET", "/api/xmnUserCenter/showUserCenter", (c, user) -> {
            JsonObject data = new JsonObject();
            for (String key : new String[]{"userName", "mobile", "email", "emailVer", "profilePhoto", "isAcceptPushSms"}) {
                data.addProperty(key, str(user, key, key.equals("isAcceptPushSms") ? "0" : null));
            }
            for (String key : REGION) {
                data.addProperty(key, str(user, key, null));
            }
            for (String key : COUNTS) {
                data.addProperty(key, str(user, key, "0"));
            }
            return s.ok(data);
        });
        on(s, "POST", "/api/userInfo/userCert", (c, user) -> {
            JsonObject data = new JsonObject();
            data.addProperty("result", str(user, "certificationStatus", "E"));
            // "1": the AI service is not opened yet for the account (the AI part sets it when opened).
            data.addProperty("aiFlg", str(user, "aiFlg", "1"));
            // The e-contract state that Commissions keeps (B: not registered).
            data.addProperty("eleResult", str(user, "eleResult", "B"));
            return s.ok(data);
        });
        on(s, "POST", "/api/userInfo/userCentInfo", (c, user) -> {
            JsonObject data = user.has("cert") ? user.getAsJsonObject("cert").deepCopy() : new JsonObject();
            data.addProperty("userName", str(user, "userName", null));
            data.addProperty("email", str(user, "email", null));
            data.addProperty("certificationStatus", str(user, "certificationStatus", "E"));
            return s.ok(data);
        });
        on(s, "POST", "/api/file/uploadFileAndExtract", (c, user) -> {
            String path = storeFile(c, "cert", files);
            if (path == null) {
                return s.fail(1, "请选择文件");
            }
            // Reading the certificate's text is the real service's OCR: nothing is read here.
            JsonObject data = new JsonObject();
            data.addProperty("filePath", path);
            return s.ok(data);
        });
        on(s, "POST", "/api/userInfo/add/userCert", (c, user) -> {
            String state = str(user, "certificationStatus", "E");
            if (!"E".equals(state)) {
                return s.fail(1, "N".equals(state) ? "认证信息审核中" : "不可重复提交认证");
            }
            JsonObject body = c.json();
            String email = str(body, "email", null);
            if (!isEmail(email) || !s.codes.remove(email, String.valueOf(str(body, "emailCode", null)))) {
                return s.fail(1, "邮箱验证码错误");
            }
            JsonArray certs = body.has("userCertInfoList") ? body.getAsJsonArray("userCertInfoList") : new JsonArray();
            JsonObject cert = certs.size() == 0 ? null : certs.get(0).getAsJsonObject();
            return saveCert(s, user, str(body, "userName", null), body, cert, body.getAsJsonObject("officeInfo"), email);
        });
        on(s, "POST", "/api/userInfo/modify/userCert", (c, user) -> {
            if (!"F".equals(str(user, "certificationStatus", "E"))) {
                return s.fail(1, "当前认证状态不可修改");
            }
            JsonObject body = c.json();
            JsonObject info = body.getAsJsonObject("info");
            return saveCert(s, user, str(info, "userName", null), info, body.getAsJsonObject("userCertInfo"),
                    body.getAsJsonObject("officeInfo"), null);
        });
        on(s, "POST", "/api/userInfo/modify/photo", (c, user) -> {
            String path = storeFile(c, "photo", files);
            if (path == null) {
                return s.fail(1, "请选择图片");
            }
            user.addProperty("profilePhoto", path);
            return s.ok(new JsonPrimitive(true));
        });
        on(s, "POST", "/api/userInfo/modify/acceptPushSmsForApp", (c, user) -> {
            String flag = c.str("isAcceptPushSms");
            if (!"0".equals(flag) && !"1".equals(flag)) {
                return s.fail(1, "参数错误");
            }
            user.addProperty("isAcceptPushSms", flag);
            return s.ok();
        });
        // Change of phone number: a code to the new number, then number and code.
        on(s, "POST", "/api/userInfo/sendSmsCode", (c, user) -> {
            String phone = c.str("mobile");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return s.fail(1, "请输入正确的手机号");
            }
            if (s.users.containsKey(phone)) {
                return s.fail(1, "该手机号已注册");
            }
            s.newCode(phone);
            return s.ok(new JsonPrimitive(true));
        });
        on(s, "POST", "/api/userInfo/modify/phoneThr", (c, user) -> {
            String phone = c.str("mobile");
            if (phone == null || s.users.containsKey(phone)) {
                return s.fail(1, "该手机号已注册");
            }
            if (!s.codes.remove(phone, String.valueOf(c.str("smsCode")))) {
                return s.fail(1, "验证码错误");
            }
            String old = user.get("mobile").getAsString();
            s.users.remove(old);
            user.addProperty("mobile", phone);
            s.users.put(phone, user);
            s.tokens.replaceAll((token, owner) -> owner.equals(old) ? phone : owner);
            return s.ok();
        });
        on(s, "POST", "/api/userInfo/getMailCode", (c, user) -> {
            String email = c.str("email");
            if (!isEmail(email)) {
                return s.fail(1, "请输入正确的邮箱");
            }
            newMailCode(s, email);
            return s.ok(new JsonPrimitive(true));
        });
        on(s, "POST", "/api/userInfo/modify/emailThr", (c, user) -> {
            String email = c.str("email");
            if (!isEmail(email) || !s.codes.remove(email, String.valueOf(c.str("emailCode")))) {
                return s.fail(1, "验证码错误");
            }
            user.addProperty("email", email);
            user.addProperty("emailVer", "1");
            return s.ok(new JsonPrimitive(true));
        });
        on(s, "POST", "/api/user/checkCancellation", (c, user) -> {
            if (count(user, "assignCaseCnt") > 0) {
                return status(s, 20001, "该账号绑定处置中的案件，不可注销", "FAIL");
            }
            if (count(user, "applyCaseCnt") > 0) {
                return status(s, 20002, "该账号还有正在申领中的案件", "FAIL");
            }
            return status(s, 0, "成功", "SUCCESS");
        });
        on(s, "POST", "/api/user/cancellation", (c, user) -> {
            if (count(user, "assignCaseCnt") > 0) {
                return status(s, 20001, "该账号绑定处置中的案件，不可注销", "FAIL");
            }
            String phone = user.get("mobile").getAsString();
            s.users.remove(phone);
            s.tokens.values().removeIf(phone::equals);
            return status(s, 0, "成功", "SUCCESS");
        });
    }

    /** Checks and keeps a certification sent for review; its e-mail, when given, is verified. */
    private static MockResponse saveCert(StandInServer s, JsonObject user, String userName, JsonObject place,
                                         JsonObject cert, JsonObject office, String email) {
        JsonObject r = place == null ? null : region(s, str(place, "provinceCode", null), str(place, "cityCode", null),
                str(place, "districtCode", null));
        if (empty(userName) || r == null || empty(str(place, "address", null))) {
            return s.fail(1, "请完善个人信息");
        }
        if (empty(str(cert, "certificateNo", null)) || empty(str(cert, "certificateUrl", null))
                || empty(str(office, "name", null))) {
            return s.fail(1, "请完善执业证信息");
        }
        r.addProperty("address", str(place, "address", null));
        r.addProperty("certificateNo", str(cert, "certificateNo", null));
        r.addProperty("certificateUrl", str(cert, "certificateUrl", null));
        r.addProperty("officeName", str(office, "name", null));
        user.add("cert", r);
        user.addProperty("userName", userName);
        if (email != null) {
            user.addProperty("email", email);
            user.addProperty("emailVer", "1");
        }
        user.addProperty("certificationStatus", "N");
        return s.ok();
    }
}
