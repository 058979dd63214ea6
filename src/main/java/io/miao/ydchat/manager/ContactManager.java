/*
 * Process-wide singleton. Its launch hook is reached from ApplicationInitializer.initialize and
 * first asks UserManager whether a token is stored, returning at once when none is.
 */
package io.miao.ydchat.manager;

import io.reactivex.disposables.CompositeDisposable;

public class ContactManager {
    private static final int RETRY_INTERVAL_MILLIS = 10 * 1000;

    private static final ContactManager instance = new ContactManager();

    public static ContactManager get() {
        return instance;
    }

    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public void onAppLaunch() {
        if (!UserManager.get().isLogin()) return;
    }

}
