/*
 * Click handler that shows an "authenticated" toast whichever view is tapped.
 */
package io.miao.ydchat.ui.home

import android.view.View

import org.torletor.core.tools.ToastHelper

object AuthenticatedToastListener : (View) -> Unit {

    override fun invoke(it: View) {
        ToastHelper.show("已认证")
    }
}
