/*
 * Parcelable holder for one preview item: the full-size image URL, an optional thumbnail URL, and
 * the thumbnail's screen bounds and visible bounds. Constructors chain down to the three-argument
 * one, setters return this for chaining, and the parcel constructor reads fields in the same order
 * writeToParcel writes them.
 */
package net.fenrezo.android.media.image;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class ThumbViewInfo implements Parcelable {

    private Rect mBounds;//缩略图在屏幕上位置信息
    private Rect mVisibleBounds;

    private String mThumbUrl;
    private String mSrcUrl;

    public ThumbViewInfo() {
        // The cast picks the String overload, so this chains to ThumbViewInfo(String) with a null
        // source URL.
        this((String) null);
    }

    public Rect getBounds() {
        return mBounds;
    }

    public String getSrcUrl() {
        return mSrcUrl;
    }

    public String getThumbUrl() {
        return mThumbUrl;
    }

    public Rect getVisibleBounds() {
        return mVisibleBounds;
    }

    public ThumbViewInfo setBounds(Rect bounds) {
        mBounds = bounds;
        return this;
    }

    public ThumbViewInfo setSrcUrl(String srcUrl) {
        mSrcUrl = srcUrl;
        return this;
    }

    public ThumbViewInfo setThumbUrl(String thumbUrl) {
        mThumbUrl = thumbUrl;
        return this;
    }

    public ThumbViewInfo setVisibleBounds(Rect visibleBounds) {
        mVisibleBounds = visibleBounds;
        return this;
    }

    public ThumbViewInfo(String srcUrl) {
        this(srcUrl, null);
    }

    public ThumbViewInfo setBounds(int left, int top, int right, int bottom) {
        // Reuses the existing Rect in place, so if a Rect was passed to setBounds(Rect), that same
        // object changes for anyone else holding it.
        if (mBounds == null) {
            mBounds = new Rect();
        }
        mBounds.set(left, top, right, bottom);
        return this;
    }


    public ThumbViewInfo(String srcUrl, String thumbUrl) {
        this(srcUrl, thumbUrl, null);
    }

    public ThumbViewInfo(String srcUrl, String thumbUrl, Rect bounds) {
        mSrcUrl = srcUrl;
        mThumbUrl = thumbUrl;
        mBounds = bounds;
    }

    /**
     * Reads source URL, thumbnail URL, bounds, then visible bounds; this order must stay in step
     * with writeToParcel or values land in the wrong fields.
     */
    protected ThumbViewInfo(Parcel in) {
        mSrcUrl = in.readString();
        mThumbUrl = in.readString();
        mBounds = in.readParcelable(Rect.class.getClassLoader());
        mVisibleBounds = in.readParcelable(Rect.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mSrcUrl);
        dest.writeString(mThumbUrl);
        dest.writeParcelable(mBounds, flags);
        dest.writeParcelable(mVisibleBounds, flags);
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
