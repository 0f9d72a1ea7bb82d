/*
 * Draws a score bar whose filled part is sized to the score, a label over the end of the fill, and
 * six milestone bubbles with values, coloured by whether the score reached each milestone.
 * bindData(score) waits for a pre-draw pass when the width is still zero, then bindData(score,
 * width) sizes the fill and places the children absolutely with setX and setY. Each bubble call
 * adds a new image and text child.
 */
package net.fenrezo.xuelets.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.R;

/**
 * 分数进度条
 */

public class MagicScoreProgressLayout extends FrameLayout {
    private static final int BUBBLE_MAX_SCORE = 1000;
    /**
     * Full scale is 1100, above the largest milestone of 1000, so the last bubble sits at
     * 1000/1100 of the width rather than at the right edge.
     */
    private static final float PROGRESS_MAX_VALUE = BUBBLE_MAX_SCORE + 100;
    private Context mContext;

    private final int colorBlue = getResources().getColor(R.color.color_blue_1);
    private final int colorGray = getResources().getColor(R.color.color_gray_d);

    private final int mBubbleWidth = DisplayUtil.dip2px(19);
    private final int mTextWidth = DisplayUtil.dip2px(32);

    private final int mBubbleMarginTop = DisplayUtil.dip2px(16 + 6);
    private final int mScoreMarginTop = DisplayUtil.dip2px(20 + 30);
    private final int mProgressHorizontalMargin = getResources().getDimensionPixelSize(R.dimen.ui_200);

    /**
     * One params object per kind is shared by all bubbles and by all value labels.
     */
    private FrameLayout.LayoutParams mTextLayoutParams = new LayoutParams(mTextWidth, LayoutParams.WRAP_CONTENT);
    private FrameLayout.LayoutParams mBubbleLayoutParams = new LayoutParams(mBubbleWidth, DisplayUtil.dip2px(30));

    private int mIndicatorHalfWidth = getResources().getDimensionPixelSize(R.dimen.ui_50) / 2;

    private View mFrontView;
    private TextView mIndicatorTextView;
    private int mUserScore;
    private int mWidth;

    public MagicScoreProgressLayout(Context context) {
        this(context, null);
    }

    public MagicScoreProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicScoreProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView(context);
    }

    void bindData(final int score) {
        int width = getWidth();
        if (width > 0) {
            bindData(score, width);
        } else {
            getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removes itself on the first pre-draw so the binding runs once, after layout
                    // has given the view a width.
                    getViewTreeObserver().removeOnPreDrawListener(this);
                    bindData(score, getWidth());
                    return true;
                }
            });

        }

    }

    void bindData(int score, int width) {
        mUserScore = score;
        mWidth = width;
        // The clamp applies only to the fill; mUserScore keeps the raw score for the label and the
        // colouring, so with width 1100 and score 1500 the fill is 1000 px and the label shows
        // 1500.
        if (score > BUBBLE_MAX_SCORE) {
            score = BUBBLE_MAX_SCORE;
        }
        //进度宽度
        int frontWidth = (int) (mWidth * score / PROGRESS_MAX_VALUE);
        //进度条
        LayoutParams layoutParams = (LayoutParams) mFrontView.getLayoutParams();
        layoutParams.width = frontWidth;
        mFrontView.setLayoutParams(layoutParams);
        //进度值
        if (mUserScore > 0) {
            mIndicatorTextView.setText(String.valueOf(mUserScore));
            // Shifts by the horizontal margin and by half the indicator width so the label centres
            // on the end of the fill.
            mIndicatorTextView.setX(frontWidth + mProgressHorizontalMargin - mIndicatorHalfWidth);
            mIndicatorTextView.setVisibility(VISIBLE);
        }

        //气泡
        generateBubble(80);
        generateBubble(240);
        generateBubble(400);
        generateBubble(600);
        generateBubble(800);
        generateBubble(BUBBLE_MAX_SCORE);
    }

    void generateBubble(int score) {
        int scoreX = (int) (mWidth * score / PROGRESS_MAX_VALUE);
        // With width 1100 and milestone 600, scoreX is 600 and the centre is 600 plus the
        // horizontal margin; bubble and label are centred there by subtracting half their widths.
        int centerX = mProgressHorizontalMargin + scoreX;
        //气泡
        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(mBubbleLayoutParams);
        imageView.setY(mBubbleMarginTop);
        imageView.setX(centerX - (mBubbleWidth / 2));

        // A milestone counts as reached when the raw score is at least its value; only a lower
        // score draws it gray.
        imageView.setImageResource(mUserScore < score ? R.drawable.ic_magic_bubble_gray : R.drawable.ic_magic_bubble);
        addView(imageView);

        //文字
        TextView valueTextView = new TextView(mContext);
        valueTextView.setLayoutParams(mTextLayoutParams);
        valueTextView.setTextSize(11);
        valueTextView.setText(String.valueOf(score));
        valueTextView.setGravity(Gravity.CENTER);
        valueTextView.setTextColor(mUserScore < score ? colorGray : colorBlue);
        valueTextView.setY(mScoreMarginTop);
        valueTextView.setX(centerX - (mTextWidth / 2));
        addView(valueTextView);
    }

    void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_magic_score, this, true);
        mFrontView = rootView.findViewById(R.id.m_front_progress_layout);
        mIndicatorTextView = (TextView) rootView.findViewById(R.id.m_progress_indicator_textview);
    }
}
