/* Stand-in for the Rong Cloud IM SDK (not served here): what the "+" panel plugins share. */
package io.rong.imkit.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import io.rong.imkit.RongExtension;

/**
 * A plugin with a fixed icon (a framework drawable) and title. A plugin that starts an activity
 * does so with start() and gets a successful result with data in onPicked().
 */
public abstract class PanelPlugin implements IPluginModule {
    private final int icon;
    private final String title;
    private final int request;
    protected RongExtension extension;

    protected PanelPlugin(int icon, String title, int request) {
        this.icon = icon;
        this.title = title;
        this.request = request;
    }

    @Override
    public Drawable obtainDrawable(Context context) {
        return ContextCompat.getDrawable(context, icon);
    }

    @Override
    public String obtainTitle(Context context) {
        return title;
    }

    protected void start(RongExtension extension, Intent intent) {
        this.extension = extension;
        extension.startActivityForPluginResult(intent, request, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == request && resultCode == Activity.RESULT_OK && data != null && extension != null) {
            onPicked(data);
        }
    }

    protected void onPicked(Intent data) {
    }
}
