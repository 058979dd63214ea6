/*
 * Each click opens location selection with a CityAreaCallback, which reaches the activity back
 * through this action.
 */
package io.miao.ydchat.ui.user

import android.view.View

import io.miao.ydchat.tools.components.LocationActivity

/**
 * 城市
 */
class CityClickAction(val activity: EditUserProfileActivity) : Function1<View, Unit> {
    override fun invoke(view: View) {
        LocationActivity.select(activity.context, CityAreaCallback(this))
    }
}
