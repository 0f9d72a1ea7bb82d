/*
 * An edit text that keeps the full answer in mCurrentString but, while unfocused, displays only
 * the first mTextLength characters followed by "...". On focus it restores the full text. The text
 * watcher records every user edit as the full value, and setRealText and the focus listener write
 * the shortened form under mIgnoreTextChange so the watcher does not store it. bindText sets the
 * text and then renders a state: enabled with a selector underline, or disabled with a black
 * underline in green or red. Option states are first mapped to input states by transState.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import net.fenrezo.android.ui.widget.custom.NoEmojiEditText;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.utils.helper.QuestionUtils;
import net.fenrezo.xuelets.utils.helper.UIUtils;

public class MagicEditText extends NoEmojiEditText {

    public static final int EDIT_TEXT_MIN_LENGTH = 2;
    /**
     * Cut length for the display; it defaults to 7, and setTextLength never lets it drop below
     * EDIT_TEXT_MIN_LENGTH.
     */
    private int mTextLength = 7;

    /**
     * True when the full text is longer than mTextLength; the focus listener uses it to decide
     * whether to swap between the shortened and full forms.
     */
    private boolean isTextExceed = false;
    private String mCurrentString;
    private final String DOT = "...";
    private boolean mIgnoreTextChange;

    /**
     * Field initializers run after the superclass constructor but before initView, so these colors
     * are resolved before any render call.
     */
    private final int COLOR_BLUE = getResources().getColor(R.color.blue);
    private final int COLOR_GREEN = getResources().getColor(R.color.green_23c865);
    private final int COLOR_RED = getResources().getColor(R.color.red_f03c3c);

    public MagicEditText(Context context) {
        super(context);
        initView();
    }

    public MagicEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public MagicEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void setRealText(String text) {
        mCurrentString = text;
        // Example with mTextLength 7: "abcdefghij" has 10 characters, so exceed is true and the
        // display is "abcdefg...". A 7-character text, an empty text or null gives false and is
        // shown as is.
        isTextExceed = !TextUtils.isEmpty(mCurrentString) && mCurrentString.length() > mTextLength;

        if (isTextExceed) {
            mIgnoreTextChange = true;
            setText(mCurrentString.substring(0, mTextLength) + DOT);
            mIgnoreTextChange = false;
        } else {
            // This path is not guarded, so the watcher runs and stores the same string again.
            setText(mCurrentString);
        }
    }

    public void bindText(String text, QuestionUtils.InputStateEnum state) {
        setRealText(text);
        changeRender(state);
    }

    public void bindText(String text, QuestionUtils.OptionStateEnum optionStateEnum) {
        QuestionUtils.InputStateEnum inputStateEnum = transState(optionStateEnum);
        bindText(text, inputStateEnum);
    }

    /**
     * NoText and HasText keep the field focusable and editable; NoText leaves the text color
     * unchanged, while HasText sets it to blue. Correct and Wrong lock the field, so it can no
     * longer be edited.
     */
    public void changeRender(QuestionUtils.InputStateEnum stateEnum) {
        switch (stateEnum) {
            case NoText:
                setFocusable(true);
                setEnabled(true);
                setBackgroundResource(R.drawable.selector_bottom_line_magicwork);
                break;
            case HasText:
                setFocusable(true);
                setEnabled(true);
                setBackgroundResource(R.drawable.selector_bottom_line_magicwork);
                setTextColor(COLOR_BLUE);
                break;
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
        }
    }

    /**
     * Returns the full text rather than the shortened display; it is null until text is first
     * bound or edited after the watcher is attached.
     */
    public String getRealText() {
        return mCurrentString;
    }

    /**
     * Called from every constructor; the watcher is attached here, so text set by the superclass
     * constructor is not captured in mCurrentString.
     */
    void initView() {
        setTextSize(15);
        setGravity(Gravity.CENTER);
        setSingleLine();
        // End ellipsizing is a separate, width-based cut; the "..." suffix added in code depends
        // only on mTextLength.
        setEllipsize(TextUtils.TruncateAt.END);
        UIUtils.setCursorDrawable(this, R.drawable.round_square_black_1);
        setHeight(getResources().getDimensionPixelSize(R.dimen.magic_edit_text_line_height));

        int paddingX = getResources().getDimensionPixelSize(R.dimen.magic_edit_text_padding);
        setPadding(paddingX, 0, paddingX, 0);
        setBackgroundResource(R.drawable.selector_bottom_line_magicwork);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This watcher also fires on this class's own truncated setText. Skipping that
                // text keeps mCurrentString as the full value.
                if (!mIgnoreTextChange) {
                    mCurrentString = s.toString();
                    isTextExceed = !TextUtils.isEmpty(mCurrentString) && mCurrentString.length() > mTextLength;
                }
            }
        });

        this.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus, the full text is restored and the cursor is placed at its end;
                // this setText is unguarded, so the watcher stores the same full string.
                if (hasFocus) {
                    if (isTextExceed) {
                        setText(mCurrentString);
                        setSelection(mCurrentString.length());
                    }
                    changeRender(QuestionUtils.InputStateEnum.HasText);
                } else {
                    // On losing focus, an empty value renders as NoText, and a long value is
                    // shortened again without touching mCurrentString.
                    if (TextUtils.isEmpty(mCurrentString)) {
                        changeRender(QuestionUtils.InputStateEnum.NoText);
                    } else {
                        if (isTextExceed) {
                            mIgnoreTextChange = true;
                            setText(mCurrentString.substring(0, mTextLength) + DOT);
                            mIgnoreTextChange = false;
                        }
                        changeRender(QuestionUtils.InputStateEnum.HasText);
                    }
                }

            }
        });

    }

    public void setTextLength(int mTextLength) {
        // Example: setTextLength(0) stores 2. The current display is not re-cut; the new length
        // applies on the next bind or focus loss.
        this.mTextLength = Math.max(mTextLength, EDIT_TEXT_MIN_LENGTH);
    }

    /**
     * Empty maps to NoText and Selected maps to HasText. Disable, and any value not listed, map to
     * Wrong, so they render locked in red.
     */
    public QuestionUtils.InputStateEnum transState(QuestionUtils.OptionStateEnum optionStateEnum) {
        QuestionUtils.InputStateEnum stateEnum;
        switch (optionStateEnum) {
            case Empty:
                stateEnum = QuestionUtils.InputStateEnum.NoText;
                break;
            case Correct:
                stateEnum = QuestionUtils.InputStateEnum.Correct;
                break;
            case Disable:
            case Wrong:
                stateEnum = QuestionUtils.InputStateEnum.Wrong;
                break;
            case Selected:
                stateEnum = QuestionUtils.InputStateEnum.HasText;
                break;
            default:
                stateEnum = QuestionUtils.InputStateEnum.Wrong;
                break;
        }
        return stateEnum;
    }
}
