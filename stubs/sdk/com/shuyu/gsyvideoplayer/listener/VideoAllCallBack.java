// Stand-in for GSYVideoPlayer (not served here): playback events of a player view. The app only
// ever clears it (passes null), so no event is declared.
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
}
