// Stand-in for AMap's search SDK (its service cannot be reached here): place search. It asks the
// app's stand-in server (system property ydchat.server, as ApiFactory reads it) at POST
// /poi/search, off the main thread, and answers onPoiSearched on the main thread: code 1000 with
// the page of places, or 1804 with an empty result when the search could not be made.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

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

public class PoiSearch {
    private static final String PROPERTY_SERVER = "ydchat.server";
    private static final String DEFAULT_SERVER = "http://127.0.0.1:8765";
    private static final int CODE_OK = 1000;
    private static final int CODE_FAILED = 1804;
    private static final String TAG = "PoiSearch";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    /**
     * The context is not kept or used here.
     */
    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setQuery(Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    /** Searches on a background thread; the listener hears on the main thread. */
    public void searchPOIAsyn() {
        Query query = this.query;
        SearchBound bound = this.bound;
        OnPoiSearchListener listener = this.listener;
        new Thread(() -> {
            ArrayList<PoiItem> pois = new ArrayList<>();
            int code = CODE_FAILED;
            if (query != null) {
                try {
                    pois = search(query, bound);
                    code = CODE_OK;
                } catch (IOException | JSONException e) {
                    Log.w(TAG, "search failed: " + e);
                }
            }
            PoiResult result = new PoiResult(pois);
            int answer = code;
            mainHandler.post(() -> {
                if (listener != null) listener.onPoiSearched(result, answer);
            });
        }, TAG).start();
    }

    private static ArrayList<PoiItem> search(Query query, SearchBound bound) throws IOException, JSONException {
        JSONObject body = new JSONObject();
        body.put("keyword", query.keyword == null ? "" : query.keyword);
        body.put("city", query.city == null ? "" : query.city);
        body.put("pageNum", query.pageNum);
        body.put("pageSize", query.pageSize);
        if (bound != null) {
            body.put("latitude", bound.center.getLatitude());
            body.put("longitude", bound.center.getLongitude());
            body.put("radius", bound.radius);
        }
        JSONObject answer = new JSONObject(post("/poi/search", body.toString()));
        // Any answer whose code is not 200 fails the whole search, which the listener then sees as
        // code 1804 with no places.
        if (answer.optInt("code") != 200) throw new IOException(answer.optString("msg"));
        JSONArray data = answer.optJSONArray("data");
        ArrayList<PoiItem> pois = new ArrayList<>();
        // One entry without latitude or longitude throws JSONException, so the whole page becomes
        // 1804 with no places.
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject o = data.getJSONObject(i);
            pois.add(new PoiItem(new LatLonPoint(o.getDouble("latitude"), o.getDouble("longitude")),
                    o.optString("name"), o.optString("address")));
        }
        return pois;
    }

    private static String post(String path, String json) throws IOException {
        String server = System.getProperty(PROPERTY_SERVER, DEFAULT_SERVER);
        while (server.endsWith("/")) server = server.substring(0, server.length() - 1);
        HttpURLConnection conn = (HttpURLConnection) new URL(server + path).openConnection();
        try {
            byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(10_000);
            conn.setReadTimeout(15_000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(bytes);
            }
            if (conn.getResponseCode() != 200) throw new IOException("HTTP " + conn.getResponseCode());
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) text.write(buf, 0, n);
                return text.toString("UTF-8");
            }
        } finally {
            conn.disconnect();
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        /**
         * Nothing in this stub calls onPoiItemSearched.
         */
        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /** A keyword search (null or "" finds every place) in a city ("" for any); type is not used here. */
    public static class Query {
        private final String keyword;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;

        /**
         * AMap narrows results to POI categories with type; here it is dropped.
         */
        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** 1 is the first page. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    /** Places within radius metres of center. */
    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radius) {
            this.center = center;
            this.radius = radius;
        }
    }
}
