package org.torletor.core.account;

import android.app.Activity;
import android.content.Intent;

/**
 * Consulted by BaseActivity before every activity start. Starts are let through, except those
 * that are explicitly marked with {@link #EXTRA_REQUIRE_LOGIN} while no user is logged in: for
 * them the login page is opened instead.
 */
public final class UserActivityHook {

    /**
     * Boolean intent extra: the started screen needs a logged-in user.
     */
    public static final String EXTRA_REQUIRE_LOGIN = "org.torletor.core.EXTRA_REQUIRE_LOGIN";

    private UserActivityHook() {
    }

    /**
     * @return true when the start may go on.
     */
    public static boolean process(Activity activity, Intent intent) {
        if (intent == null || !intent.getBooleanExtra(EXTRA_REQUIRE_LOGIN, false)) {
            return true;
        }
        AbstractUserManager manager = AbstractUserManager.getRegistered();
        // Without a registered manager nothing can be checked, so the start is allowed.
        if (manager == null || manager.isLogin()) {
            return true;
        }
        manager.openLoginPage(activity);
        return false;
    }
}
