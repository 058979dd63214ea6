// Part of the stand-in server for the app's backend: one request's params, caller and answer message.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** The plaintext params of one call, the logged-in user (if the token is valid) and the msg to answer. */
final class Ctx {
    final State st;
    final JsonObject p;
    final String token;
    final String base;
    final String method;
    State.User me;
    String msg = "请求成功";

    Ctx(State st, JsonObject p, String token, String base, String method) {
        this.st = st;
        this.p = p;
        this.token = token;
        this.base = base;
        this.method = method;
    }

    /** The param as text, or null when absent. */
    String str(String k) {
        JsonElement e = p.get(k);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    String str(String k, String def) {
        String v = str(k);
        return v == null ? def : v;
    }

    /** A required non-blank param. */
    String need(String k) {
        String v = str(k);
        if (v == null || v.trim().isEmpty()) throw ApiError.bad("缺少参数 " + k);
        return v.trim();
    }

    int num(String k, int def) {
        String v = str(k);
        if (v == null || v.trim().isEmpty()) return def;
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw ApiError.bad("参数 " + k + " 不是数字");
        }
    }

    /** A coordinate, or null when absent, blank or zero (the app sends "0.0" when it has none). */
    Double coord(String k) {
        String v = str(k);
        if (v == null || v.trim().isEmpty()) return null;
        try {
            double d = Double.parseDouble(v.trim());
            return d == 0 ? null : d;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Comma-joined list param, blanks dropped. */
    List<String> list(String k) {
        List<String> out = new ArrayList<>();
        String v = str(k);
        if (v == null) return out;
        for (String s : v.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    State.User me() {
        if (me == null) throw new ApiError(ApiError.AUTH_FAILED, "登录已失效，请重新登录");
        return me;
    }

    /** Latitude the caller sent, else the caller's stored one. */
    Double lat() {
        Double d = coord("latitude");
        return d != null ? d : me == null ? null : me.latitude;
    }

    Double lng() {
        Double d = coord("longitude");
        return d != null ? d : me == null ? null : me.longitude;
    }

    /** 1-based page {@code current} of {@code size} items; past the end gives an empty list. */
    <T> List<T> page(List<T> all, int defSize) {
        int current = Math.max(1, num("current", 1));
        int size = Math.max(1, Math.min(100, num("size", defSize)));
        int from = (current - 1) * size;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
