package net.fenrezo.android.ui.emojicon;

import android.content.Context;
import android.text.Spannable;
import android.text.style.AbsoluteSizeSpan;

/**
 * Finds the emoji in a text and sizes them: each emoji gets the given emoji size, so that it stands
 * out from the text around it.
 */
public class EmojiconHandler {

    /**
     * @param emojiSize         size in pixels for the emoji
     * @param emojiAlignment    kept for callers; the emoji sit on the text's baseline
     * @param textSize          size in pixels of the text around them
     */
    public static void addEmojis(Context context, Spannable text, int emojiSize, int emojiAlignment, int textSize) {
        int length = text.length();
        for (AbsoluteSizeSpan old : text.getSpans(0, length, EmojiSizeSpan.class)) {
            text.removeSpan(old);
        }
        int i = 0;
        while (i < length) {
            int codePoint = Character.codePointAt(text, i);
            int skip = Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                int end = i + skip;
                // a variation selector or skin-tone modifier belongs to the emoji before it
                while (end < length) {
                    int next = Character.codePointAt(text, end);
                    if (next == 0xFE0F || (next >= 0x1F3FB && next <= 0x1F3FF)) {
                        end += Character.charCount(next);
                    } else {
                        break;
                    }
                }
                text.setSpan(new EmojiSizeSpan(emojiSize), i, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                skip = end - i;
            }
            i += skip;
        }
    }

    static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || codePoint == 0x263A || codePoint == 0x2764;
    }

    /** The span type this handler owns, so a new pass replaces only its own sizes. */
    static class EmojiSizeSpan extends AbsoluteSizeSpan {
        EmojiSizeSpan(int size) {
            super(size);
        }
    }
}
