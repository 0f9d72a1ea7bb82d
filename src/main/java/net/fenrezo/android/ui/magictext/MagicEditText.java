package net.fenrezo.android.ui.magictext;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.DrawableRes;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.widget.custom.NoEmojiEditText;

/**
 * Single-line fill-in input whose look and editability follow an answer state. changeRender maps
 * each InputStateEnum to focusability, background and text colour, and bindText sets the text and
 * the state together. A focus listener switches between the two editable states as the user enters
 * or leaves the field. The Correct, Wrong and ShowAnswer states disable the field and swap in a
 * plain bottom-line background.
 */
public class MagicEditText extends NoEmojiEditText {
    /**
     * Field initializers run after the super constructor returns and before initView, so these
     * colours and mBgRes are ready when initView uses them.
     */
    public final int COLOR_BLUE = getResources().getColor(R.color.blue);

    public MagicEditText(Context context) {
        super(context);
        initView();
    }

    public MagicEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MagicEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }


    private final int COLOR_GREEN = getResources().getColor(R.color.color_answer_right);
    private final int COLOR_RED = getResources().getColor(R.color.color_answer_wrong);
    private final int COLOR_BLACK_LIGHT = getResources().getColor(R.color.Grey_700);
    /**
     * Background for the editable states. changeRender reapplies it, so setDefaultBgRes changes
     * what later NoText and HasText renders show.
     */
    private int mBgRes = R.drawable.selector_bottom_line_magicwork;

    //用于支持多个答案显示不同状态
    public void bindText(String realText, QuestionState.OptionStateEnum optionState) {
        bindText(realText, transState(optionState));
    }

    /**
     * Unlike bindText, every option state except Selected or Empty renders as ShowAnswer. The
     * state is applied here before the text is set.
     */
    public void bindTextV2(String realText, QuestionState.OptionStateEnum optionState) {
        if (optionState==QuestionState.OptionStateEnum.Selected||optionState==QuestionState.OptionStateEnum.Empty) {
            changeRender(QuestionState.InputStateEnum.HasText);
        }else {
            changeRender(QuestionState.InputStateEnum.ShowAnswer);
        }
        setRealText(realText);

    }

    public void bindText(String realText, QuestionState.InputStateEnum state) {
        setRealText(realText);
        changeRender(state);
    }

    protected void setRealText(String text) {
        setText(text);
    }


    public String getRealText() {
        return getText().toString();
    }


    void initView() {
        setTextSize(15);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        UIUtils.setCursorDrawable(this, R.drawable.round_square_black_1);
        // Height comes from magic_normal_line_height, and padding is cleared so the text sits
        // within that height.
        setHeight(getResources().getDimensionPixelSize(R.dimen.magic_normal_line_height));
        setPadding(0, 0, 0, 0);
        setBackgroundResource(mBgRes);
        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus always renders as HasText and puts the cursor after the last
                // character. Losing focus falls back to NoText only when the text is empty.
                if (hasFocus) {
                    changeRender(QuestionState.InputStateEnum.HasText);
                    setSelection(getRealText().length());
                } else if (TextUtils.isEmpty(getRealText())) {
                    changeRender(QuestionState.InputStateEnum.NoText);
                } else {
                    changeRender(QuestionState.InputStateEnum.HasText);
                }
            }
        });
    }

    public void changeRender(QuestionState.InputStateEnum inputState) {
        switch (inputState) {
            // NoText keeps whatever text colour was last set.
            case NoText:
                setFocusable(true);
                setEnabled(true);
                setBackgroundResource(mBgRes);
                break;
            case HasText:
                setFocusable(true);
                setEnabled(true);
                setBackgroundResource(mBgRes);
                setTextColor(COLOR_BLUE);
                break;
            // These states turn off focus and input, so the shown result cannot be edited.
            case Correct:
                setFocusable(false);
                setEnabled(false);
                setBackgroundResource(R.drawable.bottom_line_black);
                setTextColor(COLOR_GREEN);
                break;
            case Wrong:
                setFocusable(false);
                setEnabled(false);
                setBackgroundResource(R.drawable.bottom_line_black);
                setTextColor(COLOR_RED);
                break;
            case ShowAnswer:
                setFocusable(false);
                setEnabled(false);
                setBackgroundResource(R.drawable.bottom_line_black);
                setTextColor(COLOR_BLACK_LIGHT);
        }
    }

    public void setDefaultBgRes(@DrawableRes int bgRes) {
        mBgRes = bgRes;
        setBackgroundResource(bgRes);
    }

    public void setTextLength(int firstMaxEms, int secondMaxEms) {
        // Room for the longer of two texts plus two ems, so 4 and 6 give 8.
        setTextLength(Math.max(firstMaxEms, secondMaxEms) + 2);
    }

    public void setTextLength(int maxEms) {
        // Applies only to a disabled field, which means after a Correct, Wrong or ShowAnswer
        // render; editable fields keep their current max ems.
        if (!isEnabled()) {
            setMaxEms(maxEms);
        }

    }


    public QuestionState.InputStateEnum transState(QuestionState.OptionStateEnum optionStateEnum) {
        switch (optionStateEnum) {
            case Empty:
                return QuestionState.InputStateEnum.NoText;
            case Selected:
                return QuestionState.InputStateEnum.HasText;
            case Correct:
                return QuestionState.InputStateEnum.Correct;
            case Wrong:
            // Disable shares the Wrong look, and any state not listed also falls through to Wrong.
            case Disable:
                return QuestionState.InputStateEnum.Wrong;
        }
        return QuestionState.InputStateEnum.Wrong;
    }


}
