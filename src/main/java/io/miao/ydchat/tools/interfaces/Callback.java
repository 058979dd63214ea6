/*
 * Defines a callback with no arguments and no result.
 */
package io.miao.ydchat.tools.interfaces;

public interface Callback {
    void callback();
}
