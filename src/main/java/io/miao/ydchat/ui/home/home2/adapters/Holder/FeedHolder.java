/*
 * Renders one feed post and routes its clicks. The constructor looks up the photo and video
 * containers and installs every click listener once. bindData then stores the feed and fills the
 * profile tags, time, counts, VIP badge, location and media each time the holder is reused for
 * another post. The listeners read the feed from the last bindData; most pass ensureOpConditions
 * before calling the host's FeedOperationCallback or starting an activity. refreshStatusRelated
 * can be called on its own to redraw the like and comment counts after the feed object changes.
 */
package io.miao.ydchat.ui.home.home2.adapters.Holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import io.miao.ydchat.R;
import io.miao.ydchat.kotlin.support.FunctionsKt;
import io.miao.ydchat.manager.PageGuider;
import io.miao.ydchat.tools.FastClickDetector;
import io.miao.ydchat.tools.QImageLoader;
import io.miao.ydchat.tools.components.BrowseVideoActivity;
import io.miao.ydchat.ui.home.home2.FeedDetailsActivity;
import io.miao.ydchat.ui.home.home2.ReportFeedActivity;
import io.miao.ydchat.ui.home.home2.beans.Feed;
import io.miao.ydchat.ui.home.home2.interfaces.FeedOperationCallback;
import io.miao.ydchat.ui.home.home2.tools.image.FeedImageHelper;

import org.torletor.core.adapter.ViewHolder;
import org.torletor.core.tools.ToastHelper;

public class FeedHolder extends ViewHolder {
    private final Object host;
    /**
     * Public so code outside the holder can reach the media areas; bindData makes exactly one of
     * the two visible.
     */
    public FrameLayout videoContainer;
    public FrameLayout photoContainer;

    private Feed feed;

    public static FeedHolder create(Object host, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new FeedHolder(host, inflater.inflate(R.layout.item_feed, parent, false));
    }

    private FeedHolder(Object host, View itemView) {
        super(itemView);
        this.host = host;
        initialize();
    }

    private void initialize() {
        photoContainer = findViewById(R.id.photoContainer);
        videoContainer = findViewById(R.id.videoContainer);
        itemView.setOnClickListener(v -> FastClickDetector.detect(() -> {
            if (!ensureOpConditions()) {
                return;
            }
            FeedDetailsActivity.start(v.getContext(), feed.momentId);
        }));
        findViewById(R.id.logo).setOnClickListener(v -> {
            FastClickDetector.detect(() -> {
                if (!ensureOpConditions()) {
                    return;
                }

                PageGuider.userDetails(v.getContext(), feed.userId);
            });
        });
        findViewById(R.id.like).setOnClickListener(v -> {
            FastClickDetector.detect(() -> {
                // Own posts are caught before ensureOpConditions, so the "can't like yourself"
                // toast shows even when the host lacks the callback or the holder is unbound.
                if (feed != null && feed.isSelf()) {
                    ToastHelper.show("无法给自己点赞");
                    return;
                }
                if (!ensureOpConditions()) {
                    return;
                }
                getOperationCallback().praise(this, feed);
            });
        });
        findViewById(R.id.comment).setOnClickListener(v -> {
            FastClickDetector.detect(() -> {
                if (!ensureOpConditions()) {
                    return;
                }

                getOperationCallback().comment(this, feed);
            });
        });

        findViewById(R.id.videoThumbnail).setOnClickListener(v -> {
            FastClickDetector.detect(() -> {
                if (!ensureOpConditions()) {
                    return;
                }

                // The thumbnail is null when the post has no files, while getVideoURL returns an
                // empty string in that case.
                BrowseVideoActivity.start(v, feed.getVideoThumbnail(), feed.getVideoURL());
            });
        });

        findViewById(R.id.tv_whisper).setOnClickListener(v -> {
            FastClickDetector.detect(() -> {
                if (!ensureOpConditions()) {
                    return;
                }

                getOperationCallback().chat(this, feed);
            });
        });

        findViewById(R.id.more).setOnClickListener(v -> {
            FastClickDetector.detect(() -> {
                // This handler skips ensureOpConditions and only needs a bound feed, so reporting
                // another user's post works whatever the host is and whatever the adapter
                // position.
                if (feed == null) {
                    return;
                }

                if (feed.isSelf()) {
                    // Deleting still needs the callback; without it, a tap on one's own post does
                    // nothing.
                    if (host instanceof FeedOperationCallback) {
                        getOperationCallback().delete(this, feed);
                    }
                } else {
                    ReportFeedActivity.start(v.getContext(), feed.momentId);
                }
            });
        });
    }

    public void bindData(Feed obj, FeedImageHelper helper) {
        // The feed is stored before the null check, so binding null makes every click handler
        // return early for this row.
        feed = obj;
        if (obj == null) {
            return;
        }

        QImageLoader.loadAvatar(findViewById(R.id.logo), obj.avatar);
        text(R.id.name, obj.nickname);
        text(R.id.content, obj.content);

        // The private-chat button is hidden on the user's own posts.
        if (obj.isSelf()) {
            findViewById(R.id.tv_whisper).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_whisper).setVisibility(View.VISIBLE);
        }

        // Each profile tag is hidden when its string is null or empty; age and height get a unit
        // suffix, so "25" shows as "25岁" and "170" as "170cm".
        if (obj.constellation == null || obj.constellation.isEmpty()){
            setVisibility(R.id.tv_constellation, View.GONE);
        } else {
            text(R.id.tv_constellation, obj.constellation);
            setVisibility(R.id.tv_constellation, View.VISIBLE);
        }

        if (obj.age == null || obj.age.isEmpty()){
            setVisibility(R.id.tv_age, View.GONE);
        } else {
            setVisibility(R.id.tv_age, View.VISIBLE);
            text(R.id.tv_age, obj.age + "岁");
        }


        if (obj.job == null || obj.job.isEmpty()){
            setVisibility(R.id.tv_occupation, View.GONE);
        } else {
            setVisibility(R.id.tv_occupation, View.VISIBLE);
            text(R.id.tv_occupation, obj.job);
        }


        if (obj.height == null || obj.height.isEmpty()){
            setVisibility(R.id.tv_hight, View.GONE);
        } else {
            setVisibility(R.id.tv_hight, View.VISIBLE);
            text(R.id.tv_hight, obj.height + "cm");
        }

        text(R.id.time, FunctionsKt.elapsedTime(obj.createTime));

        // Status related
        refreshStatusRelated();

        if(obj.isVip()){
            setVisibility(R.id.img_vip, View.VISIBLE);
        }else {
            setVisibility(R.id.img_vip, View.GONE);
        }

        // Only a null cityName hides the city text and its icon; an empty name keeps both visible.
        if (obj.cityName == null){
            setVisibility(R.id.city, View.GONE);
            setVisibility(R.id.img_location, View.GONE);
        } else {
            setVisibility(R.id.city, View.VISIBLE);
            setVisibility(R.id.img_location, View.VISIBLE);
        }

        // Distance is appended only when it is non-null, not a single space and not "0": cityName
        // "X" with distance "3" shows "X 3km", and with "0" shows just "X".
        if (obj.distance == null || " ".equals(obj.distance)){
            text(R.id.city, obj.cityName);
        }else {

            if (!obj.distance.equals("0")) {

                text(R.id.city, obj.cityName + " " + obj.distance + "km");

            } else {

                text(R.id.city, obj.cityName);

            }
        }

        // Any content type other than photo, including unknown values, takes the video branch.
        if (obj.isPhotoContent()) {
            videoContainer.setVisibility(View.GONE);
            photoContainer.setVisibility(View.VISIBLE);

            helper.load(photoContainer, getAdapterPosition(), obj.getFileThumbnails());
        } else {
            videoContainer.setVisibility(View.VISIBLE);
            photoContainer.setVisibility(View.GONE);

            QImageLoader.load(findViewById(R.id.videoThumbnail), obj.getVideoThumbnail());
        }
    }

    public void refreshStatusRelated() {
        // Returns early when there is no feed or the holder is unbound, so calling it for a row
        // that has scrolled away has no effect.
        if (feed == null || getAdapterPosition() < 0) {
            return;
        }

        // Concatenating with an empty string turns the int counts into text.
        text(R.id.count, "" + feed.supportCount);
        text(R.id.countOfComment, "" + feed.commentCount);
        image(R.id.like, feed.isLiked() ? R.mipmap.zan_has : R.mipmap.ic_feed_like_normal);
    }

    private FeedOperationCallback getOperationCallback() {
        return (FeedOperationCallback) host;
    }

    private boolean ensureOpConditions() {
        // Same gate as the comment row: the holder must be bound, the feed non-null and the host a
        // FeedOperationCallback.
        return getAdapterPosition() >= 0 && feed != null && (host instanceof FeedOperationCallback);
    }
}
