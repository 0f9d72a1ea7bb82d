package net.fenrezo.android.media.image.edit.event;

/**
 * Posted when the image preview closes; mIsRefresh: an image was edited, so lists showing it reload.
 */
public class IMGEditBackRefreshEvent {

    public boolean mIsRefresh;

    public IMGEditBackRefreshEvent(boolean isRefresh) {
        mIsRefresh = isRefresh;
    }
}
