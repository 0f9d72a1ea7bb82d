/*
 * Bottom-sheet answer card: a panel of numbered circles with a title and close and submit buttons,
 * over a background colour animation. init inflates the layout, caches the views and prepares
 * slide-in, slide-out and colour animators. show binds the grid data and runs startAnim, and hide
 * plays the reverse; mIsShow guards both, so a repeated call does nothing. Callers wire the grid,
 * close and submit callbacks through bindCallback or the individual setters. switchTitleRender
 * picks between the in-card title container and the top title bar.
 */
package net.fenrezo.android.ui.question.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IntRange;

import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.ui.answercard.CircleNumberGridLayout;
import net.fenrezo.android.ui.answercard.M_CircleNumberGrid;

public class AnswerCardView extends FrameLayout {
    private TextView mTvSecondTitle;
    private TextView mTvTitle;
    private TextView mTvTopTitle;
    private View mViewTitleContainer;
    private View mFlTop;
    private Button mBtnSubmit;
    private ImageButton mBtnClose;
    private LinearLayout mLLAnswerCard;
    private CircleNumberGridLayout mCircleNumberGridLayout;
    private View mTitleLine;
    private ObjectAnimator mColorAnimation;
    private Animation mBottomInAnimation;
    private Animation mBottomOutAnimation;
    private boolean mIsShow;

    public AnswerCardView(Context context) {
        this(context, null);
    }

    public AnswerCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnswerCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_answer_card, this, true);
        mViewTitleContainer = root.findViewById(R.id.ll_answerCard_titleContainer);
        mTvTitle = (TextView) root.findViewById(R.id.tv_answerCard_Title);
        // Inflating with attachToRoot true returns this view, so root.findViewById and
        // findViewById search the same tree.
        mTvTopTitle = (TextView) findViewById(R.id.tv_top_answer_title);
        mTitleLine = findViewById(R.id.tv_top_answer_line);
        mTvSecondTitle = (TextView) root.findViewById(R.id.tv_answerCard_secondTitle);
        mLLAnswerCard = (LinearLayout) root.findViewById(R.id.ll_answer_card);
        mCircleNumberGridLayout = (CircleNumberGridLayout) root.findViewById(R.id.circle_number_answer_card);
        mBtnClose = (ImageButton) root.findViewById(R.id.btn_close_answer_card);
        mBtnSubmit = (Button) root.findViewById(R.id.btn_submit_answer_card);
        mFlTop = root.findViewById(R.id.fl_top_answer_card);
        // The top title bar starts hidden and is only shown through switchTitleRender(true).
        mFlTop.setVisibility(GONE);

        // The colour animator is built from an animator resource and applied to this view.
        // startAnim plays it forward, and hide plays it in reverse.
        mColorAnimation = AnimUtil.generateColorAnimator(getContext(), R.animator.transparent_halfblack_200, this);
        mBottomInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_in);
        // fillAfter keeps the panel at its final position once an animation ends. Without it, the
        // panel would snap back to its laid-out place.
        mBottomInAnimation.setFillAfter(true);
        mBottomOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_bottom_out);
        mBottomOutAnimation.setFillAfter(true);

        // 动画监听
        mBottomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The whole view is hidden only after the slide-out finishes, so the exit
                // animation stays visible until then.
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // A tap on the overlay outside child views that handle their own clicks closes the card
        // through hide.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }


    private void startAnim() {
        // getContext() must be an Activity here, because a plain Context makes this cast throw
        // ClassCastException.
        SoftKeyboardUtil.hideSoftKeyboard((Activity) getContext());
        setVisibility(VISIBLE);
        mLLAnswerCard.startAnimation(mBottomInAnimation);
        mColorAnimation.start();
        // Setting the flag makes later show calls no-ops and allows hide to run.
        mIsShow = true;
    }

    /**
     * setOnClickListener keeps a single listener, so the close and submit listeners set here
     * replace any set earlier.
     */
    public void bindCallback(CircleNumberGridLayout.ICircleClickedListener iNumberClickListener, OnClickListener closeClickListener, OnClickListener submitClickListener) {
        mCircleNumberGridLayout.setOnCircleClickListener(iNumberClickListener);
        mBtnClose.setOnClickListener(closeClickListener);
        mBtnSubmit.setOnClickListener(submitClickListener);
    }

    public TextView getTvSecondTitle() {
        return mTvSecondTitle;
    }

    public TextView getTvTitle() {
        return mTvTitle;
    }

    public void hide() {
        // The flag is cleared when the slide-out starts, not when it ends. A show call during the
        // exit animation therefore starts the slide-in again.
        if (mIsShow) {
            mLLAnswerCard.startAnimation(mBottomOutAnimation);
            mColorAnimation.reverse();
            mIsShow = false;
        }
    }

    public void setCloseClickListener(OnClickListener listener) {
        mBtnClose.setOnClickListener(listener);
    }

    public void setCustomCardTitle(String title, String color, boolean hideAnswer) {
        mTvTopTitle.setText(title);
        // Color.parseColor accepts strings such as "#RRGGBB" and throws IllegalArgumentException
        // for a string it cannot parse. hideAnswer true hides the line under the top title.
        mTvTopTitle.setTextColor(Color.parseColor(color));
        mTitleLine.setVisibility(hideAnswer ? GONE : VISIBLE);
    }

    public void setNumberSelectListener(CircleNumberGridLayout.ICircleClickedListener listener) {
        mCircleNumberGridLayout.setOnCircleClickListener(listener);
    }

    public void setOptionRoundRect(boolean rect) {
        mCircleNumberGridLayout.setOptionRoundRect(rect);
    }

    public void setSubmitBtnEnable(boolean enable) {
        mBtnSubmit.setEnabled(enable);
    }

    public void setSubmitBtnVisible(boolean visible) {
        mBtnSubmit.setVisibility(visible ? VISIBLE : GONE);
    }

    public void show(List<M_CircleNumberGrid> circleGrids) {
        if (!mIsShow) {
            // The grid gets the screen width minus 32 dp. For example, on a 1080 px screen where
            // dip2px(32f) gives 96, the grid is 984 px wide.
            mCircleNumberGridLayout.bindDataWidthWidth(circleGrids, (DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(32f)));
            startAnim();
        }
    }

    public void show(List<M_CircleNumberGrid> circleGrids, @IntRange(from = 4) int columnCount) {
        if (!mIsShow) {
            mCircleNumberGridLayout.bindData(circleGrids, columnCount);
            startAnim();
        }
    }

    /**
     * The two title areas are exclusive: true shows the top bar and hides the in-card container,
     * and false does the reverse.
     */
    public void switchTitleRender(boolean topRender) {
        mViewTitleContainer.setVisibility(topRender ? GONE : VISIBLE);
        mFlTop.setVisibility(topRender ? VISIBLE : GONE);
    }
}
