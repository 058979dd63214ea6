/*
 * WebViewClient that lets the WebView load URLs whose scheme starts with http or file, or that
 * have no scheme, and intercepts every other link. An intercepted link is not loaded; instead a
 * dialog names the current page's host and, once the user confirms, sends the URL to an external
 * app with ACTION_VIEW. Both shouldOverrideUrlLoading overloads share this path.
 */
package io.miao.ydchat.tools.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.torletor.core.tools.ToastHelper;
import org.torletor.core.widgets.AlertDialog2;

public class CustomWebViewClient extends WebViewClient {
    /**
     * Matched as lowercase prefixes, so https also passes through the http entry.
     */
    private static final String[] supportedProtocol = {"http", "file"};

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String scheme = Uri.parse(url).getScheme();
        if (isSupport(scheme)) {
            // Returning false lets the WebView load the URL itself; returning true, as below,
            // cancels the load.
            return false;
        }
        handleUnsupported(view, scheme, url);
        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String scheme = request.getUrl().getScheme();
        if (isSupport(scheme)) {
            return false;
        }
        handleUnsupported(view, scheme, request.getUrl().toString());
        return true;
    }

    /**
     * 是否是支持的协议
     */
    private static boolean isSupport(String scheme) {
        if (scheme == null) {
            // A URL without a scheme, such as a relative path, is left to the WebView.
            return true;
        }
        scheme = scheme.toLowerCase();

        for (String protocol : supportedProtocol) {
            if (scheme.startsWith(protocol)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 交由外部应用处理
     */
    private void handleUnsupported(WebView webView, String scheme, final String url) {
        final Context context = webView.getContext();
        // The host shown belongs to the page currently loaded, not to the link being opened.
        new AlertDialog2.Builder(context).setMessage(Uri.parse(webView.getUrl()).getHost() + " 尝试打开外部应用，是否允许打开?")
                .setPositiveButton("打开", new AlertDialog2.OnClickListener() {
                    @Override
                    public void onClick(AlertDialog2 alertDialog2) {
                        alertDialog2.dismiss();
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            context.startActivity(intent);
                        } catch (Exception e) {
                            ToastHelper.show(e.toString());
                        }
                    }
                }).show();
    }
}
