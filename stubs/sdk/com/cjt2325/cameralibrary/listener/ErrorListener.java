// Stand-in for CJT CameraLibrary (not served here): camera and microphone errors of JCameraView.
package com.cjt2325.cameralibrary.listener;

public interface ErrorListener {
    /** The camera could not be opened or used. */
    void onError();

    /** Recording needs the microphone permission. */
    void AudioPermissionError();
}
