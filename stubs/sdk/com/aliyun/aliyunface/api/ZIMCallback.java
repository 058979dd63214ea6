// Stand-in for Aliyun face verification (not served here): callback that receives the verify result.
package com.aliyun.aliyunface.api;

public interface ZIMCallback {
    /**
     * Called on the main thread with the outcome; the return value tells the SDK whether the
     * result was consumed.
     */
    boolean response(ZIMResponse response);
}
