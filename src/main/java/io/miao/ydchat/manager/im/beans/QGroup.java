/*
 * A Group subclass that can go through a Parcel and come back as a QGroup.
 */
package io.miao.ydchat.manager.im.beans;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.model.Group;

public class QGroup extends Group {
    /**
     * Android reads the static CREATOR of the concrete class when unmarshalling, so this is what
     * rebuilds a QGroup rather than a plain Group.
     */
    public static final Parcelable.Creator<QGroup> CREATOR = new Parcelable.Creator<QGroup>() {
        @Override
        public QGroup createFromParcel(Parcel in) {
            return new QGroup(in);
        }

        @Override
        public QGroup[] newArray(int size) {
            return new QGroup[size];
        }
    };

    public QGroup(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adds no fields, so the parcel layout is exactly the parent's.
        super.writeToParcel(dest, flags);
    }

    public QGroup(String id, String name, Uri portraitUri) {
        super(id, name, portraitUri);
    }
}
