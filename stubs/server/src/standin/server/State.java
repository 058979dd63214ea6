// Part of the stand-in server for the app's backend: all server state, the seed loader and shared rules.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/** Everything the server knows. Handlers run one at a time under this object's lock. */
final class State {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static final class User {
        String userId, mobile, nickname = "", avatar = "", job = "", cityId = "", cityName = "", coverVideo = "",
                signature = "", child = "", education = "", emotion = "", drink = "", smoking = "", stature = "",
                income = "", tags = "", wechat = "", wechatPic = "", wechatRemark = "", birthday = "", remark = "",
                vipEndTime = "", certifyId = "";
        int sex, height, weight, status = 3, vipLevel, role, wechatStatus = 2, hideOnline, hideFootprint, lockPhotos;
        /** Diamond balance and invite money, in hundredths. */
        long integral, inviteBonus;
        Double latitude, longitude;
        long createdAt, lastActive, wechatTime;
        /** sentTime of the newest message handed to this user by /im/poll. */
        long delivered;
        /** Shown in the app-store review user list (getExameUserList). */
        boolean review;
        final List<Photo> photos = new ArrayList<>();
        final Map<String, Long> likes = new LinkedHashMap<>();
        final Map<String, Long> blocks = new LinkedHashMap<>();
        final Set<String> wechatUnlocked = new HashSet<>();
        final Set<String> photosUnlocked = new HashSet<>();
        final Set<String> burnedPhotos = new HashSet<>();

        boolean isVip() {
            return vipLevel > 0;
        }
    }

    static final class Photo {
        String photoId, url;
        int type = 1, status = 1, sort, isReadedDestory;
    }

    static final class Feed {
        String momentId, userId, content = "", cityName = "";
        int contentType = 1, status = 1;
        List<String> imgs = new ArrayList<>();
        Double latitude, longitude;
        long createTime;
        final Map<String, Long> supports = new LinkedHashMap<>();
        final List<Comment> comments = new ArrayList<>();
    }

    static final class Comment {
        String commentId, momentId, userId, content, replyUserId = "", replyCommentId = "";
        long createTime;
    }

    static final class Notice {
        String id, userId, fromUserId, content;
        int type, action, status;
        long createTime;
    }

    static final class Visit {
        String from, to;
        long time;
    }

    static final class Bonus {
        String bonusId, senderUserId, receiveUserId = "", title = "", targetId = "", activityId = "";
        long total, residue;
        int bonusType = 1, bonusCount = 1, type = 1;
        long createTime, expireAt;
        boolean refunded;
        final List<Pick> picks = new ArrayList<>();
    }

    static final class Pick {
        String userId;
        long amount, time;
    }

    static final class Emoji {
        String emojiId, owner, url;
        int typeId = 1;
        long order;
    }

    static final class Message {
        long messageId, sentTime;
        String senderUserId, targetId, objectName, content;
    }

    static final class StoredFile {
        final String type;
        final byte[] bytes;

        StoredFile(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    final JsonObject seed;
    final JsonObject config;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String[]> captchas = new HashMap<>();
    final Map<String, Feed> feeds = new LinkedHashMap<>();
    final Map<String, Comment> comments = new HashMap<>();
    final List<Notice> notices = new ArrayList<>();
    final List<Visit> visits = new ArrayList<>();
    final Map<String, Bonus> bonuses = new LinkedHashMap<>();
    final List<Emoji> emojis = new ArrayList<>();
    final List<Message> messages = new ArrayList<>();
    final List<JsonObject> reports = new ArrayList<>();
    final List<JsonObject> orders = new ArrayList<>();
    /** Unlocked private chats, as "smallerId|largerId". */
    final Set<String> chatPairs = new HashSet<>();
    final Map<String, Integer> dailyCounts = new HashMap<>();
    final Map<String, Set<String>> dailySets = new HashMap<>();
    final Map<String, StoredFile> files = new HashMap<>();
    final Random random = new Random();
    private long seq = 500000;
    private long userSeq = 100000;
    private long lastMessageTime;

    private State(JsonObject seed) {
        this.seed = seed;
        this.config = seed.getAsJsonObject("config").deepCopy();
    }

    /** Builds the state from the classpath resource standin/seed.json. */
    static State load() {
        InputStream in = State.class.getClassLoader().getResourceAsStream("standin/seed.json");
        if (in == null) throw new IllegalStateException("classpath resource standin/seed.json is missing");
        JsonObject seed;
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        State s = new State(seed);
        long now = System.currentTimeMillis();
        int i = 0;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = s.register(o.get("mobile").getAsString());
            for (Map.Entry<String, JsonElement> f : o.entrySet()) s.setField(u, f.getKey(), f.getValue());
            u.createdAt = now - (30L - i) * 86400_000L;
            // Seed users were last seen a few minutes apart, so some count as online.
            u.lastActive = now - i * 7L * 60_000L;
            i++;
        }
        for (JsonElement e : seed.getAsJsonArray("feeds")) {
            JsonObject o = e.getAsJsonObject();
            User u = s.byPhone(o.get("mobile").getAsString());
            List<String> imgs = new ArrayList<>();
            for (JsonElement img : o.getAsJsonArray("imgs")) imgs.add(img.getAsString());
            Feed f = s.addFeed(u, o.get("content").getAsString(), imgs, 1, u.cityName, u.latitude, u.longitude);
            f.createTime = now - o.get("minutesAgo").getAsLong() * 60_000L;
        }
        for (JsonElement e : seed.getAsJsonArray("emojis")) {
            JsonObject o = e.getAsJsonObject();
            s.addEmoji(s.byPhone(o.get("mobile").getAsString()), o.get("url").getAsString());
        }
        return s;
    }

    String nextId() {
        return String.valueOf(++seq);
    }

    // ---------------------------------------------------------------- config, time, money

    int cfgInt(String k, int def) {
        JsonElement e = config.get(k);
        return e == null || e.isJsonNull() ? def : (int) Double.parseDouble(e.getAsString());
    }

    String cfgStr(String k, String def) {
        JsonElement e = config.get(k);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    /** A price from the config (diamonds as text), in hundredths. */
    long price(String k) {
        return cents(cfgStr(k, "0"));
    }

    static long cents(String diamonds) {
        try {
            return new BigDecimal(diamonds.trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValueExact();
        } catch (RuntimeException e) {
            throw ApiError.bad("金额格式不正确: " + diamonds);
        }
    }

    static String money(long cents) {
        return BigDecimal.valueOf(cents, 2).stripTrailingZeros().toPlainString();
    }

    static String time(long ms) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault()).format(TIME);
    }

    static String day() {
        return LocalDate.now().toString();
    }

    void charge(User u, long cents) {
        if (u.integral < cents) {
            throw new ApiError(ApiError.BALANCE_NOT_ENOUGH, "余额不足，需要 " + money(cents) + " "
                    + cfgStr("integralName", "钻石") + "，当前余额 " + money(u.integral));
        }
        u.integral -= cents;
    }

    int dailyCount(User u, String kind) {
        return dailyCounts.getOrDefault(day() + "|" + u.userId + "|" + kind, 0);
    }

    void dailyInc(User u, String kind) {
        dailyCounts.merge(day() + "|" + u.userId + "|" + kind, 1, Integer::sum);
    }

    Set<String> dailySet(User u, String kind) {
        return dailySets.computeIfAbsent(day() + "|" + u.userId + "|" + kind, k -> new HashSet<>());
    }

    // ---------------------------------------------------------------- users and sessions

    User user(String id) {
        return id == null ? null : users.get(id.trim());
    }

    User needUser(String id) {
        User u = user(id);
        if (u == null) throw ApiError.notFound("用户不存在");
        return u;
    }

    User byPhone(String phone) {
        for (User u : users.values()) if (u.mobile.equals(phone)) return u;
        return null;
    }

    User userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        return user(tokens.get(token));
    }

    /** A new account: status 3 (profile not submitted), gender unset. */
    User register(String phone) {
        User u = new User();
        u.userId = String.valueOf(++userSeq);
        u.mobile = phone;
        u.createdAt = u.lastActive = System.currentTimeMillis();
        users.put(u.userId, u);
        System.out.println("[standin] registered user " + u.userId + " for " + phone);
        return u;
    }

    String newToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.userId);
        u.lastActive = System.currentTimeMillis();
        return t;
    }

    /** Removes an account and everything that points at it. */
    void deleteUser(User u) {
        users.remove(u.userId);
        tokens.values().removeIf(id -> id.equals(u.userId));
        feeds.values().removeIf(f -> f.userId.equals(u.userId));
        for (User o : users.values()) {
            o.likes.remove(u.userId);
            o.blocks.remove(u.userId);
        }
        visits.removeIf(v -> v.from.equals(u.userId) || v.to.equals(u.userId));
        notices.removeIf(n -> n.userId.equals(u.userId) || u.userId.equals(n.fromUserId));
        emojis.removeIf(e -> e.owner.equals(u.userId));
        chatPairs.removeIf(p -> p.startsWith(u.userId + "|") || p.endsWith("|" + u.userId));
    }

    boolean blockedEither(User a, User b) {
        return a.blocks.containsKey(b.userId) || b.blocks.containsKey(a.userId);
    }

    static String pair(String a, String b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    boolean chatUnlocked(User a, User b) {
        return chatPairs.contains(pair(a.userId, b.userId));
    }

    /** 2 = online (seen within onlineMinutes and not hidden), 1 = offline. */
    int online(User u) {
        if (u.hideOnline == 1) return 1;
        long window = cfgInt("onlineMinutes", 10) * 60_000L;
        return System.currentTimeMillis() - u.lastActive < window ? 2 : 1;
    }

    /** Sets one user field from JSON; used by the seed and by /admin/setUser. */
    void setField(User u, String k, JsonElement v) {
        String s = v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
        switch (k) {
            case "mobile": u.mobile = s; break;
            case "nickname": u.nickname = s; break;
            case "avatar": u.avatar = s; break;
            case "job": u.job = s; break;
            case "cityId": u.cityId = s; break;
            case "cityName": u.cityName = s; break;
            case "coverVideo": u.coverVideo = s; break;
            case "signature": u.signature = s; break;
            case "child": u.child = s; break;
            case "education": u.education = s; break;
            case "emotion": u.emotion = s; break;
            case "drink": u.drink = s; break;
            case "smoking": u.smoking = s; break;
            case "stature": u.stature = s; break;
            case "income": u.income = s; break;
            case "tags": u.tags = s; break;
            case "wechat": case "weixin": u.wechat = s; break;
            case "wechatPic": case "weixinPic": u.wechatPic = s; break;
            case "wechatStatus": u.wechatStatus = (int) Double.parseDouble(s); break;
            case "wechatRemark": u.wechatRemark = s; break;
            case "birthday": u.birthday = s; break;
            case "remark": u.remark = s; break;
            case "vipEndTime": u.vipEndTime = s; break;
            case "sex": u.sex = (int) Double.parseDouble(s); break;
            case "height": u.height = (int) Double.parseDouble(s); break;
            case "weight": u.weight = (int) Double.parseDouble(s); break;
            case "status": u.status = (int) Double.parseDouble(s); break;
            case "role": u.role = (int) Double.parseDouble(s); break;
            case "hideOnline": u.hideOnline = (int) Double.parseDouble(s); break;
            case "hideFootprint": u.hideFootprint = (int) Double.parseDouble(s); break;
            case "lockPhotos": u.lockPhotos = (int) Double.parseDouble(s); break;
            case "integral": u.integral = cents(s); break;
            case "addIntegral": u.integral += cents(s); break;
            case "inviteBonus": u.inviteBonus = cents(s); break;
            case "latitude": u.latitude = s.isEmpty() ? null : Double.valueOf(s); break;
            case "longitude": u.longitude = s.isEmpty() ? null : Double.valueOf(s); break;
            case "review": u.review = Boolean.parseBoolean(s) || "1".equals(s); break;
            case "vipLevel":
                u.vipLevel = (int) Double.parseDouble(s);
                if (u.vipLevel <= 0) u.vipEndTime = "";
                else if (u.vipEndTime.isEmpty()) u.vipEndTime = time(System.currentTimeMillis() + 30L * 86400_000L);
                break;
            case "photos":
                u.photos.clear();
                for (JsonElement e : v.getAsJsonArray()) {
                    JsonObject o = e.getAsJsonObject();
                    Photo p = addPhoto(u, o.get("url").getAsString());
                    if (o.has("isReadedDestory")) p.isReadedDestory = o.get("isReadedDestory").getAsInt();
                    if (o.has("status")) p.status = o.get("status").getAsInt();
                    if (o.has("type")) p.type = o.get("type").getAsInt();
                }
                break;
            case "userId": case "phone": case "_comment": break;
            default: throw ApiError.bad("未知的用户字段 " + k);
        }
    }

    Photo addPhoto(User u, String url) {
        Photo p = new Photo();
        p.photoId = nextId();
        p.url = url;
        p.sort = u.photos.size();
        u.photos.add(p);
        return p;
    }

    // ---------------------------------------------------------------- feeds, notices, stickers

    Feed addFeed(User u, String content, List<String> imgs, int contentType, String cityName, Double lat, Double lng) {
        Feed f = new Feed();
        f.momentId = nextId();
        f.userId = u.userId;
        f.content = content == null ? "" : content;
        f.imgs = imgs;
        f.contentType = contentType == 2 ? 2 : 1;
        f.cityName = cityName == null || cityName.isEmpty() ? u.cityName : cityName;
        f.latitude = lat != null ? lat : u.latitude;
        f.longitude = lng != null ? lng : u.longitude;
        f.createTime = System.currentTimeMillis();
        feeds.put(f.momentId, f);
        return f;
    }

    Feed needFeed(String id) {
        Feed f = id == null ? null : feeds.get(id.trim());
        if (f == null || f.status != 1 || user(f.userId) == null) throw ApiError.notFound("动态不存在或已删除");
        return f;
    }

    /**
     * A notification for {@code to} about something {@code from} did. action: 0 system, 1 praise,
     * 2 comment (content = momentId), 10 WeChat unlocked. type: 0 system, 1 friend circle, 2 album.
     */
    void notify(User to, User from, int type, int action, String content) {
        if (to == null || (from != null && to.userId.equals(from.userId))) return;
        Notice n = new Notice();
        n.id = nextId();
        n.userId = to.userId;
        n.fromUserId = from == null ? "" : from.userId;
        n.type = type;
        n.action = action;
        n.content = content;
        n.createTime = System.currentTimeMillis();
        notices.add(n);
    }

    Emoji addEmoji(User owner, String url) {
        Emoji e = new Emoji();
        e.emojiId = nextId();
        e.owner = owner.userId;
        e.url = url;
        e.order = -System.nanoTime();
        emojis.add(e);
        return e;
    }

    // ---------------------------------------------------------------- IM relay

    Message addMessage(User from, String targetId, String objectName, String content) {
        Message m = new Message();
        m.messageId = Long.parseLong(nextId());
        m.senderUserId = from.userId;
        m.targetId = targetId;
        m.objectName = objectName;
        m.content = content;
        // Server time, strictly increasing, so "newer than since" never skips or repeats a message.
        m.sentTime = lastMessageTime = Math.max(System.currentTimeMillis(), lastMessageTime + 1);
        messages.add(m);
        return m;
    }

    /** An interaction notice for the app's Messages tab (ktky:EventMessage: liked, checked, supported, commented, unlocked). */
    void sendEvent(User to, User from, String eventType) {
        if (to == null || to.userId.equals(from.userId)) return;
        addMessage(from, to.userId, "ktky:EventMessage", "{\"eventType\":\"" + eventType + "\",\"count\":1}");
        notifyAll(); // wakes the target's long poll
    }

    // ---------------------------------------------------------------- files

    /** Stores an upload (multipart or raw body) and returns its key. */
    String storeUpload(String contentType, byte[] body, Map<String, String> query) {
        String key = query.getOrDefault("key", query.get("name"));
        String fileName = null;
        String type = contentType;
        byte[] bytes = body;
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            Map<String, String> fields = new HashMap<>();
            Object[] file = Multipart.parse(contentType, body, fields);
            if (file == null) throw ApiError.bad("上传内容里没有文件");
            fileName = (String) file[0];
            type = (String) file[1];
            bytes = (byte[]) file[2];
            if (key == null) key = fields.getOrDefault("key", fields.get("name"));
        }
        if (bytes.length == 0) throw ApiError.bad("上传内容为空");
        if (key == null || key.trim().isEmpty()) {
            String name = fileName != null ? fileName : "";
            int dot = name.lastIndexOf('.');
            String ext = dot >= 0 ? name.substring(dot) : extension(sniff(bytes, type));
            key = UUID.randomUUID().toString().replace("-", "") + ext;
        }
        key = key.trim();
        if (key.contains("..") || key.startsWith("/")) throw ApiError.bad("非法的文件名 " + key);
        files.put(key, new StoredFile(sniff(bytes, type), bytes));
        System.out.println("[standin] stored upload " + key + " (" + bytes.length + " bytes)");
        return key;
    }

    /** A stored or seed file; style suffixes after the key ("!thumb", "-small", "?x") are ignored. */
    StoredFile findFile(String key) {
        if (key.contains("..")) return null;
        StoredFile f = lookup(key);
        if (f != null) return f;
        String best = null;
        for (String k : files.keySet()) {
            if (key.startsWith(k) && (best == null || k.length() > best.length())) best = k;
        }
        if (best != null) return files.get(best);
        for (String ext : new String[]{".png", ".jpg", ".jpeg", ".gif", ".webp", ".mp4"}) {
            int i = key.indexOf(ext);
            if (i > 0 && i + ext.length() < key.length()) {
                f = lookup(key.substring(0, i + ext.length()));
                if (f != null) return f;
            }
        }
        return null;
    }

    private StoredFile lookup(String key) {
        StoredFile f = files.get(key);
        if (f != null) return f;
        InputStream in = State.class.getClassLoader().getResourceAsStream("standin/files/" + key);
        if (in == null) return null;
        try (InputStream r = in) {
            byte[] bytes = StandInServer.readAll(r);
            return new StoredFile(sniff(bytes, null), bytes);
        } catch (IOException e) {
            return null;
        }
    }

    static String sniff(byte[] b, String declared) {
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) return "image/jpeg";
        if (b.length > 4 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') return "image/gif";
        if (b.length > 12 && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') return "image/webp";
        if (b.length > 8 && b[4] == 'f' && b[5] == 't' && b[6] == 'y' && b[7] == 'p') return "video/mp4";
        return declared == null || declared.isEmpty() || declared.startsWith("multipart/")
                ? "application/octet-stream" : declared;
    }

    private static String extension(String type) {
        switch (type) {
            case "image/png": return ".png";
            case "image/jpeg": return ".jpg";
            case "image/gif": return ".gif";
            case "image/webp": return ".webp";
            case "video/mp4": return ".mp4";
            default: return "";
        }
    }

    JsonArray seedArray(String k) {
        return seed.getAsJsonArray(k);
    }
}
