/*
 * Presenter for HomeContract.InviteView that adds nothing to BasePresenter beyond an empty public
 * constructor.
 */
package io.miao.ydchat.ui.home.components.presenter;

import io.miao.ydchat.ui.home.components.contract.HomeContract;

import org.torletor.core.base.mvp.BasePresenter;

public class InvitePresenter extends BasePresenter<HomeContract.InviteView> {
    public InvitePresenter(){

    }
}
