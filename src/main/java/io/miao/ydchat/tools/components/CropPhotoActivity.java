/*
 * Lets the user crop one image and returns the result as a JPEG file. start packs the source uri,
 * an optional output size and an optional aspect ratio into the Intent, and init reads them back.
 * initData loads the image and applies the ratio, and the title bar's right button calls crop.
 * When cropping completes, the bitmap is written to a cache file on a background task. The file is
 * then delivered both as the activity result under "file" and through the static
 * cropResultCallback.
 */
package io.miao.ydchat.tools.components;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import butterknife.BindView;

import com.theartofdev.edmodo.cropper.CropImageView;

import io.miao.ydchat.R;
import io.miao.ydchat.tools.media.PicChooser;

import java.io.File;
import java.io.FileOutputStream;

import org.torletor.core.base.BaseActivity;
import org.torletor.core.tools.TaskHelper;
import org.torletor.core.tools.ToastHelper;
import org.torletor.core.tools.cache.ImageCompressor;
import org.torletor.core.widgets.dialog.LoadingDialog;
import org.torletor.core.widgets.titlebar.DefaultButtonHandler;
import org.torletor.core.widgets.titlebar.TitleBar;

public class CropPhotoActivity extends BaseActivity implements CropImageView.OnCropImageCompleteListener {

    /**
     * Request code for startActivityForResult, which the calling activity matches in
     * onActivityResult.
     */
    public static final int REQ_CROP_PHOTO = 10021;

    @BindView(R.id.cropImageView) CropImageView cropImageView;
    @BindView(R.id.titleBar) TitleBar titleBar;

    private Uri uri;
    /**
     * Set to -1 when not supplied; only a pair of positive values is applied.
     */
    private int reqWidth, reqHeight;
    private int ratioX, ratioY;

    private LoadingDialog loadingDialog;
    private File cacheFile;

    /**
     * Cleared in onDestroy, so a caller has to set it again for every crop session.
     */
    public static PicChooser.CropResultCallback cropResultCallback; //通过静态变量传递

    @Override
    protected int setContentLayoutRes() {
        return R.layout.activity_crop_photo;
    }

    public static void start(Activity context, Uri uri, int reqWidth, int reqHeight,
                             int ratioX, int ratioY) {
        Intent intent = new Intent(context, CropPhotoActivity.class);
        intent.putExtra("photo", uri);
        intent.putExtra("reqWidth", reqWidth);
        intent.putExtra("reqHeight", reqHeight);
        intent.putExtra("ratioX", ratioX);
        intent.putExtra("ratioY", ratioY);
        context.startActivityForResult(intent, REQ_CROP_PHOTO);
    }

    @Override
    protected void init() {
        uri = getIntent().getParcelableExtra("photo");
        reqWidth = getIntent().getIntExtra("reqWidth", -1);
        reqHeight = getIntent().getIntExtra("reqHeight", -1);
        ratioX = getIntent().getIntExtra("ratioX", -1);
        ratioY = getIntent().getIntExtra("ratioY", -1);
    }

    @Override
    protected void initView() {
        cropImageView.setOnCropImageCompleteListener(this);
        titleBar.setButtonHandler(new DefaultButtonHandler(this){
            @Override
            public void onRightClick(View v) { crop(); }
        });
    }

    @Override
    protected void initData() {
        // Every crop in this activity writes to this one file, and it is the file that gets
        // returned.
        cacheFile = ImageCompressor.generateCacheFile();
        loadingDialog = new LoadingDialog.Builder(this).build();
        cropImageView.setImageUriAsync(uri);
        // With ratioX 1 and ratioY 1 the crop frame is square; if either value is 0 or -1, no
        // ratio is set here.
        if (ratioX > 0 && ratioY > 0) cropImageView.setAspectRatio(ratioX, ratioY);
    }

    private void crop() {
        loadingDialog.show();
        if (reqWidth > 0 && reqHeight > 0) {
            // With 200 by 200 the cropped bitmap is requested at that size; otherwise the
            // no-argument overload is used.
            cropImageView.getCroppedImageAsync(reqWidth, reqHeight);
        } else cropImageView.getCroppedImageAsync();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference so the caller's callback is not kept after this screen is
        // gone.
        cropResultCallback = null;
    }

    @Override
    public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
        TaskHelper.execute(new TaskHelper.Task<Bitmap, File>() {
            @Override
            public File onExecute(Bitmap bmp) throws Exception {
                // Compresses as JPEG at quality 80; the finally block closes the stream even if
                // compress throws.
                FileOutputStream out = new FileOutputStream(cacheFile);
                try {
                    bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
                } finally {
                    out.close();
                }
                return cacheFile;
            }

            @Override
            public void onPostResult(File file) {
                loadingDialog.dismiss();
                Intent intent = new Intent();
                // A File is Serializable, so it can travel as an Intent extra under "file".
                intent.putExtra("file", cacheFile);
                setResult(RESULT_OK, intent);
                // Both the result Intent and the callback are used, so a caller can listen through
                // either one.
                if (cropResultCallback != null) {
                    cropResultCallback.onCropResult(cacheFile);
                }
                finish();
            }

            @Override
            public void onError(Exception e) {
                // Only the dialog is closed and the screen stays open, so the user can crop again.
                loadingDialog.dismiss();
                ToastHelper.show("裁剪出错"+e);
            }
        }, result.getBitmap());
    }
}
