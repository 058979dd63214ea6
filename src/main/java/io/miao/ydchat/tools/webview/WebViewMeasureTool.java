/*
 * Sets a WebView's height to its page content through a JavaScript round trip. The constructor
 * exposes a JS object named WebViewMeasureTool; resetHeight runs a script that calls its resize
 * with document.body.scrollHeight, and resize applies that value as the layout height. resetHeight
 * needs a loaded page, because the script reads document.body.
 */
package io.miao.ydchat.tools.webview;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.torletor.core.tools.DimensionHelper;
import org.torletor.core.tools.LogHelper;

/**
 * 测量并设置高度
 */
public class WebViewMeasureTool {
    private WebView webView;
    private Handler handler;

    public WebViewMeasureTool(WebView webView) {
        this.webView = webView;
        this.handler = new Handler(Looper.getMainLooper());
        webView.addJavascriptInterface(new JS(), "WebViewMeasureTool");
    }

    class JS {

        @JavascriptInterface
        public void resize(final int height) {
            LogHelper.e("height-" + height);
            // JavaScript interface calls arrive on a background thread, so the layout change is
            // posted to the main thread.
            handler.post(() -> {
                ViewGroup.LayoutParams lp = webView.getLayoutParams();
                // The page height is treated as dp and converted to pixels.
                lp.height = DimensionHelper.dip2px(height);
                webView.setLayoutParams(lp);
            });
        }
    }

    public void resetHeight() {
        webView.loadUrl("javascript:WebViewMeasureTool.resize(document.body.scrollHeight)");
    }
}
