package io.miao.ydchat.tools;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.miao.ydchat.network.HeaderInterceptor;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.torletor.core.base.mvp.BaseView;
import org.torletor.core.network.ApiFactory;
import org.torletor.core.tools.LogHelper;
import org.torletor.core.tools.ToastHelper;

/**
 * Uploads files to the storage service and hands back their storage keys.
 * <p>
 * Each file goes as the raw request body of {@code POST <API_BASE_URL>/upload?name=<file name>};
 * the answer is {@code {"code":200,"data":{"key":"..."}}}. Files of one call are sent one after the
 * other and the keys come back in the same order. A helper belongs to one activity: callbacks run
 * on the main thread, and none runs after that activity is destroyed.
 */
public final class QiNiuStorageHelper implements LifecycleEventObserver {

    public interface UploadCallback {
        void onSuccess(List<String> keys);

        void onFailed(String reason);
    }

    /**
     * Shows the failure reason as a toast.
     */
    public abstract static class SimpleUploadCallback implements UploadCallback {
        @Override
        public void onFailed(String reason) {
            ToastHelper.show(reason);
        }
    }

    private static final int CODE_OK = 200;
    private static final String DEFAULT_FAILURE = "上传失败，请稍后重试";
    private static final String NETWORK_FAILURE = "上传失败，请检查网络";

    private static volatile OkHttpClient client;

    /**
     * Prepares the HTTP client. Safe to call more than once; uploads call it themselves if needed.
     */
    public static void init() {
        client();
    }

    private static OkHttpClient client() {
        OkHttpClient c = client;
        if (c == null) {
            synchronized (QiNiuStorageHelper.class) {
                c = client;
                if (c == null) {
                    c = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .writeTimeout(120, TimeUnit.SECONDS)
                            .readTimeout(60, TimeUnit.SECONDS)
                            .addInterceptor(new HeaderInterceptor())
                            .build();
                    client = c;
                }
            }
        }
        return c;
    }

    public static QiNiuStorageHelper with(FragmentActivity activity) {
        return new QiNiuStorageHelper(activity);
    }

    private final FragmentActivity activity;
    private final Set<Call> runningCalls = Collections.synchronizedSet(new HashSet<>());
    private volatile boolean released;
    /**
     * Uploads in progress; the loading indicator stays while it is above zero (main thread only).
     */
    private int pendingUploads;

    private QiNiuStorageHelper(FragmentActivity activity) {
        this.activity = activity;
        activity.getLifecycle().addObserver(this);
    }

    /**
     * Uploads the files in order. onSuccess gets one key per file; the first failure stops the
     * rest and calls onFailed.
     */
    public void uploadFile(List<File> files, UploadCallback callback) {
        if (released) return;
        if (files == null || files.isEmpty()) {
            if (callback != null) callback.onFailed("没有需要上传的文件");
            return;
        }
        final List<File> queue = new ArrayList<>(files);
        onUploadStarted();
        ThreadPool.get().execute(() -> {
            List<String> keys = new ArrayList<>();
            for (File file : queue) {
                if (released) return;
                try {
                    keys.add(uploadOne(file));
                } catch (UploadException e) {
                    LogHelper.e("upload " + (file == null ? null : file.getName()) + " failed: " + e.getMessage());
                    deliver(() -> {
                        if (callback != null) callback.onFailed(e.getMessage());
                    });
                    return;
                }
            }
            deliver(() -> {
                if (callback != null) callback.onSuccess(keys);
            });
        });
    }

    /**
     * Sends one file and returns its key. Runs on a worker thread.
     */
    private String uploadOne(File file) throws UploadException {
        if (file == null || !file.isFile()) {
            throw new UploadException("文件不存在");
        }
        String base = ApiFactory.API_BASE_URL;
        while (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        HttpUrl url = HttpUrl.parse(base + "/upload");
        if (url == null) throw new UploadException(DEFAULT_FAILURE);
        url = url.newBuilder().addQueryParameter("name", file.getName()).build();

        String type = URLConnection.guessContentTypeFromName(file.getName());
        MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(mediaType, file))
                .build();

        Call call = client().newCall(request);
        runningCalls.add(call);
        try (Response response = call.execute()) {
            ResponseBody body = response.body();
            String text = body == null ? "" : body.string();
            if (!response.isSuccessful()) {
                throw new UploadException(DEFAULT_FAILURE + "(" + response.code() + ")");
            }
            return parseKey(text);
        } catch (IOException e) {
            throw new UploadException(NETWORK_FAILURE);
        } finally {
            runningCalls.remove(call);
        }
    }

    private static String parseKey(String text) throws UploadException {
        try {
            JSONObject answer = new JSONObject(text);
            if (answer.optInt("code", -1) != CODE_OK) {
                String msg = answer.optString("msg");
                throw new UploadException(msg.isEmpty() ? DEFAULT_FAILURE : msg);
            }
            JSONObject data = answer.optJSONObject("data");
            String key = data == null || data.isNull("key") ? "" : data.optString("key");
            if (key.isEmpty()) throw new UploadException(DEFAULT_FAILURE);
            return key;
        } catch (JSONException e) {
            throw new UploadException(DEFAULT_FAILURE);
        }
    }

    /**
     * Runs the result on the main thread, unless the activity is gone by then.
     */
    private void deliver(Runnable result) {
        UIHandler.get().post(() -> {
            if (released) return;
            onUploadFinished();
            result.run();
        });
    }

    private void onUploadStarted() {
        pendingUploads++;
        if (pendingUploads == 1 && activity instanceof BaseView) {
            ((BaseView) activity).showLoading("上传中...");
        }
    }

    private void onUploadFinished() {
        if (pendingUploads > 0) pendingUploads--;
        if (pendingUploads == 0 && activity instanceof BaseView) {
            ((BaseView) activity).hideLoading();
        }
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            released = true;
            source.getLifecycle().removeObserver(this);
            synchronized (runningCalls) {
                for (Call call : runningCalls) {
                    call.cancel();
                }
            }
        }
    }

    private static final class UploadException extends Exception {
        UploadException(String message) {
            super(message);
        }
    }
}
