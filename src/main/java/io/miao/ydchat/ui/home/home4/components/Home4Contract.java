/*
 * Declares two view interfaces, adding nothing to BaseView, that type the Home4 and blacklist
 * presenters.
 */
package io.miao.ydchat.ui.home.home4.components;

import org.torletor.core.base.mvp.BaseView;

public class Home4Contract {

    public interface Home4View extends BaseView {

    }

    public interface BlackView extends BaseView {

    }

}
