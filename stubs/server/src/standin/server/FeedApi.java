// Part of the stand-in server for the app's backend: moments, their likes, comments, replies and reports.
package standin.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** Moments. */
final class FeedApi {
    private FeedApi() {
    }

    static void register(StandInServer s) {
        s.api("getMomonts", true, c -> {
            State.User me = c.me();
            int sex = c.num("sex", 0);
            String cityId = c.str("cityId", "");
            Double lat = c.lat(), lng = c.lng();
            List<State.Feed> list = new ArrayList<>();
            for (State.Feed f : c.st.feeds.values()) {
                State.User u = c.st.user(f.userId);
                if (f.status != 1 || u == null || c.st.blockedEither(me, u)) continue;
                if (u.status != 1 && !u.userId.equals(me.userId)) continue;
                if ((sex == 1 || sex == 2) && u.sex != sex && !u.userId.equals(me.userId)) continue;
                if (!cityId.isEmpty() && !cityId.equals(u.cityId)) continue;
                list.add(f);
            }
            if (c.num("isNearby", 0) == 1) {
                list.sort(Comparator.comparingDouble(f -> Views.km(lat, lng, f.latitude, f.longitude)));
            } else {
                list.sort(Comparator.comparingLong((State.Feed f) -> f.createTime).reversed());
            }
            return feeds(c, c.page(list, 20));
        });
        s.api("getMyMomonts", true, c -> feeds(c, c.page(byUser(c, c.me().userId), 20)));
        s.api("getUserMomonts", true, c -> {
            State.User u = c.st.needUser(c.need("userId"));
            if (c.st.blockedEither(c.me(), u)) return new ArrayList<>();
            return feeds(c, c.page(byUser(c, u.userId), 20));
        });
        s.api("getMomontById", true, c -> Views.feed(c.st, c.st.needFeed(c.need("momentId")), c.me(), c.lat(), c.lng()));
        s.api("releaseMoment", true, FeedApi::releaseMoment);
        s.api("removeMoment", true, c -> {
            State.Feed f = c.st.needFeed(c.need("momentId"));
            if (!f.userId.equals(c.me().userId)) throw ApiError.bad("只能删除自己的动态");
            c.st.feeds.remove(f.momentId);
            for (State.Comment cm : f.comments) c.st.comments.remove(cm.commentId);
            c.msg = "删除成功";
            return null;
        });
        s.api("supportMoment", true, c -> {
            State.User me = c.me();
            State.Feed f = c.st.needFeed(c.need("momentId"));
            if (f.supports.putIfAbsent(me.userId, System.currentTimeMillis()) == null) {
                c.st.notify(c.st.user(f.userId), me, 1, 1, f.momentId);
                c.st.sendEvent(c.st.user(f.userId), me, "supported");
                c.msg = "点赞成功";
            } else {
                c.msg = "已经赞过了";
            }
            return null;
        });
        s.api("commentMoment", true, c -> {
            State.User me = c.me();
            State.Feed f = c.st.needFeed(c.need("momentId"));
            String content = c.need("content");
            if (content.length() > 500) throw ApiError.bad("评论最多 500 字");
            State.Comment cm = new State.Comment();
            cm.commentId = c.st.nextId();
            cm.momentId = f.momentId;
            cm.userId = me.userId;
            cm.content = content;
            cm.createTime = System.currentTimeMillis();
            String replyTo = c.str("commentId", "");
            if (!replyTo.isEmpty()) {
                State.Comment target = c.st.comments.get(replyTo);
                if (target == null || !target.momentId.equals(f.momentId)) throw ApiError.notFound("回复的评论不存在");
                cm.replyCommentId = target.commentId;
                cm.replyUserId = target.userId;
                if (!target.userId.equals(f.userId)) {
                    c.st.notify(c.st.user(target.userId), me, 1, 2, f.momentId);
                    c.st.sendEvent(c.st.user(target.userId), me, "commented");
                }
            }
            f.comments.add(cm);
            c.st.comments.put(cm.commentId, cm);
            c.st.notify(c.st.user(f.userId), me, 1, 2, f.momentId);
            c.st.sendEvent(c.st.user(f.userId), me, "commented");
            c.msg = "评论成功";
            return cm.commentId;
        });
        s.api("getMomonetComments", true, c -> {
            State.Feed f = c.st.needFeed(c.need("momentId"));
            List<Map<String, Object>> out = new ArrayList<>();
            for (State.Comment cm : c.page(f.comments, 16)) out.add(Views.comment(c.st, cm));
            return out;
        });
        s.api("reportMoment", true, c -> {
            State.Feed f = c.st.needFeed(c.need("momentId"));
            SocialApi.report(c, "moment", f.momentId, c.need("cause"), c.str("userInputDesc", ""), "");
            c.msg = "举报成功，我们会尽快核实处理";
            return null;
        });
    }

    private static List<State.Feed> byUser(Ctx c, String userId) {
        List<State.Feed> list = new ArrayList<>();
        for (State.Feed f : c.st.feeds.values()) if (f.userId.equals(userId) && f.status == 1) list.add(f);
        list.sort(Comparator.comparingLong((State.Feed f) -> f.createTime).reversed());
        return list;
    }

    private static List<Map<String, Object>> feeds(Ctx c, List<State.Feed> list) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (State.Feed f : list) out.add(Views.feed(c.st, f, c.me(), c.lat(), c.lng()));
        return out;
    }

    /**
     * Daily posting quota: VIP men vipMaleDailyMoments, VIP women vipFemaleDailyMoments (then
     * 10509), everyone else normalDailyMoments (then 10601). Past it the app offers unlockArticle.
     */
    private static Object releaseMoment(Ctx c) {
        State.User me = c.me();
        validatePost(c);
        int used = c.st.dailyCount(me, "moments");
        if (me.isVip()) {
            int quota = c.st.cfgInt(me.sex == 2 ? "vipFemaleDailyMoments" : "vipMaleDailyMoments", 1);
            if (used >= quota) throw new ApiError(ApiError.VIP_MOMENT_QUOTA, "今日会员免费发布次数已用完");
        } else if (used >= c.st.cfgInt("normalDailyMoments", 1)) {
            throw new ApiError(ApiError.FREE_MOMENT_QUOTA, "今日免费发布次数已用完");
        }
        c.st.dailyInc(me, "moments");
        post(c);
        c.msg = "发布成功";
        return null;
    }

    static void validatePost(Ctx c) {
        State.User me = c.me();
        if (me.status != 1 && me.status != 2) throw ApiError.bad("请先完善资料");
        if (c.str("content", "").trim().isEmpty() && c.list("imgs").isEmpty()) throw ApiError.bad("请输入内容或选择图片");
        if (c.num("contentType", 1) == 2 && c.list("imgs").isEmpty()) throw ApiError.bad("请选择视频");
    }

    static State.Feed post(Ctx c) {
        return c.st.addFeed(c.me(), c.str("content", "").trim(), c.list("imgs"), c.num("contentType", 1),
                c.str("cityName"), c.coord("latitude"), c.coord("longitude"));
    }
}
