// Stand-in for the account part of the app's server: token check, rule and version checks, login, register, codes and practice region.
package com.quatanex.bestlvs.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

import java.util.Map;

/** The start and account endpoints, keeping accounts and codes in the server's maps. */
final class Accounts {
    private Accounts() {
    }

    /** A new account for a phone number, kept by the server. */
    static JsonObject newUser(StandInServer s, String phone) {
        JsonObject user = new JsonObject();
        user.addProperty("mobile", phone);
        user.addProperty("userName", "用户" + phone.substring(phone.length() - 4));
        user.addProperty("imUserId", "im" + phone);
        user.addProperty("userType", "1");
        // Registering means agreeing to the agreements in force.
        for (Map.Entry<String, com.google.gson.JsonElement> e : s.seed("ruleVersions").getAsJsonObject().entrySet()) {
            user.add(e.getKey(), e.getValue());
        }
        s.users.put(phone, user);
        return user;
    }

    /** The login answer: the account's profile and a new token. */
    static JsonObject login(StandInServer s, JsonObject user) {
        JsonObject data = new JsonObject();
        JsonObject stocken = new JsonObject();
        stocken.addProperty("token", s.newToken(user.get("mobile").getAsString()));
        data.add("stocken", stocken);
        for (String key : new String[]{"userType", "userName", "email", "profilePhoto"}) {
            if (user.has(key)) {
                data.add(key, user.get(key));
            }
        }
        return data;
    }

    /** Sends a code to a phone number when the account exists, or doesn't, as the step needs. */
    private static StandInServer.Route sendCode(StandInServer s, boolean mustExist) {
        return c -> {
            String phone = c.str("mobile");
            if (phone == null || !phone.matches("1\\d{10}")) {
                return s.fail(1, "请输入正确的手机号");
            }
            if (s.users.containsKey(phone) != mustExist) {
                return s.fail(1, mustExist ? "该手机号未注册" : "该手机号已注册");
            }
            s.newCode(phone);
            return s.ok(new com.google.gson.JsonPrimitive(true));
        };
    }

    /** True when the code sent last to the phone number is the one given; a code is used once. */
    private static boolean codeMatches(StandInServer s, StandInServer.Call c) {
        String phone = c.str("mobile");
        String code = c.str("smsCode");
        return phone != null && code != null && s.codes.remove(phone, code);
    }

    /** The answer to a call whose token the server no longer accepts: HTTP 401, as the app's BaseObserver expects. */
    private static MockResponse expired(StandInServer s) {
        return s.fail(401, "登录已失效，请重新登录").setResponseCode(401);
    }

    /** The region with this code in a list of regions ({key, value, children}), or null. */
    private static JsonObject region(JsonElement list, String code) {
        if (list != null && code != null) {
            for (JsonElement e : list.getAsJsonArray()) {
                if (code.equals(e.getAsJsonObject().get("key").getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    static void register(StandInServer s) {
        s.on("POST", "/api/login/sendRegisterSmsCode", sendCode(s, false));
        s.on("POST", "/api/login/sendLoginSmsCode", sendCode(s, true));
        s.on("POST", "/api/login/sendPwdSmsCode", sendCode(s, true));
        s.on("POST", "/api/login/register", c -> {
            if (s.users.containsKey(c.str("mobile"))) {
                return s.fail(1, "该手机号已注册");
            }
            if (!codeMatches(s, c)) {
                return s.fail(1, "验证码错误");
            }
            newUser(s, c.str("mobile"));
            s.checked.add(c.str("mobile"));
            return s.ok(new com.google.gson.JsonPrimitive(true));
        });
        s.on("POST", "/api/user/verifyModifyPwdCode", c -> {
            if (!codeMatches(s, c)) {
                return s.fail(1, "验证码错误");
            }
            s.checked.add(c.str("mobile"));
            return s.ok(new com.google.gson.JsonPrimitive(true));
        });
        // A password is set only for a number whose code check has passed; the check is used once.
        s.on("POST", "/api/login/resetPwd", c -> {
            JsonObject user = s.users.get(String.valueOf(c.str("mobile")));
            String pwd = c.str("pwd");
            if (user == null) {
                return s.fail(1, "该手机号未注册");
            }
            if (pwd == null || !pwd.equals(c.str("yesPwd"))) {
                return s.fail(1, "两次输入的密码不一致");
            }
            if (!s.checked.remove(c.str("mobile"))) {
                return s.fail(1, "请先验证手机号");
            }
            user.addProperty("pwd", pwd);
            return s.ok(new com.google.gson.JsonPrimitive(true));
        });
        s.on("POST", "/api/login/in", c -> {
            JsonObject user = s.users.get(String.valueOf(c.str("mobile")));
            if (user == null || !user.has("pwd") || !user.get("pwd").getAsString().equals(c.str("pwd"))) {
                return s.fail(1, "账号或密码错误");
            }
            return s.ok(login(s, user));
        });
        s.on("POST", "/api/login/quick/in", c -> {
            JsonObject user = s.users.get(String.valueOf(c.str("mobile")));
            if (user == null || !codeMatches(s, c)) {
                return s.fail(1, "验证码错误");
            }
            return s.ok(login(s, user));
        });
        // Login after a set password or a fingerprint check on the device: only the number is sent.
        s.on("POST", "/api/login/direct/in", c -> {
            JsonObject user = s.users.get(String.valueOf(c.str("mobile")));
            if (user == null) {
                return s.fail(1, "该手机号未注册");
            }
            JsonObject data = new JsonObject();
            data.addProperty("token", s.newToken(user.get("mobile").getAsString()));
            return s.ok(data);
        });
        s.on("GET", "/api/user", c -> {
            JsonObject user = s.user(c);
            if (user == null) {
                return s.fail(401, "登录已失效，请重新登录");
            }
            JsonObject data = new JsonObject();
            data.addProperty("imUserId", user.get("imUserId").getAsString());
            data.addProperty("imUserName", user.get("userName").getAsString());
            data.addProperty("imCompanyName", "");
            return s.ok(data);
        });
        // The latest version; its download lies on this server.
        s.on("POST", "/api/cmn/appver", c -> {
            JsonObject ver = s.seed("appVersion").getAsJsonObject();
            String file = ver.get("upgradeFileUrl").getAsString();
            if (file.startsWith("/")) {
                ver.addProperty("upgradeFileUrl", System.getProperty(StandInServer.SETTING) + file);
            }
            return s.ok(ver);
        });
        // The rule versions that the account has not accepted yet; empty when it is up to date.
        s.on("GET", "/api/cmn/getUpdatedRuleVersion", c -> {
            JsonObject user = s.user(c);
            if (user == null) {
                return expired(s);
            }
            JsonObject current = s.seed("ruleVersions").getAsJsonObject();
            JsonObject data = new JsonObject();
            for (Map.Entry<String, com.google.gson.JsonElement> e : current.entrySet()) {
                boolean accepted = user.has(e.getKey())
                        && user.get(e.getKey()).equals(e.getValue());
                data.addProperty(e.getKey(), accepted ? "" : e.getValue().getAsString());
            }
            return s.ok(data);
        });
        // The versions accepted now; the app sends "" for the agreements that had no new version.
        s.on("POST", "/api/update/ruleVersion", c -> {
            JsonObject user = s.user(c);
            if (user == null) {
                return expired(s);
            }
            JsonObject current = s.seed("ruleVersions").getAsJsonObject();
            for (Map.Entry<String, com.google.gson.JsonElement> e : c.json().entrySet()) {
                if (current.has(e.getKey()) && !e.getValue().isJsonNull() && !e.getValue().getAsString().isEmpty()) {
                    user.add(e.getKey(), e.getValue());
                }
            }
            return s.ok();
        });
        // The practice region, kept on the account under the names of the user-centre entity; the
        // region codes (and their routes) are the case pond's "casesRegions".
        s.on("POST", "/api/userInfo/modify/area", c -> {
            JsonObject user = s.user(c);
            if (user == null) {
                return expired(s);
            }
            String district = c.str("districtCode");
            JsonObject province = region(s.seed("casesRegions"), c.str("provinceCode"));
            JsonObject city = province == null ? null : region(province.get("children"), c.str("cityCode"));
            JsonObject place = city == null || district == null ? null : region(city.get("children"), district);
            if (city == null || (district != null && place == null)) {
                return s.fail(1, "请选择执业地区");
            }
            String[] names = {"province", "city", "district"};
            JsonObject[] levels = {province, city, place};
            for (int i = 0; i < names.length; i++) {
                user.addProperty(names[i] + "Code", levels[i] == null ? "" : levels[i].get("key").getAsString());
                user.addProperty(names[i] + "Name", levels[i] == null ? "" : levels[i].get("value").getAsString());
            }
            return s.ok();
        });
    }
}
