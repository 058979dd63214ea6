/*
 * Binds the immersion-mode view to BasePresenter and adds no requests.
 */
package io.miao.ydchat.ui.home.home2.component;

import org.torletor.core.base.mvp.BasePresenter;

public class FeedImmersionModePresenter extends BasePresenter<Home2Contract.FeedImmersionModeView> {

}
