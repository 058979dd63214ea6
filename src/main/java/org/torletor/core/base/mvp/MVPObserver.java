/*
 * Callbacks for request timeouts and lost network connectivity.
 */
package org.torletor.core.base.mvp;

/**
 * 访问接口出错后通知各界面接口
 */
public interface MVPObserver {
    void onTimeout();

    void onNoNetwork();
}
