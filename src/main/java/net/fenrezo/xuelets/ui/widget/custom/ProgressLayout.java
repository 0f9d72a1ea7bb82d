/*
 * Shows a progress bar, an "x/y" counter held in two text views, and a submit label that either
 * advances to the next item or completes the sequence. bindData sets the position and total at
 * once, giving each item 100 units of the bar. setData animates the bar toward a new position: a
 * Timer steps the shared mCurrent by 5 every 10 ms and posts each step to a Handler, which applies
 * it to the bar. bindData should come first, since setData compares against the total it stores.
 */
package net.fenrezo.xuelets.ui.widget.custom;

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

import net.fenrezo.commons.tools.UIUtils;
import net.fenrezo.xuelets.R;

public class ProgressLayout extends RelativeLayout {

    private IProgressListener mProgressListener = null;
    private ProgressBar mProgressBar;
    private TextView mTextViewSubmit;
    private TextView mProgressTextView, mProgressTextView2;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private int mProgressCurrent;
    private int mProgressTotal;
    private int mCurrent;
    private String mBtnNextText, mBtnCompleteText;

    /**
     * Built with the no-argument constructor, so messages are handled on the looper of the thread
     * that creates the view; it copies mCurrent, written by the timer thread, into the bar, so
     * every animated change from setData goes through here.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PARAM_SET_PROGRESS:
                    mProgressBar.setProgress(mCurrent);
                    break;
            }
        }
    };

    private static final int PARAM_SET_PROGRESS = 0x01;

    public ProgressLayout(Context context) {
        this(context, null);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Views are always inflated. Both labels fall back to the defaults when the attributes are
        // empty or not given.
        if (attrs != null) {
            // Indexes 0 and 1 are the first two attributes of the ProgressLayout styleable, read
            // as the next-step and completion labels; recycle follows once both are read.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressLayout, 0, 0);
            mBtnNextText = typedArray.getString(0);
            mBtnCompleteText = typedArray.getString(1);
            typedArray.recycle();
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

        UIUtils.trySetRippleBg(mTextViewSubmit,  R.drawable.selector_transparent_gray_circle);

        mTextViewSubmit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mProgressListener != null) {
                    // Equality with the total picks onComplete: after bindData(2, 5) a click
                    // reports onNext(3, 5), after bindData(5, 5) it reports onComplete. Without a
                    // listener the click does nothing.
                    if (mProgressCurrent == mProgressTotal) {
                        mProgressListener.onComplete();
                    } else {
                        mProgressListener.onNext(mProgressCurrent + 1, mProgressTotal);
                    }
                }
            }
        });
    }

    private void setBtnText(int current, int total) {
        if (current >= total) {
            mTextViewSubmit.setText(mBtnCompleteText);
        } else {
            mTextViewSubmit.setText(mBtnNextText);
        }
    }

    /**
     * Cancels any earlier timer so only the latest setData keeps animating; the new timer is also
     * captured locally, so the task cancels its own timer and not whatever mTimer points to later.
     */
    private void startTimer(final int progress) {
        if (mTimer != null) {
            mTimer.cancel();
        }
        final Timer timer = new Timer();
        mTimer = timer;

        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                // Each tick reads the bar and moves 5 units toward progress * 100; going from item
                // 2 to 3 the value climbs 200, 205 ... 300, and the tick that reaches 300 cancels
                // because it is not above the target and is at least mProgressCurrent * 100.
                mCurrent = mProgressBar.getProgress();
                if (mCurrent < progress * 100) {
                    mCurrent = mCurrent + 5;
                    mHandler.sendEmptyMessage(PARAM_SET_PROGRESS);
                }

                // When progress exceeds the total, mProgressCurrent keeps its old value and the
                // stop test still ends the run: with total 5 and progress 6 the bar clamps at its
                // max 500, the tick computes 505, and 505 >= 5 * 100 cancels.
                if (mCurrent > progress * 100) {
                    mCurrent = mCurrent - 5;
                    mHandler.sendEmptyMessage(PARAM_SET_PROGRESS);
                } else if (mCurrent >= mProgressCurrent * 100) {
                    timer.cancel();
                }
            }
        };
        mTimer.schedule(mTimerTask, 0L, 10L);
    }

    public void bindData(int currentPosition, int totalCount) {
        mProgressCurrent = currentPosition;
        mProgressTotal = totalCount;
        // Each item spans 100 units so setData can animate between items in steps of 5.
        mProgressBar.setMax(mProgressTotal * 100);
        mProgressBar.setProgress(mProgressCurrent * 100);
        mProgressTextView.setText(String.format("%d/%d", mProgressCurrent, mProgressTotal));
        mProgressTextView2.setText(String.format("%d/%d", mProgressCurrent, mProgressTotal));
        setBtnText(this.mProgressCurrent, this.mProgressTotal);
    }

    public void setData(int progress) {
        //超出总数时保留当前进度
        if (progress <= mProgressTotal) {
            mProgressCurrent = progress;
            mProgressTextView.setText(String.format("%d/%d", progress, mProgressTotal));
            mProgressTextView2.setText(String.format("%d/%d", progress, mProgressTotal));
        } else {
            mProgressTextView.setText(String.format("%d/%d", mProgressCurrent, mProgressTotal));
            mProgressTextView2.setText(String.format("%d/%d", mProgressCurrent, mProgressTotal));
        }

        // Runs even when progress is past the total, while the text and button keep the old
        // position.
        startTimer(progress);
        setBtnText(this.mProgressCurrent, this.mProgressTotal);
    }

    public void setProgressListener(IProgressListener progressListener) {
        this.mProgressListener = progressListener;
    }


    /**
     * Both counters always carry the same text; this only swaps which one is visible and hides the
     * submit label once completed.
     */
    public void setQuestionIsComplete(boolean isCompleted) {
        if (isCompleted) {
            mTextViewSubmit.setVisibility(View.INVISIBLE);
            mProgressTextView.setVisibility(View.INVISIBLE);
            mProgressTextView2.setVisibility(View.VISIBLE);
        } else {
            mTextViewSubmit.setVisibility(View.VISIBLE);
            mProgressTextView2.setVisibility(View.INVISIBLE);
            mProgressTextView.setVisibility(View.VISIBLE);
        }
    }
    
    public void setSubmitBtnEnabled(boolean enabled) {
        mTextViewSubmit.setEnabled(enabled);
    }

    public interface IProgressListener {
        void onNext(int index, int total);

        void onComplete();
    }
}
