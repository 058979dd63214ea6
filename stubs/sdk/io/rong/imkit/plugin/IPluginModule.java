/* Stand-in for the Rong Cloud IM SDK (not served here): one button of the input panel's "+" page. */
package io.rong.imkit.plugin;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongExtension;

/**
 * A plugin has an icon and a title, acts on click, and gets the result of an activity it started
 * through RongExtension.startActivityForPluginResult (request code 0..255).
 */
public interface IPluginModule {
    Drawable obtainDrawable(Context context);

    String obtainTitle(Context context);

    void onClick(Fragment currentFragment, RongExtension extension);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
