/*
 * A singleton match rule for lists of feeds. Two feeds count as the same when
 * TextHelper.equalsWithTrim reports their momentId values equal. DataUpdateUtils.findAndUpdate
 * lookups use it.
 */
package io.miao.ydchat.ui.home.home2.tools;

import io.miao.ydchat.ui.home.home2.beans.Feed;

import org.torletor.core.tools.TextHelper;
import org.torletor.core.tools.interfaces.ContentFinder;

/**
 * 查找指定的朋友圈
 */
public class FeedFinder implements ContentFinder<Feed, Feed> {

    private static final FeedFinder instance = new FeedFinder();

    private FeedFinder(){}

    public static FeedFinder get(){ return instance; }

    @Override
    public boolean find(Feed l, Feed r) {
        return TextHelper.equalsWithTrim(l.momentId, r.momentId);
    }
}
