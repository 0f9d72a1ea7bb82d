/*
 * An EditText whose content is built from HTML. Html.fromHtml turns <img> tags into image spans.
 * Tags whose source contains mInputTag get the provider's placeholder bitmap at once, and other
 * images load through ImageManager. getData turns the spans back into <img> markup. Once a
 * listener is set, a text watcher counts input placeholders after each edit. When the count
 * changes, it reports the new count, resets the provider's numbering and rebuilds the whole text
 * through getData and transData. mIsRedrawFromBindData makes the watcher skip the change caused by
 * transData's own setText.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.HashSet;
import java.util.LinkedList;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.utils.PlaceHolderBitmapHelper;

public class MagicImageEditText extends EditText {

    /**
     * Pixel bounds given to the loading and error drawables, which both use the same image
     * resource.
     */
    private int imgDefaultWidth = 200;
    private int imgDefaultHeight = 70;

    private boolean mIsAddedTextWatcher;
    private boolean mIsRedrawFromBindData;

    private String mInputTag;
    private Spanned mTransferText;

    /**
     * Placeholder count last recorded; the watcher compares against it to detect that a blank was
     * added or removed.
     */
    private int mCurrentInputCount = 0;

    private IInputChangeListener mInputChangeListener;

    private PlaceHolderBitmapHelper.IPlaceHolder mPlaceHolder;
    private Drawable placeHolder;
    private Drawable errorImage;

    public MagicImageEditText(Context context) {
        this(context, null);
    }

    public MagicImageEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (placeHolder == null) {
            placeHolder = getResources().getDrawable(R.mipmap.magic_text_image_loading);
        }
        if (placeHolder != null) {
            placeHolder.setBounds(0, 0, imgDefaultWidth, imgDefaultHeight);
        }
        if (errorImage == null) {
            errorImage = getResources().getDrawable(R.mipmap.magic_text_image_loading);
        }
        if (errorImage != null) {
            errorImage.setBounds(0, 0, imgDefaultWidth, imgDefaultHeight);
        }
    }

    /**
     * Counts two forms of placeholder. Spans built by Html.fromHtml carry their source and are
     * matched against mInputTag, ignoring case. Spans inserted by addInputPlaceHolder have no
     * source, but they cover the literal tag text, so the string search finds them. Example: one
     * parsed blank and one newly inserted blank give 1 + 1 = 2.
     */
    private int getInputPlaceHolderCount() {
        int count = 0;
        Editable editable = this.getText();
        if (editable.length() == 0) {
            return count;
        }

        ImageSpan[] spans = editable.getSpans(0, editable.length(), ImageSpan.class);

        for (int i = 0; i < spans.length; i++) {
            String source = spans[i].getSource();
            if (!TextUtils.isEmpty(source) && source.equalsIgnoreCase(mInputTag)) {
                count++;
            }
        }

        String editableStr = editable.toString();
        count += CommonUtil.countAppearTime(editableStr, getImageDomString());

        return count;
    }


    /**
     * This initializer runs during construction, before layout, so the width is normally 0 and the
     * fallback is used. Example: a 1080 px screen at density 3 gives 1080 - 48 * 2 = 984.
     * setAvailableWidth can replace it only with a positive value.
     */
    private int mTempAvailableWidth = getWidth() == 0 ? DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(16.0F) * 2
            : getWidth() - getPaddingLeft() - getPaddingRight();
    private float density = DisplayUtil.getDensity();

    private Html.ImageGetter asyncImageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            final URLDrawable urlDrawable = new URLDrawable();
            // Input blanks are drawn synchronously at the bitmap's own size, so setBitmapProvider
            // must be called before HTML that contains the tag is bound.
            if (mInputTag != null && source.contains(mInputTag)) {
                Bitmap bitmap = mPlaceHolder.getPlaceHolderBitmap();
                urlDrawable.setBounds(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
                urlDrawable.setDrawable(bitmap);
                return urlDrawable;
            }

            // Other images show the placeholder until the load callback swaps in the result or the
            // error image.
            urlDrawable.setBounds(placeHolder.getBounds());
            urlDrawable.setDrawable(placeHolder);

            ILoadingCallback callback = new ILoadingCallback() {
                @Override
                public void onFail() {
                    urlDrawable.setBounds(errorImage.getBounds());
                    urlDrawable.setDrawable(errorImage);
                }

                @Override
                public void onSuccess(Drawable drawable, Bitmap bitmap) {
                    float bitmapWidth = bitmap.getWidth();
                    float bitmapHeight = bitmap.getHeight();
                    // Sizes are multiplied by density, and 0.5 is added for rounding. Example: a
                    // 400x100 bitmap at density 3 gives 1200.5x300.5. That exceeds 984, so the
                    // scale is about 1.22, the width becomes 984, and the height becomes
                    // (int)(300.5 / 1.22) = 246.
                    float widthCalcADP = bitmapWidth * density + 0.5f;
                    float heightCalcADP = bitmapHeight * density + 0.5f;

                    if (widthCalcADP > mTempAvailableWidth) {
                        float scale = widthCalcADP / mTempAvailableWidth;
                        widthCalcADP = mTempAvailableWidth;
                        heightCalcADP = (int) (heightCalcADP / scale);
                    }

                    Rect rect = new Rect(0, 0, (int) widthCalcADP, (int) heightCalcADP);
                    drawable.setBounds(rect);
                    urlDrawable.setBounds(rect);
                    urlDrawable.setDrawable(drawable);

                    // Setting the current text again makes the view re-measure with the new bounds,
                    // and the cursor is then restored. The watcher runs here but does nothing
                    // unless the placeholder count changed.
                    int selStart = getSelectionStart();
                    int selEnd = getSelectionEnd();
                    setText(new SpannableString(getText()));
                    if (selStart >= 0 && selEnd >= 0)
                        setSelection(selStart, selEnd);
                }
            };

            // Each pending callback is held in this set until the next transData with images
            // clears it.
            callbackList.add(callback);
            ImageManager.loadDrawable(getContext(), source, callback);
            return urlDrawable;
        }
    };
    private HashSet<ILoadingCallback> callbackList = new HashSet<>();

    /**
     * A wrapper that Html.fromHtml receives at once, with an inner drawable that the load
     * callbacks can swap later; it draws nothing while the inner drawable is null.
     */
    class URLDrawable extends BitmapDrawable {
        private Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        /**
         * The inner drawable is bounded to the bitmap's pixel size, matching the bounds the getter
         * sets on the wrapper.
         */
        public void setDrawable(Bitmap bitmap) {
            drawable = new BitmapDrawable(bitmap);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }

    }


    public void setBitmapProvider(PlaceHolderBitmapHelper.IPlaceHolder provider) {
        this.mPlaceHolder = provider;
    }

    private void setAvailableWidth(int widthPx) {
        if (widthPx > 0) {
            mTempAvailableWidth = widthPx;
        }
    }


    /**
     * Inserts a source-less image span over the literal tag text at the cursor. A cursor at the
     * end (index equals length) or no cursor (-1) takes the append branch.
     */
    public void addInputPlaceHolder() {
        int index = getSelectionStart();
        String placeholderDom = getImageDomString();
        SpannableString spanStr = new SpannableString(placeholderDom);
        // Requires setBitmapProvider to have been called, because the provider is used without a
        // check.
        Bitmap bitmap = mPlaceHolder.getPlaceHolderBitmap();
        ImageSpan span = new ImageSpan(getContext(), bitmap);
        spanStr.setSpan(span, 0, placeholderDom.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 将占位图插入到光标所在位置

        Editable editable = getEditableText();// 以前EditText中的内容
        //放置到指定位置
        if (index >= 0 && index < editable.length()) {
            editable.insert(index, spanStr);
        } else {
            // 追加到后面
            editable.append(spanStr);
        }

    }

    /**
     * The count is recorded and reported only when a listener is set; otherwise mCurrentInputCount
     * keeps its earlier value. The cursor ends up after the last character.
     */
    public void bindData(String htmlText) {
        transData(htmlText);

        if (mInputChangeListener != null) {
            mCurrentInputCount = getInputPlaceHolderCount();
            mInputChangeListener.onInputTagModified(mCurrentInputCount);
        }

        setSelection(this.getText().length());
    }

    public void bindListener(IInputChangeListener inputChangeListener, PlaceHolderBitmapHelper.IPlaceHolder placeHolder) {
        setInputListener(inputChangeListener);
        setBitmapProvider(placeHolder);
    }

    /**
     * Rebuilds HTML by replacing each character that CommonUtil.isCharUnReadable flags with the
     * <img> tag for the next sourced span. Source-less spans add nothing to the list, but their
     * covered tag text passes through as ordinary characters.
     */
    public String getData() {
        Editable editable = this.getText();
        LinkedList<String> list = new LinkedList<>();
        ImageSpan[] imageSpans = editable.getSpans(0, editable.length(), ImageSpan.class);
        if (imageSpans.length > 0) {
            for (int i = 0; i < imageSpans.length; i++) {
                String source = imageSpans[i].getSource();
                if (!TextUtils.isEmpty(source)) {
                    list.add(getImageDomString(source));
                }
            }
        } else {
            // With no image spans at all, flagged characters are dropped from the output rather
            // than replaced.
            list = null;
        }

        StringBuilder htmlBuilder = new StringBuilder();

        String htmlText = editable.toString();
        for (int i = 0; i < htmlText.length(); i++) {
            char character = htmlText.charAt(i);
            if (CommonUtil.isCharUnReadable(character)) {
                if (list != null) {
                    htmlBuilder.append(list.removeFirst());
                }
            } else {
                htmlBuilder.append(character);
            }
        }

        return CommonUtil.transToBR(htmlBuilder.toString()).trim();
    }

    public String getImageDomString() {
        return String.format("<img src=\"%s\" />", mInputTag);
    }

    public String getImageDomString(String sourceTag) {
        return String.format("<img src=\"%s\" />", sourceTag);
    }

    /**
     * The watcher is added only once, even if the listener is replaced; it reads the listener and
     * the provider from their fields, so the latest ones are used.
     */
    public void setInputListener(IInputChangeListener listener) {
        this.mInputChangeListener = listener;

        if (!mIsAddedTextWatcher) {
            mIsAddedTextWatcher = true;
            this.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // This flag is set by transData just before its setText, so exactly that
                    // change is skipped. Rebuilding inside this watcher relies on the same flag to
                    // avoid re-entering.
                    if (mIsRedrawFromBindData) {
                        mIsRedrawFromBindData = false;
                        return;
                    }

                    int count = getInputPlaceHolderCount();
                    // Example: inserting a blank moves the count from 2 to 3. The watcher reports
                    // 3 and rebuilds, so the inserted tag text becomes a parsed placeholder span.
                    // It then moves the cursor to the end and stores 3.
                    if (mCurrentInputCount != count) {
                        mInputChangeListener.onInputTagModified(count);
                        int selectionEndIndex = getSelectionStart();

                        // 先重置计数器，再二次渲染
                        mPlaceHolder.resetNumber();
                        transData(getData());

                        // Growing moves the cursor to the end; shrinking restores the earlier
                        // cursor position, clamped to the rebuilt text's length.
                        if (mCurrentInputCount < count) {
                            // 增加
                            setSelection(getText().length());
                        } else {
                            // 减少
                            setSelection(Math.min(selectionEndIndex, getText().length()));
                        }
                        mCurrentInputCount = count;
                    }
                }
            });
        }

    }

    public void transData(String htmlReadableText) {
        // Null or empty input leaves the current text, the flag and the callbacks untouched.
        if (TextUtils.isEmpty(htmlReadableText)) {
            return;
        }
        // A case-insensitive check for "<img" decides whether the image getter is needed; clearing
        // the set releases callbacks from the previous content.
        if (htmlReadableText.toLowerCase().indexOf("<img") >= 0) {
            callbackList.clear();
            mTransferText = Html.fromHtml(htmlReadableText, asyncImageGetter, null);
        } else {
            mTransferText = Html.fromHtml(htmlReadableText);
        }


        mIsRedrawFromBindData = true;
        setText(mTransferText);
    }

    /**
     * Must be set before binding, or no source matches and placeholders load as ordinary images.
     */
    public void setInputTag(String mInputTag) {
        this.mInputTag = mInputTag;
    }


    public interface IInputChangeListener {

        void onInputTagModified(int number);
    }
}
