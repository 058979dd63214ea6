/*
 * Builds ACTION_SEND intents that hand plain text or one existing file to another app, and offers
 * a query helper that logs every activity able to handle a given intent. Each send method starts
 * its intent directly with the caller's context, without a chooser, so the system decides which
 * app receives it.
 */
package io.miao.ydchat.tools.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import io.miao.ydchat.tools.media.FileUtils;

import java.io.File;
import java.util.List;

import org.torletor.core.tools.AppHelper;
import org.torletor.core.tools.LogHelper;

/**
 * 原生分享
 */
public class NativeShare {
    /**
     * 发送文本
     */
    public static void sendText(Context context, String text) {
        // If no installed activity accepts ACTION_SEND with text/plain, startActivity throws
        // ActivityNotFoundException, and it is not caught here.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");
        context.startActivity(intent);
    }

    /**
     * 查询目标能查询的结果
     */
    public static void query(Intent target) {
        PackageManager manager = AppHelper.context().getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that declare CATEGORY_DEFAULT, which is the
        // same set startActivity would choose from.
        List<ResolveInfo> infos = manager.queryIntentActivities(target, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : infos) {
            ActivityInfo activityInfo = info.activityInfo;
            LogHelper.e(activityInfo.loadLabel(manager) + "-" + activityInfo.name + "-" + activityInfo.packageName);
        }
    }

    public static void sendFile(Context context, File file, MIME mime) {
        // A missing file fails before any Uri is built.
        if (!file.exists()) {
            throw new IllegalStateException("文件不存在!");
        }
        Uri uri = FileUtils.getUri(context, file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setType(mime.content);
        // Both grant flags let the receiving app access the Uri passed in EXTRA_STREAM.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * mime类型
     */
    public enum MIME {
        /**
         * A wildcard type, so an app that accepts any image type can match.
         */
        image("image/*");
        public String content;

        MIME(String content) {
            this.content = content;
        }
    }
}
