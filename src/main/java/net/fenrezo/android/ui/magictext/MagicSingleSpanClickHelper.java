/*
 * Handles touches on a MagicImageTextView by mapping coordinates onto the lines and items measured
 * by MagicTextMeasure. A hit on ACTION_DOWN selects the span's range and a hit on ACTION_UP clicks
 * it. On an unhandled ACTION_UP, onTouch clicks the first ClickableSpan in the current selection.
 * processText adds a ClickableSpan over each ImageSpan whose drawable is a URLDrawable, so tapping
 * it retries a failed load.
 */
package net.fenrezo.android.ui.magictext;

import android.graphics.drawable.Drawable;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;

public class MagicSingleSpanClickHelper extends MagicSpanClickBase {
    public MagicSingleSpanClickHelper(MagicImageTextView textView) {
        super(textView);
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        int action = event.getActionMasked();
        boolean up = false;
        if (action == MotionEvent.ACTION_UP) {
            up = true;
        }
        // Non-Spannable text, including text before bindText has run, is never handled.
        if (mText instanceof Spannable) {
            boolean handle = onTouchEvent((Spannable) mText, event);
            // The fallback runs only on an unhandled up: it clicks the first ClickableSpan inside
            // the current selection and consumes the event.
            if (up && !handle) {
                ClickableSpan[] spans = ((Spannable) mText).getSpans(mTextView.getSelectionStart(),
                        mTextView.getSelectionEnd(), ClickableSpan.class);
                if (spans.length > 0) {
                    spans[0].onClick(mTextView);
                    return true;
                }
            }
            return handle;
        }
        return false;
    }

    public boolean onTouchEvent(Spannable spannable, MotionEvent event) {
        // The raw action is compared, so only down and up events without pointer-index bits take
        // part.
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Moves the touch into content space: padding is subtracted and scroll is added. For
            // example, x=120 with left padding 20 and no scroll gives 100.
            x = x - mTextView.getTotalPaddingLeft();
            y = y - mTextView.getTotalPaddingTop();

            x = x + mTextView.getScrollX();
            y = y + mTextView.getScrollY();

            int horizontalLine = getLineForVertical(y);
            ClickableSpan span = horizontalLine < 0 ? null : findClickableSpanForHorizontal(horizontalLine,
                    x);

            if (span != null) {
                if (action == MotionEvent.ACTION_UP) {
                    span.onClick(mTextView);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(spannable,
                            spannable.getSpanStart(span),
                            spannable.getSpanEnd(span));
                }

                return true;
            } else {
                // A miss clears the selection and returns false.
                Selection.removeSelection(spannable);
            }

        }

        return false;
    }

    /**
     * Adds item widths until the running right edge reaches x. From there it returns the first
     * SpanObject whose range has a ClickableSpan, so a tap on plain text can still return a span
     * later on the same line. For example, widths 30, 50, 40 with x=60 start the check at the
     * second item.
     */
    public ClickableSpan findClickableSpanForHorizontal(int horizontalLine, float x) {
        MagicTextMeasure.Line line = mMagicTextMeasure.getContentList().get(horizontalLine);
        int currentWidth = 0;
        for (int index = 0; index < line.line.size(); index++) {
            Object obj = line.line.get(index);
            currentWidth += line.widthList.get(index);
            if (currentWidth < x) {
                continue;
            }
            if (obj instanceof MagicTextMeasure.SpanObject) {
                MagicTextMeasure.SpanObject spanObject = (MagicTextMeasure.SpanObject) obj;
                if (mText instanceof Spannable) {
                    int start = ((Spannable) mText).getSpanStart(spanObject.span);
                    int end = ((Spannable) mText).getSpanEnd(spanObject.span);
                    ClickableSpan[] clickSpans = ((Spannable) mText).getSpans(start, end, ClickableSpan.class);
                    if (clickSpans.length > 0) {
                        return clickSpans[0];
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the first line whose running bottom is below desY. Heights 40, 40, 60 with y=85 give
     * 2. Null lines add no height. Empty content or y past the last line give -1.
     */
    public int getLineForVertical(int desY) {
        ArrayList<MagicTextMeasure.Line> lines = mMagicTextMeasure.getContentList();
        if (CommonUtil.isEmpty(lines)) {
            return -1;
        }

        int currentHeight = 0;
        for (int index = 0; index < lines.size(); index++) {
            if (lines.get(index) != null) {
                currentHeight = (int) (currentHeight + lines.get(index).height);
            }
            if (currentHeight > desY) {
                return index;
            }
        }
        return -1;
    }

    @Override
    public CharSequence processText(CharSequence charSequence) {
        // The cast requires Spannable input.
        Spannable spannable = (Spannable) charSequence;
        CharacterStyle[] spans = spannable.getSpans(0, charSequence.length(), CharacterStyle.class);
        for (int i = 0; i < spans.length; i++) {
            final CharacterStyle span = spans[i];
            boolean isURLDrawable = false;
            if (span instanceof ImageSpan) {
                ImageSpan span1 = (ImageSpan) span;
                Drawable drawable = span1.getDrawable();
                if (drawable instanceof URLDrawable) {
                    isURLDrawable = true;
                }
            }
            if (isURLDrawable) {
                // Offsets are captured when the span is attached. At click time, onClick looks up
                // the first ImageSpan in that range of mText, the text that bindText stored.
                final int start = spannable.getSpanStart(span);
                final int end = spannable.getSpanEnd(span);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        if (!(mText instanceof Spannable)) {
                            return;
                        }
                        ImageSpan[] imageSpans = ((Spannable) mText).getSpans(start, end, ImageSpan.class);
                        if (CommonUtil.isEmpty(imageSpans)) {
                            return;
                        }
                        ImageSpan imageSpan1 = imageSpans[0];
                        reloadErrorImage(imageSpan1);
                    }
                };
                // Inclusive start, exclusive end: text inserted at the start joins the clickable
                // range.
                spannable.setSpan(clickableSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return charSequence;
    }


}
