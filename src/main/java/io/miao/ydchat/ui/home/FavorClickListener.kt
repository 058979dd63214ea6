/*
 * Click handler that opens the favor screen, using the clicked view's own context rather than a
 * fragment's.
 */
package io.miao.ydchat.ui.home

import android.view.View

import io.miao.ydchat.ui.home.home3.FavorActivity

object FavorClickListener : (View) -> Unit {

    override fun invoke(it: View) {
        FavorActivity.start(it.context)
    }
}
