/*
 * Presenter for HomeContract.Home3View that adds nothing to BasePresenter beyond an empty public
 * constructor.
 */
package io.miao.ydchat.ui.home.components.presenter;

import io.miao.ydchat.ui.home.components.contract.HomeContract;

import org.torletor.core.base.mvp.BasePresenter;

public class Home3Presenter extends BasePresenter<HomeContract.Home3View> {
    public Home3Presenter(){

    }
}
