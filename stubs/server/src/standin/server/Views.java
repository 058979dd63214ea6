// Part of the stand-in server for the app's backend: turns state into the JSON shapes the app's beans read.
package standin.server;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** JSON views (as maps) of users, moments, comments, notices and envelopes, as seen by one viewer. */
final class Views {
    private Views() {
    }

    /** BaseUser fields; distance is measured from (lat, lng) when both are known. */
    static Map<String, Object> baseUser(State st, State.User u, Double lat, Double lng) {
        return map("userId", u.userId, "nickname", u.nickname, "avatar", u.avatar, "studentPic", "",
                "jobId", "", "job", u.job, "cityId", u.cityId, "cityName", u.cityName,
                "distance", distance(lat, lng, u.latitude, u.longitude), "sex", u.sex, "age", age(u.birthday),
                "height", u.height, "weight", u.weight, "coverPic", u.avatar, "coverVideo", u.coverVideo,
                "signature", u.signature, "vipEndTime", u.vipEndTime, "child", u.child,
                "education", u.education, "emotion", u.emotion, "constellation", constellation(u.birthday),
                "drink", u.drink, "smoking", u.smoking, "stature", u.stature, "vipLevel", u.vipLevel);
    }

    /** ProfileUser as {@code viewer} sees {@code u}: unlock flags, WeChat only when unlocked. */
    static Map<String, Object> profile(State st, State.User u, State.User viewer, Double lat, Double lng) {
        boolean self = viewer != null && viewer.userId.equals(u.userId);
        Map<String, Object> m = baseUser(st, u, self ? null : lat, self ? null : lng);
        boolean chat = self || (viewer != null && st.chatUnlocked(viewer, u));
        boolean wechat = self || (viewer != null && viewer.wechatUnlocked.contains(u.userId));
        boolean photos = self || u.lockPhotos == 0 || (viewer != null && viewer.photosUnlocked.contains(u.userId));
        m.put("income", u.income);
        m.put("tags", u.tags);
        m.put("wechat", wechat ? u.wechat : "");
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Photo p : u.photos) {
            if (self || p.status == 1) list.add(photo(p));
        }
        m.put("photos", list);
        m.put("role", u.role);
        m.put("myIsLike", viewer != null && viewer.likes.containsKey(u.userId) ? 1 : 0);
        m.put("isFriend", viewer != null && viewer.likes.containsKey(u.userId) && u.likes.containsKey(viewer.userId) ? 1 : 0);
        m.put("isGetChat", chat ? 1 : 0);
        m.put("isGetPhotos", photos ? 1 : 0);
        m.put("isGetWechat", wechat ? 1 : 0);
        m.put("isGetWechatOrChat", chat || wechat ? 1 : 0);
        int online = st.online(u);
        m.put("online", online);
        m.put("onlineTime", u.hideOnline == 1 ? "" : State.time(u.lastActive));
        // Extra names the missing BlackListBean may read.
        m.put("isVip", u.isVip() ? 1 : 0);
        m.put("isOnline", online == 2 ? 1 : 0);
        return m;
    }

    /** LoggedInUser: the caller's own full record. */
    static Map<String, Object> loggedIn(State st, State.User u) {
        Map<String, Object> m = profile(st, u, u, null, null);
        m.put("wechat", u.wechat);
        m.put("openid", "");
        m.put("aliOpenId", "");
        m.put("inviteBonus", State.money(u.inviteBonus));
        m.put("integral", State.money(u.integral));
        if (!u.remark.isEmpty()) m.put("remark", u.remark);
        // Unset means absent: the profile screen keeps any non-null birthday as already chosen.
        if (u.birthday != null && !u.birthday.isEmpty()) m.put("birthday", u.birthday);
        m.put("mobile", u.mobile);
        m.put("status", u.status);
        int likedBy = 0;
        for (State.User o : st.users.values()) if (o.likes.containsKey(u.userId)) likedBy++;
        int supports = 0;
        for (State.Feed f : st.feeds.values()) if (f.userId.equals(u.userId)) supports += f.supports.size();
        m.put("likeCount", likedBy);
        m.put("supportCount", supports);
        m.put("latitude", u.latitude == null ? "" : String.valueOf(u.latitude));
        m.put("longitude", u.longitude == null ? "" : String.valueOf(u.longitude));
        return m;
    }

    static Map<String, Object> photo(State.Photo p) {
        return map("photoId", p.photoId, "url", p.url, "type", p.type, "status", p.status, "sort", p.sort,
                "isReadedDestory", p.isReadedDestory);
    }

    /** Feed as {@code viewer} sees it (isSupport, distance). */
    static Map<String, Object> feed(State st, State.Feed f, State.User viewer, Double lat, Double lng) {
        State.User u = st.user(f.userId);
        Map<String, Object> m = map("momentId", f.momentId, "userId", f.userId, "avatar", u.avatar,
                "nickname", u.nickname, "content", f.content, "contentType", f.contentType);
        List<Map<String, Object>> files = new ArrayList<>();
        for (String img : f.imgs) {
            Map<String, Object> file = map("momentId", f.momentId, "type", f.contentType, "imgs", img,
                    "videoCover", f.contentType == 2 ? img : "", "status", 1);
            files.add(file);
        }
        m.put("files", files);
        m.put("commentCount", f.comments.size());
        m.put("supportCount", f.supports.size());
        m.put("isSupport", viewer != null && f.supports.containsKey(viewer.userId) ? 1 : 0);
        m.put("vipLevel", u.vipLevel);
        m.put("createTime", State.time(f.createTime));
        m.put("sex", u.sex);
        m.put("supportGetIntegral", 0);
        m.put("constellation", constellation(u.birthday));
        int age = age(u.birthday);
        m.put("age", age > 0 ? String.valueOf(age) : "");
        m.put("job", u.job);
        m.put("height", u.height > 0 ? String.valueOf(u.height) : "");
        m.put("cityName", f.cityName);
        m.put("distance", distance(lat, lng, f.latitude, f.longitude));
        m.put("status", f.status);
        return m;
    }

    /** DynamicInfo: a moment plus a person (the liker or the author) and its first file. */
    static Map<String, Object> dynamic(State st, State.Feed f, State.User person, State.User viewer) {
        Map<String, Object> m = feed(st, f, viewer, null, null);
        m.putAll(baseUser(st, person, null, null));
        int age = age(person.birthday);
        m.put("age", age > 0 ? String.valueOf(age) : "");
        m.put("height", person.height > 0 ? String.valueOf(person.height) : "");
        m.put("momentImg", f.imgs.isEmpty() ? "" : f.imgs.get(0));
        return m;
    }

    static Map<String, Object> comment(State st, State.Comment c) {
        State.User u = st.user(c.userId);
        State.User reply = st.user(c.replyUserId);
        return map("momentId", c.momentId, "commentId", c.commentId, "content", c.content, "userId", c.userId,
                "avatar", u == null ? "" : u.avatar, "nickname", u == null ? "已注销用户" : u.nickname,
                "createTime", State.time(c.createTime), "replyUserId", c.replyUserId,
                "replyUserNickname", reply == null ? "" : reply.nickname, "replyCommentId", c.replyCommentId);
    }

    static Map<String, Object> notice(State st, State.Notice n) {
        State.User from = st.user(n.fromUserId);
        return map("id", n.id, "type", n.type, "action", n.action, "status", n.status, "content", n.content,
                "createTime", State.time(n.createTime), "userId", n.userId, "fromUserId", n.fromUserId,
                "fromUserAvatar", from == null ? "" : from.avatar,
                "fromUserNickname", from == null ? "系统" : from.nickname, "processTips", "", "processUserId", "",
                "processUserNickname", "", "processAvatar", "");
    }

    static Map<String, Object> bonus(State st, State.Bonus b) {
        State.User s = st.user(b.senderUserId);
        State.User r = st.user(b.receiveUserId);
        return map("bonusId", b.bonusId, "senderUserId", b.senderUserId,
                "senderNickname", s == null ? "" : s.nickname, "senderAvatar", s == null ? "" : s.avatar,
                "receiveUserId", b.receiveUserId, "receiveNickname", r == null ? "" : r.nickname,
                "title", b.title, "bonus", Double.parseDouble(State.money(b.total)),
                "residueBonus", Double.parseDouble(State.money(b.residue)), "integral", State.money(b.total),
                "bonusType", b.bonusType, "status", System.currentTimeMillis() > b.expireAt ? 2 : 1,
                "getCount", b.picks.size(), "bonusCount", b.bonusCount, "targetId", b.targetId, "type", b.type,
                "createTime", State.time(b.createTime), "tortureUserId", "");
    }

    static Map<String, Object> pick(State st, State.Bonus b, State.Pick p) {
        State.User s = st.user(b.senderUserId);
        State.User r = st.user(p.userId);
        return map("bonusId", b.bonusId, "senderUserId", b.senderUserId,
                "senderNickname", s == null ? "" : s.nickname, "senderAvatar", s == null ? "" : s.avatar,
                "receiveBonus", Double.parseDouble(State.money(p.amount)),
                "receiveIntegral", State.money(p.amount), "receiveUserId", p.userId,
                "receiveNickname", r == null ? "" : r.nickname, "receiveAvatar", r == null ? "" : r.avatar,
                "type", String.valueOf(b.type), "createTime", State.time(p.time));
    }

    /** A map of the given keys and values, in that order. */
    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    // ---------------------------------------------------------------- derived values

    /** Distance in km as a bare number ("0.9", "12.3"; the app adds "km"), or null when a point is unknown. */
    static String distance(Double lat1, Double lng1, Double lat2, Double lng2) {
        double km = km(lat1, lng1, lat2, lng2);
        if (km == Double.MAX_VALUE) return null;
        return new java.text.DecimalFormat("0.#", java.text.DecimalFormatSymbols.getInstance(java.util.Locale.ROOT)).format(km);
    }

    /** Great-circle distance in km, or Double.MAX_VALUE when a point is unknown (sorts last). */
    static double km(Double lat1, Double lng1, Double lat2, Double lng2) {
        if (lat1 == null || lng1 == null || lat2 == null || lng2 == null) return Double.MAX_VALUE;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    static int age(String birthday) {
        LocalDate b = date(birthday);
        return b == null ? 0 : Math.max(0, Period.between(b, LocalDate.now()).getYears());
    }

    static String constellation(String birthday) {
        LocalDate b = date(birthday);
        if (b == null) return "";
        String[] names = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
                "天秤座", "天蝎座", "射手座", "摩羯座"};
        int[] starts = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        int m = b.getMonthValue();
        return b.getDayOfMonth() < starts[m - 1] ? names[m - 1] : names[m];
    }

    private static LocalDate date(String s) {
        if (s == null || s.length() < 10) return null;
        try {
            return LocalDate.parse(s.substring(0, 10));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
