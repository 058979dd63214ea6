/*
 * Holds one picture or video of a user's album, with its review status, sort value and
 * burn-after-reading flag, and can be serialized or parceled. Status codes map to label text for
 * display. The URL getters pass the raw url through QImageLoader to get an original, thumbnail or
 * video-thumbnail address depending on type. The parcel constructor reads the fields in the same
 * order that writeToParcel writes them.
 */
package io.miao.ydchat.ui.user.beans;

import android.os.Parcel;
import android.os.Parcelable;

import io.miao.ydchat.tools.QImageLoader;

import java.io.Serializable;

public class QMedia implements Serializable, Parcelable {
    public static final int TYPE_PHOTO = 1;
    public static final int TYPE_VIDEO = 2;

    public static final int STATUS_NOT_DISPLAY = 0;
    public static final int STATUS_DISPLAY = 1;
    public static final int STATUS_BANNED = 2;
    public static final int STATUS_REVIEWING = 3;
    public static final int STATUS_NOT_PASSED = 4;

    public String photoId;
    public String url;
    public int type;
    public int status;
    public int sort;
    public int isReadedDestory; //是否阅后即焚

    public QMedia(String url, int type) {
        this.url = url;
        this.type = type;
    }

    public boolean isPhoto() {
        return type == TYPE_PHOTO;
    }

    public boolean isVideo() {
        return type == TYPE_VIDEO;
    }

    public boolean needShowStatus() {
        // Both comparisons are always evaluated. The result is true only for reviewing or
        // not-passed media, which are the statuses the edit grid labels.
        return (status == STATUS_REVIEWING) | (status == STATUS_NOT_PASSED);
    }

    /**
     * The display status and any unknown code both map to an empty label.
     */
    public String getStatusText() {
        switch (status) {
            case STATUS_REVIEWING:
                return "审核中";
            case STATUS_NOT_PASSED:
                return "未通过";
            case STATUS_DISPLAY:
                return "";
            case STATUS_NOT_DISPLAY:
                return "不展示";
            case STATUS_BANNED:
                return "已禁用";
        }

        return "";
    }

    /**
     * A shorter variant that covers only the two review outcomes; every other status gives an
     * empty string.
     */
    public String getShortStatusText() {
        switch (status) {
            case STATUS_REVIEWING:
                return "审核中";
            case STATUS_NOT_PASSED:
                return "不通过";
        }

        return "";
    }

    public String getUrl() {
        return QImageLoader.getOriginalUrl(url);
    }

    public String getThumbnail() {
        // The type picks the loader method: video thumbnail, photo thumbnail, or the original
        // address for any other type value.
        if (isVideo()) {
          return   QImageLoader.getVideoThumbnail(url);
        }

        if (isPhoto()) {
           return QImageLoader.getThumbnailUrl(url);
        }

        return QImageLoader.getOriginalUrl(url);
    }

    public boolean isBurnAfterReading() {
        // Only the value 1 counts; any other value is treated as not burning.
        return isReadedDestory == 1; // 0 不阅后即焚, 1 阅后即焚
    }

    /**
     * The field order must match writeToParcel exactly, so a new field must be added at the same
     * place in both.
     */
    protected QMedia(Parcel in) {
        photoId = in.readString();
        url = in.readString();
        type = in.readInt();
        status = in.readInt();
        sort = in.readInt();
        isReadedDestory = in.readInt();
    }

    public static final Creator<QMedia> CREATOR = new Creator<QMedia>() {
        @Override
        public QMedia createFromParcel(Parcel in) {
            return new QMedia(in);
        }

        @Override
        public QMedia[] newArray(int size) {
            return new QMedia[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(photoId);
        dest.writeString(url);
        dest.writeInt(type);
        dest.writeInt(status);
        dest.writeInt(sort);
        dest.writeInt(isReadedDestory);
    }
}
