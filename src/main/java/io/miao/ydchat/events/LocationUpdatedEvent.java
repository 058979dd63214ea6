package io.miao.ydchat.events;

import io.miao.ydchat.manager.config.ServerArea;

/**
 * Event that carries the updated ServerArea in the public field area.
 */
public class LocationUpdatedEvent {
    public LocationUpdatedEvent(ServerArea serverArea) {
        area = serverArea;
    }

    public ServerArea area;
}
