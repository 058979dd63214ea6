/*
 * Row holder for system notifications, inflated from the system message layout. It needs no
 * listeners, so onCreate is empty. Each bind loads the fixed system avatar resource with Glide and
 * shows the notification's content text.
 */
package io.miao.ydchat.ui.notification.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import io.miao.ydchat.R;
import io.miao.ydchat.ui.notification.beans.CompoundNotification;

public class SystemMessageHolder extends CompoundNotificationHolder {

    public static SystemMessageHolder create(Object host, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_system_message, parent, false);
        return new SystemMessageHolder(itemView, host);
    }

    public SystemMessageHolder(View view, Object host) {
        super(view, host);
    }

    @Override
    protected void onCreate() {
    }

    @Override
    public void setData(CompoundNotification data) {
        ImageView ivSystemAvatar = findViewById(R.id.ivSystemAvatar);
        // The avatar does not depend on the data; the same bundled resource is loaded on every
        // bind.
        Glide.with(itemView.getContext()).load(R.mipmap.ic_system_msg_avatar).into(ivSystemAvatar);
        text(R.id.tvMessage, data.content);
    }
}
