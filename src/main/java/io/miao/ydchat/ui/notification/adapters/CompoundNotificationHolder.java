/*
 * Base row holder that stores a host object; its constructor calls onCreate for listener setup,
 * and setData is an empty hook that subclasses override.
 */
package io.miao.ydchat.ui.notification.adapters;

import android.view.View;

import io.miao.ydchat.ui.notification.beans.CompoundNotification;

import org.torletor.core.adapter.ViewHolder;

public class CompoundNotificationHolder extends ViewHolder {

    protected final Object host;

    public CompoundNotificationHolder(View view, Object host) {
        super(view);
        this.host = host;
        onCreate();
    }

    protected void onCreate() {
    }

    public void setData(CompoundNotification data) {
    }
}
