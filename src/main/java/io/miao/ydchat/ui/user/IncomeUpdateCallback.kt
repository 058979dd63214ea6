/*
 * When updateIncome calls back, climbs three parent links to the activity and runs
 * forceUpdateInfo.
 */
package io.miao.ydchat.ui.user

import io.miao.ydchat.tools.interfaces.Callback

class IncomeUpdateCallback(val parent: IncomeItemClickListener) : Callback {
    override fun callback() {
        parent.parent.parent.activity.forceUpdateInfo()
    }
}
