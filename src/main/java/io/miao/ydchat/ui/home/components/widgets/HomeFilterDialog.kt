/*
 * Shows a full-width, bottom-anchored dialog for filtering by gender, age range, distance range
 * and area. Builder keeps the filter values as mutable fields. The setters seed those fields, and
 * build() reads them once to set up the views. Each view listener then writes the user's changes
 * back into the same fields, and the confirm button passes their current values to the callback.
 * While the dialog is showing, the Builder is registered on EventBus, so a LocationUpdatedEvent
 * replaces the area and its label.
 */
package io.miao.ydchat.ui.home.components.widgets

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar

import io.miao.ydchat.R
import io.miao.ydchat.events.LocationUpdatedEvent
import io.miao.ydchat.kotlin.support.dip2px
import io.miao.ydchat.kotlin.support.getColor
import io.miao.ydchat.manager.config.ServerArea
import io.miao.ydchat.tools.components.LocationActivity
import io.miao.ydchat.tools.recylcerview.GridSpacingDecoration
import io.miao.ydchat.widgets.SwitchView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.torletor.core.adapter.SelectionAdapter
import org.torletor.core.adapter.ViewHolder
import org.torletor.core.widgets.SuperTextView

/**
 * Only the nested Builder constructs this dialog.
 */
class HomeFilterDialog private constructor(
  context: Context,
  themeResId: Int,
) : Dialog(context, themeResId) {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Makes the window fill the screen width and attaches it to the bottom edge, which matches the
    // bottom-in theme chosen in build().
    window!!.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
    window!!.attributes.gravity = Gravity.BOTTOM
  }

  class Builder(val context: Context) {

    /**
     * Both are assigned in build(); onEventMessage uses layout, which is set by the time the
     * dialog can be shown.
     */
    private lateinit var dialog: Dialog
    private lateinit var layout: View
    /**
     * Holds the index of the selected gender chip: 0, 1 or 2 in the order of the labels in
     * setupGender.
     */
    private var gender: Int = 0
    private var minAge: Int = 0
    /**
     * Placeholder range until setAge is called; setupSeekBar applies whatever values are here when
     * build() runs.
     */
    private var maxAge: Int = 1
    private var minDistance: Int = 0
    private var maxDistance: Int = 1
    private var area: ServerArea? = null
    private var callback: ((dialog: Dialog, area: ServerArea?, gender: Int, minAge: Int, maxAge: Int, minDistance: Int, maxDistance: Int) -> Unit)? = null

    @SuppressLint("SetTextI18n")
    fun build(): Dialog {
      // Every call creates a new dialog and layout and replaces the fields, so setters must run
      // before build().
      dialog = HomeFilterDialog(this.context, R.style.CustomDialog_BottomIn)
      layout = LayoutInflater.from(context).inflate(R.layout.dialog_home_filter, null)

      setupGender()
      setupSeekBar()

      layout.findViewById<SwitchView>(R.id.swOnline).setOnCheckedChangeListener(object : SwitchView.OnCheckedChangeListener {
        override fun onCheckedChanged(view: SwitchView, boolean: Boolean, fromUser: Boolean) {
        }
      })
      layout.findViewById<SuperTextView>(R.id.tvConfirm).setOnClickListener(object : View.OnClickListener {
        override fun onClick(view: View) {
          // A null callback makes confirm do nothing. The dialog is passed in and stays open
          // unless the callback dismisses it.
          callback?.invoke(dialog, area, gender, minAge, maxAge, minDistance, maxDistance)
        }
      })
      layout.findViewById<TextView>(R.id.tvLocation).setOnClickListener(object : View.OnClickListener {
        override fun onClick(view: View) {
          LocationActivity.start(context)
        }
      })
      // Shows the seeded area's city name, or the placeholder label when no area was set.
      layout.findViewById<TextView>(R.id.tvLocation).text = if (area == null) "选择" else area!!.cityName

      dialog.setContentView(layout)
      // Registration on show and unregistration on dismiss are paired, so location events reach
      // this Builder only while the dialog is visible.
      dialog.setOnShowListener(object : DialogInterface.OnShowListener {
        override fun onShow(dialog: DialogInterface) {
          EventBus.getDefault().register(this@Builder)
        }
      })
      dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface) {
          EventBus.getDefault().unregister(this@Builder)
        }
      })

      return dialog
    }

    private fun setupGender() {
      val adapter = object : SelectionAdapter<String>(context, R.layout.item_gender_filter, listOf("全部", "女", "男"), 100) {
        override fun onBindData(holder: ViewHolder, position: Int, data: String, selected: Boolean, payload: Boolean) {
          val textView = holder.itemView as SuperTextView
          textView.text = data
          textView.setTextColor(getColor(if (selected) R.color.white else R.color.colorListDescription))
          textView.setFillColor(if (selected) getColor(R.color.colorAccent) else 0xFFEEEEEE.toInt())
        }
      }
      // The adapter is attached before the selection and listener are set up on it.
      layout.findViewById<RecyclerView>(R.id.rvGender).adapter = adapter
      // The chip at the position of the value setGender stored starts selected.
      adapter.setSingleSelection(gender)
      adapter.setSingleSelectionListener(object : SelectionAdapter.SingleSelectionListener<String> {
        override fun onSingleSelectionChanged(item: String, index: Int, selected: Boolean) {
          // Maps the tapped index to the stored value, so index 0 gives 0, index 1 gives 1, and
          // any other index gives 2.
          gender = if (index == 0) 0 else if (index == 1) 1 else 2
        }
      })
      // Uses four columns for three labels, so the chips fit on one row with one empty slot, 16dp
      // apart.
      layout.findViewById<RecyclerView>(R.id.rvGender).layoutManager = GridLayoutManager(context, 4)
      layout.findViewById<RecyclerView>(R.id.rvGender).addItemDecoration(GridSpacingDecoration(4, dip2px(16f), false))
    }

    /**
     * Delivered on the main thread because it changes the location label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMessage(event: LocationUpdatedEvent) {
      area = event.area
      layout.findViewById<TextView>(R.id.tvLocation).text = event.area.cityName
    }

    private fun setupSeekBar() {
      layout.findViewById<RangeSeekBar>(R.id.rsbAge).setOnRangeChangedListener(object : OnRangeChangedListener {
        override fun onRangeChanged(view: RangeSeekBar, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
          // toInt() truncates the float thumb value, so 24.9 is stored as 24.
          minAge = leftValue.toInt()
          maxAge = rightValue.toInt()
          layout.findViewById<TextView>(R.id.tvAgeRange).text = "${minAge}-${maxAge}岁"
        }

        override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
        }

        override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
        }
      })
      layout.findViewById<RangeSeekBar>(R.id.rsbDistance).setOnRangeChangedListener(object : OnRangeChangedListener {
        override fun onRangeChanged(view: RangeSeekBar, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
          minDistance = leftValue.toInt()
          maxDistance = rightValue.toInt()
          layout.findViewById<TextView>(R.id.tvDistanceRange).text = "${minDistance}-${maxDistance}km"
        }

        override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
        }

        override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
        }
      })
      // Applies the seeded ranges after the listeners are attached.
      layout.findViewById<RangeSeekBar>(R.id.rsbAge).setProgress(minAge.toFloat(), maxAge.toFloat())
      layout.findViewById<RangeSeekBar>(R.id.rsbDistance).setProgress(minDistance.toFloat(), maxDistance.toFloat())
    }

    fun setArea(area: ServerArea?): Builder {
      this.area = area
      return this
    }

    fun setAge(min: Int, max: Int): Builder {
      minAge = min
      maxAge = max
      // A negative bound means "unset" and falls back to the companion default. For example,
      // setAge(-1, 30) gives 18 to 30. No check makes min less than or equal to max.
      if (minAge < 0) minAge = defaultMinAge
      if (maxAge < 0) maxAge = defaultMaxAge
      return this
    }

    fun setDistance(min: Int, max: Int): Builder {
      minDistance = min
      maxDistance = max
      // Same rule as setAge, with a fallback range of 0 to 40.
      if (minDistance < 0) minDistance = defaultMinDistance
      if (maxDistance < 0) maxDistance = defaultMaxDistance
      return this
    }

    fun setGender(gender: Int): Builder {
      this.gender = gender
      return this
    }

    fun setCallback(callback: ((dialog: Dialog, area: ServerArea?, gender: Int, minAge: Int, maxAge: Int, minDistance: Int, maxDistance: Int) -> Unit)?): Builder {
      this.callback = callback
      return this
    }

    @Suppress("unused")
    fun show() {
      // Builds a fresh dialog on every call.
      build().show()
    }
  }

  /**
   * Default bounds used by setAge and setDistance when they receive negative values.
   */
  companion object {
    @JvmStatic
    var defaultMinAge = 18
      private set
    var defaultMaxAge = 35
      private set
    val defaultMinDistance = 0
    var defaultMaxDistance = 40
      private set
  }
}
