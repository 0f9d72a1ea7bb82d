/*
 * Applies the same GBK byte-budget trimming as ByteLimitEditText on top of
 * NoEmojiMaterialEditText. Here the limit is set in code through setByteLength rather than read
 * from XML. A text watcher cuts each insertion from its end until the whole text fits. It then
 * rewrites the field and puts the cursor after the kept characters.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import java.io.UnsupportedEncodingException;

public class ByteLimitMaterialEditText extends NoEmojiMaterialEditText {
    /**
     * 0 by default, which means no limit. The watcher reads it on every change, so a new value
     * applies to the next insertion.
     */
    private int byteLength;

    public ByteLimitMaterialEditText(Context context) {
        // This constructor installs no watcher, so a byte length set on an instance built this way
        // is not enforced.
        super(context);
    }

    public ByteLimitMaterialEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLimit(context, attrs);
    }

    public ByteLimitMaterialEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLimit(context, attrs);
    }

    private void initLimit(Context context, AttributeSet attrs) {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    String contentNew = s.toString();
                    if (count > 0) {
                        try {//设置内容

                            if (byteLength > 0) {
                                // Keeps the first cnt inserted characters and drops the rest; the
                                // loop stops at zero even if the old text alone is over the limit.
                                int cnt = count;
                                String stringTotal;
                                // drop inserted characters from the end until the gbk byte length fits
                                while ((stringTotal = s.toString().substring(0, (start + cnt)) + s.toString().substring(start + count)).getBytes("gbk").length > byteLength && cnt > 0) {
                                    cnt--;
                                }
                                // An unchanged string means the insertion fit. This also ends the
                                // second onTextChanged pass fired by setText.
                                if (!stringTotal.equals(s.toString())) {
                                    setText(stringTotal);
                                    // Clamped because the rewritten text can be shorter than start
                                    // + cnt.
                                    setSelection(Math.min(start + cnt, length()));
                                    return;
                                }

                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void setByteLength(int byteLength) {
        this.byteLength = byteLength;
    }
}
