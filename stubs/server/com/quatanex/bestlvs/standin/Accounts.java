// Stand-in for the account part of the app's server: token check, rule and version checks, login, register and codes.
package com.quatanex.bestlvs.standin;

import com.google.gson.JsonObject;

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
        s.users.put(phone, user);
        return user;
    }

    static void register(StandInServer s) {
        s.on("GET", "/api/user", c -> {
            JsonObject user = s.user(c);
            if (user == null) {
                return s.fail(10004, "登录已失效，请重新登录");
            }
            JsonObject data = new JsonObject();
            data.addProperty("imUserId", user.get("imUserId").getAsString());
            data.addProperty("imUserName", user.get("userName").getAsString());
            data.addProperty("imCompanyName", "");
            return s.ok(data);
        });
        s.on("POST", "/api/cmn/appver", c -> s.ok(s.seed("appVersion")));
        // The rule versions that the account has not accepted yet; empty when it is up to date.
        s.on("GET", "/api/cmn/getUpdatedRuleVersion", c -> {
            JsonObject user = s.user(c);
            JsonObject current = s.seed("ruleVersions").getAsJsonObject();
            JsonObject data = new JsonObject();
            for (Map.Entry<String, com.google.gson.JsonElement> e : current.entrySet()) {
                boolean accepted = user != null && user.has(e.getKey())
                        && user.get(e.getKey()).equals(e.getValue());
                data.addProperty(e.getKey(), accepted ? "" : e.getValue().getAsString());
            }
            return s.ok(data);
        });
        s.on("POST", "/api/update/ruleVersion", c -> {
            JsonObject user = s.user(c);
            if (user == null) {
                return s.fail(10004, "登录已失效，请重新登录");
            }
            for (Map.Entry<String, com.google.gson.JsonElement> e : c.json().entrySet()) {
                user.add(e.getKey(), e.getValue());
            }
            return s.ok();
        });
    }
}
