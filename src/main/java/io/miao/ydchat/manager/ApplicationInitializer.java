/*
 * Static start-up entry point that cannot be instantiated and only forwards to ContactManager's
 * launch hook.
 */
package io.miao.ydchat.manager;

/**
 * 应用启动初始化
 */

public final class ApplicationInitializer {

    private ApplicationInitializer() {
        throw new IllegalStateException("This class cannot be initialized.");
    }

    public static void initialize() {
        ContactManager.get().onAppLaunch();
    }
}
