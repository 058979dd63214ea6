/*
 * Models one feed post with its author profile, media attachments and like and comment state.
 * Media URLs are derived from the raw attachment strings through QImageLoader, and the URL lists
 * are built on first request and then cached. increasePraiseCount and increaseCommentCount change
 * the counters in place, after which a holder's refreshStatusRelated can redraw them.
 */
package io.miao.ydchat.ui.home.home2.beans;

import io.miao.ydchat.bean.constants.user.Genders;
import io.miao.ydchat.manager.UserManager;
import io.miao.ydchat.tools.QImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.torletor.core.tools.ArrayUtils;

public class Feed {
    public static final int CONTENT_TYPE_PHOTO = 1;
    public static final int CONTENT_TYPE_VIDEO = 2;

    public String momentId;
    public String userId;
    public String avatar;
    public String nickname;
    public String content;
    public int contentType; // CONTENT_TYPE_PHOTO or CONTENT_TYPE_VIDEO
    public List<Attachment> files;
    public int commentCount;
    public int supportCount;
    /**
     * 1 means the current user has liked the post; see isLiked.
     */
    public int isSupport;

    public int vipLevel;
    public String createTime;
    public int sex; // 2: female
    public double supportGetIntegral;
    public String constellation;
    public String age;
    public String job;
    public String height;
    public String cityName;
    public String distance;

    /**
     * Built lazily; once created, later changes to files are not reflected.
     */
    private List<String> fileUrls;
    private List<String> fileThumbnails;

    public boolean isPhotoContent() {
        return contentType == CONTENT_TYPE_PHOTO;
    }

    public boolean isVideoContent() {
        return contentType == CONTENT_TYPE_VIDEO;
    }

    public List<String> getFileURLs() {
        if (fileUrls == null) {
            fileUrls = new ArrayList<>();
            fileUrls.addAll(ArrayUtils.listToList(files, obj -> QImageLoader.getOriginalUrl(obj.imgs)));
        }

        return fileUrls;
    }

    public List<String> getFileThumbnails() {
        if (fileThumbnails == null) {
            fileThumbnails = new ArrayList<>();
            fileThumbnails.addAll(ArrayUtils.listToList(files, obj -> {
                // Video posts use the original URL as the thumbnail, while photo posts use the
                // standard-size URL.
                if (isVideoContent()) {
                    return QImageLoader.getOriginalUrl(obj.imgs);
                } else {
                    return QImageLoader.getStandardUrl(obj.imgs);
                }
            }));
        }

        return fileThumbnails;
    }

    public String getVideoThumbnail() {
        // Returns null for the empty case, while getVideoURL returns an empty string for the same
        // case; callers must handle both.
        if (files == null || files.isEmpty()) {
            return null;
        }

        return QImageLoader.getVideoThumbnail(files.get(0).imgs);
    }

    public String getVideoURL() {
        if (files == null || files.isEmpty()) {
            return "";
        }

        return QImageLoader.getOriginalUrl(files.get(0).imgs);
    }

    public boolean isLiked() {
        return isSupport == 1;
    }

    public void increasePraiseCount() {
        // Nothing prevents repeats: each call adds one to supportCount, so 5 becomes 6 and then 7.
        isSupport = 1;
        supportCount++;
    }

    public boolean isSelf() {
        return UserManager.get().isSelf(userId);
    }

    public void increaseCommentCount() {
        commentCount = commentCount + 1;
    }
    public boolean isVip(){ return vipLevel > 0;}
    public boolean isFemale(){ return Genders.FEMALE == sex; }

    public static class Attachment implements Serializable {
        public String imgs;
        public String videoCover;
    }
}
