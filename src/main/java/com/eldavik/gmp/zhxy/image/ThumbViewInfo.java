/*
 * Carries one image url and an optional on-screen Rect inside a Parcel, so the pair can travel in
 * an Intent or Bundle. The Parcel constructor and writeToParcel must keep the same field order:
 * url first, then bounds.
 */
package com.eldavik.gmp.zhxy.image;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of the photo viewer: its url and where its thumbnail sits on screen, from which the
 * viewer zooms it in.
 */
public class ThumbViewInfo implements Parcelable {

    private String url;
    /**
     * Stays null until setBounds is called. writeParcelable and readParcelable carry a null Rect
     * as null, so an unset value comes back unset.
     */
    private Rect mBounds;

    public ThumbViewInfo(String url) {
        this.url = url;
    }

    protected ThumbViewInfo(Parcel in) {
        url = in.readString();
        mBounds = in.readParcelable(Rect.class.getClassLoader());
    }

    public String getUrl() {
        return url;
    }

    public void setBounds(Rect bounds) {
        mBounds = bounds;
    }

    /**
     * Returns the same Rect object that was given to setBounds, so changing that Rect afterwards
     * changes what this info reports.
     */
    public Rect getStartBounds() {
        return mBounds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeParcelable(mBounds, flags);
    }

    public static final Creator<ThumbViewInfo> CREATOR = new Creator<ThumbViewInfo>() {
        @Override
        public ThumbViewInfo createFromParcel(Parcel in) {
            return new ThumbViewInfo(in);
        }

        @Override
        public ThumbViewInfo[] newArray(int size) {
            return new ThumbViewInfo[size];
        }
    };
}
