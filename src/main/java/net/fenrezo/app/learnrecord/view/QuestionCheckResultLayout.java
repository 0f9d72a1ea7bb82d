/*
 * A result panel that shows whether an answer was right or wrong, coloured green or red, and sends
 * a go-next action to its hosting activity when the continue button is pressed. showCorrect and
 * showWrong pass a colour pair to showImpl, which updates only the colours that changed, fills the
 * texts and posts a slide back to translationY 0 that also re-enables the button. onClick accepts
 * one press per show: it clears the flag, calls doAction with ACTION_GO_NEXT and slides the panel
 * down by its own height. Presses do nothing unless the context is an XLBaseActivity.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.app.learnrecord.R;

/**
 * 使用该 View 时，主界面一定要对 doAction 做处理
 * 在被点击后会发送一个 点击的 Action
 */

public class QuestionCheckResultLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * Action name handed to XLBaseActivity.doAction when the continue button is pressed.
     */
    public static final String ACTION_GO_NEXT = "ACTION_GO_NEXT";

    private static final int COLOR_RIGHT_FRONT = 0xff6bca30;
    private static final int COLOR_RIGHT_BG = 0xffdafdb9;

    private static final int COLOR_WRONG_FRONT = 0xfffa5551;
    private static final int COLOR_WRONG_BG = 0xfffbdddd;

    /**
     * Colours currently applied. Both start at 0, which matches none of the colour constants, so
     * the first showImpl always applies them.
     */
    private int mCurColorBg;
    private int mCurColorFront;

    private TextView mTvContinue;
    private TextView mTvTitle;
    private TextView mTvPoint;
    private TextView mTvContent;

    /**
     * Stays false until the runnable posted by showImpl has run, and is cleared by each accepted
     * press, so a double tap sends ACTION_GO_NEXT only once.
     */
    private boolean mCanPerformClick;

    public QuestionCheckResultLayout(Context context) {
        super(context);
        initViews(context);
    }

    public QuestionCheckResultLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.question_check_result_layout, this);
        mTvTitle = findViewById(R.id.tv_qjCheck_title);
        mTvPoint = findViewById(R.id.tv_qjCheck_point);
        mTvContent = findViewById(R.id.tv_qjCheck_content);

        mTvContinue = findViewById(R.id.tv_qjCheck_continue);
        mTvContinue.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_qjCheck_continue) {
            if (getContext() instanceof XLBaseActivity) {
                // A press before the panel has been shown, or a second press before the next show,
                // is ignored.
                if (!mCanPerformClick) {
                    return;
                }
                mCanPerformClick = false;
                ((XLBaseActivity) getContext()).doAction(ACTION_GO_NEXT, null);
                // Slides the panel down by its full height; the next showImpl brings it back to 0.
                animate().translationY(getHeight()).start();
            }
        }
    }

    public void showCorrect(String tittle, String point, String content) {
        showImpl(COLOR_RIGHT_BG, COLOR_RIGHT_FRONT, tittle, point, content);
    }

    public void showImpl(int bgColor, int frontColor, String title, String point, String content) {
        // Skips repeated work: consecutive showCorrect calls change only the texts, while
        // switching to showWrong repaints the background, the text colours and the button.
        if (mCurColorBg != bgColor) {
            setBackgroundColor(bgColor);
            mCurColorBg = bgColor;
        }
        if (mCurColorFront != frontColor) {
            mCurColorFront = frontColor;
            mTvTitle.setTextColor(frontColor);
            mTvPoint.setTextColor(frontColor);
            mTvContent.setTextColor(frontColor);

            // The continue button gets a background with 24 dp rounded corners in the front
            // colour.
            mTvContinue.setBackground(XLRoundDrawable
                    .backGroundColor(frontColor)
                    .setAllRoundDp(24)
                    .build());
        }
        mTvTitle.setText(title);
        mTvPoint.setText(point);
        // The content is parsed as HTML rather than set as plain text.
        HtmlUtil.fromHtml(mTvContent, content);
        // Posted to the UI message queue, so the slide-in and the enabling of the button happen
        // after the new texts and colours have been set.
        post(new Runnable() {
            @Override
            public void run() {
                QuestionCheckResultLayout.this.animate()
                        .translationY(0)
                        .start();
                mCanPerformClick = true;
            }
        });
    }

    public void showWrong(String title, String point, String content) {
        showImpl(COLOR_WRONG_BG, COLOR_WRONG_FRONT, title, point, content);
    }
}
