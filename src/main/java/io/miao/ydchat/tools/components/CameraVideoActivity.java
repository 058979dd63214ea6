/*
 * Camera screen built on JCameraView that records a video and hands the file to a static
 * VideoChooser.VideoCallback. start first requests storage, camera and audio permissions at
 * runtime, and only in the granted callback stores the callback and launches the activity.
 * initView sets the save path, features, tip and quality and wires the listeners: a recorded video
 * goes to the callback, a captured photo's saved path is returned through setResult, and an error
 * returns an empty result and closes. The camera follows onResume and onPause, and the callback is
 * cleared when the activity finishes.
 */
package io.miao.ydchat.tools.components;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import butterknife.BindView;

import com.cjt2325.cameralibrary.JCameraView;
import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;
import com.cjt2325.cameralibrary.util.DeviceUtil;
import com.cjt2325.cameralibrary.util.FileUtil;
import com.yanzhenjie.permission.AndPermission;

import io.miao.ydchat.R;
import io.miao.ydchat.tools.media.VideoChooser;

import java.io.File;

import org.torletor.core.base.BaseActivity;
import org.torletor.core.tools.ToastHelper;

public class CameraVideoActivity extends BaseActivity {


    @BindView(R.id.jcameraview)
    JCameraView jCameraView;

    /**
     * Static so start can pass it from the permission callback without an Intent; it holds the
     * last caller's callback until onPause on finishing.
     */
    private static VideoChooser.VideoCallback videoCallback;

    @Override
    protected int setContentLayoutRes() {
        return R.layout.activity_camera_video;
    }

    @Override
    protected void init() {
        // Fixed to portrait regardless of how the device is turned.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void start(Context context, VideoChooser.VideoCallback videoCallback) {
        AndPermission.with(context).runtime().
                permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO)
                .onGranted(permissions -> {
                    // Stored only after permission is granted, so a refused request leaves the
                    // previous value in place.
                    CameraVideoActivity.videoCallback = videoCallback;
                    Intent intent = new Intent(context, CameraVideoActivity.class);
                    context.startActivity(intent);
                }).start();
    }

    @Override
    protected void initView() {
        //设置视频保存路径
        jCameraView.setSaveVideoPath(Environment.getExternalStorageDirectory().getPath() + File.separator + "JCamera");

        jCameraView.setFeatures(258);
        jCameraView.setTip("长按录制视频");
        jCameraView.setMediaQuality(1600000);
        jCameraView.setErrorLisenter(new ErrorListener() {
            @Override
            public void onError() {
                //错误监听
                Log.i("CJT", "camera error");
                Intent intent = new Intent();
                // The error path returns an empty Intent under code 103 and closes the screen.
                setResult(103, intent);
                finish();
            }

            @Override
            public void AudioPermissionError() {
                ToastHelper.show("给点录音权限可以?");
            }
        });
        //JCameraView监听
        jCameraView.setJCameraLisenter(new JCameraListener() {
            @Override
            public void captureSuccess(Bitmap bitmap) {
                //获取图片bitmap
                String path = FileUtil.saveBitmap("JCamera", bitmap);
                Intent intent = new Intent();
                intent.putExtra("path", path);
                setResult(101, intent);
                finish();
            }

            @Override
            public void recordSuccess(String url, Bitmap firstFrame) {
                //获取视频路径
                if (videoCallback != null) {
                    videoCallback.onGetVideo(new File(url));
                }
                finish();
            }
        });
        //左下角按钮的回调
        jCameraView.setLeftClickListener(new ClickListener() {
            @Override
            public void onClick() {
                // The left button closes without reporting anything to the callback.
                finish();
            }
        });
        //右下角按钮的回调
        jCameraView.setRightClickListener(new ClickListener() {
            @Override
            public void onClick() {
                ToastHelper.show("Right");
            }
        });
        Log.i("CJT", DeviceUtil.getDeviceModel());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-applied each time the window regains focus, since the system bars can reappear after
        // focus is lost.
        if (hasFocus) {
            //隐藏虚拟按键
            requestImmersiveMode();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera's lifecycle mirrors the activity's: resumed here, paused in onPause.
        jCameraView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        jCameraView.onPause();
        // Cleared only when finishing, so the callback survives an ordinary pause and is still
        // there when recording succeeds.
        if (isFinishing()) {
            videoCallback = null;
        }
    }

    @Override
    protected void initData() {

    }
}
