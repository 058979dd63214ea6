/*
 * Wraps window.localStorage in a WebView: each method builds a script string and runs it with
 * evaluateJavascript, escaping the key and value into single-quoted JavaScript strings. The calls
 * are asynchronous, and only getItem passes its result on.
 */
package io.miao.ydchat.tools.webview;

import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * WebView 自定义工具类
 */
public class WebViews {

    /**
     * Web - LocalStorage
     */
    public static class LocalStorage {

        /**
         * 添加数据
         */
        public static void setItem(WebView webView, String key, String value) {
            webView.evaluateJavascript(String.format("window.localStorage.setItem('%s','%s')", escape(key), escape(value)), null);
        }

        /**
         * 删除数据
         */
        public static void removeItem(WebView webView, String key) {
            webView.evaluateJavascript(String.format("window.localStorage.removeItem('%s')", escape(key)), null);
        }

        /**
         * 查找数据
         */
        public static void getItem(WebView webView, String key, ValueCallback<String> valueCallback) {
            // The callback receives the result as a JSON value, so a stored abc arrives quoted and
            // a missing key arrives as null.
            webView.evaluateJavascript(String.format("window.localStorage.getItem('%s')", escape(key)), valueCallback);
        }

        /**
         * 清空
         */
        public static void clear(WebView webView) {
            webView.evaluateJavascript("window.localStorage.clear()", null);
        }

        /**
         * 转义为单引号 JS 字符串内容
         */
        private static String escape(String text) {
            if (text == null) {
                // A null key or value is printed as the text null inside the quotes, so it is
                // stored as the string null.
                return null;
            }
            // Backslashes are doubled first so that the backslashes added by the later
            // replacements are not doubled again; for example, it's becomes it\'s.
            return text.replace("\\", "\\\\")
                    .replace("'", "\\'")
                    .replace("\n", "\\n")
                    .replace("\r", "\\r");
        }
    }
}
