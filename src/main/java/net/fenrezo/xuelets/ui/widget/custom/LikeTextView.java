/*
 * Runs a like toggle showing an icon and a count, optimistically updated on each tap. A tap flips
 * the state, animates, moves the count by one and queues the new state. At most one submitLike
 * call is outstanding at a time. startRequest sends the queue's head, and the caller must call
 * doneRequest when that request ends, which drops the head and sends the next queued state. Taps
 * only do this once setListener has installed the click handler.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.commons.tools.common.AnimUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.utils.FixedSizeArray;

public class LikeTextView extends LinearLayout {
    /**
     * Capacity of the queue of like states still waiting to be submitted.
     */
    private static final int MAX_REQUEST_SIZE = 2;

    private FixedSizeArray<Boolean> mRequestQueue = new FixedSizeArray<>(MAX_REQUEST_SIZE);

    private Drawable mLikeDrawable;
    private Drawable mUnLikeDrawable;
    private ImageView mImageView;
    private TextView mTextView;
    private AnimatorSet mAnimatorSet;
    private IListener mListener;

    private int mLikeCount;
    private boolean mIsLiked;
    private boolean mIsHttpRequesting;
    private int clickColor;
    private ColorStateList mDefaultTextColors;
    private Drawable mDefaultTextBackground;

    public LikeTextView(Context context) {
        this(context, null, 0);
    }

    public LikeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        View view = LayoutInflater.from(context).inflate(R.layout.like_text_view, this, true);
        mImageView = (ImageView) view.findViewById(R.id.like_imageView);
        mTextView = (TextView) view.findViewById(R.id.like_textView);
        mDefaultTextColors = mTextView.getTextColors();
        mDefaultTextBackground = mTextView.getBackground();

        // Without attributes (view built in code) both drawables stay null and clickColor stays 0
        // until setLikeIcon and setLiked are called.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LikeTextView);
            // The indices are positions in the R.styleable.LikeTextView array; changing that array
            // changes which attribute each call reads.
            mLikeDrawable = typedArray.getDrawable(0);
            mUnLikeDrawable = typedArray.getDrawable(1);
            int imagePadding = typedArray.getDimensionPixelSize(2, 0);
            int textLeftMargin = typedArray.getDimensionPixelSize(3, 0);
            this.clickColor = typedArray.getColor(6, getResources().getColor(R.color.color1567f0));
            typedArray.recycle();

            mImageView.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
            if (textLeftMargin > 0) {
                LayoutParams layoutParams = (LayoutParams) mTextView.getLayoutParams();
                layoutParams.leftMargin = textLeftMargin;
                mTextView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * The flag is set even when nothing is sent, so later taps only queue until doneRequest clears
     * it.
     */
    private void startRequest() {
        mIsHttpRequesting = true;
        if (mListener != null) {
            Boolean likeBoolean = mRequestQueue.getFirst();
            if (likeBoolean != null) {
                // Sends the head state together with the current count, which already includes
                // every tap made so far.
                mListener.submitLike(likeBoolean, mLikeCount);
            }
        }
    }

    public void bindData(IListener listener, boolean isLike, int likeCount) {
        // A negative count is stored as 0.
        bindData(isLike, likeCount > 0 ? likeCount : 0);
        if (listener != null) {
            setListener(listener);
        }
    }

    /**
     * The text gets its own click listener; as a clickable child it takes taps on the text, which
     * then go to onClickListener and not to the like toggle. The highlight colour and selector
     * background apply only when likeCount is above 0.
     */
    public void bindData(IListener listener, boolean isLike, int likeCount, OnClickListener onClickListener) {
        bindData(listener, isLike, likeCount);
        mTextView.setOnClickListener(onClickListener);
        if (likeCount > 0) {
            mTextView.setTextColor(clickColor);
            mTextView.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_gray_selector));
        } else {
            mTextView.setTextColor(mDefaultTextColors);
            mTextView.setBackgroundDrawable(mDefaultTextBackground);
        }
    }


    /**
     * Sets state and count without touching the request queue or the in-flight flag.
     */
    public void bindData(boolean isLike, int likeCount) {
        mLikeCount = likeCount;
        setLiked(isLike);
        refreshText(likeCount);
    }

    public void clickLike() {
        // The state is flipped first, so the queued value and the count change follow the new
        // state; e.g. liked with 3 becomes unliked, queues false, and the count drops to 2.
        setLiked(!mIsLiked);
        mRequestQueue.add(mIsLiked);
        if (mAnimatorSet == null) {
            // Created once; on rapid taps the running animation is cancelled and restarted from
            // the beginning.
            mAnimatorSet = AnimUtil.generateScaleAnim(this);
        } else {
            mAnimatorSet.cancel();
        }
        mAnimatorSet.start();
        if (mIsLiked) {
            mLikeCount++;
        } else {
            mLikeCount--;
        }
        refreshText(mLikeCount);
    }

    /**
     * Must be called once per finished submitLike, or the queue head is never dropped and no
     * further request is sent.
     */
    public void doneRequest() {
        mIsHttpRequesting = false;
        mRequestQueue.removeFirst();
        if (mRequestQueue.size() > 0) {
            startRequest();
        }
    }

    void refreshText(int likeCount) {
        // Negative counts show as "0"; e.g. unliking at count 0 stores -1 but displays 0.
        mTextView.setText(likeCount > 0 ? String.valueOf(likeCount) : "0");
    }

    public void setLikeIcon(int likeResId, int unlikeResId) {
        // Only stores the drawables; the icon changes at the next setLiked call.
        mLikeDrawable = getResources().getDrawable(likeResId);
        mUnLikeDrawable = getResources().getDrawable(unlikeResId);
    }

    public void setLiked(boolean isLike) {
        mIsLiked = isLike;
        mImageView.setImageDrawable(isLike ? mLikeDrawable : mUnLikeDrawable);
    }

    public void setListener(IListener listener) {
        mListener = listener;
        // Each call installs a new click listener on this view, replacing any earlier one.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickLike();
                // While a request is outstanding the tap is only queued; doneRequest will send it.
                if (!mIsHttpRequesting) {
                    startRequest();
                }
            }
        });
    }

    public void setTextPadding(int left, int top, int right, int bottom) {
        mTextView.setPadding(left, top, right, bottom);
    }

    public interface IListener {
        void submitLike(boolean isLike, int likeCount);
    }
}
