/*
 * Two static helpers. One reloads a single user's full info through the user info provider and
 * skips a null id. The other posts a RefreshContactEvent on the default EventBus so that contact
 * list subscribers refresh.
 */
package io.miao.ydchat.bean.constants;

import io.miao.ydchat.manager.im.events.RefreshContactEvent;
import io.miao.ydchat.manager.im.providers.UserInfoProvider;

import org.greenrobot.eventbus.EventBus;

public final class Friends {

    public static void refreshFriendInfo(String userId) {
        if (userId == null) {
            return;
        }
        UserInfoProvider.get().refreshUserCompletely(userId, null);
    }

    public static void refreshContacts() {
        EventBus.getDefault().post(new RefreshContactEvent());
    }
}
