/*
 * Shows short messages as toasts through one instance created at class load with the application
 * context. Both show methods go through showText, which lets a toast through only if at least a
 * second has passed since the last one shown, builds a centered toast from a styled TextView and
 * logs the text at a level that depends on the caller.
 */
package org.torletor.core.tools;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import org.torletor.core.R;
import org.torletor.core.base.WaveApplication;

/**
 * Toast辅助类
 */
public final class ToastHelper {

	private static ToastHelper instance = new ToastHelper(WaveApplication.getAppContext());
	private Context context;
	/**
	 * Time of the last toast actually shown; it is updated only when one is let through.
	 */
	private long lastToastTimeMillis;
	private static final int interval = 1000;

	private ToastHelper(Context context) {
		this.context = context;
	}

	/**
	 * 创建带背景的Toast
	 */
	private Toast createToast(Context context, CharSequence content) {
		Toast toast = new Toast(context.getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		TextView textView = new TextView(context.getApplicationContext());
		// Padding is 10 by 5 density-independent units, turned into pixels with the screen
		// density.
		float density = DimensionHelper.getDensity();
		int horizontalPadding = (int)(10 * density);
		int verticalPadding = (int)(density * 5);
		textView.setTextSize(14);
		textView.setTextColor(Color.WHITE);
		textView.setBackgroundResource(R.drawable.bg_toast);
		textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
		textView.setText(content);
		toast.setView(textView);
		return toast;
	}

	/**
	 * 显示资源id对应的Toast
	 */
	public static void show(int id) {
		instance.showText(id);
	}

	/**
	 * 显示文本Toast
	 */
	public static void show(CharSequence content) {
		// Null or empty text is dropped here; show(int) has no such check.
		if (content == null || content.length()==0) {
			return;
		}
		// Text toasts are logged at level 2, resource-id toasts at level 3.
		instance.showText(content, 2);
	}

	/**
	 * 显示Toast，弹出Toast
	 */
	private void showText(int resId) {
		showText(context.getString(resId), 3);
	}

	/**
	 * 显示Toast，弹出Toast
	 */
	private void showText(CharSequence content, int level) {
		if (content == null) {
			return;
		}
		if (validateTimeInterval()) {
			createToast(context, content).show();
			LogHelper.w("Toast信息", content, level);
		}
	}

	/**
	 * 验证显示时间间隔
	 */
	private boolean validateTimeInterval() {
		long timeMillis = System.currentTimeMillis();
		// A toast asked for within 1000 ms of the last shown one is dropped, not queued.
		if (timeMillis - lastToastTimeMillis < interval) {
			return false;
		}
		lastToastTimeMillis = timeMillis;
		return true;
	}
}
