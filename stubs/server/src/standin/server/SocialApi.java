// Part of the stand-in server for the app's backend: other users, relations, unlocks, visits and notifications.
package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Users and relations, paywall and unlocks, interaction lists, notifications. */
final class SocialApi {
    private SocialApi() {
    }

    static void register(StandInServer s) {
        // E. other users / discovery / relations
        s.api("getUserList", true, c -> userList(c, false));
        s.api("getExameUserList", true, c -> userList(c, true));
        s.api("searchUser", true, c -> {
            State.User me = c.me();
            String q = c.need("nickname").toLowerCase();
            List<Map<String, Object>> out = new ArrayList<>();
            for (State.User u : visibleUsers(c)) {
                if (u.nickname.toLowerCase().contains(q) || u.userId.equals(q)) {
                    out.add(Views.profile(c.st, u, me, c.lat(), c.lng()));
                }
            }
            return out;
        });
        s.api("getUserDetail", true, SocialApi::getUserDetail);
        s.api("getUserDetailSection", true, c -> Views.profile(c.st, c.st.needUser(c.need("userId")), c.me(), null, null));
        s.api("getGetWeChatInfoByPrivate", true, c ->
                Views.profile(c.st, c.st.needUser(c.need("userId")), c.me(), c.lat(), c.lng()));
        s.api("getUserDetailTimes", true, c -> {
            State.User me = c.me();
            State.User u = c.st.needUser(c.need("userId"));
            Map<String, Object> m = new LinkedHashMap<>();
            boolean free = me.userId.equals(u.userId) || !viewQuotaApplies(me) || c.st.dailySet(me, "viewed").contains(u.userId);
            m.put("times", viewsLeft(c.st, me));
            m.put("visit", free ? 1 : 0);
            return m;
        });
        s.api("likeUser", true, c -> {
            State.User me = c.me();
            State.User u = other(c);
            if (c.num("status", 1) == 1) {
                if (c.st.blockedEither(me, u)) throw ApiError.bad("对方不接受你的喜欢");
                if (me.likes.put(u.userId, System.currentTimeMillis()) == null) {
                    c.st.notify(u, me, 0, 0, me.nickname + " 喜欢了你");
                    c.st.sendEvent(u, me, "liked");
                }
                c.msg = "已喜欢";
            } else {
                me.likes.remove(u.userId);
                c.msg = "已取消喜欢";
            }
            return null;
        });
        s.api("getUserIsBlackList", true, c -> c.me().blocks.containsKey(c.need("userId")) ? "1" : "0");
        s.api("addBlacklist", true, c -> {
            State.User me = c.me();
            State.User u = other(c);
            if (c.num("status", 1) == 1) {
                me.blocks.put(u.userId, System.currentTimeMillis());
                me.likes.remove(u.userId);
                c.msg = "已加入黑名单";
            } else {
                me.blocks.remove(u.userId);
                c.msg = "已移出黑名单";
            }
            return null;
        });
        s.api("deleteFriend", true, c -> {
            State.User me = c.me();
            State.User u = other(c);
            me.likes.remove(u.userId);
            u.likes.remove(me.userId);
            c.msg = "已解除好友关系";
            return null;
        });
        s.api("reportUser", true, c -> {
            State.User u = other(c);
            report(c, "user", u.userId, c.need("cause"), c.str("remark", ""), c.str("certifyImgs", ""));
            c.msg = "举报成功，我们会尽快核实处理";
            return null;
        });

        // F. paywall / unlocks
        s.api("getTodayChatCount", true, c -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("chatTodayUnlockCount", c.st.dailyCount(c.me(), "freeUnlock"));
            m.put("defaultCount", freeUnlocks(c.st, c.me()));
            return m;
        });
        s.api("unlockChat", true, c -> unlock(c, false));
        s.api("unlockWeChat", true, c -> unlock(c, true));
        s.api("isCanChat", true, c -> {
            State.User me = c.me();
            State.User u = other(c);
            if (c.st.blockedEither(me, u)) throw ApiError.bad("对方已拒收你的消息");
            if (!canChat(c.st, me, u)) throw ApiError.bad("请先解锁私聊");
            return null;
        });
        s.api("userIsCanChat", true, c -> {
            State.User u = c.st.user(c.need("userId"));
            return u != null && !c.st.blockedEither(c.me(), u) && canChat(c.st, c.me(), u) ? "1" : "0";
        });
        s.api("getIsGetChat", true, c -> {
            // "1" when this user has already opened a chat with me: I may answer for free.
            State.User u = c.st.user(c.need("userId"));
            return u != null && c.st.chatUnlocked(c.me(), u) ? "1" : "0";
        });
        s.api("getUnLockPhoto", true, c -> {
            State.User me = c.me();
            State.User u = other(c);
            if (u.lockPhotos == 0 || me.photosUnlocked.contains(u.userId)) {
                me.photosUnlocked.add(u.userId);
                c.msg = "相册已解锁";
                return null;
            }
            if (!me.isVip()) {
                long price = c.st.price("getPhotosConsumeIntegral");
                c.st.charge(me, price);
                // The owner earns lockPhotosScale of the price (PrivacySettingActivity says so).
                double scale = Double.parseDouble(c.st.cfgStr("lockPhotosScale", "0"));
                u.integral += Math.round(price * scale);
            }
            me.photosUnlocked.add(u.userId);
            c.st.notify(u, me, 2, 0, me.nickname + " 解锁了你的相册");
            c.st.sendEvent(u, me, "unlocked");
            c.msg = "相册已解锁";
            return null;
        });
        s.api("getPhotosAccess", true, c -> {
            State.User me = c.me();
            List<Map<String, Object>> out = new ArrayList<>();
            for (String id : c.list("photoIds")) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("photoId", id);
                m.put("isView", me.burnedPhotos.contains(id) ? 1 : 0);
                out.add(m);
            }
            return out;
        });
        s.api("checkPhotosImg", true, c -> {
            State.User me = c.me();
            String id = c.need("photoId");
            for (State.User owner : c.st.users.values()) {
                for (State.Photo p : owner.photos) {
                    if (!p.photoId.equals(id)) continue;
                    // Burn after reading: once seen, getPhotosAccess answers isView=1 for me.
                    if (p.isReadedDestory == 1 && !owner.userId.equals(me.userId)) me.burnedPhotos.add(id);
                    return null;
                }
            }
            throw ApiError.notFound("照片不存在");
        });
        s.api("unlockArticle", true, c -> {
            State.User me = c.me();
            FeedApi.validatePost(c);
            c.st.charge(me, c.st.price("get_moment_consume_integral"));
            FeedApi.post(c);
            c.msg = "发布成功";
            return null;
        });

        // H. interaction lists
        s.api("getILikeList", true, c -> {
            State.User me = c.me();
            List<Map<String, Object>> out = new ArrayList<>();
            List<String> ids = new ArrayList<>(me.likes.keySet());
            Collections.reverse(ids);
            for (String id : ids) {
                State.User u = c.st.user(id);
                if (u != null) out.add(Views.profile(c.st, u, me, c.lat(), c.lng()));
            }
            return c.page(out, 20);
        });
        s.api("getLikeMeList", true, c -> {
            State.User me = c.me();
            List<State.User> fans = new ArrayList<>();
            for (State.User u : c.st.users.values()) if (u.likes.containsKey(me.userId)) fans.add(u);
            fans.sort(Comparator.comparingLong((State.User u) -> u.likes.get(me.userId)).reversed());
            List<Map<String, Object>> out = new ArrayList<>();
            for (State.User u : fans) out.add(Views.profile(c.st, u, me, c.lat(), c.lng()));
            return c.page(out, 20);
        });
        s.api("getSupportMeUsers", true, c -> {
            State.User me = c.me();
            List<Object[]> rows = new ArrayList<>();
            for (State.Feed f : c.st.feeds.values()) {
                if (!f.userId.equals(me.userId)) continue;
                for (Map.Entry<String, Long> e : f.supports.entrySet()) {
                    State.User liker = c.st.user(e.getKey());
                    if (liker != null && !liker.userId.equals(me.userId)) rows.add(new Object[]{f, liker, e.getValue()});
                }
            }
            return dynamics(c, rows);
        });
        s.api("getISupportUsers", true, c -> {
            State.User me = c.me();
            List<Object[]> rows = new ArrayList<>();
            for (State.Feed f : c.st.feeds.values()) {
                Long when = f.supports.get(me.userId);
                State.User author = c.st.user(f.userId);
                if (when != null && author != null && f.status == 1) rows.add(new Object[]{f, author, when});
            }
            return dynamics(c, rows);
        });
        s.api("getVisitorRecord", true, c -> {
            State.User me = c.me();
            Map<String, State.Visit> latest = new LinkedHashMap<>();
            for (State.Visit v : c.st.visits) if (v.to.equals(me.userId)) latest.put(v.from, v);
            List<State.Visit> list = new ArrayList<>(latest.values());
            list.sort(Comparator.comparingLong((State.Visit v) -> v.time).reversed());
            List<Map<String, Object>> out = new ArrayList<>();
            for (State.Visit v : list) {
                State.User u = c.st.user(v.from);
                if (u == null) continue;
                Map<String, Object> m = Views.profile(c.st, u, me, c.lat(), c.lng());
                m.put("visitTime", State.time(v.time));
                out.add(m);
            }
            return c.page(out, 15);
        });

        // I. notifications
        s.api("getUserNotifys", true, c -> {
            State.User me = c.me();
            Integer type = c.str("type") == null ? null : c.num("type", 0);
            List<Map<String, Object>> out = new ArrayList<>();
            for (int i = c.st.notices.size() - 1; i >= 0; i--) {
                State.Notice n = c.st.notices.get(i);
                if (n.userId.equals(me.userId) && (type == null || type < 0 || n.type == type)) {
                    out.add(Views.notice(c.st, n));
                }
            }
            return c.page(out, 20);
        });
        s.api("clearNotify", true, c -> {
            State.User me = c.me();
            Integer type = c.str("type") == null ? null : c.num("type", 0);
            c.st.notices.removeIf(n -> n.userId.equals(me.userId) && (type == null || type < 0 || n.type == type));
            c.msg = "已清空";
            return null;
        });
    }

    /** The other user named by {@code userId}; not the caller. */
    private static State.User other(Ctx c) {
        State.User u = c.st.needUser(c.need("userId"));
        if (u.userId.equals(c.me().userId)) throw ApiError.bad("不能对自己操作");
        return u;
    }

    /** Approved users other than me, neither blocking the other. */
    private static List<State.User> visibleUsers(Ctx c) {
        State.User me = c.me();
        List<State.User> out = new ArrayList<>();
        for (State.User u : c.st.users.values()) {
            if (u.status == 1 && !u.userId.equals(me.userId) && !c.st.blockedEither(me, u)) out.add(u);
        }
        return out;
    }

    /**
     * Home lists. searchType 1 nearby (by distance), 2 discover (online and VIP first, then last
     * seen), 3 new (newest accounts). Review mode lists only the users marked for review.
     */
    private static Object userList(Ctx c, boolean review) {
        State.User me = c.me();
        int sex = c.num("sex", 0);
        String cityId = c.str("cityId", "");
        Double lat = c.lat(), lng = c.lng();
        List<State.User> list = new ArrayList<>();
        for (State.User u : visibleUsers(c)) {
            if ((sex == 1 || sex == 2) && u.sex != sex) continue;
            if (!cityId.isEmpty() && !cityId.equals(u.cityId)) continue;
            if (review && !u.review) continue;
            list.add(u);
        }
        String type = c.str("searchType", "2");
        if (type.equals("1")) {
            list.sort(Comparator.comparingDouble(u -> Views.km(lat, lng, u.latitude, u.longitude)));
        } else if (type.equals("3")) {
            list.sort(Comparator.comparingLong((State.User u) -> u.createdAt).reversed());
        } else {
            list.sort(Comparator.comparingInt((State.User u) -> c.st.online(u)).reversed()
                    .thenComparing(Comparator.comparingInt((State.User u) -> u.vipLevel).reversed())
                    .thenComparing(Comparator.comparingLong((State.User u) -> u.lastActive).reversed()));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (State.User u : c.page(list, 20)) out.add(Views.profile(c.st, u, me, lat, lng));
        return out;
    }

    /** Non-VIP men have a daily quota of profiles they may open. */
    private static boolean viewQuotaApplies(State.User me) {
        return me.sex == 1 && !me.isVip();
    }

    private static int viewsLeft(State st, State.User me) {
        return Math.max(0, st.cfgInt("dailyViewTimes", 3) - st.dailySet(me, "viewed").size());
    }

    /**
     * A profile. Without isHideVisitor=1 it counts as a visit: recorded for the visitor list
     * (unless my footprint is hidden), a notice on the first visit of the day, and one of the
     * daily views for non-VIP men (10602 when none is left).
     */
    private static Object getUserDetail(Ctx c) {
        State.User me = c.me();
        State.User u = c.st.needUser(c.need("userId"));
        boolean self = u.userId.equals(me.userId);
        if (!self && u.status == 0) throw ApiError.notFound("该用户已被封禁");
        if (!self && c.num("isHideVisitor", 0) != 1) {
            java.util.Set<String> viewed = c.st.dailySet(me, "viewed");
            if (viewQuotaApplies(me) && !viewed.contains(u.userId)) {
                if (viewsLeft(c.st, me) <= 0) throw new ApiError(ApiError.NOT_NUMBER_ACCESS, "今日查看次数已用完，开通会员无限查看");
            }
            boolean first = viewed.add(u.userId);
            if (me.hideFootprint == 0) {
                State.Visit v = new State.Visit();
                v.from = me.userId;
                v.to = u.userId;
                v.time = System.currentTimeMillis();
                c.st.visits.add(v);
                if (first) {
                    c.st.notify(u, me, 0, 0, me.nickname + " 看了你的资料");
                    c.st.sendEvent(u, me, "checked");
                }
            }
        }
        return Views.profile(c.st, u, me, c.lat(), c.lng());
    }

    private static int freeUnlocks(State st, State.User me) {
        return me.isVip() ? st.cfgInt("vipDailyChatUnlocks", 5) : st.cfgInt("normalDailyChatUnlocks", 1);
    }

    /** VIP women chat with anyone; otherwise the chat must be unlocked by either side. */
    private static boolean canChat(State st, State.User me, State.User u) {
        return me.userId.equals(u.userId) || (me.sex == 2 && me.isVip()) || st.chatUnlocked(me, u);
    }

    /**
     * unlockChat / unlockWeChat. isConsumeIntegral=1 pays the configured price in diamonds
     * (10506 when short), 0 uses today's free unlocks (10508 when none is left and I am not VIP).
     * Either unlock opens both the chat and the WeChat id ("解锁私聊同时解锁微信").
     */
    private static Object unlock(Ctx c, boolean wechat) {
        State.User me = c.me();
        State.User u = other(c);
        if (c.st.blockedEither(me, u)) throw ApiError.bad("对方已拒收你的消息");
        if (wechat && u.wechat.isEmpty()) throw ApiError.bad("对方还没有填写微信");
        boolean done = wechat ? me.wechatUnlocked.contains(u.userId) : c.st.chatUnlocked(me, u);
        if (!done) {
            if (c.num("isConsumeIntegral", 0) == 1) {
                c.st.charge(me, c.st.price(wechat ? "getWechatConsumeIntegral" : "getChatConsumeIntegral"));
            } else if (c.st.dailyCount(me, "freeUnlock") >= freeUnlocks(c.st, me)) {
                if (!me.isVip()) throw new ApiError(ApiError.NOT_VIP, "今日免费次数已用完，开通会员可获得更多次数");
                throw ApiError.bad("今日免费解锁次数已用完");
            } else {
                c.st.dailyInc(me, "freeUnlock");
            }
            boolean hadWechat = me.wechatUnlocked.contains(u.userId);
            c.st.chatPairs.add(State.pair(me.userId, u.userId));
            me.wechatUnlocked.add(u.userId);
            if (!hadWechat && u.sex == 2 && !u.wechat.isEmpty()) c.st.notify(u, me, 0, 10, me.nickname + " 解锁了你的微信");
            else c.st.notify(u, me, 0, 0, me.nickname + " 解锁了与你的私聊");
            c.st.sendEvent(u, me, "unlocked");
        }
        c.msg = wechat ? "微信已解锁" : "私聊已解锁";
        return null;
    }

    private static Object dynamics(Ctx c, List<Object[]> rows) {
        rows.sort(Comparator.comparingLong((Object[] r) -> (Long) r[2]).reversed());
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object[] r : c.page(rows, 20)) {
            Map<String, Object> m = Views.dynamic(c.st, (State.Feed) r[0], (State.User) r[1], c.me());
            m.put("supportTime", State.time((Long) r[2]));
            out.add(m);
        }
        return out;
    }

    static void report(Ctx c, String kind, String targetId, String cause, String desc, String imgs) {
        com.google.gson.JsonObject r = new com.google.gson.JsonObject();
        r.addProperty("kind", kind);
        r.addProperty("targetId", targetId);
        r.addProperty("reporterId", c.me().userId);
        r.addProperty("cause", cause);
        r.addProperty("desc", desc);
        r.addProperty("imgs", imgs);
        r.addProperty("createTime", State.time(System.currentTimeMillis()));
        c.st.reports.add(r);
        System.out.println("[standin] report: " + r);
    }
}
