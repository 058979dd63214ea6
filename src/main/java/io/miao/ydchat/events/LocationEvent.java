package io.miao.ydchat.events;

import io.miao.ydchat.manager.config.ServerArea;

/**
 * 位置变更通知
 */
public class LocationEvent {

    /**
     * Stores the ServerArea reference as given. Null is accepted and the setter can replace it.
     */
    private ServerArea mServerArea;

    public ServerArea getmServerArea() {
        return mServerArea;
    }

    public void setmServerArea(ServerArea mServerArea) {
        this.mServerArea = mServerArea;
    }

    public LocationEvent(ServerArea serverArea) {
        this.mServerArea = serverArea;
    }
}
