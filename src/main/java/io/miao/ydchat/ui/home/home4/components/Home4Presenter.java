/*
 * Binds UserPresenter's profile requests to Home4View without adding behaviour.
 */
package io.miao.ydchat.ui.home.home4.components;

public class Home4Presenter extends UserPresenter<Home4Contract.Home4View> {
}
