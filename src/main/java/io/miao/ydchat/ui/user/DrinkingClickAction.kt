package io.miao.ydchat.ui.user

import android.view.View

import io.miao.ydchat.ui.user.components.EditUserProfilePresenter

class DrinkingClickAction(val activity: EditUserProfileActivity) : Function1<View, Unit> {
    /**
     * Each click calls getUserConfig; the cast throws if presenter is another type.
     */
    override fun invoke(view: View) {
        (activity.presenter as EditUserProfilePresenter).getUserConfig(DrinkingConfigCallback(this))
    }
}
