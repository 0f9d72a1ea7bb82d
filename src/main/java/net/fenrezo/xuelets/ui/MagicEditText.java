/*
 * Single-line centred text field that keeps its full string in mCurrentString. When unfocused and
 * longer than mTextLength, it shows only the first mTextLength characters followed by "...".
 * Gaining focus restores the full text for editing, and losing focus truncates it again. An
 * InputStateEnum sets the background, text color and whether the field can be focused or edited,
 * and OptionStateEnum values are mapped onto it. mIgnoreTextChange is raised around each
 * truncating setText so the text watcher does not store the shortened display text.
 */
package net.fenrezo.xuelets.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import net.fenrezo.android.ui.widget.custom.NoEmojiEditText;
import net.fenrezo.xuelets.R;
import net.fenrezo.android.ui.question.QuestionState.InputStateEnum;
import net.fenrezo.android.ui.question.QuestionState.OptionStateEnum;
import net.fenrezo.xuelets.utils.UIUtils;

public class MagicEditText extends NoEmojiEditText {

    /**
     * Text colors for HasText, Correct and Wrong; NoText keeps whichever color was last set.
     */
    private final int COLOR_ORANGE = getResources().getColor(R.color.mXLC06);

    private final int COLOR_GREEN_BLUE = getResources().getColor(R.color.mXLC03);

    private final int COLOR_PINK = getResources().getColor(R.color.mXLC10);

    /**
     * setTextLength applies the same floor of 2.
     */
    public static final int EDIT_TEXT_MIN_LENGTH = 2;

    private final String DOT = "...";

    /**
     * True when mCurrentString is non-empty and longer than mTextLength; decides truncation on
     * blur and restoring on focus.
     */
    boolean isTextExceed;

    /**
     * Number of characters shown before the ellipsis; 7 unless changed by setTextLength.
     */
    int mTextLength = 7;

    String mCurrentString;

    boolean mIgnoreTextChange;

    public MagicEditText(Context context) {
        super(context);
        isTextExceed = false;

        initView();
    }

    public MagicEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        isTextExceed = false;

        initView();
    }

    public MagicEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isTextExceed = false;

        initView();
    }

    private void setRealText(String text) {
        mCurrentString = text;
        // With mTextLength 7, "abcdefghij" shows "abcdefg..." while getRealText still returns all
        // ten characters.
        isTextExceed = !TextUtils.isEmpty(mCurrentString) && mCurrentString.length() > mTextLength;
        if (isTextExceed) {
            mIgnoreTextChange = true;
            setText(mCurrentString.substring(0, mTextLength) + DOT);
            mIgnoreTextChange = false;
        } else {
            // Short text passes through the watcher, which stores the same string again.
            setText(mCurrentString);
        }
    }

    public void bindText(String text, final InputStateEnum state) {
        setRealText(text);
        changeRender(state);
    }

    public void bindText(String text, final OptionStateEnum optionState) {
        bindText(text, transState(optionState));

    }

    /**
     * Correct and Wrong stop focus and editing and use the grey background; NoText and HasText
     * turn both back on.
     */
    public void changeRender(InputStateEnum state) {
        switch (state) {
            case NoText:
                setFocusable(true);
                setEnabled(true);
                setBackgroundResource(R.drawable.input_content_bg);
                break;
            case HasText:
                setFocusable(true);
                setEnabled(true);
                setBackgroundResource(R.drawable.input_content_bg_focus);
                setTextColor(COLOR_ORANGE);
                break;
            case Correct:
                setFocusable(false);
                setEnabled(false);
                setBackgroundResource(R.drawable.input_content_bg_gray);
                setTextColor(COLOR_GREEN_BLUE);
                break;
            case Wrong:
                setFocusable(false);
                setEnabled(false);
                setBackgroundResource(R.drawable.input_content_bg_gray);
                setTextColor(COLOR_PINK);
                break;
        }
    }

    public String getRealText() {
        return mCurrentString;
    }

    void initView() {
        // The size is in sp; height and horizontal padding come from dimension resources.
        setTextSize(15);
        setGravity(Gravity.CENTER);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
        UIUtils.setCursorDrawable(this, R.drawable.edit_cursor_shape);
        int height = getResources().getDimensionPixelSize(R.dimen.mHeightMagicEditText);
        setHeight(height);
        int padding = getResources().getDimensionPixelSize(R.dimen.mPaddingLeftRightMagicEditText);
        setPadding(padding, 0, padding, 0);
        setBackgroundResource(R.drawable.input_content_bg);

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only track edits of the full text, not the truncated display form
                if (!mIgnoreTextChange) {
                    mCurrentString = s.toString();
                    // Typing updates the flag too, so text grown past mTextLength while focused is
                    // truncated on the next blur.
                    isTextExceed = !TextUtils.isEmpty(mCurrentString) && mCurrentString.length() > mTextLength;

                }
            }
        });

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The full text is put back and the cursor moved to its end before editing.
                    if (isTextExceed) {
                        setText(mCurrentString);
                        setSelection(mCurrentString.length());
                    }
                    changeRender(InputStateEnum.HasText);
                } else {
                    // Empty text falls back to the plain background; any other text keeps the
                    // HasText look.
                    if (TextUtils.isEmpty(mCurrentString)) {
                        changeRender(InputStateEnum.NoText);
                    } else {
                        if (isTextExceed) {
                            mIgnoreTextChange = true;
                            setText(mCurrentString.substring(0, mTextLength) + DOT);
                            mIgnoreTextChange = false;
                        }
                        changeRender(InputStateEnum.HasText);
                    }

                }
            }
        });

    }

    public void setTextLength(int textLength) {
        // Values below 2 become 2; text already shown is not re-truncated by this call.
        this.mTextLength = Math.max(textLength, 2);
    }

    public InputStateEnum transState(OptionStateEnum optionState) {
        InputStateEnum result;
        switch (optionState) {
            case Selected:
                result = InputStateEnum.HasText;
                break;
            case Correct:
                result = InputStateEnum.Correct;
                break;
            case Wrong:
                result = InputStateEnum.Wrong;
                break;
            case Empty:
                result = InputStateEnum.NoText;
                break;
            // Disable, like any value not listed, renders as Wrong: grey background, not editable,
            // pink text.
            case Disable:
                result = InputStateEnum.Wrong;
                break;
            default:
                result = InputStateEnum.Wrong;
                break;
        }
        return result;
    }
}
