/*
 * Static helpers that put emoji into text through EmojiconHandler.addEmojis, sized at 1.2 times
 * the view's text size. input inserts one emoji at the cursor of an EditText. setEmojiText renders
 * emoji spans into a TextView. support attaches a watcher that re-renders an EditText's emoji on
 * every change.
 */
package net.fenrezo.android.ui.emojicon;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import net.fenrezo.android.ui.emojicon.emoji.Emojicon;

/**
 * 表情工具
 */
@SuppressWarnings("deprecation")
public class EmojiHelper {

    /**
     * For example, a text size of 40 px draws emoji at 48 px.
     */
    private static final float ZOOM = 1.2f;

    static void input(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) {
            return;
        }

        if (emojicon.getEmoji() == null) {
            return;
        }

        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        // getSelectionStart is negative when the field has no cursor, so the emoji is appended to
        // the end.
        if (start < 0) {
            editText.append(emojicon.getEmoji());
        } else {
            // min and max handle a backward selection, where start is greater than end. Any
            // selected text is replaced by the emoji.
            editText.getText().replace(Math.min(start, end),
                    Math.max(start, end), emojicon.getEmoji(), 0,
                    emojicon.getEmoji().length());
        }
    }

    //解析表情
    public static void setEmojiText(TextView textView, CharSequence source) {
        // Null or empty input is set as is, with no span building.
        if (TextUtils.isEmpty(source)) {
            textView.setText(source);
            return;
        }

        try {
            SpannableStringBuilder builder = new SpannableStringBuilder(source);
            EmojiconHandler.addEmojis(textView.getContext(), builder, (int) (textView.getTextSize() * ZOOM), 1,
                    (int) textView.getTextSize());
            textView.setText(builder);
        } catch (Exception e) {
            textView.setText(source);
        }
    }

    // 需要在editText使用textWatcher
    public static void support(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {


                // Spans are added in place on the live editable each time the text changes, so
                // typed or pasted emoji get rendered too.
                EmojiconHandler.addEmojis(editText.getContext(), editText.getText(),
                        (int) (editText.getTextSize() * ZOOM), 1,
                        (int) editText.getTextSize());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int after,
                                          int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

}
