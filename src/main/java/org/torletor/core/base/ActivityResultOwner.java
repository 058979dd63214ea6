/*
 * Lets observers subscribe to an owner's activity-launch events.
 */
package org.torletor.core.base;

/**
 * 将startActivityForResult的事件分发给 观察者们
 * 适用于代码比较耦合的情形，解耦回调事件
 */
public interface ActivityResultOwner {
    void registerActivityResultObserver(ActivityResultObserver observer);
}
