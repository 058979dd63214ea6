/*
 * Shows a record-or-album menu once audio, camera and storage permissions are granted, then starts
 * CameraVideoActivity or ChooseVideoActivity with the caller's callback.
 */
package io.miao.ydchat.tools.media;

import android.content.Context;

import com.yanzhenjie.permission.AndPermission;

import io.miao.ydchat.tools.components.CameraVideoActivity;
import io.miao.ydchat.tools.components.ChooseVideoActivity;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.torletor.core.base.utils.Block;
import org.torletor.core.tools.ToastHelper;
import org.torletor.core.widgets.bottomdialog.BottomMenuDialog;
import org.torletor.core.widgets.bottomdialog.MenuBean;

public class VideoChooser {

    public static void chooseVideo(Context context, VideoCallback callback) {
        checkPermissions(context, () -> new BottomMenuDialog.Builder<>(context)
                .setDataList(Arrays.asList("录制", "从相册选择"), MenuBean::new)
                .setOnItemClickListener((view, position) -> {
                    if (position == 0) {
                        CameraVideoActivity.start(context, callback);
                    } else {
                        ChooseVideoActivity.start(context, callback);
                    }
                }).show());
    }

    public static void chooseMultiVideos(Context context, MultiVideoCallback callback) {
        // This compiles because MultiVideoCallback extends VideoCallback; the same object reaches
        // the started activity, and the result depends on which onGetVideo overload that activity
        // calls.
        chooseVideo(context, callback);
    }

    private static void checkPermissions(Context context, Block operation) {
        AndPermission.with(context)
                .runtime()
                .permission("android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.CAMERA",
                        "android.permission.RECORD_AUDIO")
                .onGranted(permissions -> {
                    // Four permissions are requested, so the operation runs only when all four
                    // appear in the granted list; a smaller list does nothing and shows no toast.
                    if (permissions.size() == 4) {
                        operation.perform();
                    }
                })
                .onDenied(permissions -> ToastHelper.show("权限授予失败,请到设置-权限管理中开启！"))
                .start();
    }

    public interface VideoCallback {
        void onGetVideo(File videoFile);
    }

    public interface MultiVideoCallback extends VideoCallback {
        /**
         * Adds a list overload next to the inherited single-file one, so implementers must provide
         * both.
         */
        void onGetVideo(List<File> videos);
    }
}
