/*
 * Event payload that carries one public, mutable int index.
 */
package io.miao.ydchat.events.navigation;

public class HomeIndexEvent {
    public int index;

    public HomeIndexEvent(int index) {
        this.index = index;
    }
}
