// Stand-in for UpdateAppUtils (not served here): its View extension, shown when true, GONE when false.
package extension

import android.view.View

fun View.visibleOrGone(show: Boolean) {
    visibility = if (show) View.VISIBLE else View.GONE
}
