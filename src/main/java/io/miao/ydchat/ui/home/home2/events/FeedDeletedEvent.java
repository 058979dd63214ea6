/*
 * Event that carries one Feed, set once by its constructor.
 */
package io.miao.ydchat.ui.home.home2.events;

import io.miao.ydchat.ui.home.home2.beans.Feed;

public class FeedDeletedEvent {

    public Feed feed;

    public FeedDeletedEvent(Feed feed) {
        this.feed = feed;
    }
}
