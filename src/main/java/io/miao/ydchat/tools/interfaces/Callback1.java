/*
 * Defines a one-argument callback; QPlusJsBridge receives upload URLs through it.
 */
package io.miao.ydchat.tools.interfaces;

public interface Callback1<T> {
    void callback(T t);
}
