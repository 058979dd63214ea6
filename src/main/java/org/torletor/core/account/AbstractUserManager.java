package org.torletor.core.account;

import android.content.Context;

/**
 * Base of the app's user manager. The core library does not know the app's singleton, so the
 * subclass hands itself in through {@link #getReference()} and is registered when it is built;
 * core code (e.g. {@link UserActivityHook}) asks it through {@link #getRegistered()}.
 */
public abstract class AbstractUserManager {

    private static volatile AbstractUserManager registered;

    protected AbstractUserManager() {
        // getReference() of a singleton returns the instance itself, so it is safe to call here.
        AbstractUserManager reference = getReference();
        registered = reference != null ? reference : this;
    }

    /**
     * The instance core code should talk to; normally the singleton itself.
     */
    protected abstract AbstractUserManager getReference();

    /**
     * Opens the app's login screen.
     */
    public abstract void openLoginPage(Context context);

    public abstract boolean isLogin();

    /**
     * The registered user manager, or null while the app's manager has not been created yet.
     */
    public static AbstractUserManager getRegistered() {
        return registered;
    }
}
