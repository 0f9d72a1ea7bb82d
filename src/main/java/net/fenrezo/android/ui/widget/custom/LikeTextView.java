/*
 * A like button made of an image and a count label. A click flips the liked state, plays a scale
 * animation, changes the count at once, and queues the new state so that submissions reach the
 * listener one at a time. Callers set the starting state with bindData. They must report each
 * submission's outcome through doneRequest or onReqFailed, because only then is the next queued
 * state sent. mRequestQueue holds the pending states and mIsHttpRequesting marks whether one is in
 * flight. The label is clamped to mMax, and its touch area is widened around the text.
 */
package net.fenrezo.android.ui.widget.custom;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.component.FixedSizeArray;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.ui.tools.HackedTouchDelegate;

/**
 * 赞组件
 */
public class LikeTextView extends LinearLayout {

    /**
     * Set only by setListener; while it is null, startRequest sends nothing.
     */
    private IListener mListener;

    public interface IListener {
        void submitLike(boolean isCancel, int count);
    }

    private boolean mIsLiked;
    private int mLikeCount;
    /**
     * Caps both the shown number and the increments made in clickLike; the default leaves the
     * count effectively unbounded.
     */
    private int mMax = Integer.MAX_VALUE;

    /**
     * Read only when XML attributes are present, so a view built in code keeps 0 here.
     */
    private int clickColor;

    private ImageView mImageView;
    private TextView mTextView;
    private Drawable mLikeDrawable;
    private Drawable mUnLikeDrawable;
    private AnimatorSet mAnimatorSet;

    /**
     * Created lazily on the first posted hotspot update and reused afterwards.
     */
    private HackedTouchDelegate mTvPariseTouchDelegate;
    private final int mPariseTouchExpand = DisplayUtil.dip2px(8);

    private static final int MAX_REQUEST_SIZE = 2;
    /**
     * Holds the liked states that are queued but not yet confirmed; its head is the one currently
     * submitted, and its capacity is two.
     */
    private FixedSizeArray<Boolean> mRequestQueue = new FixedSizeArray<>(MAX_REQUEST_SIZE);
    /**
     * Set by startRequest and cleared only by doneRequest, so a click during a submission queues
     * its state instead of sending it.
     */
    private boolean mIsHttpRequesting;

    /**
     * When false, the click handler installed by setListener ignores taps entirely.
     */
    public boolean mCanClick = true;

    /**
     * Inflating with attachToRoot true makes rootView this layout. Styled attributes are read only
     * for XML inflation, so a view built in code has null drawables until setLikeIcon is called.
     */
    private void initView(Context context, AttributeSet attr) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        View rootView = LayoutInflater.from(context).inflate(R.layout.like_text_view, this, true);
        mImageView = (ImageView) rootView.findViewById(R.id.like_imageView);
        mTextView = (TextView) rootView.findViewById(R.id.like_textView);

        if (attr != null) {
            TypedArray ta = context.obtainStyledAttributes(attr, R.styleable.LikeTextView);

            mLikeDrawable = ta.getDrawable(R.styleable.LikeTextView_likedImage);
            mUnLikeDrawable = ta.getDrawable(R.styleable.LikeTextView_unLikedImage);
            int imagePadding = ta.getDimensionPixelSize(R.styleable.LikeTextView_likeImagePadding, 0);
            int marginLeft = ta.getDimensionPixelSize(R.styleable.LikeTextView_likeTextMarginLeft, 0);
            int textSize = ta.getDimensionPixelSize(R.styleable.LikeTextView_likeTextSize, 0);
            clickColor = ta.getColor(R.styleable.LikeTextView_clickColor, getResources().getColor(R.color.color1567f0));
            ta.recycle();

            mImageView.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);

            // A zero or missing margin keeps whatever margin the inflated layout defines.
            if (marginLeft > 0) {
                LinearLayout.LayoutParams layoutParams = (LayoutParams) mTextView.getLayoutParams();
                layoutParams.leftMargin = marginLeft;
                mTextView.setLayoutParams(layoutParams);
            }

            if (textSize != 0) {
                // Pixel units are used because getDimensionPixelSize has already converted the
                // dimension.
                mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }

        }
    }

    /**
     * Sends the head of the queue together with the current mLikeCount, which already includes
     * every local click made so far. The in-flight flag is raised even when nothing is sent.
     */
    private void startRequest() {
        mIsHttpRequesting = true;
        if (null != mListener) {
            Boolean isCancel = mRequestQueue.getFirst();
            if (null != isCancel) {
                mListener.submitLike(isCancel, mLikeCount);
            }
        }
    }


    public LikeTextView(Context context) {
        this(context, null);
    }

    public LikeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * When a text click listener is given, the label is styled as a tappable link; otherwise it
     * reverts to plain grey with no background.
     */
    public void bindData(IListener listener, boolean isLiked, int count, OnClickListener onClickListener) {
        bindData(listener, isLiked, count);
        if (onClickListener != null) {
            mTextView.setOnClickListener(onClickListener);
            mTextView.setTextColor(clickColor);
            mTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_gray_selector));
        } else {
            mTextView.setBackgroundDrawable(null);
            mTextView.setTextColor(getResources().getColor(R.color.color757575));
        }
    }

    public void bindData(IListener listener, boolean isLiked, int count) {
        // Negative counts are stored as 0. A null listener keeps any earlier listener and click
        // handler.
        bindData(isLiked, count <= 0 ? 0 : count);
        if (listener == null) {
            return;
        }
        setListener(listener);
    }

    /**
     * Unlike the overload above, this performs no clamping; refreshText still displays any
     * negative value as "0".
     */
    public void bindData(boolean isLiked, int count) {
        mLikeCount = count;
        setLiked(isLiked);
        refreshText(count);
    }

    /**
     * The state is flipped before it is queued, so the queue holds the new state. The animator is
     * built once, and is cancelled before each restart so that rapid taps restart it cleanly.
     */
    public void clickLike() {
        setLiked(!mIsLiked);
        mRequestQueue.add(mIsLiked);
        if (mAnimatorSet == null) {
            mAnimatorSet = AnimUtil.generateScaleAnim(LikeTextView.this);
        } else {
            mAnimatorSet.cancel();
        }
        mAnimatorSet.start();
        // Increments stop at mMax while decrements are unconditional. With mMax 10 and count 10,
        // liking leaves 10; unliking at 0 stores -1, which displays as "0".
        if (mIsLiked && mLikeCount < mMax) {
            mLikeCount += 1;
        } else if (!mIsLiked) {
            mLikeCount -= 1;
        }
        refreshText(mLikeCount);
    }

    /**
     * Drops the confirmed head and sends the next state, if any. For example, after two quick taps
     * the first is sent and the second waits; doneRequest for the first then sends the second.
     */
    public void doneRequest() {
        mIsHttpRequesting = false;
        mRequestQueue.removeFirst();
        if (mRequestQueue.size() > 0) {
            startRequest();
        }
    }

    public void onReqFailed(boolean isCancel, int count, String msg) {
        // doneRequest runs first, so the next queued state may already be sent before this
        // rollback.
        doneRequest();
        ToastUtil.xToast(msg, "操作失败，请重试");
        // A failed submission flagged isCancel is shown as not liked with count minus one;
        // otherwise it is shown as liked with count plus one.
        if (isCancel) { //action请求没有顺利完成的时候，回退上次的操作
            bindData(false, count - 1);
        } else {
            bindData(true, count + 1);
        }
    }

    void refreshText(int text) {
        // With mMax 99, a value of 120 is shown as "99"; zero or negative values are shown as "0".
        if (text >= mMax) {
            text = mMax;
        }
        mTextView.setText(text > 0 ? String.valueOf(text) : "0");
        updateTextViewHotspot();
    }

    public void setCanClick(boolean canClick) {
        mCanClick = canClick;
    }

    /**
     * Takes effect only at the next setLiked call; the current image is not refreshed.
     */
    public void setLikeIcon(int likeResId, int unlikeResId) {
        mLikeDrawable = getResources().getDrawable(likeResId);
        mUnLikeDrawable = getResources().getDrawable(unlikeResId);
    }

    public void setLiked(boolean isLiked) {
        mIsLiked = isLiked;
        mImageView.setImageDrawable(isLiked ? mLikeDrawable : mUnLikeDrawable);
    }

    public void setListener(IListener listener) {
        mListener = listener;
        // Each call replaces the whole-view click handler. The handler always updates the view
        // locally, but only starts a submission when none is in flight.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mCanClick) {
                    return;
                }
                clickLike();
                if (!mIsHttpRequesting) {
                    startRequest();
                }
            }
        });
    }

    /**
     * Only stores the cap; the label changes at the next refreshText.
     */
    public void setMax(int max) {
        mMax = max;
    }

    public void setTextPadding(int left, int top, int right, int bottom) {
        mTextView.setPadding(left, top, right, bottom);
    }


    /**
     * Posted so that the hit rect is read after the new text has been laid out. The delegate's
     * bounds rect is filled in place, grown by mPariseTouchExpand (8dp) on every side, and then
     * reported through onBoundChanged.
     */
    private void updateTextViewHotspot() {
        mTextView.post(new Runnable() {
            @Override
            public void run() {
                if (null == mTvPariseTouchDelegate) {
                    mTvPariseTouchDelegate = new HackedTouchDelegate(new Rect(), mTextView);
                    setTouchDelegate(mTvPariseTouchDelegate);
                }
                mTextView.getHitRect(mTvPariseTouchDelegate.getBounds());
                mTvPariseTouchDelegate.getBounds().inset(-mPariseTouchExpand, -mPariseTouchExpand);
                mTvPariseTouchDelegate.onBoundChanged();
            }
        });
    }
}
