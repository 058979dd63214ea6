/*
 * Action that does nothing, for any place that needs a no-argument callback.
 */
package io.miao.ydchat.ui.home

object NoOpAction : () -> Unit {

    override fun invoke() {}
}
