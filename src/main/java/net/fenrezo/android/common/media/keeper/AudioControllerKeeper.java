/*
 * Holds at most one audio listener at a time and forwards playback events to it, doing nothing
 * while none is kept. Keeping a new listener first tells the old one to stop and stops observing
 * the old owner's lifecycle, then observes the new owner's lifecycle. When an observed owner
 * stops, the shared audio controller is stopped and released, but only if that owner still belongs
 * to the current listener.
 */
package net.fenrezo.android.common.media.keeper;

import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import net.fenrezo.android.common.media.IAudioControllerListener;
import net.fenrezo.android.common.media.XLAudioController;

public class AudioControllerKeeper implements LifecycleObserver {

    private IAudioControllerListener mAudioListener;

    /**
     * Compares owners by reference, and is false whenever no listener is kept.
     */
    private boolean isLifeCircleOwnerSame(LifecycleOwner lifecycleOwner) {
        return mAudioListener != null && mAudioListener.getAudioOwner() == lifecycleOwner;
    }

    public void clear() {
        mAudioListener = null;
    }

    public IAudioControllerListener getListener() {
        return mAudioListener;
    }

    public void keep(@Nullable IAudioControllerListener audioListener) {
        //重复keep
        if (mAudioListener == audioListener) {
            return;
        }

        if (mAudioListener != null) {
            // The outgoing listener is told to stop before it is replaced, and its owner no longer
            // reports lifecycle events here.
            mAudioListener.onMediaStop();
            if (mAudioListener.getAudioOwner() != null) {
                mAudioListener.getAudioOwner().getLifecycle().removeObserver(this);
            }
        }
        mAudioListener = audioListener;
        // A null listener, or one without an owner, leaves the keeper observing nothing, so no
        // ON_STOP release can happen for it.
        if (mAudioListener != null && mAudioListener.getAudioOwner() != null) {
            mAudioListener.getAudioOwner().getLifecycle().addObserver(this);
        }
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onLifeDestroy(LifecycleOwner lifecycleOwner) {
        // Detaches from whichever owner is destroyed; the kept listener itself stays set.
        lifecycleOwner.getLifecycle().removeObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onLifeStop(LifecycleOwner lifecycleOwner) {
        // The owner check stops a stale owner's ON_STOP from releasing audio that now belongs to
        // another listener.
        if (isLifeCircleOwnerSame(lifecycleOwner)) {
            XLAudioController.getInstance().stopAndRelease();
        }
    }

    public void onMediaPause() {
        if (mAudioListener != null) {
            mAudioListener.onMediaPause();
        }
    }


    public void onMediaPrepared() {
        if (mAudioListener != null) {
            mAudioListener.onMediaPrepared();
        }
    }

    public void onMediaPreparing() {
        if (mAudioListener != null) {
            mAudioListener.onMediaPreparing();
        }
    }

    public void onMediaProgress(int current, int total) {
        if (mAudioListener != null) {
            // Progress reaches the listener as onMediaTimeUpdate, with current and total passed
            // unchanged.
            mAudioListener.onMediaTimeUpdate(current, total);
        }
    }

    public void onMediaStart() {
        if (mAudioListener != null) {
            mAudioListener.onMediaStart();
        }
    }

    public void onMediaStop() {
        if (mAudioListener != null) {
            mAudioListener.onMediaStop();
        }
    }
}
