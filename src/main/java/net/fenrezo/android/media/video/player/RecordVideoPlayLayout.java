/*
 * Embeds an Ijk video view in a frame layout with a cover image, play/pause and full-screen
 * controls, a loading spinner, a mobile-data notice, an error label and a seek bar with time
 * labels. Clicks, player callbacks and owner lifecycle events drive playVideo, pauseOrStop and
 * stopVideo. Most visual changes go through changeStatus, which first hides the overlays and then
 * shows the ones for the chosen state. A PlayerHandler runs two delayed messages: one refreshes
 * the time labels and seek bar every second while playing, and the other hides the control overlay
 * six seconds after it was last shown. Callers bind a URL with bindData before playing, and set a
 * lifecycle owner so that the owner's pause and destroy events pause or stop playback.
 */
package net.fenrezo.android.media.video.player;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.video.XLVideoActivity;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class RecordVideoPlayLayout extends FrameLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, LifecycleObserver, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener {
    private static final int MSG_UPDATE_DURATION = 1;
    private static final int MSG_HIDE_PLAY_CONTROL = 2;
    /**
     * Milliseconds the control overlay stays visible after showPlayerContainer before the hide
     * message fires.
     */
    private static final int HIDE_PLAY_CONTROL_DELAY = 6000;
    /**
     * Milliseconds between progress ticks that refresh the time labels and the seek bar.
     */
    private static final int PROGRESS_UPDATE_DURATION_MILLION_SECONDS = 1000;

    IjkVideoView mIjkVideoView;
    RelativeLayout mRlPlayContainer;
    ImageView mIvPlayIcon;
    ImageView mIvFullScreenIcon;
    LinearLayout mLlMobileCost;
    ProgressBar mPbLoading;
    TextView mTvError;
    private ImageView mIvCoverImg;
    private TextView mTvCurrentTime;
    private TextView mTvTotalTime;
    private SeekBar mSeekBar;//播放bar
    /**
     * Cover-image options with center crop turned off, passed to ImageManager when a cover URL is
     * bound.
     */
    private ImageOption mImageOption;
    private String mVideoUrl;
    private String mVideoTitle;
    /**
     * Optional caller listener; onError forwards to it after cancelling pending messages, and a
     * null value means errors are only absorbed.
     */
    private IMediaPlayer.OnErrorListener mOnErrorListener;

    public RecordVideoPlayLayout(final Context context) {
        super(context);
        initViews(context, null);
    }

    public RecordVideoPlayLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews(context, null);
    }

    public RecordVideoPlayLayout(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, null);
    }

    /**
     * Inflates the layout into this view, looks up the children and registers this object as the
     * listener for player, click and seek-bar events.
     */
    private void initViews(final Context context, final AttributeSet attrs) {
        mImageOption = new ImageOption();
        mImageOption.setCenterCrop(false);

        LayoutInflater.from(context).inflate(R.layout.record_video_play_layout, this);

        mIjkVideoView = (IjkVideoView) findViewById(R.id.fl_recordVideo_content);
        mRlPlayContainer = (RelativeLayout) findViewById(R.id.rl_recordVideo_playContainer);
        mIvPlayIcon = (ImageView) findViewById(R.id.iv_recordVideo_playIcon);
        mIvFullScreenIcon = (ImageView) findViewById(R.id.iv_recordVideo_fullScreenIcon);
        mLlMobileCost = (LinearLayout) findViewById(R.id.ll_recordVideo_mobileCost);
        mPbLoading = (ProgressBar) findViewById(R.id.pb_recordVideo_loading);
        mTvError = (TextView) findViewById(R.id.tv_recordVideo_error);
        mIvCoverImg = (ImageView) findViewById(R.id.iv_recordVideo_coverImg);
        mTvCurrentTime = (TextView) findViewById(R.id.tv_recordVideo_currentTime);
        mTvTotalTime = (TextView) findViewById(R.id.tv_recordVideo_totalTime);
        mSeekBar = (SeekBar) findViewById(R.id.sb_recordVideo_bar);

        mIjkVideoView.setOnErrorListener(this);
        mIjkVideoView.setOnCompletionListener(this);
        mIjkVideoView.setOnInfoListener(this);

        mLlMobileCost.setOnClickListener(this);
        mIvPlayIcon.setOnClickListener(this);
        mIvFullScreenIcon.setOnClickListener(this);

        // The handler must exist before any call that posts or removes messages, such as
        // changeStatus(Playing) through showPlayerContainer.
        mHandler = new PlayerHandler(this);

        mSeekBar.setOnSeekBarChangeListener(this);

        // Tapping the layout outside the child click targets shows the overlay again and restarts
        // its six-second hide timer.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                showPlayerContainer();
            }
        });
    }

    public void setVideoTitle(final String videoTitle) {
        mVideoTitle = videoTitle;
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        // The mobile-data notice acts as a confirm button: tapping it hides the notice and starts
        // playback even without Wi-Fi.
        if (id == R.id.ll_recordVideo_mobileCost) {
            mLlMobileCost.setVisibility(GONE);
            changeStatus(VideoStatus.Buffering);
            mIvPlayIcon.setImageResource(R.mipmap.ic_pause_white_24dp);
            playVideo();
        } else if (id == R.id.iv_recordVideo_playIcon) {
            // The play icon toggles. While playing it pauses or stops; while paused it resumes and
            // restarts ticking; otherwise it starts fresh from the bound URL.
            if (mIjkVideoView.isPlaying()) {
                pauseOrStop();
            } else if (mIjkVideoView.isPause()) {
                changeStatus(VideoStatus.Playing);
                mIjkVideoView.start();
                sendUpdateProgress();
            } else {
                changeStatus(VideoStatus.Buffering);
                mIvPlayIcon.setImageResource(R.mipmap.ic_pause_white_24dp);
                playVideo();
            }
        } else if (id == R.id.iv_recordVideo_fullScreenIcon) {
            // Full screen hands the title and URL to XLVideoActivity; this inline player is left
            // in its current state.
            Context ctx = getContext();
            XLVideoActivity.configPlayer(ctx, true)
                    .setTitle(mVideoTitle)
                    .play(mVideoUrl);
        }

    }

    /**
     * Removing before sending keeps at most one pending tick, so repeated calls do not speed up
     * the refresh.
     */
    private void sendUpdateProgress() {
        mHandler.removeMessages(MSG_UPDATE_DURATION);
        mHandler.sendEmptyMessageDelayed(MSG_UPDATE_DURATION, PROGRESS_UPDATE_DURATION_MILLION_SECONDS);
    }

    /**
     * Each call resets the hide timer. For example, if the overlay is shown at 0s and the user
     * taps again at 4s, it hides at 10s.
     */
    private void showPlayerContainer() {
        mRlPlayContainer.setVisibility(VISIBLE);
        mHandler.removeMessages(MSG_HIDE_PLAY_CONTROL);
        mHandler.sendEmptyMessageDelayed(MSG_HIDE_PLAY_CONTROL,
                HIDE_PLAY_CONTROL_DELAY);
    }

    /**
     * URLs ending in "mp4" are paused so playback can resume at the same position. Any other URL,
     * including null, is stopped. For example, "a.mp4" pauses and "live.m3u8" stops.
     */
    public void pauseOrStop() {
        if (mVideoUrl != null && mVideoUrl.endsWith("mp4")) {
            pauseVideo();
        } else {
            stopVideo();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onOwnerPause() {
        pauseOrStop();
    }

    /**
     * Detaches from the owner, clears the handler's player reference so queued messages are
     * ignored, then stops playback and removes pending messages.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onOwnerDestroy() {
        mLifecycleOwner.getLifecycle().removeObserver(this);
        mHandler.release();
        stopVideo();
    }

    /**
     * Registration must happen here for the owner's pause and destroy events to reach this view.
     * The stored owner is used again when the view detaches itself on destroy.
     */
    public void setLifecycleOwner(final LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
        mLifecycleOwner.getLifecycle().addObserver(this);
    }

    private LifecycleOwner mLifecycleOwner;

    public boolean isPlaying() {
        return mIjkVideoView.isPlaying();
    }

    public void onIdle() {
        changeStatus(VideoStatus.Idle);
    }

    public void onEnd() {
        changeStatus(VideoStatus.End);
    }

    /**
     * Only stores the URL and does not start playback. An empty or null URL stops any current
     * playback.
     */
    public void bindData(final String videoUrl) {
        mVideoUrl = videoUrl;
        if (TextUtils.isEmpty(mVideoUrl)) {
            stopVideo();
        }
    }

    /**
     * The cover is loaded only for a non-empty URL; otherwise the previously shown image stays.
     */
    public void bindData(final String videoUrl, final String coverImgUrl) {
        if (!TextUtils.isEmpty(coverImgUrl)) {
            ImageManager.bindImage(mIvCoverImg, coverImgUrl, mImageOption);
        }
        bindData(videoUrl);
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public void bindData(final String videoUrl, final String coverImgUrl, final IMediaPlayer.OnErrorListener errorListener) {
        // Assigned before delegating, so passing null drops any listener set earlier.
        mOnErrorListener = errorListener;
        bindData(videoUrl, coverImgUrl);
    }

    /**
     * Clearing messages stops ticking and cancels auto-hide, so the overlay with the play icon
     * stays visible.
     */
    public void pauseVideo() {
        changeStatus(VideoStatus.Pause);
        mIjkVideoView.pause();
        clearAllMsg();
    }

    /**
     * Shows the same paused look as pauseVideo, but releases the stream instead of keeping its
     * position.
     */
    public void stopVideo() {
        changeStatus(VideoStatus.Pause);
        mIjkVideoView.stopPlayback();
        clearAllMsg();
    }

    private void clearAllMsg() {
        mHandler.removeMessages(MSG_UPDATE_DURATION);
        mHandler.removeMessages(MSG_HIDE_PLAY_CONTROL);
    }

    public void playVideo() {
        // With no URL, the End state shows the play icon instead of calling the player.
        if (TextUtils.isEmpty(mVideoUrl)) {
            changeStatus(VideoStatus.End);
            return;
        }
        // Any throwable from setVideoPath or start also falls back to the End state. On success,
        // Buffering stays shown until onInfo reports the first frame or the end of buffering.
        try {
            mIjkVideoView.setVideoPath(mVideoUrl);
            mIjkVideoView.start();
            changeStatus(VideoStatus.Buffering);
        } catch (Throwable e) {
            changeStatus(VideoStatus.End);
        }
    }

    /**
     * When force is true, the network check is skipped. Without Wi-Fi the Idle state is shown,
     * which offers the mobile-data notice instead of playing.
     */
    public void playVideoInWifi(final boolean force) {
        if (force) {
            playVideo();
        } else if (XLLibCoreUtils.isWifiConnected(getContext())) {
            playVideo();
        } else {
            onIdle();
        }
    }

    private enum VideoStatus {
        Idle, Buffering, Playing, Pause, End, ERROR
    }

    /**
     * Hides the control container, notice, spinner and error label first, so each case turns on
     * only what its state needs.
     */
    private void changeStatus(final VideoStatus statue) {
        mRlPlayContainer.setVisibility(GONE);
        mLlMobileCost.setVisibility(GONE);
        mPbLoading.setVisibility(GONE);
        mTvError.setVisibility(GONE);

        switch (statue) {
            case Idle:
                mIvCoverImg.setVisibility(VISIBLE);
                // The mobile-data notice appears only when Wi-Fi is down and nothing is playing.
                if (!XLLibCoreUtils.isWifiConnected(getContext()) && !isPlaying()) {
                    mLlMobileCost.setVisibility(VISIBLE);
                }
                mRlPlayContainer.setVisibility(VISIBLE);
                mIvPlayIcon.setImageResource(R.mipmap.ic_play_arrow_white_24dp);
                break;
            case End:
                mRlPlayContainer.setVisibility(VISIBLE);
                mIvPlayIcon.setImageResource(R.mipmap.ic_play_arrow_white_24dp);
                break;
            case ERROR:
                mTvError.setText("视频播放异常");
                mTvError.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_gray_live_warning, 0, 0);
                // The Error state hides the video view; only the Playing state makes it visible
                // again.
                mIjkVideoView.setVisibility(GONE);
                mTvError.setVisibility(VISIBLE);
                break;
            case Pause:
                mRlPlayContainer.setVisibility(VISIBLE);
                mIvPlayIcon.setImageResource(R.mipmap.ic_play_arrow_white_24dp);
                break;
            case Playing:
                mIvCoverImg.setVisibility(GONE);
                mIjkVideoView.setVisibility(VISIBLE);
                showPlayerContainer();
                mIvPlayIcon.setImageResource(R.mipmap.ic_pause_white_24dp);
                break;
            case Buffering:
                // While buffering, the cover stays over the video view until the first frame
                // arrives.
                mIvCoverImg.setVisibility(VISIBLE);
                mRlPlayContainer.setVisibility(VISIBLE);
                mPbLoading.setVisibility(VISIBLE);
                break;
        }
    }

    @Override
    public boolean onError(final IMediaPlayer iMediaPlayer, final int what, final int extra) {
        // Returning true marks the error as handled after ticks and auto-hide are cancelled.
        clearAllMsg();
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(iMediaPlayer, what, extra);
        }
        return true;
    }

    /**
     * Sets visibility directly without starting or cancelling the hide timer.
     */
    public void changePlayContainerVisible(boolean visible) {
        mRlPlayContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onCompletion(final IMediaPlayer iMediaPlayer) {
        changeStatus(VideoStatus.End);
        clearAllMsg();
    }

    @Override
    public boolean onInfo(final IMediaPlayer iMediaPlayer, final int what, final int i1) {
        // When the first frame renders or buffering ends, the state becomes Playing and the seek
        // bar's maximum is set to the duration in milliseconds, so progress values equal playback
        // positions.
        if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START || what == IMediaPlayer.MEDIA_INFO_BUFFERING_END) {
            changeStatus(VideoStatus.Playing);
            mSeekBar.setMax(mIjkVideoView.getDuration());
            mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_UPDATE_DURATION), PROGRESS_UPDATE_DURATION_MILLION_SECONDS);
        }
        return false;
    }

    private PlayerHandler mHandler;

    /**
     * release() clears the player reference, after which handleMessage ignores queued messages.
     */
    static class PlayerHandler extends Handler {
        //静态内部类 持有的播放器在销毁时通过release()释放
        private RecordVideoPlayLayout mPlayer;

        PlayerHandler(final RecordVideoPlayLayout mediaController) {
            mPlayer = mediaController;
        }

        void release() {
            mPlayer = null;
        }

        @Override
        public void handleMessage(final Message msg) {
            // Reads the field once, so a release between the null check and its use cannot cause a
            // crash.
            RecordVideoPlayLayout player = mPlayer;
            Log.d("测试", "播放器tick" + msg.what);
            if (player == null) {
                return;
            }
            switch (msg.what) {
                case MSG_UPDATE_DURATION:
                    // The time labels are refreshed first; tickNextTime then decides whether
                    // another tick is scheduled.
                    player.updateDuration();
                    player.tickNextTime();
                    break;
                case MSG_HIDE_PLAY_CONTROL:
                    player.hideBox();
                    break;
            }
        }
    }

    /**
     * Times are in milliseconds and are formatted as clock text by DateTimeUtil.
     */
    private void setTime(final TextView tv, final int time) {
        tv.setText(DateTimeUtil.smartFormatMillionForClock(time));
    }

    public void hideBox() {
        mRlPlayContainer.setVisibility(GONE);
    }

    /**
     * Refreshes both labels on each tick; on API 24 and later the seek bar thumb moves with
     * animation.
     */
    public void updateDuration() {
        int position = mIjkVideoView.getCurrentPosition();
        int duration = mIjkVideoView.getDuration();
        setTime(mTvTotalTime, duration);
        setTime(mTvCurrentTime, position);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mSeekBar.setProgress(position, true);
        } else {
            mSeekBar.setProgress(position);
        }
    }

    private void tickNextTime() {
        // Ticking stops when the player state equals 5 or the position has reached the duration,
        // and the label and bar snap to the end. For example, with duration 30000 and position
        // 30000, the current label copies the total label's text.
        if (mIjkVideoView.getCurrentState() == 5
                || mIjkVideoView.getCurrentPosition() >= mIjkVideoView.getDuration()) {
            mTvCurrentTime.setText(mTvTotalTime.getText());
            mSeekBar.setProgress(mIjkVideoView.getDuration());
            return;
        }
        // No further tick is queued while paused, so pausing ends the refresh loop.
        if (isPlaying()) {
            sendUpdateProgress();
        }
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int pregress, final boolean fromUser) {
        // Only user drags update the label here; programmatic progress from ticks already had its
        // label set in updateDuration.
        if (!fromUser) {
            return;
        }
        setTime(mTvCurrentTime, pregress);
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
        // Stops ticks and auto-hide during a drag, so ticks do not move the thumb under the finger
        // and the overlay stays visible.
        clearAllMsg();
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        // Seeks to the released thumb position in milliseconds, then restarts ticking and the hide
        // timer.
        mIjkVideoView.seekTo(seekBar.getProgress());
        sendUpdateProgress();
        showPlayerContainer();
    }
}
