/*
 * Accepts a video frame only when its PTS is strictly greater than the last accepted one. Each
 * instance keeps that value, starting at -1, so a first PTS of 0 passes.
 */
package net.fenrezo.android.common.compress.video;

import android.util.Log;

final public class VideoCheckHelper {

    private final String mTag;

    private long mCurrent = -1;

    public VideoCheckHelper(String tag) {
        mTag = tag;
    }

    /**
     * 审核 pts 真值
     *
     * @return true 可以处理数据，反之 false
     */
    public final boolean compare(long currentPTS) {
        // An equal PTS is rejected as well, and a rejected frame leaves the stored value
        // unchanged.
        if (currentPTS > mCurrent) {
            mCurrent = currentPTS;
            return true;
        } else {
            Log.w(mTag, "before encode video. when checking PTS is error. last Pts >= currentPTS. engore this frame.!!");
            return false;
        }
    }
}
