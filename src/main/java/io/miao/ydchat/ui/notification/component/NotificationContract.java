/*
 * Contract for notification screens: the view receives a loaded page of notifications and a
 * confirmation that notifications were cleared.
 */
package io.miao.ydchat.ui.notification.component;

import io.miao.ydchat.ui.notification.beans.CompoundNotification;

import java.util.List;

import org.torletor.core.base.mvp.BaseView;

public class NotificationContract {
    public interface CompoundNotificationView extends BaseView{

        void onGetNotifications(List<CompoundNotification> notifications);

        void onClearNotifications();
    }
}
