/*
 * Pairs a locally picked image file with a burn-after-reading choice so that both can go into a
 * Parcel. The file is written as a Serializable and then the boolean is written, and the parcel
 * constructor reads them back in that order.
 */
package io.miao.ydchat.ui.user.beans;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class TempAlbum implements Parcelable {
    public File file;
    // 默认是非阅后即焚图片
    public boolean isBurning;

    public TempAlbum(File file) {
        this.file = file;
    }

    protected TempAlbum(Parcel in) {
        // This read order must mirror writeToParcel.
        file = (File) in.readSerializable();
        isBurning = in.readBoolean();
    }

    public static final Creator<TempAlbum> CREATOR = new Creator<TempAlbum>() {
        @Override
        public TempAlbum createFromParcel(Parcel in) {
            return new TempAlbum(in);
        }

        @Override
        public TempAlbum[] newArray(int size) {
            return new TempAlbum[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(file);
        dest.writeBoolean(isBurning);
    }
}
