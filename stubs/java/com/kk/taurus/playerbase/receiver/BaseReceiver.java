// Stand-in for kk PlayerBase's BaseReceiver: a member of a ReceiverGroup that hears the player's events and can send
// events and play requests (pause, resume, seek, replay, retry) back to the video view.
package com.kk.taurus.playerbase.receiver;

import android.content.Context;
import android.os.Bundle;

import com.kk.taurus.playerbase.event.OnErrorEventListener;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;

public abstract class BaseReceiver implements OnPlayerEventListener, OnErrorEventListener, OnReceiverEventListener {

    /**
     * Receiver-event codes of the play requests; the video view carries them out.
     */
    public static final int REQUEST_PAUSE = -66001;
    public static final int REQUEST_RESUME = -66003;
    public static final int REQUEST_SEEK = -66005;
    public static final int REQUEST_RETRY = -66011;
    public static final int REQUEST_REPLAY = -66013;

    private final Context mContext;
    private IReceiverGroup mReceiverGroup;
    private OnReceiverEventListener mOnReceiverEventListener;

    public BaseReceiver(Context context) {
        mContext = context;
    }

    public final void bindGroup(IReceiverGroup receiverGroup) {
        mReceiverGroup = receiverGroup;
    }

    public final void bindReceiverEventListener(OnReceiverEventListener onReceiverEventListener) {
        mOnReceiverEventListener = onReceiverEventListener;
    }

    protected final Context getContext() {
        return mContext;
    }

    protected final GroupValue getGroupValue() {
        return mReceiverGroup.getGroupValue();
    }

    protected final void notifyReceiverEvent(int eventCode, Bundle bundle) {
        if (mOnReceiverEventListener != null) {
            mOnReceiverEventListener.onReceiverEvent(eventCode, bundle);
        }
    }

    protected final void requestPause(Bundle bundle) {
        notifyReceiverEvent(REQUEST_PAUSE, bundle);
    }

    protected final void requestResume(Bundle bundle) {
        notifyReceiverEvent(REQUEST_RESUME, bundle);
    }

    /**
     * The position in ms goes in the bundle's "int_data".
     */
    protected final void requestSeek(Bundle bundle) {
        notifyReceiverEvent(REQUEST_SEEK, bundle);
    }

    protected final void requestRetry(Bundle bundle) {
        notifyReceiverEvent(REQUEST_RETRY, bundle);
    }

    protected final void requestReplay(Bundle bundle) {
        notifyReceiverEvent(REQUEST_REPLAY, bundle);
    }

    public void onReceiverBind() {
    }

    public void onReceiverUnBind() {
    }

    public Bundle onPrivateEvent(int eventCode, Bundle bundle) {
        return null;
    }
}
