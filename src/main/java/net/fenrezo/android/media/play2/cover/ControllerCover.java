/*
 * Drives a playback control overlay. It has a top bar with the title and back icon, a bottom bar
 * with play state, seek bar, times, screen switch and a sliding speed panel, and a thin bottom
 * progress bar. Progress comes in from onTimerUpdate and private event -201 and passes through
 * updateUI to both bars and both time labels. Seek-bar releases are debounced by 300 ms on a
 * main-looper handler, and timer progress stays frozen until event -99015 or -99014, or
 * "timer_update_enable", turns it back on. Showing the bars schedules an auto-hide after 5000 ms
 * on the same handler. Shared group values decide which parts are visible, live mode and icons.
 */
package net.fenrezo.android.media.play2.cover;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.BundlePool;
import com.kk.taurus.playerbase.player.OnTimerUpdateListener;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.kk.taurus.playerbase.receiver.IReceiverGroup;
import com.kk.taurus.playerbase.touch.OnTouchGestureListener;
import com.kk.taurus.playerbase.utils.TimeUtil;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.media.play2.util.PlayerTools;

public class ControllerCover extends BaseCover implements OnTimerUpdateListener, OnTouchGestureListener, View.OnClickListener {

    /**
     * Message code for the auto-hide. The handler and removeDelayHiddenMessage both use it, so
     * only that message is ever removed.
     */
    private final int MSG_CODE_DELAY_HIDDEN_CONTROLLER = 101;
    private View mTopContainer;
    private View mBottomContainer;
    private ImageView mStateIcon;
    private int mBufferPercentage;
    private String mTimeFormat;
    private TextView mTvCurrTime;
    private TextView mTvTotalTime;
    private SeekBar mSeekBar;
    private ImageView mSwitchScreen;
    private ProgressBar mBottomSeekBar;
    /**
     * Starts at -1 so that the seek runnable does nothing until sendSeekEvent stores a real
     * progress.
     */
    private int mSeekProgress = -1;
    /**
     * Cleared while a user seek is pending, so timer ticks do not drag the thumb back to the old
     * position before the seek is applied.
     */
    private boolean mTimerUpdateProgressEnable = true;
    /**
     * Turned off while "complete_show" is true. This makes single taps ignored.
     */
    private boolean mGestureEnable = true;
    private TextView mTvVideoSpeed;
    private ViewGroup mVwSpeedContainer;
    private ObjectAnimator mSpeedAnimator;
    /**
     * Speed currently applied. It is reset to 1 on bind, and picking the same value again sends no
     * event.
     */
    private float mVideoSpeed;
    //视频标题
    private TextView mTopTitle;

    //是否是全屏控制
    boolean mIsFullScreen;
    /**
     * Bound to the main looper, so the auto-hide and the debounced seek both run on the UI thread
     * that owns these views.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_CODE_DELAY_HIDDEN_CONTROLLER) {
                setControllerState(false);
            }
        }
    };
    private ObjectAnimator mTopAnimator;
    private ObjectAnimator mBottomAnimator;
    private ViewGroup mVgBottomInnerContainer;

    /**
     * When false, setTopContainerState always hides the top bar, and the thin bottom bar is
     * allowed to show.
     */
    private boolean mControllerTopEnable;

    /**
     * Set by switchLiveUI and read again by refreshBottomInner, so both apply the same bottom-bar
     * rule.
     */
    private boolean mIsLive;

    public ControllerCover(Context context) {
        super(context);
    }

    @Override
    public int getCoverLevel() {
        return levelLow(1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any click restarts the 5000 ms auto-hide timer. The speed button then cancels it again
        // through setControllerState(false).
        sendDelayHiddenMessage();
        if (id == R.id.cover_player_controller_image_view_back_icon) {
            notifyReceiverEvent(-100, null);
        } else if (id == R.id.cover_player_controller_image_view_play_state) {
            // A selected icon means the next tap resumes. The icon is flipped at once, and the
            // state event later sets it the same way: 3 clears it, 4 or 5 sets it.
            boolean selected = mStateIcon.isSelected();
            if (selected) {
                requestResume(null);
            } else {
                requestPause(null);
            }
            mStateIcon.setSelected(!selected);
        } else if (id == R.id.cover_player_controller_image_view_switch_screen) {
            notifyReceiverEvent(-104, null);
        } else if (id == R.id.tv_coverController_videoSpeed) {
            // Hides both bars first, then slides the speed panel in to translationX 0.
            setControllerState(false);
            mSpeedAnimator.start();
        }
    }

    @Override
    protected void onCoverAttachedToWindow() {
        super.onCoverAttachedToWindow();
        setTitle((DataSource) getGroupValue().get("data_source"));
        // Reads the current group values on attach. A missing "controller_top_enable" counts as
        // false, which hides the top bar, and a missing "screen_switch_enable" counts as true.
        mControllerTopEnable = getGroupValue().getBoolean("controller_top_enable", false);
        if (!mControllerTopEnable) {
            setTopContainerState(false);
        }
        setScreenSwitchEnable(getGroupValue().getBoolean("screen_switch_enable", true));
    }

    @Override
    protected void onCoverDetachedToWindow() {
        super.onCoverDetachedToWindow();
        // Hides both bars at once, without animation, and drops any pending auto-hide, so a
        // reattach starts with hidden controls.
        mTopContainer.setVisibility(View.GONE);
        mBottomContainer.setVisibility(View.GONE);
        removeDelayHiddenMessage();
    }

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.layout_controller_cover, null);
    }

    @Override
    public void onDoubleTap(MotionEvent event) {

    }

    @Override
    public void onDown(MotionEvent event) {

    }

    @Override
    public void onEndGesture() {

    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onLongPress(MotionEvent event) {
        // Long presses are passed to the host only when the context is an XLBaseActivity. Any
        // other context ignores them.
        if (getContext() instanceof XLBaseActivity) {
            ((XLBaseActivity) getContext()).doAction("ACTION_ON_LONG_PRESS", null);
        }
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case -99001:
                // A reset to zero progress and a null format makes the next onTimerUpdate rebuild
                // the time format. The title is taken from the bundle's "serializable_data".
                mBufferPercentage = 0;
                mTimeFormat = null;
                updateUI(0, 0);
                DataSource dataSource = (DataSource) bundle.getSerializable("serializable_data");
                setTitle(dataSource);
                break;
            case -99031:
                int state = bundle.getInt("int_data");
                // Any state other than 3, 4 or 5 leaves the play icon unchanged.
                switch (state) {
                    case 3:
                        mStateIcon.setSelected(false);
                        break;
                    case 4:
                    case 5:
                        mStateIcon.setSelected(true);
                        break;
                }
                break;
            case -99015:
            case -99014:
                // These two events end the progress freeze that sendSeekEvent started.
                mTimerUpdateProgressEnable = true;
                break;
        }
    }

    @Override
    public Bundle onPrivateEvent(int eventCode, Bundle bundle) {
        // Private event -201 carries position and duration in "int_arg1" and "int_arg2". A null
        // bundle is ignored, and the method returns null for every event.
        if (eventCode == -201) {
            if (bundle != null) {
                int currentPosition = bundle.getInt("int_arg1");
                int duration = bundle.getInt("int_arg2");
                updateUI(currentPosition, duration);
            }
        }
        return null;
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        getGroupValue().registerOnGroupValueUpdateListener(mOnGroupValueUpdateListener);
        mTopContainer = findViewById(R.id.cover_player_controller_top_container);
        mBottomContainer = findViewById(R.id.cover_player_controller_bottom_container);
        ImageView ivBack = (ImageView) findViewById(R.id.cover_player_controller_image_view_back_icon);
        mTopTitle = (TextView) findViewById(R.id.cover_player_controller_text_view_video_title);
        mStateIcon = (ImageView) findViewById(R.id.cover_player_controller_image_view_play_state);
        mTvCurrTime = (TextView) findViewById(R.id.cover_player_controller_text_view_curr_time);
        mTvTotalTime = (TextView) findViewById(R.id.cover_player_controller_text_view_total_time);
        mSwitchScreen = (ImageView) findViewById(R.id.cover_player_controller_image_view_switch_screen);
        mSeekBar = (SeekBar) findViewById(R.id.cover_player_controller_seek_bar);
        mBottomSeekBar = (ProgressBar) findViewById(R.id.cover_bottom_seek_bar);
        mTvVideoSpeed = (TextView) findViewById(R.id.tv_coverController_videoSpeed);
        mVwSpeedContainer = (ViewGroup) findViewById(R.id.ll_coverController_videoSpeedContainer);

        mTvVideoSpeed.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        mStateIcon.setOnClickListener(this);
        mSwitchScreen.setOnClickListener(this);

        mSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListener);
        mVideoSpeed = 1f;
        // One value only, so the animator runs from the panel's current translation to 0, and
        // reverse() slides it back to where it started.
        mSpeedAnimator = ObjectAnimator.ofFloat(mVwSpeedContainer, View.TRANSLATION_X, 0);
        mSpeedAnimator.setDuration(400);
        mVgBottomInnerContainer = (ViewGroup) findViewById(R.id.ll_videoControl_bottom);
        // Needs mVwSpeedContainer, which is found just above.
        initSpeedChild();
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onReceiverUnBind() {
        super.onReceiverUnBind();
        // Cancels both fades and strips their listeners, so no callback changes visibility after
        // unbind. Both handler jobs are dropped as well.
        cancelTopAnimation();
        cancelBottomAnimation();
        getGroupValue().unregisterOnGroupValueUpdateListener(mOnGroupValueUpdateListener);
        removeDelayHiddenMessage();
        mHandler.removeCallbacks(mSeekEventRunnable);
    }

    @Override
    public void onScroll(MotionEvent firstEvent, MotionEvent currentEvent, float deltaX, float deltaY) {
        if (!mGestureEnable) {
            return;
        }
    }

    @Override
    public void onSingleTapConfirmed(MotionEvent event) {
        if (!mGestureEnable) {
            return;
        }
        // Tapping is the only way this cover toggles the controls. It is blocked while the
        // complete cover is shown.
        toggleController();
    }

    @Override
    public void onTimerUpdate(int currentPosition, int duration, int bufferPercentage) {
        if (!mTimerUpdateProgressEnable) {
            return;
        }
        // The format is rebuilt when it is missing or when the duration differs from the seek bar
        // max, which holds the last duration drawn. For example, a new source with a different
        // length forces a rebuild.
        if (mTimeFormat == null || duration != mSeekBar.getMax()) {
            mTimeFormat = TimeUtil.getFormat(duration);
        }
        mBufferPercentage = bufferPercentage;
        updateUI(currentPosition, duration);
    }

    /**
     * Showing restarts the 5000 ms hide timer and hiding cancels it. Both bars then fade in the
     * same direction.
     */
    private void setControllerState(boolean state) {
        if (state) {
            sendDelayHiddenMessage();
        } else {
            removeDelayHiddenMessage();
        }
        setTopContainerState(state);
        setBottomContainerState(state);
    }

    private void setSwitchScreenIcon(boolean isFullScreen) {
        mIsFullScreen = isFullScreen;
        // Both the play-state and switch icons swap drawables together with the full-screen flag.
        mStateIcon.setImageResource(isFullScreen ? R.drawable.selector_play_full_state : R.drawable.selector_play_state);
        mSwitchScreen.setImageResource(isFullScreen
                ? R.mipmap.ic_video_exit_full_screen
                : R.mipmap.ic_video_full_screen);
    }

    private void setScreenSwitchEnable(boolean enable) {
        mSwitchScreen.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    private void setGestureEnable(boolean enable) {
        mGestureEnable = enable;
    }

    private Runnable mSeekEventRunnable = () -> {
        if (mSeekProgress < 0) {
            return;
        }
        // The seek target goes out under "int_data" in a pooled bundle.
        Bundle bundle = BundlePool.obtain();
        bundle.putInt("int_data", mSeekProgress);
        requestSeek(bundle);
    };

    /**
     * Each call replaces the pending runnable, so a burst of seeks inside 300 ms sends only the
     * last progress.
     */
    private void sendSeekEvent(int progress) {
        mTimerUpdateProgressEnable = false;
        mSeekProgress = progress;
        mHandler.removeCallbacks(mSeekEventRunnable);
        mHandler.postDelayed(mSeekEventRunnable, 300);
    }

    private void removeDelayHiddenMessage() {
        mHandler.removeMessages(MSG_CODE_DELAY_HIDDEN_CONTROLLER);
    }

    private void sendDelayHiddenMessage() {
        // Removes the old message first, so at most one auto-hide is ever pending.
        removeDelayHiddenMessage();
        mHandler.sendEmptyMessageDelayed(MSG_CODE_DELAY_HIDDEN_CONTROLLER, 5000);
    }

    private boolean isControllerShow() {
        // Judged by the bottom bar alone, because the top bar may be disabled.
        return mBottomContainer.getVisibility() == View.VISIBLE;
    }

    private void toggleController() {
        boolean isDraw = false;
        // translationX 0 means the speed panel is open. A tap then closes it, and it hides the
        // controls if they are shown but never shows them. With the panel open and the bars
        // hidden, the bars stay hidden.
        if (mVwSpeedContainer.getTranslationX() == 0) {
            isDraw = true;
            mSpeedAnimator.reverse();
        }
        if (isControllerShow()) {
            setControllerState(false);
        } else if (!isDraw) {
            setControllerState(true);
        }
    }

    private void updateUI(int currPosition, int duration) {
        // updateUI sets the max before the progress on each bar, so the new position is measured
        // against the new duration.
        setSeekProgress(currPosition, duration);
        setBottomSeekProgress(currPosition, duration);
        setCurrTime(currPosition);
        setTotalTime(duration);
    }

    private void setTopContainerState(boolean state) {
        if (mControllerTopEnable) {
            mTopContainer.clearAnimation();
            cancelTopAnimation();
            // Fades alpha from 0 to 1 to show or from 1 to 0 to hide, over 300 ms. The view
            // becomes visible when the fade starts and GONE when it ends. Any earlier fade is
            // cancelled first so two fades never run on the view at once.
            mTopAnimator = ObjectAnimator.ofFloat(mTopContainer, "alpha", state ? 0f : 1f, state ? 1f : 0f)
                    .setDuration(300);
            mTopAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    if (state) {
                        mTopContainer.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (!state) {
                        mTopContainer.setVisibility(View.GONE);
                    }
                }
            });
            mTopAnimator.start();
        } else {
            mTopContainer.setVisibility(View.GONE);
        }
    }

    private void setBottomContainerState(boolean state) {
        mBottomContainer.clearAnimation();
        cancelBottomAnimation();
        // Unlike the top bar, the bottom bar is always animated, whatever mControllerTopEnable is.
        mBottomAnimator = ObjectAnimator.ofFloat(mBottomContainer, "alpha", state ? 0f : 1f, state ? 1f : 0f)
                .setDuration(300);
        mBottomAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (state) {
                    mBottomContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!state) {
                    mBottomContainer.setVisibility(View.GONE);
                }
            }
        });
        mBottomAnimator.start();
    }

    private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags by the user update the labels. Progress set by updateUI itself does not
            // feed back in here.
            if (fromUser) {
                updateUI(progress, seekBar.getMax());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The seek is requested only on release, through the debounce.
            sendSeekEvent(seekBar.getProgress());
        }
    };

    private void setTitle(DataSource dataSource) {
        if (dataSource != null) {
            setTitle(dataSource.getTitle());
        }
    }

    private void setCurrTime(int currTime) {
        mTvCurrTime.setText(TimeUtil.getTime(mTimeFormat, currTime));
    }

    private void setTotalTime(int totalTime) {
        mTvTotalTime.setText(TimeUtil.getTime(mTimeFormat, totalTime));
    }

    private void setTitle(String title) {
        mTopTitle.setText(title);
    }

    private void setSeekProgress(int currTime, int duration) {
        mSeekBar.setMax(duration);
        mSeekBar.setProgress(currTime);
        // Buffered progress is percentage/100 × duration. For example, 40 with a duration of
        // 200000 gives 80000.
        setSecondProgress((int) (mBufferPercentage * 1.0f / 100 * duration));
    }

    private void setBottomSeekProgress(int currTime, int duration) {
        mBottomSeekBar.setMax(duration);
        mBottomSeekBar.setProgress(currTime);
        float bufferProgress = mBufferPercentage * 1.0f / 100 * duration;
        mBottomSeekBar.setSecondaryProgress((int) bufferProgress);
    }

    private void switchLiveUI(boolean isLive) {
        mIsLive = isLive;
        // Live mode uses INVISIBLE, so the controls keep their layout space. The thin bar is GONE
        // when the source is live or the top bar is enabled.
        mSeekBar.setVisibility(isLive ? View.INVISIBLE : View.VISIBLE);
        mTvCurrTime.setVisibility(isLive ? View.INVISIBLE : View.VISIBLE);
        mTvTotalTime.setVisibility(isLive ? View.INVISIBLE : View.VISIBLE);
        mTvVideoSpeed.setVisibility(isLive ? View.INVISIBLE : View.VISIBLE);
        mBottomSeekBar.setVisibility(isLive || mControllerTopEnable ? View.GONE : View.VISIBLE);
    }

    private void setSecondProgress(int bufferProgress) {
        mSeekBar.setSecondaryProgress(bufferProgress);
    }

    private void cancelTopAnimation() {
        if (mTopAnimator != null) {
            mTopAnimator.cancel();
            mTopAnimator.removeAllListeners();
            mTopAnimator.removeAllUpdateListeners();
        }
    }

    private void cancelBottomAnimation() {
        if (mBottomAnimator != null) {
            mBottomAnimator.cancel();
            mBottomAnimator.removeAllListeners();
            mBottomAnimator.removeAllUpdateListeners();
        }
    }

    private void initSpeedChild() {
        View.OnClickListener onClickListener = v -> {
            // Each speed child keeps its speed as a numeric string in its tag. The panel slides
            // back even when the speed does not change.
            float videoSpeed = ConvertUtil.toFloat((String) v.getTag());
            ToastUtil.xToast(String.format("%sX切换成功", videoSpeed));
            mSpeedAnimator.reverse();
            // Picking the current speed stops here, before the event and the recolouring.
            if (videoSpeed == mVideoSpeed) {
                return;
            }
            mVideoSpeed = videoSpeed;
            Bundle bundle = new Bundle();
            bundle.putFloat("KEY_VIDEO_SPEED", mVideoSpeed);
            // Sends the new speed to the group as receiver event -112 under "KEY_VIDEO_SPEED".
            notifyReceiverEvent(-112, bundle);
            ((TextView) v).setTextColor(v.getResources().getColor(R.color.color_228AFF));
            // The chosen child is highlighted and all others go white, so only one speed looks
            // selected.
            for (int i = 0; i < mVwSpeedContainer.getChildCount(); i++) {
                TextView child = (TextView) mVwSpeedContainer.getChildAt(i);
                if (child != ((TextView) v)) {
                    child.setTextColor(Color.WHITE);
                }
            }
        };
        // Every child of the container is cast to TextView and shares a single listener.
        for (int i = 0; i < mVwSpeedContainer.getChildCount(); i++) {
            TextView child = (TextView) mVwSpeedContainer.getChildAt(i);
            child.setOnClickListener(onClickListener);
        }
    }

    private IReceiverGroup.OnGroupValueUpdateListener mOnGroupValueUpdateListener = new IReceiverGroup.OnGroupValueUpdateListener() {
        @Override
        public String[] filterKeys() {
            return new String[]{
                    "complete_show"
                    , "controller_top_enable"
                    , "data_source"
                    , "isLandscape"
                    , "timer_update_enable"
            };
        }

        @Override
        public void onValueUpdate(String key, Object value) {
            switch (key) {
                case "complete_show":
                    boolean complete = (boolean) value;
                    // While the complete cover is up, the controls are hidden and taps are
                    // ignored. A false value turns gestures back on.
                    if (complete) {
                        setControllerState(false);
                    }
                    setGestureEnable(!complete);
                    break;
                case "isLandscape":
                    setSwitchScreenIcon((Boolean) value);
                    break;
                case "data_source":
                    DataSource dataSource = (DataSource) value;
                    boolean isLive = PlayerTools.isLive(dataSource);
                    switchLiveUI(isLive);
                    setTitle(dataSource);
                    break;
                case "controller_top_enable":
                    // Changes only the flag and the bottom layout. The top bar is applied the next
                    // time it is shown or hidden.
                    mControllerTopEnable = (boolean) value;
                    refreshBottomInner();
                    break;
                case "timer_update_enable":
                    // Lets other receivers freeze or resume timer-driven progress directly.
                    mTimerUpdateProgressEnable = (boolean) value;
                    break;
                default:
                    break;
            }
        }
    };

    private void refreshBottomInner() {
        // Same visibility rule as switchLiveUI. The bottom margin becomes 8 dp when the top bar is
        // enabled and 0 otherwise.
        mBottomSeekBar.setVisibility(mIsLive || mControllerTopEnable ? View.GONE : View.VISIBLE);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mVgBottomInnerContainer.getLayoutParams();
        layoutParams.bottomMargin = DisplayUtil.dip2px(mControllerTopEnable ? 8 : 0);
    }
}
