/* Stand-in for the Rong Cloud IM SDK (not served here): JSON-over-HTTP transport to the app's stand-in server. */
package io.rong.imlib.transport;

import android.net.Uri;
import android.text.TextUtils;

import io.rong.imlib.MessageCodec;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to {server}/im/... where server comes from the system property "ydchat.server" (default
 * http://127.0.0.1:8765). Every request carries the header "t" with the app's token. Answers use
 * the app's envelope {"code":200,"msg":...,"data":...}; code 10505 means the token was refused.
 *
 * <pre>
 * POST /im/connect                                   data {"userId"}
 * POST /im/send    {conversationType, targetId, objectName, content, clientId}
 *                                                    data {"uId", "sentTime"}
 * GET  /im/poll?cursor=&wait=                        data {"cursor", "messages":[msg...]}
 * GET  /im/history?conversationType=&targetId=&before=&count=
 *                                                    data {"messages":[msg...]} newest first
 * POST /im/upload?name=&type=   (raw bytes)          data {"url"}
 * msg = {uId, conversationType, targetId, senderUserId, objectName, content, sentTime}
 * </pre>
 * conversationType is the lower-case type name ("private", "group", "chatroom"); content is the
 * payload text produced by MessageContent.encode(). In a private message delivered to a user,
 * targetId is the other party.
 */
public class HttpIMTransport implements IMTransport {
    public static final String PROPERTY_SERVER = "ydchat.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8765";
    private static final int CODE_OK = 200;
    /** Seconds the server may hold a poll open. */
    private static final int POLL_WAIT_SECONDS = 20;

    private static String server() {
        String base = System.getProperty(PROPERTY_SERVER, DEFAULT_SERVER);
        while (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        return base;
    }

    @Override
    public String connect(String token) throws IOException {
        JSONObject data = request("POST", "/im/connect", token, "application/json",
                "{}".getBytes(StandardCharsets.UTF_8), 15_000);
        String userId = data == null ? null : data.optString("userId", null);
        if (TextUtils.isEmpty(userId)) throw new IOException("connect: no userId in answer");
        return userId;
    }

    @Override
    public Delivery send(String token, Message message) throws IOException {
        JSONObject body = new JSONObject();
        try {
            body.put("conversationType", message.getConversationType().getName());
            body.put("targetId", message.getTargetId());
            body.put("objectName", message.getObjectName());
            body.put("content", new String(MessageCodec.encode(message.getContent()), StandardCharsets.UTF_8));
            body.put("clientId", message.getMessageId());
        } catch (JSONException e) {
            throw new IOException(e);
        }
        JSONObject data = request("POST", "/im/send", token, "application/json",
                body.toString().getBytes(StandardCharsets.UTF_8), 15_000);
        if (data == null) data = new JSONObject();
        return new Delivery(data.optString("uId", null), data.optLong("sentTime", System.currentTimeMillis()));
    }

    @Override
    public Poll poll(String token, String cursor) throws IOException {
        String path = "/im/poll?wait=" + POLL_WAIT_SECONDS
                + (cursor == null ? "" : "&cursor=" + Uri.encode(cursor));
        JSONObject data = request("GET", path, token, null, null, (POLL_WAIT_SECONDS + 10) * 1000);
        if (data == null) return new Poll(cursor, new ArrayList<>());
        return new Poll(data.optString("cursor", cursor), parseMessages(data.optJSONArray("messages")));
    }

    @Override
    public List<Message> history(String token, Conversation.ConversationType type, String targetId,
                                 long before, int count) throws IOException {
        String path = "/im/history?conversationType=" + type.getName()
                + "&targetId=" + Uri.encode(targetId) + "&before=" + before + "&count=" + count;
        JSONObject data = request("GET", path, token, null, null, 15_000);
        return data == null ? new ArrayList<>() : parseMessages(data.optJSONArray("messages"));
    }

    @Override
    public String upload(String token, String fileName, String mimeType, InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) > 0) buffer.write(chunk, 0, n);
        String path = "/im/upload?name=" + Uri.encode(fileName == null ? "file" : fileName)
                + "&type=" + Uri.encode(mimeType == null ? "application/octet-stream" : mimeType);
        JSONObject data = request("POST", path, token,
                mimeType == null ? "application/octet-stream" : mimeType, buffer.toByteArray(), 60_000);
        String url = data == null ? null : data.optString("url", null);
        if (TextUtils.isEmpty(url)) throw new IOException("upload: no url in answer");
        return url;
    }

    /** Builds messages from the server's JSON; entries without a type are skipped. */
    static List<Message> parseMessages(JSONArray array) {
        List<Message> result = new ArrayList<>();
        if (array == null) return result;
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o == null) continue;
            Conversation.ConversationType type = typeOf(o.optString("conversationType", ""));
            if (type == null) continue;
            Message m = new Message();
            m.setConversationType(type);
            m.setTargetId(o.optString("targetId", null));
            m.setSenderUserId(o.optString("senderUserId", null));
            m.setUId(o.optString("uId", null));
            m.setSentTime(o.optLong("sentTime", System.currentTimeMillis()));
            String objectName = o.optString("objectName", null);
            m.setObjectName(objectName);
            String content = o.optString("content", "");
            m.setContent(MessageCodec.decode(objectName, content.getBytes(StandardCharsets.UTF_8)));
            m.setObjectName(objectName);
            result.add(m);
        }
        return result;
    }

    private static Conversation.ConversationType typeOf(String name) {
        for (Conversation.ConversationType t : Conversation.ConversationType.values()) {
            if (t.getName().equalsIgnoreCase(name) || t.name().equalsIgnoreCase(name)) return t;
        }
        try {
            return Conversation.ConversationType.setValue(Integer.parseInt(name));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Performs one request and returns "data" of an OK answer (null when absent). */
    private JSONObject request(String method, String path, String token, String contentType,
                               byte[] body, int readTimeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(server() + path).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(10_000);
            conn.setReadTimeout(readTimeout);
            conn.setRequestProperty("t", token == null ? "" : token);
            conn.setRequestProperty("Accept", "application/json");
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                conn.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = in == null ? "" : readAll(in);
            if (status == 401 || status == 403) throw new RejectedException(10505, "HTTP " + status);
            if (status >= 400) throw new IOException("HTTP " + status + " " + text);
            JSONObject json;
            try {
                json = new JSONObject(text);
            } catch (JSONException e) {
                throw new IOException("not JSON: " + text);
            }
            int code = json.optInt("code", 1);
            if (code != CODE_OK) throw new RejectedException(code, json.optString("msg", "code " + code));
            return json.optJSONObject("data");
        } finally {
            conn.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = input.read(buf)) > 0) out.write(buf, 0, n);
            return out.toString("UTF-8");
        }
    }
}
