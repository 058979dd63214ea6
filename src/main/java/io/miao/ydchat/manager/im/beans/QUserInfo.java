/*
 * Extends the IM UserInfo with sex and role and builds one from a ProfileUser. The two extra ints
 * travel through a Parcel after the fields the parent writes.
 */
package io.miao.ydchat.manager.im.beans;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import io.miao.ydchat.bean.user.ProfileUser;
import io.miao.ydchat.manager.im.utils.UriHelper;
import io.rong.imlib.model.UserInfo;

import org.torletor.core.tools.TaskHelper;

public class QUserInfo extends UserInfo {
    public static final Parcelable.Creator<QUserInfo> CREATOR = new Parcelable.Creator<QUserInfo>() {
        @Override
        public QUserInfo createFromParcel(Parcel in) {
            return new QUserInfo(in);
        }

        @Override
        public QUserInfo[] newArray(int size) {
            return new QUserInfo[size];
        }
    };
    public int sex;
    public int role;

    /**
     * Reads sex and then role after the parent's fields. This must mirror the write order in
     * writeToParcel, or the two values swap or are misread.
     */
    public QUserInfo(Parcel in) {
        super(in);
        this.sex = in.readInt();
        this.role = in.readInt();
    }

    public static QUserInfo from(ProfileUser user) {
        QUserInfo userInfo = new QUserInfo(user.userId, user.nickname, UriHelper.parseToUri(user.getAvatarUrl()));
        userInfo.sex = user.sex;
        userInfo.role = user.role;

        // The extra is filled with the whole ProfileUser serialised to JSON by Gson, inside a task
        // given to TaskHelper.execute with no input.
        TaskHelper.execute(new TaskHelper.Task<Object, Object>() {
            @Override
            public Object onExecute(Object input) {
                userInfo.setExtra(new Gson().toJson(user));
                return null;
            }
        }, null);

        return userInfo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.sex);
        dest.writeInt(this.role);
    }

    /**
     * This constructor leaves sex and role at 0.
     */
    public QUserInfo(String id, String name, Uri portraitUri) {
        super(id, name, portraitUri);
    }
}
