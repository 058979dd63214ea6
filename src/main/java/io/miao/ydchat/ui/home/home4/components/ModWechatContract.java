/*
 * Defines the view a WeChat-info presenter reports to, with one callback receiving the fetched
 * WeChat data.
 */
package io.miao.ydchat.ui.home.home4.components;

import io.miao.ydchat.bean.ModWechatBean;

import org.torletor.core.base.mvp.BaseView;

public class ModWechatContract {

    public interface ModWechatView extends BaseView{

        void onGetWechatSuccess(ModWechatBean modWechatBean);
    }
}
