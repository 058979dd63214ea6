/*
 * Declares the view type, with nothing beyond BaseView, that SessionPresenter reports to.
 */
package io.miao.ydchat.ui.home.home4.components;

import org.torletor.core.base.mvp.BaseView;

public class SessionContract {

    public interface SessionView extends BaseView{

    }
}
