/*
 * Defines a callback taking two values of separate types.
 */
package io.miao.ydchat.tools.interfaces;

public interface Callback2<T1, T2> {
    void callback(T1 t1, T2 t2);
}
