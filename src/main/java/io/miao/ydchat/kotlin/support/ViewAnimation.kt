/*
 * Adds a horizontal shake animation to any View.
 */
package io.miao.ydchat.kotlin.support

import android.animation.ValueAnimator
import android.view.View

/**
 * 震动效果
 */
fun View.shake(offset: Float, duration: Long) {
    val animator = ValueAnimator.ofFloat(offset, -offset, offset, -offset, 0f)
    animator.apply {
        addUpdateListener { animate ->
            val fraction = animate.animatedValue as Float
            // The offset is a fraction of the width, so 0.1 on a 200px view swings ±20px and ends
            // at 0.
            translationX = width * fraction
        }
        this.duration = duration
        start()
    }
}
