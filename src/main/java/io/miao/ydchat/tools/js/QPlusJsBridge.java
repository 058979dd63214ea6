/*
 * Exposes methods to page JavaScript in a WebView: it hands out the token, image prefix, current
 * user JSON and RSA-encrypted strings, opens web screens, shows a share dialog, and lets the page
 * pick photos or a video that are compressed, uploaded and reported back. JavaScript-interface
 * methods run on a WebView bridge thread, so most methods that touch the UI post their work to
 * UIHandler. Results go back to the page by loading a javascript: URL that calls the function name
 * the page supplied. The constructor casts the context to AppCompatActivity, so the bridge must be
 * created with such an activity.
 */
package io.miao.ydchat.tools.js;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.miao.ydchat.manager.UserManager;
import io.miao.ydchat.tools.FastClickDetector;
import io.miao.ydchat.tools.GeneralWebViewActivity;
import io.miao.ydchat.tools.QImageLoader;
import io.miao.ydchat.tools.QiNiuStorageHelper;
import io.miao.ydchat.tools.ShareAppUtil;
import io.miao.ydchat.tools.ShareDialog;
import io.miao.ydchat.tools.UIHandler;
import io.miao.ydchat.tools.interfaces.Callback1;
import io.miao.ydchat.tools.media.PicChooser;
import io.miao.ydchat.tools.media.VideoChooser;
import io.miao.ydchat.tools.media.VideoCompressor;
import io.miao.ydchat.tools.webview.H5MenuItem;
import io.miao.ydchat.tools.webview.WebBundle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.torletor.core.network.encrypt.RSAUtils;
import org.torletor.core.tools.ArrayUtils;
import org.torletor.core.tools.LogHelper;
import org.torletor.core.tools.TextHelper;
import org.torletor.core.tools.ToastHelper;

public class QPlusJsBridge extends BaseJsBridge {
    final WebView webView;
    private final Context context;
    private final QiNiuStorageHelper storageHelper;

    public QPlusJsBridge(Context context, WebView webView) {
        super(context);
        this.context = context;
        this.webView = webView;
        // Casting here means a non-AppCompatActivity context fails with ClassCastException when
        // the bridge is constructed.
        storageHelper = QiNiuStorageHelper.with((AppCompatActivity) context);
    }

    @JavascriptInterface
    public String getToken() {
        return UserManager.get().getToken();
    }

    @JavascriptInterface
    public String getImagePrefix() {
        return QImageLoader.imgPrefix;
    }

    @JavascriptInterface
    public String encrypt(String content) {
        // Returns whatever RSAUtils.publicKeyEncode produces for content under the inline public
        // key.
        return RSAUtils.publicKeyEncode(content,
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDvA0X3FtRk7qiEkCCc35luX7p8Gh8ft0hGYWJSssvRCH3WvrHLxaJcBoxPClqwWUkUyZYkCsRjJuWcrU8Kiy3feFan/s2UpWbTusjcWQHbuOKnFv4a1Cy33MT+LLZKFlppab8cSsIICmFAiehRzZWHmbTc4vwoT6m1Ux64VhKwPwIDAQAB");
    }

    @JavascriptInterface
    public void openFrameWithMenu(String url, String json) {
        // The work is passed through FastClickDetector.detect and then posted to the main thread,
        // where the activity is started.
        FastClickDetector.detect(() -> UIHandler.get().post(() -> {
            WebBundle bundle = new WebBundle(url);
            // Unparseable JSON is only logged, and a null result skips the menu; either way the
            // screen still opens, just without a menu item.
            try {
                WebMenu webMenu = new Gson().fromJson(json, WebMenu.class);
                if (null != webMenu) {
                    bundle.menuItems = new ArrayList<>();
                    bundle.menuItems.add(new H5MenuItem(webMenu));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            GeneralWebViewActivity.start(context, bundle);
        }));
    }

    /**
     *
     * @param type  1 图片分享                 2 图文分享
     * @param url   type为1时，为图片地址     type为2时，为内容跳转地址
     * @param title 分享标题
     * @param mContent 分享内容
     */
    @JavascriptInterface
    public void shareMenuType(String type, String url, String title, String mContent) {
        LogHelper.e("类型--" + type + "url--" + url + "标题--" + title + "内容--" + mContent);
        // JS calls arrive on the WebView's bridge thread; the dialog needs the main thread.
        UIHandler.get().post(() -> shareType(type, url, title, mContent));
    }

    /**
     * Only the platform titles "微信" and "朋友圈" are handled, and they differ only in the SHARE_MEDIA
     * target; a type other than "1" or "2" shares nothing.
     */
    public void shareType(final String type, final String url, final String title, final String mContent) {
        ShareDialog shareDialog = new ShareDialog.Builder(context).setTitle("分享")
                .setCallback(new ShareDialog.Builder.ShareCallback() {
                    @Override
                    public void onShareClick(Dialog dialog, ShareDialog.Builder.SharePlatform platform) {
                        if (platform.title.equals("微信")) {
                            switch (type) {
                                case "1":
                                    ShareAppUtil.shareImgToWeiXin(QPlusJsBridge.this.context, url, SHARE_MEDIA.WEIXIN);
                                    break;
                                case "2":
                                    ShareAppUtil.shareToWeiXin(QPlusJsBridge.this.context, url, title, mContent,
                                            SHARE_MEDIA.WEIXIN);
                                    break;
                            }
                        } else if (platform.title.equals("朋友圈")) {
                            switch (type) {
                                case "1":
                                    ShareAppUtil.shareImgToWeiXin(QPlusJsBridge.this.context, url, SHARE_MEDIA.WEIXIN_CIRCLE);
                                    break;
                                case "2":
                                    ShareAppUtil.shareToWeiXin(QPlusJsBridge.this.context, url, title, mContent,
                                            SHARE_MEDIA.WEIXIN_CIRCLE);
                                    break;
                            }
                        }
                    }
                }).build();
        shareDialog.show();
    }

    @JavascriptInterface
    public void open(String url) {
        GeneralWebViewActivity.start(context, url);
    }

    @JavascriptInterface
    public void openPanel(String userId) {
        if (TextHelper.isEmptyAfterTrim(userId)) {
        }
    }

    @JavascriptInterface
    public String getUser() {
        // Serializes the whole current user with Gson for the page.
        return new Gson().toJson(UserManager.get().getUser());
    }

    @JavascriptInterface
    public void invalidateUserCache() {
        // The invalidation is posted so that it runs on the main thread instead of the JavaScript
        // bridge thread.
        UIHandler.get().post(() -> {
            LogHelper.e("H5请求刷新用户数据");
            UserManager.get().invalidateUser();
        });
        webView.post(new Runnable() {
            @Override
            public void run() {
                //do nothing
            }
        });
    }

    @JavascriptInterface
    public void selectPhotos(int picAmount, final String mMethod) {
        UIHandler.get().post(() -> {
            // The compress callback is given this bridge as its BaseView.
            PicChooser.SimpleCompressCallback compressCallback = new PicChooser.SimpleCompressCallback(this) {

                @Override
                public void result(List<File> files) {
                    super.result(files);
                    uploadFiles(files, results -> {
                        // Example: results ["a", "b"] join to a','b, which the quotes below wrap
                        // so the page receives javascript:fn(new Array('a','b')).
                        String uploadResultList = ArrayUtils.toString(results, "','", result -> result);
                        String resultUrl = String.format("javascript:%s(new Array(%s))", mMethod,
                                "'" + uploadResultList + "'");
                        LogHelper.e("回调给H5", resultUrl);
                        webView.loadUrl(resultUrl);
                    });
                }
            };
            // The cast requires the bridge's context to be an Activity.
            PicChooser.selectWithCompress((Activity) context, picAmount, compressCallback);
        });
    }

    @JavascriptInterface
    public void selectVideo(final String mMethod) {
        UIHandler.get().post(() -> {
            VideoChooser.VideoCallback videoCallback = new VideoChooser.VideoCallback() {
                @Override
                public void onGetVideo(File video) {
                    // The picked video is compressed first, and only the compressed file is
                    // uploaded.
                    VideoCompressor.SimpleCallback compressCallback = new VideoCompressor.SimpleCallback(QPlusJsBridge.this) {

                        @Override
                        public void result(File file) {
                            super.result(file);
                            uploadFiles(ArrayUtils.arrayListOf(file), results -> {
                                // Exactly one file is uploaded, so only results.get(0) is passed,
                                // as in javascript:fn('url').
                                String resultUrl = String.format("javascript:%s('%s')", mMethod, results.get(0));
                                LogHelper.e("回调给H5", resultUrl);
                                webView.loadUrl(resultUrl);
                            });
                        }
                    };
                    VideoCompressor.compress(video, compressCallback);
                }
            };
            VideoChooser.chooseVideo(context, videoCallback);
        });
    }

    @JavascriptInterface
    public void withdrawalSuccess() {
        UIHandler.get().post(() -> {
            // Goes back only when the WebView has history; otherwise nothing happens.
            if (webView.canGoBack()) {
                webView.goBack();
            }
        });
    }

    /**
     * On failure the reason is shown as a toast and the callback is never invoked, so the page
     * receives no reply.
     */
    public void uploadFiles(List<File> imgFiles, Callback1<List<String>> callback) {
        storageHelper.uploadFile(imgFiles, new QiNiuStorageHelper.UploadCallback() {
            @Override
            public void onSuccess(List<String> results) {
                callback.callback(results);
            }

            @Override
            public void onFailed(String reason) {
                ToastHelper.show(reason);
            }
        });
    }
}
