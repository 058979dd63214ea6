package io.miao.ydchat.ui.user

import android.view.View

/**
 * 学历
 */
class EducationClickAction constructor(val activity: EditUserProfileActivity) : Function1<View, Unit> {
    /**
     * Each click calls getUserConfig on the activity's presenter.
     */
    override fun invoke(view: View) {
        activity.presenter.getUserConfig(EducationConfigCallback(this))
    }
}
