/*
 * Edit text that reverts any edit whose inserted characters contain an emoji, and, when
 * xl_isFilterSpace is set, any insertion ending in a space, with a toast either way. It can also
 * refuse paste from the text context menu. beforeTextChanged saves the edit's start offset and the
 * full text. onTextChanged reads the inserted characters from that offset and, on rejection, reset
 * restores the saved text. The resetText flag lets that restore pass through the watcher
 * unchecked.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;

/**
 * 功能说明：不允许输入emoji表情符号的输入框。继承自AppCompatEditText。
 */
public class NoEmojiEditText extends AppCompatEditText {
    private final Context mContext;
    /**
     * 标明是否代码内部重设的text
     */
    private boolean resetText;
    /**
     * 输入前的光标位置
     */
    private int cursorPos;
    /**
     * The whole text before the current edit, written back by reset on rejection.
     */
    private String inputAfterText;

    /**
     * Set only from XML attributes; the one-argument constructor leaves it false.
     */
    private boolean mIsFilterSpace;

    //是否允许粘贴
    private boolean mCanPaste=true;

    public NoEmojiEditText(Context context) {
        super(context);
        this.mContext = context;
        initEditText();
    }

    private void initAttr(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray attributes = mContext.obtainStyledAttributes(attrs, R.styleable.NoEmojiEditText, 0, 0);
        mIsFilterSpace = attributes.getBoolean(R.styleable.NoEmojiEditText_xl_isFilterSpace, false);
        attributes.recycle();
    }

    /**
     * 初始化。主要是监听监听后重置text
     */
    private void initEditText() {
        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // reset's own setText arrives here; the flag is cleared and the restored text is
                // accepted.
                if (resetText) {
                    resetText = false;
                    return;
                }
                //新增内容超出文本长度时不进行检测
                if (cursorPos + count > s.length()) {
                    return;
                }
                try {
                    // The inserted text is read from the edit start offset saved before the edit.
                    // For example, cursor 3 with 2 chars typed reads indices 3 to 5.
                    String sub = s.subSequence(cursorPos, cursorPos + count).toString();
                    if (CommonUtil.containsEmoji(sub)) {
                        ToastUtil.xToast("不支持输入Emoji表情符号");
                        reset();
                        return;
                    }

                    // Only the final inserted character is tested, so "ab " is rejected but "a b"
                    // is not. For a deletion with space filtering on, sub is empty and charAt(-1)
                    // throws into the catch.
                    if (mIsFilterSpace && sub.charAt(sub.length() - 1) == ' ') {
                        ToastUtil.xToast("不支持输入空格符号");
                        reset();
                        return;
                    }


                } catch (Exception e) {
                    //this is on purpose
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!resetText) {
                    // Stores the edit's start offset, which onTextChanged uses as the start of the
                    // inserted characters.
                    cursorPos = start;
                    inputAfterText = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Sets the flag before setText, because setText runs the watcher callbacks right away; the
     * caret is then placed at the end of the restored text.
     */
    private void reset() {
        resetText = true;
        setText(inputAfterText);
        Editable e = getText();
        if (e instanceof Spannable) {
            Selection.setSelection(e, e.length());
        }
    }


    @Override
    public boolean onTextContextMenuItem(int id) {
       // Returning true reports the paste action as handled, so nothing is pasted; every other
       // menu action gets the default handling.
       if(!mCanPaste&&id == android.R.id.paste){//禁用粘贴功能
           return true;
       }else{
           return super.onTextContextMenuItem(id);
       }
    }

    /**
     * Defaults to true; false makes onTextContextMenuItem swallow the paste action.
     */
    public void setCanPaste(boolean canPaste) {
        this.mCanPaste = canPaste;
    }

    public NoEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initAttr(attrs);
        initEditText();
    }

    public NoEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initAttr(attrs);
        initEditText();
    }


}
