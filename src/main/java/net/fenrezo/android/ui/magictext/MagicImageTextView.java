/*
 * Parses question html with Html.fromHtml and draws it by hand instead of through TextView's own
 * layout. onMeasure asks the MagicTextMeasure for the size at the available width, and onDraw
 * walks the measured rows, drawing plain strings, styled spans and image spans. The bindData
 * variants release earlier drawables, pick the row minimum height and pass the html to
 * setMagicText, which decorates it, uses the async image getter only when an img tag is present
 * and stores the result through setMText. Input placeholders are image spans whose source holds
 * CUSTOM_INPUT_TAG: the listener gets their ids once the text is bound and their positions on
 * every draw.
 */
package net.fenrezo.android.ui.magictext;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.compress.info.Size;
import net.fenrezo.android.common.text.TextProcessor;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.question.M_Question;

/**
 * Shows question html (text, images, input placeholders). MagicTextMeasure breaks the text into
 * rows, MagicImageGetter loads the images; this view draws the rows and reports where each input
 * placeholder is drawn.
 */
public class MagicImageTextView extends TextView implements IImageEditListener {
    //默认行距,单位px
    public static final float DEFAULT_LINE_SPACE_EXTRA = 10f;

    /**
     * Screen density, used by dip2px for line and paragraph spacing.
     */
    private float realDensity;
    /**
     * The parsed text that the measurer splits into rows; image spans also receive it when they
     * draw.
     */
    protected CharSequence text = "";
    /**
     * Draws plain strings and image spans; setMagicText sets its color from the current text
     * color.
     */
    private final TextPaint mPaint = new TextPaint();
    //行距,单位dp
    private int lineSpacingDP = 5;
    //文本行距
    private float lineSpacing;
    //段间距
    private int paragraphSpacing = 0;
    //最大宽度（指定）
    private int maxWidth;
    /**
     * A separate paint for ForegroundColorSpan runs, so recoloring a run never changes mPaint's
     * color.
     */
    private Paint mForegroundFontPaint;
    /**
     * Reused on every draw for background-color runs.
     */
    private final Paint textBgColorPaint = new Paint();
    private final Rect textBgColorRect = new Rect();
    /**
     * Also the floor of the measured view height; the plain bindData variants use the normal
     * dimension and the answer-list ones the edit-text dimension.
     */
    private int mLineMinHeight = 0;//行高最小值
    private float mTextSize;
    private Paint.FontMetrics mFontMetrics;
    /**
     * Added to a row's middle to get the text baseline: half of text size minus font bottom, e.g.
     * size 40 with bottom 10 gives 15.
     */
    private int mTextVerticalSpace;
    /**
     * The decorated html last bound, or null after empty input; imageSizeChanged parses it again.
     */
    private String mHtmlText;
    private IEditTextListener mEditTextListener;
    private MagicTextMeasure mMagicTextMeasure;
    private MagicImageGetter mMagicImageGetter;

    public MagicImageTextView(Context context) {
        this(context, null);
    }

    public MagicImageTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicImageTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * The paint's size is set before the measurer is built, and the measurer must exist before
     * setLineSpacingDP, which hands the spacing to it.
     */
    public void init(Context context, AttributeSet attrs) {
        realDensity = getResources().getDisplayMetrics().density;
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(getTextSize());
        mMagicTextMeasure = new MagicTextMeasure(this, mPaint);
        mMagicImageGetter = new MagicImageGetter(this);
        setLineSpacingDP(lineSpacingDP);

        // Both drawables come from the TextImageView attributes and are null when the attribute is
        // not set.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextImageView);
        mMagicImageGetter.setPlaceHolder(typedArray.getDrawable(R.styleable.TextImageView_magicPlaceHolder));
        mMagicImageGetter.setErrorImage(typedArray.getDrawable(R.styleable.TextImageView_magicErrorImage));
        typedArray.recycle();

        mTextSize = getTextSize();
        mFontMetrics = mPaint.getFontMetrics();
        //居中对齐文字偏移
        mTextVerticalSpace = (int) ((mTextSize - mFontMetrics.bottom) * 0.5F);
        mForegroundFontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mForegroundFontPaint.setTextSize(getTextSize());
        mLineMinHeight = getResources().getDimensionPixelSize(R.dimen.magic_normal_line_height);
        mMagicTextMeasure.setLineMinHeight(mLineMinHeight);
    }

    /**
     * Every text change goes through here, so the measurer re-sorts the spans before the next
     * layout and draw.
     */
    private void setMText(CharSequence text) {
        this.text = text;
        mMagicTextMeasure.refreshSpanSort(text);
        requestLayout();
        invalidate();
    }

    private void setMagicText(String source) {
        // Empty input clears the html, ends any pending picture-load callback and still sends an
        // empty map, so the listener hears about every bind.
        if (TextUtils.isEmpty(source)) {
            mHtmlText = null;
            mMagicImageGetter.donePictureLoadCallBack();
            setMText("");
            if (mEditTextListener != null) {
                mEditTextListener.onDataPrepared(new HashMap<String, String>());
            }
            return;
        }
        int maxLines = getMaxLines();
        // getMaxLines of zero or less is treated as no row limit.
        mMagicTextMeasure.setMaxLineLimit(maxLines > 0 ? maxLines : Integer.MAX_VALUE);
        mMagicTextMeasure.setLineMinHeight(mLineMinHeight);

        // Colors are read at bind time, so a later text color change shows only after the next
        // bind.
        mPaint.setColor(getCurrentTextColor());
        mForegroundFontPaint.setColor(getCurrentTextColor());

        // The decorated html is kept so imageSizeChanged can parse the same text again.
        mHtmlText = TextProcessor.decorateText(source);
        // The async image getter is used only when the HTML holds an img tag, matched
        // case-insensitively.
        if (mHtmlText.toLowerCase().contains("<img")) {
            // pickImg receives the html before fromHtml starts asking the getter for drawables.
            mMagicImageGetter.pickImg(mHtmlText);
            setMText(Html.fromHtml(mHtmlText, mMagicImageGetter.getAsyncImageGetter(), null));
        } else {
            mMagicImageGetter.donePictureLoadCallBack();
            setMText(Html.fromHtml(mHtmlText));
        }
        if (mEditTextListener != null) {
            // Built from the spans just set, so the map matches this bind.
            mEditTextListener.onDataPrepared(collectInputImages());
        }
    }

    /**
     * Input answer id to its placeholder source, for every input placeholder of the bound text.
     */
    private HashMap<String, String> collectInputImages() {
        // If one answer id appears twice, the last span found in getSpans order wins.
        HashMap<String, String> imageMap = new HashMap<>();
        if (text instanceof Spannable) {
            for (ImageSpan span : ((Spannable) text).getSpans(0, text.length(), ImageSpan.class)) {
                String source = span.getSource();
                if (source != null && source.contains(MagicImageHelper.CUSTOM_INPUT_TAG)) {
                    imageMap.put(MagicImageHelper.getInputAnswerId(source), source);
                }
            }
        }
        return imageMap;
    }

    /**
     * Uses the normal row height; the answer-list variants use the edit-text height instead.
     */
    public void bindData(String content) {
        mLineMinHeight = getResources().getDimensionPixelSize(R.dimen.magic_normal_line_height);
        mMagicImageGetter.releasePreviousDrawables();
        setMagicText(content);
    }

    /**
     * Caps image width before binding; onMeasure later sets the cap again from the measured width.
     */
    public void bindData(String content, int availableWidth) {
        mMagicImageGetter.setMaxImageWidth(availableWidth);
        bindData(content);
    }

    /**
     * replaceInputAttribute rewrites the input markup from the answers before the html is parsed.
     */
    public void bindData(String content, List<M_Question.AnswersEntity> answerList) {
        String transferedContent = MagicImageHelper.replaceInputAttribute(content, answerList);
        mLineMinHeight = getResources().getDimensionPixelSize(R.dimen.magic_edit_text_line_height);
        mMagicImageGetter.releasePreviousDrawables();
        setMagicText(transferedContent);
    }

    public void bindData(String content, List<M_Question.AnswersEntity> answerList, int scrollWidth) {
        String transferedContent = MagicImageHelper.replaceInputAttribute(content, answerList, scrollWidth);
        mLineMinHeight = getResources().getDimensionPixelSize(R.dimen.magic_edit_text_line_height);
        mMagicImageGetter.releasePreviousDrawables();
        setMagicText(transferedContent);
    }

    public void bindFillText(String content) {
        bindData(content.replaceAll("<a href=\"http://www.w3school.com.cn\">白日依山尽</a>", " ____ "));
    }

    /**
     * An input's edit text changed size: its placeholder takes the new size and the text is laid
     * out again.
     */
    @Override
    public void imageSizeChanged(String id, int width, int height) {
        // A report matching the stored size returns early, so a repeated report doesn't parse the
        // html again.
        Size old = mMagicImageGetter.getImageSpanSize(id);
        if (old != null && old.getWidth() == width && old.getHeight() == height) {
            return;
        }
        mMagicImageGetter.putImageSpanSize(id, width, height);
        // With no bound html the new size is only stored.
        if (!TextUtils.isEmpty(mHtmlText)) {
            setMText(Html.fromHtml(mHtmlText, mMagicImageGetter.getAsyncImageGetter(), null));
        }
    }

    public int dip2px(float dipValue) {
        // Rounds to the nearest pixel: 5dp at density 2.75 gives (int)(13.75 + 0.5) = 14.
        return (int) (realDensity * dipValue + 0.5f);
    }

    public int getContentListSize() {
        return mMagicTextMeasure.getContentList().size();
    }

    //行高最小值
    public int getCustomLineHeight() {
        return mLineMinHeight;
    }

    public float getCustomTextSize() {
        return mTextSize;
    }

    public Size getImageSpanSize(String key) {
        return mMagicImageGetter.getImageSpanSize(key);
    }

    public int getLineSpacingDP() {
        return lineSpacingDP;
    }

    public MagicImageGetter getMagicImageGetter() {
        return mMagicImageGetter;
    }

    public MagicTextMeasure getMagicTextMeasure() {
        return mMagicTextMeasure;
    }

    public boolean isExceedMaxLine() {
        return mMagicTextMeasure.isExceedMaxLine();
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        if (mMagicTextMeasure == null) {
            return;
        }
        mTextSize = getTextSize();
        mPaint.setTextSize(mTextSize);
        mForegroundFontPaint.setTextSize(mTextSize);
        mFontMetrics = mPaint.getFontMetrics();
        mTextVerticalSpace = (int) ((mTextSize - mFontMetrics.bottom) * 0.5F);
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Rows come from the last measure; with none, nothing is drawn at all.
        ArrayList<MagicTextMeasure.Line> contentList = mMagicTextMeasure.getContentList();
        if (contentList.isEmpty()) {
            return;
        }
        // y is the top of the current row; the first row starts one line spacing below the top
        // padding.
        float y = getPaddingTop() + lineSpacing;
        int startX = getPaddingLeft();

        for (MagicTextMeasure.Line line : contentList) {
            boolean changeLine = false;
            float x = startX;

            for (int i = 0; i < line.line.size(); i++) {
                Object obj = line.line.get(i);
                // The measurer's width for this element; x moves right by it after drawing.
                int element_width = line.widthList.get(i);
                // Baseline at the row's middle plus mTextVerticalSpace, e.g. y 10, height 60 and
                // offset 15 give 55.
                int textY = (int) (y + line.height * 0.5f + mTextVerticalSpace);

                if (obj instanceof String) {
                    canvas.drawText((String) obj, x, textY, mPaint);
                    // Only a string ending in a newline as a row's last element marks a paragraph
                    // end, adding paragraphSpacing below that row.
                    if (((String) obj).endsWith("\n") && i == line.line.size() - 1) {
                        changeLine = true;
                    }
                } else if (obj instanceof MagicTextMeasure.SpanObject) {
                    MagicTextMeasure.SpanObject spanObject = (MagicTextMeasure.SpanObject) obj;
                    Object span = spanObject.span;
                    if (span instanceof ImageSpan) {
                        ImageSpan imageSpan = (ImageSpan) span;
                        Drawable drawable = imageSpan.getDrawable();
                        // imgH sets both the reported rect and the centering: with a 60px row at y
                        // 10, a 40px image ends at 60, leaving 10px above and below.
                        int imgH = drawable.getBounds().height();
                        // Reports each input placeholder's position on every draw: the answer id
                        // and the placeholder's rect centered in the line.
                        String source = imageSpan.getSource();
                        if (mEditTextListener != null && source != null
                                && source.contains(MagicImageHelper.CUSTOM_INPUT_TAG)) {
                            float topPadding = (line.height - imgH) / 2.0f;
                            mEditTextListener.onPosChange(MagicImageHelper.getInputAnswerId(source),
                                    (int) x, (int) (y + topPadding), drawable.getBounds().width(), imgH);
                        }
                        // Centers the image vertically in the line; the span draws with its
                        // bottom at newY.
                        float newY = imgH < line.height ? y + line.height - (line.height - imgH) * 0.5f : y + line.height;
                        ((DynamicDrawableSpan) span).draw(canvas, text, 0, 0, x, 0, 0, (int) newY, mPaint);
                    } else {
                        // Text runs start with mPaint; only a foreground color switches to the
                        // separate paint.
                        Paint paint = mPaint;
                        if (span instanceof BackgroundColorSpan) {
                            textBgColorPaint.setStyle(Paint.Style.FILL);
                            textBgColorPaint.setColor(((BackgroundColorSpan) span).getBackgroundColor());
                            // The background fills the element's full width and the whole row
                            // height; its text is then drawn with mPaint.
                            textBgColorRect.set((int) x, (int) y, (int) x + element_width, (int) (y + line.height));
                            canvas.drawRect(textBgColorRect, textBgColorPaint);
                        } else if (span instanceof ForegroundColorSpan) {
                            mForegroundFontPaint.setColor(((ForegroundColorSpan) span).getForegroundColor());
                            paint = mForegroundFontPaint;
                        }
                        // Bold and italic combine into one style; the earlier typeface and
                        // underline are put back after drawing so later runs aren't affected.
                        int style = (spanObject.hasBold() ? Typeface.BOLD : 0) | (spanObject.hasItalic() ? Typeface.ITALIC : 0);
                        Typeface typeface = paint.getTypeface();
                        paint.setTypeface(Typeface.create(typeface, style));
                        paint.setUnderlineText(spanObject.hasUnderLine());
                        CharSequence source = spanObject.source;
                        // Both ends are clamped to the source length, so a span past the text's
                        // end draws a shorter or empty run instead of throwing.
                        int end = Math.min(spanObject.end, source.length());
                        int start = Math.min(spanObject.start, end);
                        canvas.drawText(source, start, end, x, textY, paint);
                        paint.setTypeface(typeface);
                        paint.setUnderlineText(false);
                    }
                }
                x += element_width;
            }

            // Each row moves y down by its height plus line spacing, and by paragraphSpacing too
            // when it ended a paragraph.
            y += (changeLine ? paragraphSpacing : 0);
            y += line.height;
            y += lineSpacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int wSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // A zero spec size falls back to the screen width minus 32dp so lines can still be broken.
        if (wSpecSize == 0) {
            wSpecSize = DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(32f);
        }
        // A width set through setMaxWidth caps the size from the spec.
        if (maxWidth > 0) {
            wSpecSize = Math.min(wSpecSize, maxWidth);
        }
        // Images are capped to the width inside the padding before the measurer breaks the rows.
        mMagicImageGetter.setMaxImageWidth(wSpecSize - getPaddingLeft() - getPaddingRight());
        Size cSize = mMagicTextMeasure.measureTextWidthPadding(wSpecSize);
        // An exact spec keeps the given size; in any other mode the measured content size is used,
        // even if it exceeds the spec.
        width = wSpecMode == MeasureSpec.EXACTLY ? wSpecSize : cSize.getWidth();
        height = hSpecMode == MeasureSpec.EXACTLY ? hSpecSize : cSize.getHeight();
        //如果为空，则设置成最低高度
        setMeasuredDimension(width, Math.max(height, mLineMinHeight));
    }

    public void setLineSpacingDP(int lineSpacingDP) {
        this.lineSpacingDP = lineSpacingDP;
        // Converted to pixels and passed to the measurer, so measured heights and drawn positions
        // use the same spacing.
        this.lineSpacing = dip2px(lineSpacingDP);
        mMagicTextMeasure.setLineSpacing(lineSpacing);
    }

    @Override
    public void setMaxWidth(int maxWidth) {
        super.setMaxWidth(maxWidth);
        // Kept so onMeasure can cap the width itself.
        this.maxWidth = maxWidth;
    }

    public void setParagraphSpacingDP(int paragraphSpacingDP) {
        // Stored for onDraw only; unlike line spacing it isn't passed to the measurer, and no
        // redraw is requested.
        this.paragraphSpacing = dip2px(paragraphSpacingDP);
    }

    public void setPictureLoadCallBack(IPictureLoadCallBack callBack) {
        mMagicImageGetter.setPictureLoadCallBack(callBack);
    }

    public void setViewPositionListener(IEditTextListener listener) {
        this.mEditTextListener = listener;
    }

    public interface IEditTextListener {
        /**
         * The text is bound; imageMap holds each input answer id with its placeholder source.
         */
        void onDataPrepared(HashMap<String, String> imageMap);

        /**
         * Called from onDraw for each input placeholder, with its drawn position and size in view
         * pixels.
         */
        void onPosChange(String answerPostId, int x, int y, int width, int height);
    }
}
