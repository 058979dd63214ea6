/*
 * Splash screen contract, notified once server configuration is ready.
 */
package io.miao.ydchat.ui.home.components;

import org.torletor.core.base.mvp.BaseView;

public interface SplashView extends BaseView {

    void onDataSetPrepared();

}
