package io.miao.ydchat.events;

import io.miao.ydchat.manager.config.ServerArea;

/**
 * Event that holds a ServerArea. It is built with the area, and the area can be swapped later
 * through the setter.
 */
public class HomeEvent {

    private ServerArea mServerArea;

    public ServerArea getmServerArea() {
        return mServerArea;
    }

    public void setmServerArea(ServerArea mServerArea) {
        this.mServerArea = mServerArea;
    }

    public HomeEvent(ServerArea serverArea) {
        mServerArea = serverArea;
    }
}
