/*
 * Static helpers let a user pick photos or a short video from the album or camera through
 * EasyPhotos and pass the results on as files. Every entry point goes through requestPermission,
 * which opens the picker only when camera and storage are fully granted. selectWithCrop asks for
 * permission before showing the camera-or-album menu; selectWithCompress asks only after an item
 * is tapped. Picked Photo paths become File objects. Images then go through ImageCompressor,
 * videos through VideoCompressor, and crops through CropPhotoActivity, and the outcome reaches the
 * caller through the nested callback interfaces.
 */
package io.miao.ydchat.tools.media;

import android.app.Activity;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.yanzhenjie.permission.runtime.Permission;

import io.miao.ydchat.tools.components.CropPhotoActivity;
import io.miao.ydchat.tools.interfaces.Callback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.torletor.core.base.mvp.BaseView;
import org.torletor.core.tools.ArrayUtils;
import org.torletor.core.tools.FileHelper;
import org.torletor.core.tools.LogHelper;
import org.torletor.core.tools.ToastHelper;
import org.torletor.core.tools.cache.ImageCompressor;
import org.torletor.core.widgets.bottomdialog.BottomMenuDialog;
import org.torletor.core.widgets.bottomdialog.MenuBean;

public class PicChooser {

    /**
     * The first picked item decides the path. A video is compressed and arrives as a one-element
     * list with isVideo true. Otherwise all picked files are compressed as images and arrive with
     * isVideo false, and view shows a loading state in both cases.
     */
    public static void selectMedia(Activity activity, BaseView view, int count, MediaCallback callback) {
        requestPermission(activity, () -> EasyPhotos.createAlbum(activity, false, false, GlideEngine.getInstance())
                .setFileProviderAuthority("io.miao.ydchat.FileProvider")
                .setGif(false)
                .setVideo(true)
                .setPuzzleMenu(false)
                .setVideoMaxSecond(20)
                .setVideoMinSecond(3)
                .complexSelector(true, 1, count)
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                        List<File> list = ArrayUtils.listToList(photos, it -> new File(it.path));
                        // Only photos.get(0) is inspected, so the selection is treated as all
                        // video or all images, and a video result uses only its first file.
                        boolean isVideo = photos.get(0).type.contains("video");
                        if (isVideo) {
                            VideoCompressor.compress(list.get(0), new VideoCompressor.SimpleCallback(view) {
                                @Override
                                public void result(File videoFile) {
                                    // super.result hides the loading view opened by SimpleCallback
                                    // before the caller gets the file.
                                    super.result(videoFile);
                                    callback.onMediaCallback(ArrayUtils.arrayListOf(videoFile), true);
                                }
                            });
                        } else {
                            ImageCompressor.compressImages(list, new ImageCompressor.CompressCallback() {
                                @Override
                                public void onPrepare() {
                                    view.showLoading("图片压缩中");
                                }

                                @Override
                                public void error() {
                                    view.hideLoading();
                                    ToastHelper.show("压缩图片出错");
                                }

                                @Override
                                public void result(List<File> files) {
                                    view.hideLoading();
                                    callback.onMediaCallback(files, false);
                                }
                            });
                        }
                    }

                    // Cancelling the picker does nothing, so the caller's callback never fires.
                    @Override
                    public void onCancel() {
                    }
                }));
    }

    public static void selectWithCompress(Activity activity, int count, CompressCallback callback) {
        // Delegates with gif passed as false.
        selectWithCompress(activity, count, false, callback);
    }

    public static void selectWithCompress(Activity activity, int count, boolean gif, CompressCallback compressCallback) {
        // The camera-or-album menu appears at once, and permission is requested only after a tap;
        // position 0 opens the camera and any other position opens the album.
        new BottomMenuDialog.Builder<>(activity)
                .setDataList(Arrays.asList("拍照", "从相册选择"), MenuBean::new)
                .setOnItemClickListener((view, position) -> requestPermission(activity, () -> (position == 0
                        ? EasyPhotos.createCamera(activity, false)
                        : EasyPhotos.createAlbum(activity, false, false, GlideEngine.getInstance()))
                        .setFileProviderAuthority("io.miao.ydchat.FileProvider")
                        .setCount(count)
                        .setGif(gif)
                        .start(new SelectCallback() {
                            @Override
                            public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                                List<File> files = ArrayUtils.listToList(photos, it -> new File(it.path));
                                // All picked images are compressed together, and compressCallback
                                // receives beforeCompress and then either error or result,
                                // following ImageCompressor's own sequence.
                                ImageCompressor.compressImages(files, new ImageCompressor.CompressCallback() {
                                    @Override
                                    public void onPrepare() {
                                        compressCallback.beforeCompress();
                                    }

                                    @Override
                                    public void error() {
                                        compressCallback.error();
                                    }

                                    @Override
                                    public void result(List<File> files) {
                                        compressCallback.result(files);
                                    }
                                });
                            }

                            @Override
                            public void onCancel() {
                            }
                        }))).show();
    }

    public static void selectWithCrop(Activity activity, CropResultCallback callback) {
        // Passes -1 for width, height and both aspect values, and CropPhotoActivity receives them
        // as given.
        selectWithCrop(activity, -1, -1, -1, -1, callback);
    }

    public static void selectWithCrop(Activity activity, int aspectX, int aspectY, CropResultCallback callback) {
        selectWithCrop(activity, -1, -1, aspectX, aspectY, callback);
    }

    public static void selectWithCrop(Activity activity, int width, int height, int aspectX, int aspectY) {
        // Passes a null callback, which clears any callback left in
        // CropPhotoActivity.cropResultCallback.
        selectWithCrop(activity, width, height, aspectX, aspectY, null);
    }

    public static void selectWithCrop(Activity activity, int width, int height, int aspectX, int aspectY, CropResultCallback callback) {
        // One photo can be picked, and its uri goes to CropPhotoActivity with the given size and
        // aspect values.
        requestPermission(activity, () -> new BottomMenuDialog.Builder<>(activity)
                .setDataList(Arrays.asList("拍照", "从相册选择"), MenuBean::new)
                .setOnItemClickListener((view, position) -> (position == 0
                        ? EasyPhotos.createCamera(activity, false)
                        : EasyPhotos.createAlbum(activity, false, false, GlideEngine.getInstance()))
                        .setFileProviderAuthority("io.miao.ydchat.FileProvider")
                        .setCount(1)
                        .start(new SelectCallback() {
                            @Override
                            public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                                CropPhotoActivity.start(activity, photos.get(0).uri, width, height, aspectX, aspectY);
                                // The callback sits in a static field of CropPhotoActivity, so a
                                // later crop request replaces it.
                                CropPhotoActivity.cropResultCallback = callback;
                            }

                            @Override
                            public void onCancel() {
                            }
                        })).show());
    }

    public static void selectFromGallery(Activity activity, int count, SelectCallback callback) {
        // Hands the caller's SelectCallback straight to EasyPhotos, so results arrive as Photo
        // objects without compression.
        requestPermission(activity, () -> EasyPhotos.createAlbum(activity, false, false, GlideEngine.getInstance())
                .setFileProviderAuthority("io.miao.ydchat.FileProvider")
                .setCount(count)
                .start(callback));
    }

    public static void shotWithCamera(Activity activity, SelectCallback callback) {
        requestPermission(activity, () -> EasyPhotos.createCamera(activity, false)
                .setFileProviderAuthority("io.miao.ydchat.FileProvider")
                .start(callback));
    }

    /**
     * callback runs only when all requested permissions are granted; a partial grant shows a toast
     * and stops. A permanent denial opens the system permission screen for the denied permissions,
     * and any other denial only shows a toast, so the picker stays closed in both cases.
     */
    private static void requestPermission(Activity activity, Callback callback) {
        XXPermissions.with(activity)
                .permission(Permission.Group.CAMERA, Permission.Group.STORAGE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            callback.callback();
                        } else {
                            ToastHelper.show("获取部分权限成功，但部分权限未正常授予");
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            ToastHelper.show("请授予软件所需权限");
                            XXPermissions.startPermissionActivity(activity, permissions);
                        } else {
                            ToastHelper.show("未开启文件授权, 请前往设置开启");
                        }
                    }
                });
    }

    public static void filterLargeGif(List<File> files, int maxSize, GifFilterCallback callback) {
        boolean oversize = false;
        List<File> list = new ArrayList<>();
        for (File file : files) {
            String path = file.getAbsolutePath();
            String extensionName = FileHelper.getExtensionName(path);
            // Only files with a gif extension, in any letter case, are size-checked; all other
            // files pass through unchanged and in their original order.
            if ("gif".equalsIgnoreCase(extensionName)) {
                long size = FileHelper.getSize(file);
                // With maxSize 5, a 6,291,456-byte GIF measures 6.00 MB, so it is dropped and
                // oversize becomes true; a GIF of exactly 5 MB is kept because the test is
                // strictly greater than.
                float sizeInMB = size / 1024F / 1024F;
                LogHelper.e(String.format(Locale.CHINA, "gif大小约为%.2fMB(%sbytes)", sizeInMB, size));
                if (sizeInMB > maxSize) {
                    oversize = true;
                    continue;
                }
            }
            list.add(file);
        }
        // Runs synchronously, and an empty input gives an empty list with oversize false.
        callback.callback(list, oversize);
    }


    public interface MediaCallback {
        /**
         * When isVideo is true, list holds the single compressed video; when it is false, list
         * holds the compressed images.
         */
        void onMediaCallback(List<File> list, boolean isVideo);
    }

    public interface CompressCallback {

        void beforeCompress();

        void error();

        void result(List<File> files);
    }

    public interface GifFilterCallback {

        void callback(List<File> files, boolean oversize);
    }

    public interface CropResultCallback {

        void onCropResult(File file);
    }

    /**
     * Shows a loading view in beforeCompress, and hides it with an error toast in error.
     * Subclasses override result to use the files and call super.result to hide the loading view.
     */
    public static abstract class SimpleCompressCallback implements CompressCallback {

        private final BaseView view;

        public SimpleCompressCallback(BaseView view) {
            this.view = view;
        }

        @Override
        public void beforeCompress() {
            view.showLoading("图片压缩中");
        }

        @Override
        public void error() {
            view.hideLoading();
            ToastHelper.show("压缩图片出错");
        }

        @Override
        public void result(List<File> files) {
            view.hideLoading();
        }
    }
}
