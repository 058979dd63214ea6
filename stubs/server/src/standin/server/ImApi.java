// Part of the stand-in server for the app's backend: red envelopes, stickers, clubs, the IM relay and billing.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Chat, plus /im/connect, /im/send, /im/poll, /im/history (chat stand-in relay; /im/upload is served beside /upload) and /billing/* (payment never succeeds). */
final class ImApi {
    private ImApi() {
    }

    static void register(StandInServer s) {
        // Red envelopes
        s.api("sendBonus", true, c -> {
            int type = c.num("type", 1);
            if (type < 1 || type > 3) throw ApiError.bad("红包类型不正确");
            int count = c.num("bonusCount", 1);
            String target = c.need("targetId");
            if (type == 1) {
                // A private envelope is for the chat peer only.
                State.User peer = c.st.needUser(target);
                if (count != 1) throw ApiError.bad("私聊红包只能发 1 个");
                return send(c, 1, count, target, peer.userId);
            }
            return send(c, 1, count, target, "");
        });
        s.api("sendPrivilegeBonus", true, c -> {
            State.User receiver = c.st.needUser(c.need("receiveUserId"));
            if (receiver.userId.equals(c.me().userId)) throw ApiError.bad("不能给自己发专属红包");
            return send(c, 4, 1, c.need("targetId"), receiver.userId);
        });
        s.api("getBonusDetail", true, c -> {
            State.Bonus b = bonus(c);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("bonusDetail", Views.bonus(c.st, b));
            List<Map<String, Object>> records = new ArrayList<>();
            for (State.Pick p : b.picks) records.add(Views.pick(c.st, b, p));
            m.put("getRecord", records);
            return m;
        });
        s.api("getBonus", true, c -> pick(c, 0));
        s.api("getClubCheakBonus", true, c -> pick(c, 0));
        s.api("getPrivilegeBonus", true, c -> pick(c, 4));
        s.api("pickUpSignInBonus", true, c -> pick(c, 0));
        s.api("pickUpSignOutBonus", true, c -> pick(c, 0));

        // Custom stickers
        s.api("getMyCustomEmojis", true, c -> {
            List<State.Emoji> mine = mine(c);
            List<Map<String, Object>> out = new ArrayList<>();
            for (State.Emoji e : mine) out.add(emoji(e));
            return out;
        });
        s.api("addCustomEmoji", true, c -> {
            String url = c.str("emojiUrl", "").trim();
            if (url.isEmpty()) {
                // Adding from a sticker someone sent: copy that sticker's picture.
                String id = c.str("emojiId", "");
                for (State.Emoji e : c.st.emojis) if (e.emojiId.equals(id)) url = e.url;
            }
            if (url.isEmpty()) throw ApiError.bad("缺少表情图片");
            for (State.Emoji e : mine(c)) {
                if (e.url.equals(url)) throw ApiError.bad("该表情已在你的表情库中");
            }
            c.msg = "已添加到表情库";
            return emoji(c.st.addEmoji(c.me(), url));
        });
        s.api("deleteCustomEmoji", true, c -> {
            List<String> ids = c.list("emojiIds");
            if (ids.isEmpty()) throw ApiError.bad("请选择要删除的表情");
            c.st.emojis.removeIf(e -> e.owner.equals(c.me().userId) && ids.contains(e.emojiId));
            c.msg = "删除成功";
            return null;
        });
        s.api("topMyCustomEmoji", true, c -> {
            List<String> ids = c.list("emojiIds");
            List<State.Emoji> mine = mine(c);
            long top = mine.isEmpty() ? 0 : mine.get(0).order;
            // The first id listed ends up first.
            for (int i = ids.size() - 1; i >= 0; i--) {
                for (State.Emoji e : mine) if (e.emojiId.equals(ids.get(i))) e.order = --top;
            }
            c.msg = "已移到最前";
            return null;
        });

        // Clubs
        s.api("isActivity", true, c -> {
            String id = c.need("clubId");
            for (JsonElement e : c.st.seedArray("clubs")) {
                JsonObject club = e.getAsJsonObject();
                if (club.get("clubId").getAsString().equals(id)) return club.get("active").getAsInt() == 1 ? "1" : "0";
            }
            return "0";
        });

        // IM relay for the chat stand-in (io.rong.imlib.transport.HttpIMTransport): what one user sends, the other polls.
        s.api("im/connect", true, c -> Map.of("userId", c.me().userId));
        s.api("im/send", true, c -> {
            State.User me = c.me();
            String targetId = c.need("targetId");
            State.User target = c.st.user(targetId);
            // The customer service ("1000") is no user of the server: its messages are kept all the same.
            if (target == null && !targetId.equals("1000")) throw ApiError.notFound("用户不存在");
            if (target != null && target.blocks.containsKey(me.userId)) throw ApiError.bad("消息已发出，但被对方拒收了");
            State.Message m = c.st.addMessage(me, targetId, c.str("objectName", "RC:TxtMsg"), c.str("content", "{}"));
            c.st.notifyAll();
            return Map.of("uId", String.valueOf(m.messageId), "sentTime", m.sentTime);
        });
        s.api("im/poll", true, c -> {
            State.User user = c.me();
            String me = user.userId;
            // Without a cursor (a new session) the user gets only what was not handed to them yet.
            long cursor = c.str("cursor") == null ? user.delivered : Long.parseLong(c.str("cursor").trim());
            long until = System.currentTimeMillis() + Math.min(20, c.num("wait", 0)) * 1000L;
            List<Map<String, Object>> out = new ArrayList<>();
            while (true) {
                for (State.Message m : c.st.messages) {
                    if (m.targetId.equals(me) && m.sentTime > cursor) out.add(message(m, me));
                }
                long left = until - System.currentTimeMillis();
                if (!out.isEmpty() || left <= 0) break;
                c.st.wait(left); // releases the state lock until a message arrives
            }
            for (Map<String, Object> o : out) cursor = Math.max(cursor, (Long) o.get("sentTime"));
            user.delivered = Math.max(user.delivered, cursor);
            return Map.of("cursor", String.valueOf(cursor), "messages", out);
        });
        s.api("im/history", true, c -> {
            String me = c.me().userId, peer = c.need("targetId");
            long before = Long.parseLong(c.str("before", "0").trim());
            int count = c.num("count", 20);
            List<Map<String, Object>> out = new ArrayList<>();
            for (int i = c.st.messages.size() - 1; i >= 0 && out.size() < count; i--) {
                State.Message m = c.st.messages.get(i);
                boolean between = m.senderUserId.equals(me) && m.targetId.equals(peer)
                        || m.senderUserId.equals(peer) && m.targetId.equals(me);
                // Interaction notices are no chat messages: they are counted once, not kept in a conversation.
                if (between && !m.objectName.equals("ktky:EventMessage") && (before <= 0 || m.sentTime < before)) out.add(message(m, me));
            }
            return Map.of("messages", out);
        });

        // Billing stand-in for the VIP / wallet pages: orders are recorded and never paid.
        s.api("billing/pay", true, c -> {
            JsonObject order = new JsonObject();
            // No payment provider is contacted. Every order is recorded as unpaid, and the call
            // always ends in code 402 with that order as data.
            order.addProperty("orderId", UUID.randomUUID().toString().replace("-", ""));
            order.addProperty("userId", c.me().userId);
            order.addProperty("product", c.str("product", "vip"));
            order.addProperty("amount", c.str("amount", "0"));
            order.addProperty("status", "unpaid");
            order.addProperty("createTime", State.time(System.currentTimeMillis()));
            c.st.orders.add(order);
            throw new ApiError(402, "支付未完成（模拟支付不会成功）", order);
        });
        s.api("billing/records", true, c -> {
            String kind = c.str("kind", "order");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : c.st.orders) {
                if (o.get("userId").getAsString().equals(c.me().userId)
                        && kind.equals(o.has("kind") ? o.get("kind").getAsString() : "order")) out.add(o);
            }
            return c.page(out, 20);
        });
        // Withdrawal of invite money: the amount is held and the request waits for review (no payout here).
        s.api("billing/withdraw", true, c -> {
            State.User me = c.me();
            long amount = State.cents(c.need("amount"));
            if (amount <= 0 || amount > me.inviteBonus) throw ApiError.bad("可提现金额不足");
            c.need("account");
            me.inviteBonus -= amount;
            JsonObject w = new JsonObject();
            w.addProperty("kind", "withdrawal");
            w.addProperty("userId", me.userId);
            w.addProperty("product", "提现");
            w.addProperty("amount", State.money(amount));
            w.addProperty("status", "审核中");
            w.addProperty("createTime", State.time(System.currentTimeMillis()));
            c.st.orders.add(w);
            return w;
        });
    }

    private static Object send(Ctx c, int bonusType, int count, String targetId, String receiver) {
        State.User me = c.me();
        long total = State.cents(c.need("bonus"));
        if (count < 1 || count > 100) throw ApiError.bad("红包个数为 1 到 100 个");
        if (total < count) throw ApiError.bad("每个红包至少 0.01");
        c.st.charge(me, total);
        State.Bonus b = new State.Bonus();
        b.bonusId = c.st.nextId();
        b.senderUserId = me.userId;
        b.receiveUserId = receiver;
        b.title = c.str("title", "").isEmpty() ? "恭喜发财，大吉大利" : c.str("title");
        b.targetId = targetId;
        b.total = b.residue = total;
        b.bonusType = bonusType;
        b.bonusCount = count;
        b.type = c.num("type", 1);
        b.createTime = System.currentTimeMillis();
        b.expireAt = b.createTime + c.st.cfgInt("bonusExpireHours", 24) * 3600_000L;
        c.st.bonuses.put(b.bonusId, b);
        c.msg = "红包已发出";
        return Views.bonus(c.st, b);
    }

    /** The envelope named by bonusId; an expired one gives its rest back to the sender once. */
    private static State.Bonus bonus(Ctx c) {
        State.Bonus b = c.st.bonuses.get(c.need("bonusId"));
        if (b == null) throw ApiError.notFound("红包不存在");
        if (System.currentTimeMillis() > b.expireAt && !b.refunded) {
            b.refunded = true;
            State.User sender = c.st.user(b.senderUserId);
            if (sender != null) sender.integral += b.residue;
        }
        return b;
    }

    /** Picks a share: random (at least 0.01 each, the last one takes the rest), credited at once. */
    private static Object pick(Ctx c, int requiredType) {
        State.User me = c.me();
        State.Bonus b = bonus(c);
        if (requiredType != 0 && b.bonusType != requiredType) throw ApiError.bad("红包类型不符");
        String activityId = c.str("activityId", "");
        if (!b.activityId.isEmpty() && !b.activityId.equals(activityId)) throw ApiError.bad("不是本次活动的红包");
        for (State.Pick p : b.picks) {
            if (p.userId.equals(me.userId)) throw ApiError.bad("你已经领取过这个红包了");
        }
        if (b.refunded) throw ApiError.bad("红包已过期");
        if (b.picks.size() >= b.bonusCount || b.residue <= 0) throw ApiError.bad("手慢了，红包已被领完");
        if (!b.receiveUserId.isEmpty() && !b.receiveUserId.equals(me.userId)) throw ApiError.bad("这是发给别人的红包");
        if (b.senderUserId.equals(me.userId) && b.type == 1) throw ApiError.bad("不能领取自己发的私聊红包");
        int left = b.bonusCount - b.picks.size();
        long amount;
        if (left == 1) {
            amount = b.residue;
        } else {
            long max = Math.max(1, Math.min(b.residue - (left - 1), 2 * b.residue / left));
            amount = 1 + (long) (c.st.random.nextDouble() * max);
            amount = Math.min(amount, b.residue - (left - 1));
        }
        State.Pick p = new State.Pick();
        p.userId = me.userId;
        p.amount = amount;
        p.time = System.currentTimeMillis();
        b.picks.add(p);
        b.residue -= amount;
        me.integral += amount;
        c.msg = "领取成功，获得 " + State.money(amount) + " " + c.st.cfgStr("integralName", "钻石");
        return Views.pick(c.st, b, p);
    }

    private static List<State.Emoji> mine(Ctx c) {
        List<State.Emoji> out = new ArrayList<>();
        for (State.Emoji e : c.st.emojis) if (e.owner.equals(c.me().userId)) out.add(e);
        out.sort(Comparator.comparingLong(e -> e.order));
        return out;
    }

    private static Map<String, Object> emoji(State.Emoji e) {
        return Views.map("emojiId", e.emojiId, "emojiTypeId", e.typeId, "url", e.url);
    }

    /** A message as user {@code me} sees it: in a private chat targetId is the other party. */
    private static Map<String, Object> message(State.Message m, String me) {
        return Views.map("uId", String.valueOf(m.messageId), "conversationType", "private",
                "senderUserId", m.senderUserId,
                "targetId", m.senderUserId.equals(me) ? m.targetId : m.senderUserId, "objectName", m.objectName,
                "content", m.content, "sentTime", m.sentTime);
    }
}
