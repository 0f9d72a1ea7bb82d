/*
 * Base for click helpers of a MagicImageTextView. It holds the view's measurer and image getter,
 * stores the text returned by the processText hook, and reloads failed images. bindText must run
 * before touches because subclasses read mText.
 */
package net.fenrezo.android.ui.magictext;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.MotionEvent;

import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;

public abstract class MagicSpanClickBase {
    MagicTextMeasure mMagicTextMeasure;
    MagicImageGetter mMagicImageGetter;
    MagicImageTextView mTextView;
    CharSequence mText;

    public MagicSpanClickBase(MagicImageTextView textView) {
        mTextView = textView;
        mMagicImageGetter = mTextView.getMagicImageGetter();
        mMagicTextMeasure = mTextView.getMagicTextMeasure();

    }

    private void startLoadImage(final String url, final URLDrawable urlDrawable) {
        ILoadingCallback callback = new ILoadingCallback() {
            @Override
            public void onSuccess(Drawable drawable, Bitmap bitmap) {
                // The holder gets the loaded drawable and the getter's max width. Both outcomes
                // request layout and redraw because the holder's state changes.
                urlDrawable.setDrawable(drawable, mMagicImageGetter.getMaxWidth());
                urlDrawable.success();
                mTextView.requestLayout();
                mTextView.invalidate();
            }

            @Override
            public void onFail() {
                // Relayout and redraw the failed state.
                urlDrawable.failed();
                mTextView.requestLayout();
                mTextView.invalidate();
            }
        };
        ImageManager.loadDrawable(mTextView.getContext(), url, callback);
    }

    public CharSequence processText(CharSequence charSequence) {
        return charSequence;
    }

    public CharSequence bindText(CharSequence charSequence) {
        // Subclasses override processText to add spans; the returned text becomes mText.
        mText = processText(charSequence);
        return mText;
    }

    public abstract boolean onTouch(MotionEvent event);

    void reloadErrorImage(ImageSpan imageSpan) {
        String url = imageSpan.getSource();
        // The cast assumes a URLDrawable, which is the only kind processText attaches clicks to.
        // Only failed holders reload, switching to loading before the request starts.
        URLDrawable urlDrawable = (URLDrawable) imageSpan.getDrawable();
        if (urlDrawable != null && urlDrawable.isFailed()) {
            urlDrawable.loading();
            startLoadImage(url, urlDrawable);
        }
    }


}
