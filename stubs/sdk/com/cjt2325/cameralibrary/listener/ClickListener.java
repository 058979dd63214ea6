// Stand-in for CJT CameraLibrary (not served here): taps on JCameraView's side buttons.
package com.cjt2325.cameralibrary.listener;

public interface ClickListener {
    void onClick();
}
