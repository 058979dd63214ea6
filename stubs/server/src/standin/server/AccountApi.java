// Part of the stand-in server for the app's backend: config, sign-in, onboarding, my profile and settings.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Bootstrap, account, onboarding, my profile and settings. */
final class AccountApi {
    private AccountApi() {
    }

    static void register(StandInServer s) {
        // A. bootstrap / config
        s.api("getConfig", false, AccountApi::getConfig);
        s.api("getAppVersionUpdateInfo", false, c -> {
            JsonObject info = c.st.seed.getAsJsonObject("appUpdate").deepCopy();
            info.addProperty("url", absolute(c, info.get("url").getAsString()));
            return info;
        });
        s.api("getCityList", false, c -> c.st.seedArray("provinces"));
        s.api("getBanner", false, c -> {
            List<Map<String, Object>> out = new ArrayList<>();
            int i = 1;
            for (JsonElement e : c.st.seedArray("banners")) {
                JsonObject b = e.getAsJsonObject();
                Map<String, Object> m = Views.map("bannerId", String.valueOf(i++),
                        "banner", b.get("banner").getAsString(), "icon", b.get("icon").getAsString(),
                        "clickUrl", absolute(c, b.get("clickUrl").getAsString()));
                out.add(m);
            }
            return out;
        });
        s.api("getLotteryActivity", false, c -> {
            JsonObject o = c.st.seed.getAsJsonObject("lottery").deepCopy();
            JsonObject a = o.getAsJsonObject("activity");
            a.addProperty("url", absolute(c, a.get("url").getAsString()));
            return o;
        });
        s.api("getUserFieldConfig", false, c -> c.st.seed.getAsJsonObject("userFieldConfig"));

        // B. account
        s.api("sendCaptcha", false, AccountApi::sendCaptcha);
        s.api("login", false, c -> {
            String mobile = c.need("mobile");
            checkCaptcha(c, mobile, c.need("validateCode"));
            State.User u = c.st.byPhone(mobile);
            if (u == null) u = c.st.register(mobile);
            return loginResult(c, u);
        });
        s.api("telecomLogin", false, c -> {
            // The one-tap login stand-in on the app side sends "standin:<phone>" as the token.
            String token = c.need("umengToken");
            // Nothing checks this token with a carrier's one-tap login service. Any token made of
            // "standin:" and an 11-digit number starting with 1 signs that number in, and
            // registers it if it is unknown.
            if (!token.startsWith("standin:") || !isPhone(token.substring(8))) {
                throw ApiError.bad("一键登录失败，请使用验证码登录");
            }
            String mobile = token.substring(8);
            State.User u = c.st.byPhone(mobile);
            if (u == null) u = c.st.register(mobile);
            return loginResult(c, u);
        });
        s.api("getIndexUserAvatars", false, c -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (State.User u : c.st.users.values()) {
                if (u.status == 1 && !u.avatar.isEmpty()) out.add(Views.baseUser(c.st, u, null, null));
            }
            return c.page(out, 30);
        });
        s.api("logout", false, c -> {
            c.st.tokens.remove(c.token);
            c.msg = "已退出登录";
            return null;
        });
        s.api("destroyAccount", true, c -> {
            State.User me = c.me();
            checkCaptcha(c, me.mobile, c.need("validateCode"));
            c.st.deleteUser(me);
            c.msg = "账号已注销";
            return null;
        });

        // C. onboarding / verification
        s.api("setGender", true, c -> {
            int sex = c.num("sex", 0);
            if (sex != 1 && sex != 2) throw ApiError.bad("性别只能是 1（男）或 2（女）");
            c.me().sex = sex;
            return null;
        });
        s.api("setBasicInfo", true, AccountApi::setBasicInfo);
        s.api("getAliyunFaceVerifyToken", true, c -> {
            State.User me = c.me();
            c.need("avatar");
            // The id is made up locally. No face verification service issues it or reports a
            // result, so submitAudit can only compare the certifyId it gets with this stored
            // value.
            me.certifyId = "standin-" + UUID.randomUUID().toString().replace("-", "");
            return me.certifyId;
        });
        s.api("submitAudit", true, c -> {
            State.User me = c.me();
            String certifyId = c.str("certifyId", "");
            if (!certifyId.isEmpty() && !certifyId.equals(me.certifyId)) throw ApiError.bad("实人认证已失效，请重新认证");
            List<String> photos = c.list("photos");
            for (String key : photos) {
                State.Photo p = c.st.addPhoto(me, key);
                p.status = 3;
            }
            String weixin = c.str("weixin", "");
            if (!weixin.isEmpty()) {
                me.wechat = weixin;
                me.wechatStatus = 1;
                me.wechatTime = System.currentTimeMillis();
            }
            me.status = 2;
            me.remark = "";
            c.msg = "已提交审核";
            return null;
        });
        s.api("getMyAuditFailRemak", true, c -> c.me().status == 4 ? c.me().remark : "");

        // D. my profile and settings
        s.api("getMyUserDetail", true, c -> Views.loggedIn(c.st, c.me()));
        s.api("updateUserInfo", true, AccountApi::updateUserInfo);
        s.api("savePhotos", true, AccountApi::savePhotos);
        s.api("getMyWechat", true, c -> {
            State.User me = c.me();
            return Views.map("userId", Long.parseLong(me.userId), "weixin", me.wechat, "weixinPic", me.wechatPic,
                    "photos", "", "status", me.wechatStatus, "remark", me.wechatRemark,
                    "createTime", State.time(me.createdAt),
                    "updateTime", State.time(me.wechatTime == 0 ? me.createdAt : me.wechatTime));
        });
        s.api("updateMyWechat", true, c -> {
            State.User me = c.me();
            me.wechat = c.need("weixin");
            me.wechatPic = c.str("weixinPic", me.wechatPic);
            me.wechatStatus = 1;
            me.wechatRemark = "";
            me.wechatTime = System.currentTimeMillis();
            c.msg = "已提交，等待审核";
            return null;
        });
        s.api("getPrivacySetting", true, c -> {
            return Views.map("hideOnline", c.me().hideOnline, "hideFootprint", c.me().hideFootprint,
                    "lockPhotos", c.me().lockPhotos);
        });
        s.api("privacySetting", true, c -> {
            State.User me = c.me();
            me.hideOnline = c.num("hideOnline", me.hideOnline) == 1 ? 1 : 0;
            me.hideFootprint = c.num("hideFootprint", me.hideFootprint) == 1 ? 1 : 0;
            me.lockPhotos = c.num("lockPhotos", me.lockPhotos) == 1 ? 1 : 0;
            c.msg = "设置成功";
            return null;
        });
        s.api("getBlackList", true, c -> {
            State.User me = c.me();
            List<Map<String, Object>> out = new ArrayList<>();
            List<String> ids = new ArrayList<>(me.blocks.keySet());
            java.util.Collections.reverse(ids);
            for (String id : ids) {
                State.User u = c.st.user(id);
                if (u != null) out.add(Views.profile(c.st, u, me, c.lat(), c.lng()));
            }
            return c.page(out, 15);
        });
    }

    private static Object getConfig(Ctx c) {
        JsonObject o = c.st.config.deepCopy();
        o.remove("reviewCode");
        for (Map.Entry<String, JsonElement> e : c.st.seed.getAsJsonObject("pages").entrySet()) {
            o.addProperty(e.getKey(), absolute(c, e.getValue().getAsString()));
        }
        o.addProperty("imgPrefix", c.base + "/files/");
        o.addProperty("apiBaseUrl", c.base);
        // City list for ServerAreaManager: every city as {id, cityName, pinyin}, plus the hot ones.
        JsonArray cities = new JsonArray();
        JsonArray hot = new JsonArray();
        List<String> hotIds = new ArrayList<>();
        for (JsonElement id : c.st.seedArray("hotCityIds")) hotIds.add(id.getAsString());
        for (JsonElement p : c.st.seedArray("provinces")) {
            for (JsonElement ce : p.getAsJsonObject().getAsJsonArray("city")) {
                JsonObject city = ce.getAsJsonObject();
                JsonObject area = new JsonObject();
                area.add("id", city.get("code"));
                area.add("cityName", city.get("name"));
                area.add("pinyin", city.get("pinyin"));
                cities.add(area);
                if (hotIds.contains(city.get("code").getAsString())) hot.add(area);
            }
        }
        o.add("cityList", cities);
        o.add("hotCity", hot);
        o.add("complaintMomentReasons", c.st.seedArray("complaintMomentReasons"));
        o.add("complaintUserReasons", c.st.seedArray("complaintUserReasons"));
        return o;
    }

    private static Object sendCaptcha(Ctx c) {
        String mobile = c.need("mobile");
        if (!isPhone(mobile)) throw ApiError.bad("请输入正确的手机号码");
        String code = String.format("%04d", c.st.random.nextInt(10000));
        long expires = System.currentTimeMillis() + c.st.cfgInt("captchaMinutes", 5) * 60_000L;
        c.st.captchas.put(mobile, new String[]{code, String.valueOf(expires)});
        // No text message goes out here. The code is only printed to the server's console, yet the
        // answer still says it was sent, so whoever tests the app reads the code from the server
        // output.
        System.out.println("[standin] SMS code for " + mobile + ": " + code);
        c.msg = "验证码已发送";
        return null;
    }

    /**
     * The review number never gets an SMS (the app skips sendCaptcha for it), so it signs in with
     * the fixed reviewCode from the config. Other numbers need the last code sent, once, in time.
     */
    private static void checkCaptcha(Ctx c, String mobile, String code) {
        if (mobile.equals(c.st.cfgStr("reviewPhone", "")) && code.equals(c.st.cfgStr("reviewCode", ""))) return;
        String[] sent = c.st.captchas.get(mobile);
        if (sent == null) throw ApiError.bad("请先获取验证码");
        if (System.currentTimeMillis() > Long.parseLong(sent[1])) {
            c.st.captchas.remove(mobile);
            throw ApiError.bad("验证码已过期，请重新获取");
        }
        if (!sent[0].equals(code)) throw ApiError.bad("验证码错误");
        c.st.captchas.remove(mobile);
    }

    private static Object loginResult(Ctx c, State.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("t", c.st.newToken(u));
        m.put("user", Views.loggedIn(c.st, u));
        c.msg = "登录成功";
        return m;
    }

    private static Object setBasicInfo(Ctx c) {
        State.User me = c.me();
        String nickname = c.str("nickname", "").trim();
        if (nickname.isEmpty() && me.nickname.isEmpty()) throw ApiError.bad("请填写昵称");
        if (nickname.length() > 16) throw ApiError.bad("昵称最多 16 个字");
        for (String k : new String[]{"avatar", "nickname", "birthday", "cityId", "cityName", "job", "latitude", "longitude"}) {
            String v = c.str(k, "").trim();
            if (!v.isEmpty()) c.st.setField(me, k, new JsonPrimitive(v));
        }
        // Men need no review: a finished basic profile makes the account usable. Women go on to
        // the album and review (submitAudit), or stay "not submitted" without a photo.
        if (me.status == 3 && me.sex == 1) me.status = 1;
        return null;
    }

    private static final String[] PROFILE_FIELDS = {"avatar", "nickname", "tags", "birthday", "signature", "cityId",
            "cityName", "coverVideo", "height", "weight", "job", "income", "education", "smoking", "drink", "child",
            "emotion", "stature", "latitude", "longitude"};

    private static Object updateUserInfo(Ctx c) {
        State.User me = c.me();
        int changed = 0;
        for (String k : PROFILE_FIELDS) {
            String v = c.str(k);
            if (v == null) continue;
            v = v.trim();
            if (k.equals("nickname") && v.isEmpty()) throw ApiError.bad("昵称不能为空");
            if ((k.equals("height") || k.equals("weight") || k.equals("latitude") || k.equals("longitude"))) {
                if (v.isEmpty()) continue;
                try {
                    Double.parseDouble(v);
                } catch (NumberFormatException e) {
                    throw ApiError.bad(k + " 必须是数字");
                }
            }
            c.st.setField(me, k, new JsonPrimitive(v));
            changed++;
        }
        c.msg = changed == 0 ? "没有需要修改的内容" : "修改成功";
        return null;
    }

    /** Replaces the album with the list sent, keeping each known photo's review status. */
    private static Object savePhotos(Ctx c) {
        State.User me = c.me();
        JsonElement photos = c.p.get("photos");
        if (photos == null || !photos.isJsonArray()) throw ApiError.bad("缺少参数 photos");
        Map<String, State.Photo> old = new LinkedHashMap<>();
        for (State.Photo p : me.photos) old.put(p.photoId, p);
        List<State.Photo> next = new ArrayList<>();
        for (JsonElement e : photos.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            String id = o.has("photoId") && !o.get("photoId").isJsonNull() ? o.get("photoId").getAsString() : "";
            State.Photo p = old.get(id);
            if (p == null) {
                if (!o.has("url") || o.get("url").getAsString().isEmpty()) throw ApiError.bad("照片缺少 url");
                p = new State.Photo();
                p.photoId = c.st.nextId();
                p.url = o.get("url").getAsString();
                if (o.has("type")) p.type = o.get("type").getAsInt() == 2 ? 2 : 1;
            }
            if (o.has("isReadedDestory")) p.isReadedDestory = o.get("isReadedDestory").getAsInt() == 1 ? 1 : 0;
            p.sort = next.size();
            next.add(p);
        }
        me.photos.clear();
        me.photos.addAll(next);
        c.msg = "保存成功";
        return null;
    }

    static boolean isPhone(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    /** A page path from the seed ("/static/...") made absolute against this server. */
    static String absolute(Ctx c, String url) {
        return url.startsWith("/") ? c.base + url : url;
    }
}
