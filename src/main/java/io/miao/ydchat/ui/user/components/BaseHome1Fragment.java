/*
 * MVP fragment base whose subclasses must handle a city being chosen through onChooseCity.
 */
package io.miao.ydchat.ui.user.components;

import org.torletor.core.base.mvp.BaseMvpFragment;
import org.torletor.core.base.mvp.BasePresenter;
import org.torletor.core.base.mvp.BaseView;

public abstract class BaseHome1Fragment <V extends BaseView, P extends BasePresenter<V>> extends BaseMvpFragment<V, P> {

    public abstract void  onChooseCity();
}
