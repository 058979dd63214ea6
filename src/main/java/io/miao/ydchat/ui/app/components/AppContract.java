/*
 * Groups the view callbacks that the settings presenters use to report results back to their
 * screens.
 */
package io.miao.ydchat.ui.app.components;

import io.miao.ydchat.ui.app.beans.Privacy;

import org.torletor.core.base.mvp.BaseView;

public class AppContract {

    public interface AppSettingView extends BaseView {
        void onLogout();
    }

    public interface PrivacySettingView extends BaseView {
        void onGetPrivacyInfo(Privacy privacy);
    }

    /**
     * This interface declares no callbacks. Its presenter reports results through Callback
     * arguments instead.
     */
    public interface DestroyAccountView extends BaseView {

    }

}
