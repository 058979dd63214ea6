/*
 * Contract for an authorization page: configure it before launch, refresh it on resume, release
 * it, and handle switch-button taps.
 */
package io.miao.ydchat.config;

public interface AuthPageConfig {

    //拉起授权页前配置授权页
    void configAuthPage();

    //授权页onResume时配置授权页
    void onResume();

    void release();

    /**
     * 点击切换按钮回调此方法
     */
    void onClickChange(DialogBottomConfig.OnCallBack callBack);
}
