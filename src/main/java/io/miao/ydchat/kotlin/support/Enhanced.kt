/*
 * Extension helpers for the UI layer: reading numbers from EditText text, showing or hiding views
 * with an optional fade, wrapping listeners, checking phone numbers and formatting decimals. The
 * numeric readers chain from EditText to Editable to the String parsers, so empty text yields 0
 * without reaching a parser.
 */
package io.miao.ydchat.kotlin.support

import android.content.Context
import android.text.Editable
import android.text.Html
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import androidx.viewpager.widget.ViewPager
import io.miao.ydchat.tools.widgets.SimpleTextWatcher
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.regex.Pattern

/**
 * 默认的动画时间
 */
const val DEFAULT_ANIMATION_DURATION = 200L

// EditText 最后输入的 Int 值
fun Editable.intValue(): Int =
        if (this.isEmpty()) 0 else this.toString().toIntSafely()

// EditText 最后输入的 Double 值
fun Editable.doubleValue(): Double =
        if (this.isEmpty()) 0.0 else this.toString().toDoubleSafely()

/**
 * 在字符输入后回调。
 */
inline fun EditText.onAfterTextChanged(crossinline callback: (Editable) -> Unit) {
    // Adds a watcher rather than replacing one, so calling this twice on one EditText runs both
    // callbacks on every change.
    addTextChangedListener(object : SimpleTextWatcher() {
        override fun afterTextChanged(s: Editable) {
            callback(s)
        }
    })
}

// EditText 输入内容
fun EditText.textValue(): String = text.toString()

// EditText 输入内容并去除头尾空格
fun EditText.trimmedTextValue(): String = text.toString().trim()

// EditText 最后输入的 Int 值
fun EditText.intValue(): Int = text.intValue()

// EditText 最后输入的 Double 值
fun EditText.doubleValue(): Double = text.doubleValue()

// 禁止输入回车
fun EditText.forbidEnterKey() {
    // Returns true, consuming the action, only when the event is an Enter key; for IME actions the
    // event is null, the comparison is false and the action passes through.
    setOnEditorActionListener { _, _, event ->
        event?.keyCode == KeyEvent.KEYCODE_ENTER
    }
}

// 可见
fun View.visible(fade: Boolean = false, duration: Long = DEFAULT_ANIMATION_DURATION) {
    // The animation is attached before the visibility change so the fade plays as the view
    // appears, with duration overriding the length set in the resource.
    if (fade) {
        val animation = loadAnimation(context, android.R.anim.fade_in)
        animation.duration = duration
        this.animation = animation
    }
    visibility = View.VISIBLE
}

// 不可见
fun View.invisible() {
    visibility = View.INVISIBLE
}

// 隐藏
fun View.gone(fade: Boolean = false, duration: Long = DEFAULT_ANIMATION_DURATION) {
    if (fade) {
        val animation = loadAnimation(context, android.R.anim.fade_out)
        animation.duration = duration
        this.animation = animation
    }
    visibility = View.GONE
}

// 禁用
fun View.disable() {
    isEnabled = false
}

// 启用
fun View.enable() {
    isEnabled = true
}

/**
 * 点击监听器，防止快速重复点击。
 *
 * @param triggerInterval 触发点击时间间隔
 * @param listener 点击监听器
 */
fun View.onClick(triggerInterval: Int = 200, listener: (View) -> Unit) {
    // setOnClickListener replaces any earlier listener; each click reaches listener only through
    // fastClickDetect with the given interval.
    setOnClickListener { view ->
        fastClickDetect(triggerInterval) {
            listener(view)
        }
    }
}

fun View.onLongClick(listener: (View) -> Boolean) {
    setOnLongClickListener { listener(it) }
}

inline fun ViewPager.onPageSelected(crossinline callback: (Int) -> Unit) {
    addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
        override fun onPageSelected(position: Int) {
            callback(position)
        }

        override fun onPageScrollStateChanged(state: Int) {}

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    })
}

// 加载 Animation
fun loadAnimation(context: Context, id: Int) = AnimationUtils.loadAnimation(context, id)

// 是否为手机号
fun String.isPhoneNumber(): Boolean {
    // Eleven digits: a three-digit prefix from the listed ranges, then eight digits, anchored at
    // both ends; 13812345678 matches, 15412345678 fails because the 15 branch excludes 4.
    val string = "^((13[0-9])|(19[0-9])|(15[0-35-9])|(18[0-9])|(17[0-8])|(147)|(145))\\d{8}$"
    val pattern: Pattern = Pattern.compile(string)
    return pattern.matcher(this).matches()
}

// intValue 转换
fun String.toIntSafely(): Int = try {
    // Integer parse first, then float truncated toward zero, then 0: "3.7" gives 3, "abc" gives 0,
    // with a stack trace printed for each failed attempt.
    Integer.parseInt(this)
} catch (e : Exception){
    e.printStackTrace()
    try {
        java.lang.Float.parseFloat(this).toInt()
    } catch (e : Exception){
        e.printStackTrace()
        0
    }
}

fun String.toHtml(): CharSequence = Html.fromHtml(this)

// float 转换
fun String.toFloatSafely(): Float = try {
    java.lang.Float.parseFloat(this)
} catch (e : Exception){
    e.printStackTrace()
    0.0f
}

// double 转换
fun String.toDoubleSafely(): Double = try {
    java.lang.Double.parseDouble(this)
} catch (e : Exception){
    e.printStackTrace()
    0.0
}

fun String.toDoubleString(): String {
    // At least one decimal and at most two: "5" becomes "5.0", "1.236" becomes "1.24"; unparseable
    // input formats 0 as "0.0".
    val decimalFormat = DecimalFormat("0.0#")
    return decimalFormat.format(this.toDoubleSafely())
}

/**
 * 保留指定位数的小数。
 *
 * @param scale 小数位数
 */
fun Double.toString(scale: Int): String {
    // Built from the decimal string rather than the binary double, so 2.345 stays 2.345; HALF_DOWN
    // then gives "2.34" at scale 2, while 2.346 gives "2.35".
    return BigDecimal(this.toString()).setScale(scale, RoundingMode.HALF_DOWN).toPlainString()
}

/**
 * 保留指定位数的小数。
 *
 * @param scale 小数位数
 */
fun Float.toString(scale: Int): String {
    return BigDecimal(this.toString()).setScale(scale, RoundingMode.HALF_DOWN).toPlainString()
}
