package io.miao.ydchat.ui.home.home2.interfaces;

import io.miao.ydchat.ui.home.home2.adapters.Holder.CommentHolder;
import io.miao.ydchat.ui.home.home2.adapters.Holder.FeedHolder;
import io.miao.ydchat.ui.home.home2.beans.Comment;
import io.miao.ydchat.ui.home.home2.beans.Feed;

/**
 * 朋友圈列表条目操作回调
 */
public interface FeedOperationCallback {

    /**
     * 点赞
     * @param h 操作在哪个Item进行
     * @param feed 对这个朋友圈的
     */
    void praise(FeedHolder h, Feed feed);

    /**
     * 评论
     * @param h 操作在哪个Item进行
     * @param feed 对这个朋友圈的
     */
    void comment(FeedHolder h, Feed feed);

    /**
     * 删除
     * @param h 操作在哪个Item进行
     * @param feed 这个朋友圈
     */
    void delete(FeedHolder h, Feed feed);

    /**
     * Chat action on a feed item; h is that item's holder and feed is the feed it shows.
     */
    void chat(FeedHolder h, Feed feed);

    /**
     * 回复
     * @param h 操作在哪个评论内进行
     * @param comment 对这个评论的
     */
    void reply(CommentHolder h, Comment comment);
}
