/*
 * MaterialEditText that reverts any edit whose inserted characters contain an emoji, and, when
 * xl_isFilterSpace is set, any insertion ending in a space, with a toast for each.
 * beforeTextChanged saves the edit's start offset and the whole text. onTextChanged reads the
 * inserted characters from that offset and calls reset to write the saved text back. The resetText
 * flag marks that rewrite so it is neither checked nor saved again.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.rengwuxian.materialedittext.MaterialEditText;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;

/**
 * 功能说明：不允许输入emoji表情符号的输入框。继承自MaterialEditText。
 */
public class NoEmojiMaterialEditText extends MaterialEditText {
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
     * The full text from before the current edit; reset restores it on rejection.
     */
    private String inputAfterText;

    /**
     * Comes only from XML attributes, so the one-argument constructor leaves it false.
     */
    private boolean mIsFilterSpace;

    public NoEmojiMaterialEditText(Context context) {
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
                // This is the callback fired by reset's own setText; the flag is used up once and
                // the restored text is accepted.
                if (resetText) {
                    resetText = false;
                    return;
                }
                //新增内容超出文本长度时不进行检测
                if (cursorPos + count > s.length()) {
                    return;
                }
                try {
                    // The inserted text is taken from the edit's start offset saved before the edit. For
                    // example, start 3 with 2 chars inserted gives indices 3 to 5.
                    String sub = s.subSequence(cursorPos, cursorPos + count).toString();
                    if (CommonUtil.containsEmoji(sub)) {
                        ToastUtil.xToast("不支持输入Emoji表情符号");
                        reset();
                        return;
                    }

                    // Tests only the last inserted character, so "ab " is refused and "a b"
                    // passes. A deletion with filtering on leaves sub empty, and charAt(-1) throws
                    // into the catch.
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
                    // The offset is saved for onTextChanged, and both saves are skipped during
                    // reset so the text from before the rejected edit is kept.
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
     * The flag goes up before setText, which runs the watcher callbacks right away; the caret then
     * moves to the end of the restored text.
     */
    private void reset() {
        resetText = true;
        setText(inputAfterText);
        Editable e = getText();
        if (e instanceof Spannable) {
            Selection.setSelection(e, e.length());
        }
    }

    public NoEmojiMaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initAttr(attrs);
        initEditText();
    }

    public NoEmojiMaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initAttr(attrs);
        initEditText();
    }


}
