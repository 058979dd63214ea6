// Part of the stand-in server for the app's backend, kept among the tests: test hooks under /admin/
// (no token needed), answered only when the system property standin.admin is true.
package standin.server;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * /admin/setUser {"phone"|"userId", field: value...}: change a user (status, remark, integral,
 * addIntegral, vipLevel, vipEndTime, wechatStatus, wechatRemark, sex, nickname, ...); approving
 * (status 1) also shows the photos under review, rejecting (4) rejects them.
 * /admin/setConfig {key: value...}: config values; "appUpdate", "lottery", "banners" replace seed parts.
 * /admin/captcha {"mobile"}: the code last sent to that number.
 * /admin/endSessions {"phone"}: the user's tokens stop working (the app then gets 10505).
 * /admin/reports: every report (user or moment) received so far.
 * /admin/users: every user as the app sees itself (LoggedInUser) plus tokens count.
 */
final class Admin {
    private Admin() {
    }

    static Object handle(Ctx c, String action) {
        switch (action) {
            case "setUser": {
                State.User u = c.str("userId") != null ? c.st.needUser(c.str("userId"))
                        : c.st.byPhone(c.need("phone"));
                if (u == null) {
                    // Unknown number: registered, as a first login would.
                    u = c.st.register(c.need("phone"));
                }
                for (Map.Entry<String, JsonElement> e : c.p.entrySet()) {
                    c.st.setField(u, e.getKey(), e.getValue());
                    if (e.getKey().equals("status")) {
                        int target = u.status == 1 ? 1 : u.status == 4 ? 4 : -1;
                        for (State.Photo p : u.photos) if (p.status == 3 && target > 0) p.status = target;
                    }
                }
                c.msg = "用户已更新";
                return Views.loggedIn(c.st, u);
            }
            case "setConfig": {
                for (Map.Entry<String, JsonElement> e : c.p.entrySet()) {
                    String k = e.getKey();
                    if (k.equals("appUpdate") || k.equals("lottery") || k.equals("banners")) c.st.seed.add(k, e.getValue());
                    else c.st.config.add(k, e.getValue());
                }
                c.msg = "配置已更新";
                return c.st.config;
            }
            case "captcha": {
                String[] sent = c.st.captchas.get(c.need("mobile"));
                if (sent == null) throw ApiError.notFound("没有发给该号码的验证码");
                return sent[0];
            }
            case "endSessions": {
                State.User u = c.st.byPhone(c.need("phone"));
                if (u != null) c.st.tokens.values().removeIf(id -> id.equals(u.userId));
                c.msg = "会话已失效";
                return null;
            }
            case "reports":
                return c.st.reports;
            case "users": {
                List<Object> out = new ArrayList<>();
                for (State.User u : c.st.users.values()) out.add(Views.loggedIn(c.st, u));
                return out;
            }
            default:
                throw ApiError.notFound("未知的管理接口 " + action);
        }
    }
}
