/*
 * Shows a web page described by a WebBundle, with the JS bridge, menu items and close action that
 * bundle carries. init needs to run first: it reads the bundle that start put in the intent, and
 * initView, initData, onBackPressed and onDestroy all read that bundle. initView builds the
 * WebView and its clients, and initData loads the resolved URL. A back press first leaves full
 * screen, then goes back in the page history, and only then closes the screen.
 */
package io.miao.ydchat.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import io.miao.ydchat.R;
import io.miao.ydchat.tools.js.QPlusJsBridge;
import io.miao.ydchat.tools.webview.CustomWebChromeClient;
import io.miao.ydchat.tools.webview.CustomWebViewClient;
import io.miao.ydchat.tools.webview.LollipopFixedWebView;
import io.miao.ydchat.tools.webview.WebBundle;
import io.miao.ydchat.tools.webview.WebViewMenuItem;

import org.torletor.core.base.BaseActivity;
import org.torletor.core.network.ApiFactory;
import org.torletor.core.widgets.titlebar.TitleBar;

/**
 * Shows a web page with the app's JS bridge, the page's menu items and its close action.
 */
public class GeneralWebViewActivity extends BaseActivity {
    private static final String ARG_BUNDLE = "io.miao.ydchat.ARGUMENT.WEB_BUNDLE";
    /**
     * The name pages use to reach the bridge: window.QPlus.
     */
    private static final String BRIDGE_NAME = "QPlus";

    private WebBundle bundle;
    private WebView webView;
    private TitleBar titleBar;
    private ProgressBar progressBar;
    private CustomWebChromeClient.FullScreenHelper fullScreenHelper;

    public static void start(Context context, String url) {
        start(context, new WebBundle(url));
    }

    public static void start(Context context, WebBundle bundle) {
        Intent intent = new Intent(context, GeneralWebViewActivity.class);
        intent.putExtra(ARG_BUNDLE, bundle);
        // A context that is not an activity has no task to start into, so Android needs NEW_TASK
        // to start this screen from it.
        if (!(context instanceof android.app.Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The placeholder hosts (*.example) the code names are served by the configured server.
     */
    static String resolve(String url) {
        if (url == null) return "";
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (host != null && host.endsWith(".example")) {
            String rest = url.substring(url.indexOf(host) + host.length());
            return ApiFactory.HOST_URL + rest;
        }
        return url;
    }

    @Override
    protected int setContentLayoutRes() {
        return R.layout.activity_general_webview;
    }

    @Override
    protected void init() {
        bundle = (WebBundle) getIntent().getSerializableExtra(ARG_BUNDLE);
        // A missing extra would leave bundle null for every later step that reads it; the empty
        // URL resolves to "" and loads that.
        if (bundle == null) bundle = new WebBundle("");
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void initView() {
        titleBar = findViewById(R.id.titleBar);
        progressBar = findViewById(R.id.progressBar);
        FrameLayout container = findViewById(R.id.webContainer);
        // Index 0 puts the WebView beneath the container's other children, which draw on top of
        // it.
        webView = new LollipopFixedWebView(this);
        container.addView(webView, 0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(new QPlusJsBridge(this, webView), BRIDGE_NAME);
        webView.setWebViewClient(new CustomWebViewClient());
        webView.setWebChromeClient(new CustomWebChromeClient()
                .setOnReceivedTitleCallback((view, title) -> titleBar.setTitleText(title))
                .setOnProgressChangedCallback((view, progress) ->
                        progressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE))
                .setOnShowCustomViewCallback((helper, view, callback) -> {
                    // Kept so that a back press can leave full screen before doing anything else.
                    fullScreenHelper = helper;
                    helper.attach(this, view);
                })
                .setOnHideCustomViewCallback(helper -> {
                    helper.detach(this);
                    fullScreenHelper = null;
                }));

        titleBar.setVisibility(bundle.mode == WebBundle.Mode.CARD ? View.GONE : View.VISIBLE);
        if (bundle.menuItems != null) {
            for (WebViewMenuItem item : bundle.menuItems) {
                // Each item gets this activity before it goes into the title bar.
                item.injectContext(this);
                titleBar.addMenuItem(item);
            }
        }
        // The action gets the activity and WebView now. onDestroy runs it before the WebView is
        // destroyed.
        if (bundle.destroyAction != null) bundle.destroyAction.inject(this, webView);
    }

    @Override
    protected void initData() {
        webView.loadUrl(resolve(bundle.url));
    }

    @Override
    public void onBackPressed() {
        if (fullScreenHelper != null) {
            fullScreenHelper.detach(this);
            fullScreenHelper = null;
        } else if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (!bundle.backDisabled) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (bundle.destroyAction != null) bundle.destroyAction.perform();
        // Runs after the destroy action, so that action could still use the live WebView.
        if (webView != null) webView.destroy();
        super.onDestroy();
    }
}
