/*
 * Renders one answer option of a question as a rounded card in one of two modes: a choice prefix
 * with rich content (bindSelect) or a gray correct/wrong icon (bindJudge). A separate right-answer
 * marker is toggled on its own. Each bind method hides the other mode's views and then calls
 * changeRender, which picks a background per option state and stores that state for
 * getCurrentState. initView runs in every constructor, because the bind methods use the views it
 * looks up.
 */
package net.fenrezo.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.question.QuestionState;

public class ImproveSelectOptionView extends FrameLayout {

    private LinearLayout mLlChoice;
    private ImageView mIvJudge;
    private ImageView mIvRightAnswer;
    private TextView mTvPrefix;
    private MagicImageTextView mMagicContent;
    private QuestionState.OptionStateEnum mCurrentState;

    public ImproveSelectOptionView(Context context) {
        super(context);
        initView(context);
    }

    public ImproveSelectOptionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ImproveSelectOptionView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // The minimum height is 53 dp converted to pixels, so the card keeps that height even when
        // the content is short.
        setMinimumHeight(DisplayUtil.dip2px(53));
        // inflate
        LayoutInflater.from(context).inflate(R.layout.lr_view_option_select_improve, this);
        // find views
        mLlChoice = (LinearLayout) findViewById(R.id.ll_optionSelect_choice);
        mIvJudge = (ImageView) findViewById(R.id.iv_optionSelect_judge);
        mIvRightAnswer = (ImageView) findViewById(R.id.iv_optionSelect_rightAnswer);
        mTvPrefix = (TextView) findViewById(R.id.tv_optionSelect_choicePrefix);
        mMagicContent = (MagicImageTextView) findViewById(R.id.tv_optionSelect_choiceContent);
        // The right-answer marker starts hidden, and only notifyIsRightAnswer changes it. Neither
        // bind method touches it, so it keeps its last visibility across rebinds.
        mIvRightAnswer.setVisibility(GONE);
    }

    /**
     * Judge mode hides the prefix/content row instead of clearing it, so text from an earlier
     * bindSelect stays in the hidden views.
     */
    public void bindJudge(boolean isRight, QuestionState.OptionStateEnum state) {
        // show judge
        mLlChoice.setVisibility(GONE);
        mIvJudge.setVisibility(VISIBLE);
        // set correct or wrong icon
        mIvJudge.setImageResource(isRight ? R.mipmap.lr_ic_gray_correct : R.mipmap.lr_ic_gray_wrong);
        // change render
        changeRender(state);
    }

    /**
     * Choice mode shows the row again and hides the judge icon before filling the prefix and the
     * rich content.
     */
    public void bindSelect(String choice, String content, QuestionState.OptionStateEnum state) {
        // show choice
        mLlChoice.setVisibility(VISIBLE);
        mIvJudge.setVisibility(GONE);
        // fill data
        mTvPrefix.setText(choice);
        mMagicContent.bindData(content);
        // change render
        changeRender(state);
    }

    public void notifyIsRightAnswer(boolean isRight) {
        mIvRightAnswer.setVisibility(isRight ? VISIBLE : GONE);
    }

    /**
     * The state is stored before the switch, so a null state is recorded and then makes the switch
     * throw. Any enum constant not listed falls to the plain white background.
     */
    public void changeRender(QuestionState.OptionStateEnum state) {
        mCurrentState = state;
        switch (state) {
            case Empty:
                // change background
                setBackgroundResource(R.drawable.lr_round_square_white_e8e8e8_8);
                break;
            case Selected:
                // change background
                setBackgroundResource(R.drawable.lr_round_square_white_228aff_8);
                break;
            case Correct:
                // change background
                setBackgroundResource(R.drawable.lr_round_square_white_00cc99_8);
                break;
            case Wrong:
                // change background
                setBackgroundResource(R.drawable.lr_round_square_white_ff4f4f_8);
                break;
            default:
                setBackgroundResource(R.drawable.lr_round_square_white_8);
        }
    }

    /**
     * Returns the state last given to changeRender, either directly or through a bind method, or
     * null if neither has run yet.
     */
    public QuestionState.OptionStateEnum getCurrentState() {
        return mCurrentState;
    }
}
