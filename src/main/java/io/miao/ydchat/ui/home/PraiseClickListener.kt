/*
 * Click handler that opens the praise screen, using the clicked view's own context.
 */
package io.miao.ydchat.ui.home

import android.view.View

import io.miao.ydchat.ui.home.home3.PraiseActivity

object PraiseClickListener : (View) -> Unit {

    override fun invoke(it: View) {
        PraiseActivity.start(it.context)
    }
}
