// Stand-in for kk PlayerBase's BaseVideoView: a FrameLayout that plays a DataSource through android.media.MediaPlayer
// on a SurfaceView, lays the covers of its ReceiverGroup over the picture, and sends the SDK's player, error,
// timer and gesture events to them and to its listeners.
package com.kk.taurus.playerbase.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.BundlePool;
import com.kk.taurus.playerbase.event.EventKey;
import com.kk.taurus.playerbase.event.OnErrorEventListener;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.player.IPlayer;
import com.kk.taurus.playerbase.player.OnTimerUpdateListener;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.BaseReceiver;
import com.kk.taurus.playerbase.receiver.OnReceiverEventListener;
import com.kk.taurus.playerbase.receiver.ReceiverGroup;
import com.kk.taurus.playerbase.touch.OnTouchGestureListener;

import java.util.ArrayList;
import java.util.List;

public class BaseVideoView extends FrameLayout {

    private final SurfaceView mRenderView;
    private final FrameLayout mCoverContainer;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final GestureDetector mGestureDetector;
    private final List<BaseCover> mCovers = new ArrayList<>();

    private MediaPlayer mMediaPlayer;
    private DataSource mDataSource;
    private int mState = IPlayer.STATE_IDLE;
    private boolean mPrepared;
    private boolean mStartOnPrepared;
    private int mStartPosition;
    private int mBufferPercentage;
    private float mSpeed = 1f;
    private SurfaceHolder mSurfaceHolder;

    private ReceiverGroup mReceiverGroup;
    private OnPlayerEventListener mOnPlayerEventListener;
    private OnErrorEventListener mOnErrorEventListener;
    private OnReceiverEventListener mOnReceiverEventListener;

    private final Runnable mTimerRunnable = new Runnable() {
        @Override
        public void run() {
            if (mState != IPlayer.STATE_STARTED) {
                return;
            }
            int curr = getCurrentPosition();
            int duration = getDuration();
            for (BaseReceiver receiver : getReceivers()) {
                if (receiver instanceof OnTimerUpdateListener) {
                    ((OnTimerUpdateListener) receiver).onTimerUpdate(curr, duration, mBufferPercentage);
                }
            }
            Bundle bundle = BundlePool.obtain();
            bundle.putInt(EventKey.INT_ARG1, curr);
            bundle.putInt(EventKey.INT_ARG2, duration);
            bundle.putInt(EventKey.INT_ARG3, mBufferPercentage);
            dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_TIMER_UPDATE, bundle);
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Carries out the covers' play requests; every other receiver event goes to the other covers and the listener.
     */
    private final OnReceiverEventListener mInternalReceiverEventListener = new OnReceiverEventListener() {
        @Override
        public void onReceiverEvent(int eventCode, Bundle bundle) {
            switch (eventCode) {
                case BaseReceiver.REQUEST_PAUSE:
                    pause();
                    return;
                case BaseReceiver.REQUEST_RESUME:
                    resume();
                    return;
                case BaseReceiver.REQUEST_SEEK:
                    if (bundle != null) {
                        seekTo(bundle.getInt(EventKey.INT_DATA));
                    }
                    return;
                case BaseReceiver.REQUEST_RETRY:
                    rePlay(bundle != null ? bundle.getInt(EventKey.INT_DATA) : getCurrentPosition());
                    return;
                case BaseReceiver.REQUEST_REPLAY:
                    rePlay(0);
                    return;
                default:
                    break;
            }
            for (BaseReceiver receiver : getReceivers()) {
                receiver.onReceiverEvent(eventCode, bundle);
            }
            if (mOnReceiverEventListener != null) {
                mOnReceiverEventListener.onReceiverEvent(eventCode, bundle);
            }
        }
    };

    private final ReceiverGroup.OnReceiversChangeListener mOnReceiversChangeListener = new ReceiverGroup.OnReceiversChangeListener() {
        @Override
        public void onReceiverAdded(BaseReceiver receiver) {
            attachReceiver(receiver);
        }

        @Override
        public void onReceiverRemoved(BaseReceiver receiver) {
            detachReceiver(receiver);
        }
    };

    public BaseVideoView(Context context) {
        this(context, null);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRenderView = new SurfaceView(context);
        mRenderView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mSurfaceHolder = holder;
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mSurfaceHolder = null;
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(null);
                }
            }
        });
        addView(mRenderView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mCoverContainer = new FrameLayout(context);
        addView(mCoverContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                for (OnTouchGestureListener listener : getGestureListeners()) {
                    listener.onDown(e);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                for (OnTouchGestureListener listener : getGestureListeners()) {
                    listener.onSingleTapConfirmed(e);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                for (OnTouchGestureListener listener : getGestureListeners()) {
                    listener.onDoubleTap(e);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                for (OnTouchGestureListener listener : getGestureListeners()) {
                    listener.onLongPress(e);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                for (OnTouchGestureListener listener : getGestureListeners()) {
                    listener.onScroll(e1, e2, distanceX, distanceY);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            for (OnTouchGestureListener listener : getGestureListeners()) {
                listener.onEndGesture();
            }
        }
        return handled;
    }

    public void setReceiverGroup(ReceiverGroup receiverGroup) {
        if (mReceiverGroup != null) {
            mReceiverGroup.setOnReceiversChangeListener(null);
            for (BaseReceiver receiver : mReceiverGroup.getReceivers()) {
                detachReceiver(receiver);
            }
        }
        mReceiverGroup = receiverGroup;
        if (receiverGroup != null) {
            receiverGroup.setOnReceiversChangeListener(mOnReceiversChangeListener);
            for (BaseReceiver receiver : receiverGroup.getReceivers()) {
                attachReceiver(receiver);
            }
        }
    }

    public ReceiverGroup getReceiverGroup() {
        return mReceiverGroup;
    }

    public void setOnPlayerEventListener(OnPlayerEventListener onPlayerEventListener) {
        mOnPlayerEventListener = onPlayerEventListener;
    }

    public void setOnErrorEventListener(OnErrorEventListener onErrorEventListener) {
        mOnErrorEventListener = onErrorEventListener;
    }

    public void setOnReceiverEventListener(OnReceiverEventListener onReceiverEventListener) {
        mOnReceiverEventListener = onReceiverEventListener;
    }

    public void setDataSource(DataSource dataSource) {
        releasePlayer();
        mDataSource = dataSource;
        Bundle bundle = BundlePool.obtain();
        bundle.putSerializable(EventKey.SERIALIZABLE_DATA, dataSource);
        dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET, bundle);
        openMedia();
    }

    public void start() {
        start(0);
    }

    /**
     * Plays from msc; before the media is prepared the start waits for it.
     */
    public void start(int msc) {
        if (mMediaPlayer == null) {
            // After an error only rePlay opens the source again.
            if (mDataSource == null || mState == IPlayer.STATE_ERROR) {
                return;
            }
            openMedia();
        }
        if (!mPrepared) {
            mStartOnPrepared = true;
            mStartPosition = msc;
            return;
        }
        if (msc > 0) {
            mMediaPlayer.seekTo(msc);
        }
        mMediaPlayer.start();
        updateState(IPlayer.STATE_STARTED);
        dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_START, null);
        startTimer();
    }

    public void pause() {
        if (mState != IPlayer.STATE_STARTED) {
            return;
        }
        mMediaPlayer.pause();
        updateState(IPlayer.STATE_PAUSED);
        dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PAUSE, null);
    }

    public void resume() {
        if (mState != IPlayer.STATE_PAUSED) {
            return;
        }
        mMediaPlayer.start();
        updateState(IPlayer.STATE_STARTED);
        dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_RESUME, null);
        startTimer();
    }

    public void seekTo(int msc) {
        if (!mPrepared) {
            return;
        }
        Bundle bundle = BundlePool.obtain();
        bundle.putInt(EventKey.INT_DATA, msc);
        dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_TO, bundle);
        mMediaPlayer.seekTo(msc);
    }

    public void stop() {
        if (mMediaPlayer == null) {
            return;
        }
        releasePlayer();
        updateState(IPlayer.STATE_STOPPED);
        dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_STOP, null);
    }

    /**
     * Opens the current data source again and plays from msc.
     */
    public void rePlay(int msc) {
        if (mDataSource == null) {
            return;
        }
        releasePlayer();
        openMedia();
        start(msc);
    }

    /**
     * Releases the player for good; a later setDataSource opens a new one.
     */
    public void stopPlayback() {
        releasePlayer();
        updateState(IPlayer.STATE_END);
        dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_DESTROY, null);
    }

    public boolean isPlaying() {
        return mState == IPlayer.STATE_STARTED && mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public int getState() {
        return mState;
    }

    public int getCurrentPosition() {
        return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mPrepared ? mMediaPlayer.getDuration() : 0;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
        applySpeed();
    }

    private void applySpeed() {
        if (mPrepared && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && mState == IPlayer.STATE_STARTED) {
            PlaybackParams params = mMediaPlayer.getPlaybackParams();
            mMediaPlayer.setPlaybackParams(params.setSpeed(mSpeed));
        }
    }

    private void openMedia() {
        mPrepared = false;
        mState = IPlayer.STATE_IDLE;
        mBufferPercentage = 0;
        final MediaPlayer player = new MediaPlayer();
        mMediaPlayer = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != mMediaPlayer) {
                    return;
                }
                mPrepared = true;
                updateState(IPlayer.STATE_PREPARED);
                Bundle bundle = BundlePool.obtain();
                bundle.putInt(EventKey.INT_ARG1, mp.getVideoWidth());
                bundle.putInt(EventKey.INT_ARG2, mp.getVideoHeight());
                dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PREPARED, bundle);
                if (mStartOnPrepared) {
                    mStartOnPrepared = false;
                    start(mStartPosition);
                    applySpeed();
                    // Unlike PlayerBase's MediaPlayer decoder, which sends render start when
                    // MediaPlayer reports MEDIA_INFO_VIDEO_RENDERING_START, this stub sends it
                    // right after a start that waited for preparation, so calling start() on an
                    // already prepared player never sends it.
                    dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_RENDER_START, null);
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != mMediaPlayer) {
                    return;
                }
                updateState(IPlayer.STATE_PLAYBACK_COMPLETE);
                dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE, null);
            }
        });
        player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_SEEK_COMPLETE, null);
            }
        });
        player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                mBufferPercentage = percent;
                Bundle bundle = BundlePool.obtain();
                bundle.putInt(EventKey.INT_DATA, percent);
                dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_UPDATE, bundle);
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Only buffering start and end become player events in this stub; PlayerBase's
                // MediaPlayer decoder also turns other infos, rendering start among them, into
                // events.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_START, null);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_BUFFERING_END, null);
                }
                return false;
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mMediaPlayer) {
                    onPlayError(OnErrorEventListener.ERROR_EVENT_COMMON, what, extra);
                }
                return true;
            }
        });
        try {
            if (mDataSource.getUri() != null) {
                player.setDataSource(getContext(), mDataSource.getUri());
            } else {
                player.setDataSource(mDataSource.getData());
            }
            if (mSurfaceHolder != null) {
                player.setDisplay(mSurfaceHolder);
            }
            updateState(IPlayer.STATE_INITIALIZED);
            player.prepareAsync();
        } catch (Exception e) {
            onPlayError(OnErrorEventListener.ERROR_EVENT_IO, 0, 0);
        }
    }

    private void onPlayError(int errorCode, int what, int extra) {
        releasePlayer();
        updateState(IPlayer.STATE_ERROR);
        Bundle bundle = BundlePool.obtain();
        bundle.putInt(EventKey.INT_ARG1, what);
        bundle.putInt(EventKey.INT_ARG2, extra);
        if (mOnErrorEventListener != null) {
            mOnErrorEventListener.onErrorEvent(errorCode, bundle);
        }
        for (BaseReceiver receiver : getReceivers()) {
            receiver.onErrorEvent(errorCode, bundle);
        }
    }

    private void releasePlayer() {
        mHandler.removeCallbacks(mTimerRunnable);
        mPrepared = false;
        mStartOnPrepared = false;
        if (mMediaPlayer != null) {
            MediaPlayer player = mMediaPlayer;
            mMediaPlayer = null;
            player.release();
        }
    }

    private void startTimer() {
        mHandler.removeCallbacks(mTimerRunnable);
        mHandler.post(mTimerRunnable);
    }

    private void updateState(int state) {
        mState = state;
        Bundle bundle = BundlePool.obtain();
        bundle.putInt(EventKey.INT_DATA, state);
        dispatchPlayerEvent(OnPlayerEventListener.PLAYER_EVENT_ON_STATUS_CHANGE, bundle);
    }

    private void dispatchPlayerEvent(int eventCode, Bundle bundle) {
        if (mOnPlayerEventListener != null) {
            mOnPlayerEventListener.onPlayerEvent(eventCode, bundle);
        }
        for (BaseReceiver receiver : getReceivers()) {
            receiver.onPlayerEvent(eventCode, bundle);
        }
    }

    private List<BaseReceiver> getReceivers() {
        return mReceiverGroup == null ? new ArrayList<BaseReceiver>() : mReceiverGroup.getReceivers();
    }

    private List<OnTouchGestureListener> getGestureListeners() {
        List<OnTouchGestureListener> listeners = new ArrayList<>();
        for (BaseReceiver receiver : getReceivers()) {
            if (receiver instanceof OnTouchGestureListener) {
                listeners.add((OnTouchGestureListener) receiver);
            }
        }
        return listeners;
    }

    private void attachReceiver(BaseReceiver receiver) {
        receiver.bindReceiverEventListener(mInternalReceiverEventListener);
        if (!(receiver instanceof BaseCover)) {
            return;
        }
        BaseCover cover = (BaseCover) receiver;
        // Covers stay ordered by level, the highest on top.
        int index = 0;
        for (BaseCover attached : mCovers) {
            if (attached.getCoverLevel() <= cover.getCoverLevel()) {
                index++;
            }
        }
        mCovers.add(index, cover);
        mCoverContainer.addView(cover.getView(), index, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void detachReceiver(BaseReceiver receiver) {
        receiver.bindReceiverEventListener(null);
        if (receiver instanceof BaseCover) {
            mCovers.remove(receiver);
            mCoverContainer.removeView(((BaseCover) receiver).getView());
        }
    }
}
