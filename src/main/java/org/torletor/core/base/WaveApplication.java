package org.torletor.core.base;

import android.app.Application;
import android.content.Context;

/**
 * Base application of the core library: keeps the application context in a static so that
 * helpers without a Context parameter (ToastHelper, AppHelper, DimensionHelper ...) can use it.
 * The app's Application class extends this one.
 */
public class WaveApplication extends Application {

    private static Context appContext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set as early as possible: content providers and static initialisers may run before
        // onCreate.
        appContext = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
    }

    /**
     * The application context, or null before the application object is attached.
     */
    public static Context getAppContext() {
        return appContext;
    }
}
