/*
 * Builds the profile's interest adapter with an add action that opens the interest editor, sends
 * the chosen tags to the presenter and forces a profile refresh once they are saved.
 */
package io.miao.ydchat.ui.user

import io.miao.ydchat.tools.interfaces.Callback
import io.miao.ydchat.ui.user.adapters.ProfileInterestAdapter
import io.miao.ydchat.ui.user.interfaces.AddInterestCallback

internal class InterestAdapterFactory(private val activity: EditUserProfileActivity) : () -> ProfileInterestAdapter {
    override fun invoke(): ProfileInterestAdapter {
        return ProfileInterestAdapter().apply {
            setAddInterestCallback(object : AddInterestCallback {
                override fun onAddInterest() {
                    // The lambda receives the editor's result and passes it unchanged as the tags
                    // to update.
                    EditInterestActivity.start(activity) {
                        activity.presenter.updateTags(it, object : Callback {
                            override fun callback() {
                                activity.forceUpdateInfo()
                            }
                        })
                    }
                }
            })
        }
    }
}
