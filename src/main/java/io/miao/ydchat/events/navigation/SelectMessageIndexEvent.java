/*
 * Event payload that carries one public, mutable int index.
 */
package io.miao.ydchat.events.navigation;

public class SelectMessageIndexEvent {
    public int index;
    public SelectMessageIndexEvent(int index) {
        this.index = index;
    }
}
