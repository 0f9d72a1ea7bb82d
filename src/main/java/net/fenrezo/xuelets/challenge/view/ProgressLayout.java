/*
 * Bottom bar showing question progress as "current/total" text, an animated progress bar and a
 * submit button. The button reads "next" or "complete" depending on position. bindData sets
 * position and total at once. setData moves the position, and a Timer walks the bar toward it in
 * steps of 5 every 10 ms. A Handler posts each step back to the view's thread. A click on the
 * button sends onNext or onComplete to the listener, based on the stored position.
 */
package net.fenrezo.xuelets.challenge.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.xuelets.challenge.R;

public class ProgressLayout extends RelativeLayout {

    /**
     * Message code the timer posts to ask the handler to apply mCurrent to the bar.
     */
    private static final int PARAM_SET_PROGRESS = 1;
    private ProgressBar mProgressBar;
    private TextView mProgressTextView;
    private TextView mTextViewSubmit;
    private TextView mProgressTextView2;

    private int mProgressCurrent;
    private int mProgressTotal;

    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Written on the Timer thread and read by the handler when it applies a step.
     */
    private int mCurrent;

    private IProgressListener mProgressListener = null;

    private String mBtnNextText;
    private String mBtnCompleteText;

    public ProgressLayout(Context context) {
        this(context, null);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Values set in layout XML win; when absent or empty, the Chinese defaults below are used.
        if (attrs != null) {
            final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ProgressLayout, 0, 0);
            mBtnNextText = array.getString(R.styleable.ProgressLayout_btnNextText);
            mBtnCompleteText = array.getString(R.styleable.ProgressLayout_btnCompleteText);
            array.recycle();
        }
        if (TextUtils.isEmpty(mBtnNextText)) {
            mBtnNextText = "提交";
        }
        if (TextUtils.isEmpty(mBtnCompleteText)) {
            mBtnCompleteText = "完成";
        }
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.progressbar_layout, this, true);
        mProgressBar = (ProgressBar) view.findViewById(R.id.pb_challenge_progress);
        mProgressTextView = (TextView) view.findViewById(R.id.tv_challenge_progress);
        mTextViewSubmit = (TextView) view.findViewById(R.id.tv_challenge_submit);
        mProgressTextView2 = (TextView) view.findViewById(R.id.tv_challenge_progress2);

        UIUtils.trySetRippleBg(mTextViewSubmit, R.drawable.selector_transparent_gray_circle);

        mTextViewSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mProgressListener == null) {
                    return;
                }
                // Exactly at the total, the click completes; otherwise it asks for the next index,
                // e.g. at 3 of 10 it sends onNext(4, 10).
                if (mProgressCurrent == mProgressTotal) {
                    mProgressListener.onComplete();
                } else {
                    mProgressListener.onNext(mProgressCurrent + 1, mProgressTotal);
                }
            }
        });
    }

    private void setBtnText(int current, int total) {
        // Any position at or beyond the total shows the completion text.
        if (current >= total) {
            mTextViewSubmit.setText(mBtnCompleteText);
        } else {
            mTextViewSubmit.setText(mBtnNextText);
        }
    }

    public void bindData(int currentQuestionIndex, int allQuestionCount) {
        mProgressCurrent = currentQuestionIndex;
        mProgressTotal = allQuestionCount;
        // Max and progress are scaled by 100 so the timer's 5-unit steps give 20 frames per
        // question, e.g. 3 of 10 gives max 1000 and progress 300. Only bindData jumps the bar
        // directly; it does not animate.
        mProgressBar.setMax(mProgressTotal * 100);
        mProgressBar.setProgress(currentQuestionIndex * 100);
        mProgressTextView.setText(String.format("%d/%d", mProgressCurrent, mProgressTotal));
        mProgressTextView2.setText(String.format("%d/%d", mProgressCurrent, mProgressTotal));

        setBtnText(mProgressCurrent, mProgressTotal);
    }

    public void setData(final int progress) {
        // A value above the total leaves the stored position and text unchanged, but the timer
        // below is still started with the requested value.
        if (progress <= mProgressTotal) {
            mProgressCurrent = progress;
            mProgressTextView.setText(String.format("%d/%d", mProgressCurrent, mProgressTotal));
            mProgressTextView2.setText(String.format("%d/%d", mProgressCurrent, mProgressTotal));
        } else {
            mProgressTextView.setText(String.format("%d/%d", mProgressCurrent, mProgressTotal));
            mProgressTextView2.setText(String.format("%d/%d", mProgressCurrent, mProgressTotal));
        }

        startTimer(progress);

        setBtnText(mProgressCurrent, mProgressTotal);
    }

    private void startTimer(final int progress) {
        // Any earlier animation is stopped so only one timer drives the bar at a time.
        if (mTimer != null) {
            mTimer.cancel();
        }
        final Timer timer = new Timer();
        mTimer = timer;

        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Each tick re-reads the bar, so a step counts only once the handler has applied
                // it. Example: moving from 100 to 2 takes 20 ticks up to 200, about 200 ms. On the
                // tick that reaches 200, the step is posted and then the timer cancels itself.
                mCurrent = mProgressBar.getProgress();
                if (mCurrent < progress * 100) {
                    mCurrent += 5;
                    mHandler.sendEmptyMessage(PARAM_SET_PROGRESS);
                }

                // Moves down when the target is below the bar. The stop check compares against
                // mProgressCurrent * 100, not against the requested value.
                if (mCurrent > progress * 100) {
                    mCurrent -= 5;
                    mHandler.sendEmptyMessage(PARAM_SET_PROGRESS);
                } else if (mCurrent >= mProgressCurrent * 100) {
                    timer.cancel();
                }
            }
        };
        // Starts at once and repeats every 10 ms on the Timer's own background thread.
        mTimer.schedule(mTimerTask, 0, 10);
    }

    public void setProgressListener(IProgressListener progressListener) {
        this.mProgressListener = progressListener;
    }

    public void setSubmitBtnEnabled(boolean isEnabled) {
        mTextViewSubmit.setEnabled(isEnabled);
    }

    /**
     * In the complete state the button and first progress text are hidden, and the second progress
     * text shows in their place.
     */
    public void setQuestionIsComplete(boolean isComplete) {
        if (isComplete) {
            mTextViewSubmit.setVisibility(INVISIBLE);
            mProgressTextView.setVisibility(INVISIBLE);
            mProgressTextView2.setVisibility(VISIBLE);
        } else {
            mTextViewSubmit.setVisibility(VISIBLE);
            mProgressTextView2.setVisibility(INVISIBLE);
            mProgressTextView.setVisibility(VISIBLE);
        }
    }

    public interface IProgressListener {
        void onNext(int currentQuestionIndex, int allQuestionCount);

        void onComplete();
    }

    /**
     * Created without a Looper, so it runs on the thread that built the view. This moves bar
     * updates off the Timer thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == PARAM_SET_PROGRESS) {
                mProgressBar.setProgress(mCurrent);
            }
        }
    };
}
