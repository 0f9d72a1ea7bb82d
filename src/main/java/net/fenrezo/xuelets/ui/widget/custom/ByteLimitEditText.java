/*
 * Rejects typed or pasted text that contains characters from certain emoji and symbol ranges, and
 * trims insertions so the whole text stays within a byte limit counted in GBK. Both rules are
 * installed only by the two-argument constructor, the one used when inflating from XML. The other
 * constructors leave the widget a plain AppCompatEditText.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import androidx.appcompat.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenrezo.commons.R;

public class ByteLimitEditText extends AppCompatEditText {
    private static InputFilter emojiFilter = new InputFilter() {

        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            // If any character of the inserted source matches, the whole insertion is dropped by
            // returning an empty string, not just the matching characters.
            Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            Matcher emojiMatcher = emoji.matcher(source);

            if (emojiMatcher.find()) {
                return "";
            }
            return source;

        }

    };

    private InputFilter[] emojiFilters = {emojiFilter};

    public ByteLimitEditText(Context context) {
        super(context);
    }

    public ByteLimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLimit(context, attrs);
        // setFilters replaces any filters set from XML attributes, such as maxLength, with the
        // emoji filter alone.
        setFilters(emojiFilters);
    }

    public ByteLimitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 最大字节数属性（按 GBK 计算）：0 不限制，>0 限制
     */
    private void initLimit(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ByteLimitEditText);
        // A missing attribute falls back to 0, which turns the limit off.
        final int byteLength = a.getInt(0, 0);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null) {
                    return;
                }
                s.toString();

                if (count > 0) {
                    try {
                        if (byteLength > 0) {
                            String temp;
                            // interval is how many of the count inserted characters are kept.
                            int interval = count;
                            // shrink the inserted part until the text fits the byte limit
                            while (true) {
                                // Each pass keeps the first interval inserted characters and
                                // everything after the insertion. Example with a 10-byte limit:
                                // typing four two-byte Chinese characters after abcd gives 12
                                // bytes. interval 4 keeps all of them (12 > 10), and interval 3
                                // gives 10 bytes and stops the loop.
                                temp = s.toString().substring(0, start + interval)
                                        + s.toString().substring(start + count);
                                if (temp.getBytes("gbk").length <= byteLength) {
                                    break;
                                }
                                if (interval <= 0) {
                                    interval--;
                                    break;
                                }
                                interval--;
                            }
                            // setText fires this watcher again, but the trimmed text already fits,
                            // so the second pass leaves it unchanged. The cursor lands after the
                            // last kept character, at start + interval, which is 7 in the example.
                            if (!temp.equals(s.toString())) {
                                setText(temp);
                                setSelection(start + interval);
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        a.recycle();
    }
}
