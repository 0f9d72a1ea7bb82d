/*
 * Keeps an EditText free of emoji and within a byte budget measured in the GBK encoding. The
 * budget comes from the byteMaxLength XML attribute, and 0 or an absent attribute means no limit.
 * An input filter rejects inserted text containing matched characters. A text watcher then trims
 * each insertion from its end until the whole text fits, rewriting the field when trimming was
 * needed.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenrezo.android.common.R;

public class ByteLimitEditText extends AppCompatEditText {
    private static final InputFilter emojiFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The pattern covers two surrogate-pair ranges plus the U+2600–U+27FF block. It is
            // compiled again on every filter call.
            Pattern emoji = Pattern.compile(
                    "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                    Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
            Matcher emojiMatcher = emoji.matcher(source);
            // One matching character discards the whole inserted chunk, including a paste, not
            // just the emoji.
            if (emojiMatcher.find()) {
                return "";
            }
            return source;
        }
    };
    /**
     * Passed to setFilters after super, so it replaces any filters set before, such as one from
     * android:maxLength.
     */
    private final InputFilter[] emojiFilters = {emojiFilter};


    public ByteLimitEditText(Context context) {
        super(context);
        initLimit(context, null);
        setFilters(emojiFilters);
    }

    public ByteLimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLimit(context, attrs);
        setFilters(emojiFilters);
    }

    public ByteLimitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLimit(context, attrs);
        setFilters(emojiFilters);
    }


    private void initLimit(Context context, AttributeSet attrs) {
        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.ByteLimitEditText);

        // A limit of 0 turns the trimming in the watcher off.
        final int byteLength = tArray.getInt(R.styleable.ByteLimitEditText_byteMaxLength, 0);


        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    String contentNew = s.toString();
                    // Only changes that insert characters are checked; pure deletions never exceed
                    // a budget that was already met.
                    if (count > 0) {
                        try {//设置内容

                            if (byteLength > 0) {
                                // cnt is how many of the count inserted characters are kept; start
                                // + count marks where the old trailing text resumes.
                                int cnt = count;
                                String stringTotal;
                                // drop inserted characters from the end until the gbk byte length fits
                                while ((stringTotal = s.toString().substring(0, (start + cnt)) + s.toString().substring(start + count)).getBytes("gbk").length > byteLength && cnt > 0) {
                                    // Example with a limit of 4: inserting three two-byte CJK
                                    // characters after "ab" measures 8, then 6, then 4, and stops
                                    // with one character kept.
                                    cnt--;
                                }
                                // When nothing was trimmed, stringTotal equals the text and
                                // nothing is rewritten. This also stops the re-entrant
                                // onTextChanged fired by setText from looping.
                                if (!stringTotal.equals(s.toString())) {
                                    setText(stringTotal);
                                    CharSequence charSequence = ByteLimitEditText.this.getText();
                                    // Places the cursor just after the last kept inserted
                                    // character, clamped to the new length.
                                    setSelection(Math.min((start + cnt), charSequence.length()));
                                    return;
                                }

                            }
                        } catch (UnsupportedEncodingException e) {
                            // If the GBK encoding is unavailable, the text is left untrimmed.
                            e.printStackTrace();
                        }
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tArray.recycle();
    }
}
