/*
 * Listens for touch-down on the view and walks every ImageSpan in its text. Each span whose
 * drawable is a URLDrawable goes to the base class's reloadErrorImage, which decides what to
 * reload. Spans with other drawables are skipped.
 */
package net.fenrezo.android.ui.magictext;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.view.MotionEvent;

import net.fenrezo.android.common.tools.CommonUtil;

/**
 * 按下时重新加载文本中加载失败的图片
 */
public class MagicWholeSpanClickHelper extends MagicSpanClickBase {
    public MagicWholeSpanClickHelper(MagicImageTextView textView) {
        super(textView);
        mTextView = textView;
    }

    private void reloadWholeErrorImage() {
        // Text that is not Spannable carries no image spans, so nothing happens.
        if (!(mText instanceof Spannable)) {
            return;
        }
        Spannable mText = (Spannable) this.mText;
        ImageSpan[] spans = mText.getSpans(0, mText.length(), ImageSpan.class);
        if (CommonUtil.isEmpty(spans)) {
            return;
        }

        for (ImageSpan span : spans) {
            if (span == null) {
                continue;
            }
            Drawable drawable = span.getDrawable();
            if (drawable instanceof URLDrawable) {
                reloadErrorImage(span);
            }
        }
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        // Returning false does not mark the event as handled, on down or any other action.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            reloadWholeErrorImage();
        }
        return false;
    }
}
