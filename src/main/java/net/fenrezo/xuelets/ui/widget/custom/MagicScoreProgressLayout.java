/*
 * Draws a score bar on a scale of 0 to 1100, with six fixed milestone bubbles from 80 to 1000 and
 * a text indicator at the bar's end. bindData(score) waits until the view has a width, then
 * bindData(score, width) sizes the front bar, places the indicator and adds bubble and label views
 * through generateBubble. generateBubble reads mWidth and mUserScore, so bindData must set both
 * before calling it. Each bind adds six bubble and six label views; none are removed here.
 */
package net.fenrezo.xuelets.ui.widget.custom;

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

public class MagicScoreProgressLayout extends FrameLayout {
    private static final float PROGRESS_MAX_VALUE = 1100;//该进度条最大值
    private static final int BUBBLE_MAX_SCORE = 1000;//气泡的最大分数值

    /**
     * These are field initializers, which run after the FrameLayout constructor, so resources are
     * already available.
     */
    private final int colorBlue = getResources().getColor(R.color.color_blue);
    private final int colorGray = getResources().getColor(R.color.gray_dark);
    private View mFrontView;
    private Context mContext;
    private TextView mIndicatorTextView;
    private int mIndicatorHalfWidth;
    private final int mBubbleWidth = DisplayUtil.dip2px(19);

    private final int mTextWidth = DisplayUtil.dip2px(32);
    private final int mBubbleMarginTop = DisplayUtil.dip2px(22);

    private final int mScoreMarginTop = DisplayUtil.dip2px(50);

    private final int mProgressHorizontalMargin;
    private int mWidth;
    private int mUserScore;

    /**
     * Relies on mTextWidth being set first, which holds because field initializers run in
     * declaration order; this one instance is shared by every label.
     */
    private LayoutParams mTextLayoutParams = new LayoutParams(mTextWidth, LayoutParams.WRAP_CONTENT);
    private LayoutParams mBubbleLayoutParams;

    public MagicScoreProgressLayout(Context context) {
        this(context, null);
    }

    public MagicScoreProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicScoreProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mIndicatorHalfWidth = getResources().getDimensionPixelSize(R.dimen.magic_score_indicator_width) / 2;
        mBubbleLayoutParams = new LayoutParams(mBubbleWidth, DisplayUtil.dip2px(30));
        mProgressHorizontalMargin = getResources().getDimensionPixelSize(R.dimen.magic_score_horizontal_margin);
        initView(context);
    }

    /**
     * Before the first layout the width is 0, so the bind waits for the next pre-draw, removes its
     * listener so it fires only once, and returns true so that draw goes ahead.
     */
    void bindData(final int score) {
        int width = getWidth();
        if (width > 0) {
            bindData(score, width);
        } else {
            getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    getViewTreeObserver().removeOnPreDrawListener(this);
                    bindData(score, getWidth());
                    return true;
                }
            });
        }
    }

    /**
     * Scores above 1000 are capped for the bar width, but the indicator still shows the uncapped
     * value. Example: width 1100 and score 1500 give a bar of 1100 * 1000 / 1100 = 1000 px labeled
     * 1500; score 500 gives 500 px.
     */
    void bindData(final int totalScore, final int width) {
        mUserScore = totalScore;
        mWidth = width;
        int score = totalScore;
        if (score > BUBBLE_MAX_SCORE) {
            //大于最大分数，则以最大分数计算
            score = BUBBLE_MAX_SCORE;
        }
        int progressBarWidth = (int) (mWidth * score / PROGRESS_MAX_VALUE);
        LayoutParams progressBarParam = (LayoutParams) mFrontView.getLayoutParams();
        progressBarParam.width = progressBarWidth;
        mFrontView.setLayoutParams(progressBarParam);
        // At zero or below, the indicator's text and visibility are left as they were.
        if (score > 0) {
            //只在显示的时候 用户分数大于0  才显示
            mIndicatorTextView.setText(String.valueOf(totalScore));

            // Centers the indicator on the bar's end, offset by the horizontal margin.
            mIndicatorTextView.setX(progressBarWidth + mProgressHorizontalMargin - mIndicatorHalfWidth);
            mIndicatorTextView.setVisibility(VISIBLE);
        }

        generateBubble(80);
        generateBubble(240);
        generateBubble(400);
        generateBubble(600);
        generateBubble(800);
        generateBubble(1000);

    }

    /**
     * 初始化气泡
     */
    void generateBubble(final int score) {
        // The bubble is centered at the x where the bar would end for this milestone. It is blue
        // once the uncapped user score reaches the milestone and gray below it. Example: a user
        // score of 400 turns 80, 240 and 400 blue and leaves the other three gray.
        int markerWidth = (int) (mWidth * score / PROGRESS_MAX_VALUE);
        int left = mProgressHorizontalMargin + markerWidth;
        ImageView imageView = new ImageView(mContext);
        imageView.setLayoutParams(mBubbleLayoutParams);
        imageView.setY(mBubbleMarginTop);
        imageView.setX(left - mBubbleWidth / 2);
        imageView.setImageResource(mUserScore < score ? R.mipmap.bubble_gray : R.mipmap.bubble_blue);
        addView(imageView);
        TextView textView = new TextView(mContext);
        textView.setLayoutParams(mTextLayoutParams);
        textView.setTextSize(11);
        textView.setText(String.valueOf(score));
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(mUserScore < score ? colorGray : colorBlue);
        textView.setY(mScoreMarginTop);
        // The label is centered under its bubble by shifting it half its fixed 32dp width and
        // using centered gravity.
        textView.setX(left - mTextWidth / 2);
        addView(textView);
    }

    void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_magic_score_progress_layout, this, true);
        mFrontView = view.findViewById(R.id.magicWork_preview_progressBar_front);
        mIndicatorTextView = (TextView) view.findViewById(R.id.magic_score_text);
    }


}
