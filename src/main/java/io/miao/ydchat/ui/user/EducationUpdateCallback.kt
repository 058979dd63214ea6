/*
 * When updateEducation calls back, climbs three parent links to reach the activity and run
 * forceUpdateInfo.
 */
package io.miao.ydchat.ui.user

import io.miao.ydchat.tools.interfaces.Callback

class EducationUpdateCallback(val parent: EducationItemClickListener) : Callback {
    override fun callback() {
        parent.parent.parent.activity.forceUpdateInfo()
    }
}
