package io.miao.ydchat.kotlin.support

import android.os.Handler
import android.os.Looper

/**
 * Handler that posts to the main thread
 */
private val uiHandler = Handler(Looper.getMainLooper())

/**
 * Perform async operation
 */
inline fun doAsync(crossinline task: () -> Unit) {
    // 开启新线程
    Thread(Runnable { task() })
            .apply {
                start()
            }
}

/**
 * Perform operation in main thread
 */
fun uiThread(task: () -> Unit) {
    // Always posts, even from the main thread, so the task runs after the current message
    // finishes.
    uiHandler.post(Runnable { task() })
}

// 延时
fun postDelayed(delay: Long, task: () -> Unit){
    uiHandler.postDelayed(Runnable { task() }, delay)
}
