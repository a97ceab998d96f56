/*
 * Carries one picked image across an Intent as a Parcelable. The parcel constructor reads the
 * fields in exactly the order writeToParcel writes them: id, name, path, then the selected flag as
 * one byte.
 */
package org.devio.takephoto.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选图页返回的一张图 (extra "images"): its media id, name, file path and whether it is selected.
 */
public class Image implements Parcelable {
    public long id;
    public String name;
    public String path;
    public boolean isSelected;

    public Image(long id, String name, String path, boolean isSelected) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.isSelected = isSelected;
    }

    protected Image(Parcel in) {
        id = in.readLong();
        name = in.readString();
        path = in.readString();
        // Any non-zero byte reads back as selected; writeToParcel writes only 1 or 0.
        isSelected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild Image objects and arrays from a parcel.
     */
    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
