/*
 * Lays out and paints HTML-derived text with inline images, colored runs and blank input boxes
 * itself, rather than through TextView's own layout. bindData sets the minimum row height and
 * passes the markup through setMagicText, which parses it with Html.fromHtml; setMText then
 * flattens the result into obList, a start-ordered list of one-code-point strings and SpanObject
 * entries. On each onMeasure, measureContentSize wraps obList greedily into LINE rows stored in
 * contentList, and onDraw paints exactly those rows. Images load asynchronously; when a load
 * finishes, the callback swaps the drawable inside a URLDrawable and calls requestLayout, so both
 * passes run again with the new bounds.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.compress.info.Size;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.android.ui.magictext.IImageQueue;
import net.fenrezo.android.ui.question.M_Question;
import net.fenrezo.xuelets.ui.widget.custom.hybirdText.TextProcessor;
import net.fenrezo.android.ui.magictext.MagicImageHelper;

/**
 * 维护一个obList，[span, string, string, span...
 */

public class MagicImageTextView extends TextView {
    /**
     * Taken from styled attributes 0 and 1, falling back to the loading mipmap, and sized
     * imgDefaultWidth by imgDefaultHeight in init; each URLDrawable copies these bounds.
     */
    private Drawable placeHolder, errorImage;
    /**
     * Display density, multiplied by 0.8 when it is above 2, used only to scale loaded bitmaps; at
     * density 3 it becomes 2.4, so a 100 px wide bitmap is drawn 240 px wide.
     */
    private float density;
    /**
     * Unscaled display density, used by dip2px for spacing values.
     */
    private float realDensity;
    /**
     * Last text given to setMText; measure and draw read span ranges from it through a Spannable
     * cast, and every SpanObject in obList comes from Spannable text.
     */
    protected CharSequence text = "";
    /**
     * Per-element scratch value in measureContentSize, reset to null before each element.
     */
    ImageSpan mCurrentImageSpan;
    /**
     * Rows produced by the last measureContentSize call; onDraw draws nothing while it is empty.
     */
    ArrayList<LINE> contentList = new ArrayList<>();
    String mEditTextIdentity = "";
    /**
     * Measures and draws plain text; its size is set only in init and its color on each
     * setMagicText.
     */
    private TextPaint mPaint = new TextPaint();
    /**
     * Reused font-metrics output for DynamicDrawableSpan.getSize.
     */
    private Paint.FontMetricsInt mSpanFmInt = new Paint.FontMetricsInt();
    //行距,单位dp
    private int lineSpacingDP = 5;
    //文本行距
    private float lineSpacing;
    //段间距
    private int paragraphSpacing = -1;
    //如果只有一行文字，记录下宽度
    private int oneLineWidth = -1;
    //最大宽度（文字）
    private float lineWidthMax = -1;
    //最大宽度（指定）
    private int maxWidth;
    /**
     * Draws ForegroundColorSpan text, recolored for each such span in onDraw.
     */
    private Paint mForegroundFontPaint;
    private boolean mIsForeGroundColorSpan;
    /**
     * mMaxLineLimit is 0 until a non-empty setMagicText sets it, so a measure before that stops at
     * the first row break.
     */
    private int mCurrentLineCount, mMaxLineLimit;
    /**
     * Set by measureContentSize when rows were cut off; exposed through isExceedMaxLine.
     */
    private boolean mIsExceedMaxLine;
    //obList：把String和span统一放到一个list中，按照start升序排列
    private ArrayList<Object> obList = new ArrayList<>();
    /**
     * Reused by onDraw for BackgroundColorSpan rectangles so no objects are allocated per draw.
     */
    private Paint textBgColorPaint = new Paint();
    private Rect textBgColorRect = new Rect();
    /**
     * Default placeholder size in pixels, replaced by styled attributes 2 and 3 when present.
     */
    private int imgDefaultWidth = 200, imgDefaultHeight = 70;
    /**
     * Set only by bindData from a dimension resource; it is the floor for every row height and for
     * the measured height, and the height of each input-box drawable.
     */
    private int mLineMinHeight = 0;//行高最小值
    /**
     * Set in init when the Context implements IImageQueue; loads then go through the queue, and
     * doneTask is reported for each one.
     */
    private IImageQueue mImageQueue;
    /**
     * Starts as screen width and is overwritten by bindData(content, width) and by each onMeasure;
     * getDrawable and onSuccess cap widths with whatever value it holds when they run.
     */
    private int mTempAvailableWidth;
    /**
     * Holds a reference to each image-loading callback created for the current content; cleared
     * before the markup is parsed again.
     */
    private HashSet<ILoadingCallback> callbackList;
    private float mTextSize;
    private Paint.FontMetrics mFontMetrics;
    /**
     * Baseline offset below a row's center, half of text size minus font bottom; text size 40 and
     * bottom 10 give 15.
     */
    private int mTextVerticalSpace;
    /**
     * Length of the input prefix; getDrawable takes the width field starting at this index.
     */
    private int mCustomTagLength;
    /**
     * Extra height added to a row holding an image taller than mLineMinHeight.
     */
    private int mImageVerticalSpace = getResources().getDimensionPixelSize(R.dimen.magic_edit_text_image_space);
    private IViewPositionListener mIViewPositionListener;
    //创建图片占位，并安排异步加载任务
    private Html.ImageGetter asyncImageGetter = new Html.ImageGetter() {

        // Chooses one of three cases: an empty source gives null; a source with the input prefix
        // gives a transparent box sized from the text after the prefix; any other source gives a
        // URLDrawable that shows the placeholder until an async load replaces it.
        @Override
        public Drawable getDrawable(final String source) {
            Drawable result = null;
            if (TextUtils.isEmpty(source)) {
                result = null;
            } else if (source.contains("FENREZOAndroidInput_")) {//自定义属性
                ColorDrawable urlDrawable = new ColorDrawable(Color.TRANSPARENT);
                result = urlDrawable;
                // The field runs from the prefix length to the first comma; if it converts to 4
                // and mTextSize is 30, the box is 120 px wide, capped by mTempAvailableWidth, with
                // height mLineMinHeight.
                String emStr = source.substring(mCustomTagLength, source.indexOf(","));
                int pixel = (int) (ConvertUtil.toIntForServer(emStr) * mTextSize);
                int width = Math.min(pixel, mTempAvailableWidth);
                urlDrawable.setBounds(new Rect(0, 0, width, mLineMinHeight));
            } else {//真实图片
                final URLDrawable urlDrawable = new URLDrawable();
                result = urlDrawable;
                // Starts at placeholder size so the first measure already reserves space for the
                // image.
                urlDrawable.setBounds(placeHolder.getBounds());
                urlDrawable.setDrawable(placeHolder);


                final ILoadingCallback loadingCallback = new ILoadingCallback() {
                    @Override
                    public void onSuccess(Drawable resource, Bitmap loadedBitmap) {
                        float width = loadedBitmap.getWidth() * density + 0.5f, height = loadedBitmap.getHeight() * density + 0.5f;
                        if (width > mTempAvailableWidth) {
                            float ratio = width / mTempAvailableWidth;
                            width = mTempAvailableWidth;
                            height = height / ratio;
                        }
                        Rect rect = new Rect(0, 0, (int) width, (int) height);
                        resource.setBounds(rect);
                        urlDrawable.setBounds(rect);
                        urlDrawable.setDrawable(resource);

                        if (mImageQueue != null) {
                            mImageQueue.doneTask(source, resource, loadedBitmap);
                        }
                        // Span widths and row heights come from drawable bounds, so a new layout
                        // pass is needed to reflow with the loaded size.
                        requestLayout();
                    }

                    @Override
                    public void onFail() {
                        urlDrawable.setBounds(errorImage.getBounds());
                        urlDrawable.setDrawable(errorImage);

                        if (mImageQueue != null) {
                            mImageQueue.doneTask(source, null, null);
                        }
                        requestLayout();
                    }
                };

                // Keeps the callback referenced by this view for as long as the current content
                // stays bound.
                callbackList.add(loadingCallback);
                // With a queue, the queue runs the load and is told of each result through
                // doneTask; otherwise ImageManager loads directly.
                if (mImageQueue != null) {
                    mImageQueue.addImageTask(source, loadingCallback);
                } else {
                    ImageManager.loadDrawable(getContext(), source, loadingCallback);
                }
            }

            return result;
        }
    };

    public MagicImageTextView(Context context) {
        this(context, null);
    }

    public MagicImageTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so init always runs before any bindData call.
     */
    public MagicImageTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * @return 控件的大小
     */
    //基本逻辑：遍历list，计算出长度，按String,span走行，直到要超出打印范围，则行changeLine，新建一个ArrayList<Object>,存[span, String, String]
    private Size measureContentSize(int width) {
        // Greedy wrap: each element's width is measured, and when it does not fit the rest of the
        // row, or a split forces it, the row is closed and the element starts a new one; returns
        // content size plus horizontal compound padding.
        mIsExceedMaxLine = false;
        mCurrentLineCount = 1;
        float resultWidth = 0;
        // Height starts with one top spacing; each closed row then adds its height and one more
        // spacing, which matches how onDraw advances y.
        float resultHeight = lineSpacing;
        float span_h = getTextSize();
        float h = 0.0f;
        float lineWidth = 0.0f;
        float elementWidth = 0.0f;
        boolean changeLine = false;
        int availableWidth = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        oneLineWidth = -1;
        contentList.clear();
        LINE newLine = new LINE();


        for (int index = 0, size = obList.size(); index < size; index++) {
            elementWidth = 0;//该元素占据的宽度
            changeLine = false;//是否换行

            Object e = obList.get(index);
            mCurrentImageSpan = null;
            if (e instanceof String) {
                String es = (String) e;
                elementWidth = mPaint.measureText(es);
                span_h = getTextSize();
                if ("\n".equals(es)) {
                    // A newline takes all remaining width, so any following element wraps; with
                    // 500 available and 320 used, it counts as 180.
                    elementWidth = availableWidth - lineWidth;
                }
            } else if (e instanceof SpanObject) {
                SpanObject span_ob = (SpanObject) e;
                Object span = span_ob.span;
                if (span instanceof DynamicDrawableSpan) {
                    ImageSpan imageSpan = (ImageSpan) span;
                    mCurrentImageSpan = imageSpan;
                    int startPos = ((Spannable) text).getSpanStart(imageSpan);
                    int endPos = ((Spannable) text).getSpanEnd(imageSpan);
                    DynamicDrawableSpan dynamicDrawableSpan = (DynamicDrawableSpan) span;
                    // Width comes from the span, is capped at the available width, and height from
                    // the drawable bounds, plus mImageVerticalSpace if taller than the minimum
                    // row.
                    elementWidth = dynamicDrawableSpan.getSize(getPaint(), text, startPos, endPos, mSpanFmInt);
                    if (elementWidth > availableWidth) {
                        elementWidth = availableWidth;
                    }
                    span_h = mCurrentImageSpan.getDrawable().getBounds().height();
                    if (span_h > mLineMinHeight) {
                        span_h += mImageVerticalSpace;
                    }

                } else if (span instanceof BackgroundColorSpan || span instanceof ForegroundColorSpan) {
                    String es = span_ob.source.toString();
                    elementWidth = mPaint.measureText(es);
                    span_h = getTextSize();

                    // Drops characters from the end until the prefix fits the remaining width; for
                    // "abcdef" one step measures "abcde", leaving cutIndex 4, so the head is
                    // "abcde" and the tail "f".
                    int cutIndex = es.length() - 1;
                    while (availableWidth - lineWidth < elementWidth) {
                        elementWidth = mPaint.measureText(es.substring(0, cutIndex));
                        cutIndex--;
                    }

                    //截掉一截：原字符串=平移掉的长度+截下来的长度
                    if (cutIndex < es.length() - 1) {
                        // Forcing the break here closes the current row before the head is placed,
                        // so the head begins the next row and the tail follows it.
                        changeLine = true;
                        SpanObject spanHead = new SpanObject();
                        spanHead.start = span_ob.start;
                        spanHead.end = spanHead.start + cutIndex;
                        spanHead.source = es.substring(0, cutIndex + 1);
                        spanHead.span = span_ob.span;

                        SpanObject spanTail = new SpanObject();
                        spanTail.start = spanHead.end;
                        spanTail.end = span_ob.end;
                        spanTail.source = es.substring(cutIndex + 1, es.length());
                        spanTail.span = span_ob.span;

                        // The tail replaces the current list entry and this pass handles the
                        // head. A non-empty head is inserted before the tail, so the next pass
                        // handles the tail; an empty one is not kept and index-- brings the next
                        // pass back to the tail. obList keeps these split pieces for every later
                        // measure until setMText rebuilds it.
                        obList.set(index, spanTail);
                        span_ob = spanHead;
                        e = span_ob;
                        if (cutIndex >= 0) {
                            obList.add(index, spanHead);
                            size++;
                        } else {
                            index--;
                        }
                    }

                } else {
                    String es = span_ob.source.toString();
                    elementWidth = mPaint.measureText(es);
                    span_h = getTextSize();
                }
            }

            //换行计算逻辑
            if (availableWidth - lineWidth < elementWidth || changeLine) {
                //顺便记录一下换的行数
                if (++mCurrentLineCount > mMaxLineLimit) {
                    //换下一行前已经超出行数
                    if (index < size) {
                        mIsExceedMaxLine = true;
                    }
                    break;
                }
                contentList.add(newLine);
                if (lineWidth > lineWidthMax) {
                    lineWidthMax = lineWidth;
                }

                int newLineSize = newLine.line.size();
                //是否是换段落
                if (paragraphSpacing > 0 &&//有段落间距
                        newLineSize > 0 &&//当前行不为空行
                        (newLine.line.get(newLineSize - 1) instanceof String) &&//末尾是字符串
                        ((String) newLine.line.get(newLineSize - 1)).endsWith("\n")) {//末尾是回车

                    resultHeight += newLine.height + paragraphSpacing + lineSpacing;

                } else {
                    resultHeight += newLine.height + lineSpacing;
                }

                newLine = new LINE();
                lineWidth = 0;
                // A new row starts at the minimum height and grows to its tallest element.
                h = mLineMinHeight;
            }
            //此时，才把e补入newline
            if (span_h > h) {
                h = Math.max(span_h, mLineMinHeight);
            }
            newLine.height = h;
            lineWidth += elementWidth;
            if (lineWidth > resultWidth) {
                resultWidth = lineWidth;
            }

            //是否可与上一个字符串合并
            if (e instanceof String &&
                    newLine.line.size() > 0 &&
                    newLine.line.get(newLine.line.size() - 1) instanceof String) {
                //最后一个还是String，字符串合并
                int lastStringIndex = newLine.line.size() - 1;
                String lastString = "" + newLine.line.get(lastStringIndex) + e;
                elementWidth = elementWidth + newLine.widthList.get(lastStringIndex);
                newLine.line.set(lastStringIndex, lastString);
                newLine.widthList.set(lastStringIndex, (int) elementWidth);

            } else {
                newLine.line.add(e);
                newLine.widthList.add((int) elementWidth);
            }


        }

        if (lineWidth > lineWidthMax) {
            lineWidthMax = lineWidth;
        }

        // Adds the unfinished last row, including the row that was current when the line limit
        // stopped the loop.
        if (newLine.line.size() > 0) {//有剩下的部分，固定行加上一次间高
            contentList.add(newLine);
            resultHeight += h + lineSpacing;
        }

        //one line case
        if (contentList.size() <= 1) {
            oneLineWidth = (int) lineWidth + getCompoundPaddingLeft() + getCompoundPaddingRight();
            resultHeight = lineSpacing + h + lineSpacing;
        }

        //超过指定行数，并且最少一行才可以加 ...
        if (mIsExceedMaxLine && mMaxLineLimit >= 1) {
            int realLineIndex = contentList.size() - 1;
            if (realLineIndex < 0) {
                return new Size((int) (getCompoundPaddingLeft() + resultWidth + getCompoundPaddingRight()), (int) resultHeight);
            }

            ArrayList<Object> realLineList = contentList.get(realLineIndex).line;
            int realLineEndIndex = realLineList.size() - 1;
            if (realLineEndIndex < 0) {
                return new Size((int) (getCompoundPaddingLeft() + resultWidth + getCompoundPaddingRight()), (int) resultHeight);
            }

            //默认最后一行为当前行
            Object lastObj = realLineList.get(realLineEndIndex);
            if (lastObj instanceof String) {
                realLineList.set(realLineEndIndex, CommonUtil.replaceEnd((String) lastObj, '.', 3));
            }
        }

        return new Size((int) (getCompoundPaddingLeft() + resultWidth + getCompoundPaddingRight()), (int) resultHeight);
    }

    /**
     * Resets obList from the new text: every CharacterStyle span is collected with its range and
     * covered text, sorted by start, then the text is walked so that characters outside spans
     * become one-code-point strings and each span becomes one entry; "ab" plus a red "cd" plus "e"
     * gives "a", "b", span "cd", "e".
     */
    private void setMText(CharSequence text) {
        this.text = text;
        obList.clear();
        ArrayList<SpanObject> spanList = new ArrayList<>();
        //分类span
        if (text instanceof Spannable) {
            Spannable sp = (Spannable) text;
            CharacterStyle[] ds = sp.getSpans(0, text.length(), CharacterStyle.class);
            for (int i = 0; i < ds.length; i++) {
                int start = ((Spannable) text).getSpanStart(ds[i]);
                int end = ((Spannable) text).getSpanEnd(ds[i]);
                SpanObject ob = new SpanObject();
                ob.span = ds[i];
                ob.start = start;
                ob.end = end;
                ob.source = text.subSequence(start, end);
                spanList.add(ob);
            }
        }
        //对span排序
        SpanObject[] sp_obs = new SpanObject[spanList.size()];
        spanList.toArray(sp_obs);
        // Arrays.sort on objects is stable, so spans with equal starts stay in getSpans order, and
        // the first of them claims the characters.
        Arrays.sort(sp_obs, 0, sp_obs.length, new SpanObjectComparator());
        spanList.clear();
        spanList.addAll(Arrays.asList(sp_obs));

        //把String和span统一放到一个list中
        String str = text.toString();
        for (int i = 0, scour = 0; i < text.length(); ) {//i：游标，scour：span下标
            if (scour < spanList.size()) {
                SpanObject span = spanList.get(scour);
                if (i < span.start) {
                    //字符
                    Integer charNum = str.codePointAt(i);
                    // A supplementary code point takes two chars, so emoji and similar characters
                    // stay in one entry instead of splitting a surrogate pair.
                    i += Character.isSupplementaryCodePoint(charNum) ? 2 : 1;
                    obList.add(new String(Character.toChars(charNum)));
                } else if (i >= span.start) {
                    //span
                    scour++;
                    // A span that an earlier one already covers is skipped, and one that overlaps
                    // it keeps only its uncovered part.
                    if (span.end <= i) {
                        // This also drops zero-length spans, whose end equals the cursor.
                        continue;
                    }
                    if (span.start < i) {
                        span.source = text.subSequence(i, span.end);
                        span.start = i;
                    }
                    obList.add(span);
                    i = span.end;
                }
            } else {
                //字符
                Integer charNum = str.codePointAt(i);
                i += Character.isSupplementaryCodePoint(charNum) ? 2 : 1;
                obList.add(new String(Character.toChars(charNum)));
            }
        }
        // obList changed, so rows must be rebuilt in the next measure.
        requestLayout();
    }

    /**
     * An empty source clears the text but keeps the previous line limit and paint colors.
     */
    private void setMagicText(String source) {
        if (TextUtils.isEmpty(source)) {
            setMText("");
            return;
        }

        // getMaxLines exists only from JELLY_BEAN on; older platforms get no limit.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mMaxLineLimit = getMaxLines();
        } else {
            mMaxLineLimit = Integer.MAX_VALUE;
        }

        mPaint.setColor(getCurrentTextColor());
        mForegroundFontPaint.setColor(getCurrentTextColor());

        String htmlText = TextProcessor.decorateText(source);
        // The image getter is used only when the decorated markup contains an img tag, in any
        // letter case; callbacks from the previous content are dropped first.
        if (htmlText.toLowerCase().indexOf("<img") >= 0) {

            callbackList.clear();
            setMText(Html.fromHtml(htmlText, asyncImageGetter, null));
        } else {

            setMText(Html.fromHtml(htmlText));
        }

    }

    /**
     * The minimum row height must be set before parsing, because input boxes created during
     * parsing take it as their height.
     */
    public void bindData(String content) {
        mLineMinHeight = getResources().getDimensionPixelSize(R.dimen.magic_normal_line_height);
        setMagicText(content);
    }

    /**
     * The width is stored before parsing so that input boxes and images are capped by it, until
     * the next onMeasure replaces it.
     */
    public void bindData(String content, int availableWidth) {
        mTempAvailableWidth = availableWidth;
        bindData(content);
    }

    /**
     * Input attributes are rewritten from the answers first, and the taller edit-text row height
     * is used so input boxes fit.
     */
    public void bindData(String content, List<M_Question.AnswersEntity> answerList) {
        String transferedContent = MagicImageHelper.replaceInputAttribute(content, answerList);
        mLineMinHeight = getResources().getDimensionPixelSize(R.dimen.magic_edit_text_line_height);
        callbackList.clear();
        setMagicText(transferedContent);
    }

    public void bindData(String content, List<M_Question.AnswersEntity> answerList, int scrollWidth) {
        String transferedContent = MagicImageHelper.replaceInputAttribute(content, answerList, scrollWidth);
        mLineMinHeight = getResources().getDimensionPixelSize(R.dimen.magic_edit_text_line_height);
        callbackList.clear();
        setMagicText(transferedContent);
    }

    /**
     * Replaces one fixed anchor element with a blank of underscores before binding.
     */
    public void bindFillText(String content) {
        bindData(content.replaceAll("<a href=\"http://www.w3school.com.cn\">白日依山尽</a>", " ____ "));
    }

    /**
     * Uses unscaled density and rounds half up; 5 dp at density 3 gives 15.5, truncated to 15 px.
     */
    public int dip2px(float dipValue) {
        return (int) (realDensity * dipValue + 0.5f);
    }

    //行高最小值
    public int getCustomLineHeight() {
        return mLineMinHeight;
    }

    public float getCustomTextSize() {
        return mTextSize;
    }


    /**
     * Returns the dp value, not the pixel spacing used in layout.
     */
    public int getLineSpacingDP() {
        return lineSpacingDP;
    }

    /**
     * Order matters: realDensity must be set before dip2px converts the spacing, and the text size
     * is read once here, so mPaint, mTextSize and mTextVerticalSpace do not follow later size
     * changes.
     */
    public void init(Context context, AttributeSet attrs) {
        if (context instanceof IImageQueue) {
            mImageQueue = ((IImageQueue) context);
        }

        density = this.getResources().getDisplayMetrics().density;
        realDensity = density;
        // Only image scaling uses the reduced density.
        if (density > 2f) {
            density *= 0.8f;
        }

        mPaint.setAntiAlias(true);
        lineSpacing = dip2px(lineSpacingDP);
        callbackList = new HashSet<>();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, net.fenrezo.commons.R.styleable.TextImageView);
        placeHolder = typedArray.getDrawable(0);
        errorImage = typedArray.getDrawable(1);
        imgDefaultWidth = typedArray.getDimensionPixelSize(2, imgDefaultWidth);
        imgDefaultHeight = typedArray.getDimensionPixelSize(3, imgDefaultHeight);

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
        typedArray.recycle();

        mCustomTagLength = "FENREZOAndroidInput_".length();

        mTextSize = getTextSize();
        mPaint.setTextSize(getTextSize());
        mFontMetrics = mPaint.getFontMetrics();
        mTempAvailableWidth = DisplayUtil.getScreenWidth();
        //居中对齐文字偏移
        mTextVerticalSpace = (int) ((mTextSize - mFontMetrics.bottom) * 0.5F);
        mForegroundFontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mForegroundFontPaint.setStyle(Paint.Style.FILL);
        mForegroundFontPaint.setTextSize(getTextSize());
    }

    /**
     * Result of the most recent measure; it changes after every layout pass.
     */
    public boolean isExceedMaxLine() {
        return mIsExceedMaxLine;
    }

    /**
     * Draws contentList row by row, starting at top padding plus one spacing as measure assumed,
     * with each text baseline at the row center plus mTextVerticalSpace.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (contentList.isEmpty()) {
            return;
        }
        float y = 0;
        int startX = getCompoundPaddingLeft();

        y += this.getCompoundPaddingTop();
        y += lineSpacing;


        //如果只有一行文字，就竖向居中
        if (oneLineWidth != -1) {
            // A single row is centered vertically in the measured height instead of starting at
            // the top.
            y = getMeasuredHeight() / 2 - contentList.get(0).height / 2.0f;
        }

        for (LINE line : contentList) {
            boolean changeLine = false;
            float x = startX;

            for (int i = 0; i < line.line.size(); i++) {
                Object obj = line.line.get(i);
                int element_width = line.widthList.get(i);
                //算出在上一行的基础上算的Y坐标
                float acituallyY = (y + line.height * 0.5f);
                int textY = (int) (acituallyY + mTextVerticalSpace);


                if (obj instanceof String) {
                    //文本处理
                    canvas.drawText((String) obj, x, textY, mPaint);
                    x += element_width;
                    if (((String) obj).endsWith("\n") && i == line.line.size() - 1) {
                        changeLine = true;
                    }
                } else if (obj instanceof SpanObject) {
                    Object span = ((SpanObject) obj).span;
                    if (span instanceof ImageSpan) {

                        if (mIViewPositionListener != null) {
                            ImageSpan imageSpan = (ImageSpan) span;
                            mEditTextIdentity = imageSpan.getSource();
                            // Input boxes are reported on every draw with the id after the first
                            // comma, the view-relative position and the drawable size, with y
                            // offset so the box is centered in the row.
                            if (mEditTextIdentity.contains("FENREZOAndroidInput_")) {
                                int imgHeight = imageSpan.getDrawable().getBounds().height();
                                float leftPadding = (line.height - imgHeight) / 2.0f;
                                mIViewPositionListener.onPosChange(mEditTextIdentity.substring(mEditTextIdentity.indexOf(',') + 1)
                                        , (int) x
                                        , (int) (y + leftPadding)
                                        , imageSpan.getDrawable().getBounds().width()
                                        , imgHeight);
                            }
                        }


                        int startPos = ((Spannable) text).getSpanStart(span);
                        int endPos = ((Spannable) text).getSpanEnd(span);
                        int imgH = ((ImageSpan) span).getDrawable().getBounds().height();

                        float newY = 0;
                        // Passes the bottom edge so a bottom-aligned drawable sits centered; a 40
                        // px image in a 60 px row gets bottom y+50, so its top is y+10.
                        if (imgH < line.height) {
                            float leftPadding = (line.height - imgH) * 0.5f;
                            newY = y + line.height - leftPadding;
                        } else {
                            newY = y + line.height;
                        }
                        DynamicDrawableSpan ds = (DynamicDrawableSpan) span;
                        ds.draw(canvas, text, startPos, endPos, (int) x, 0, 0, (int) newY, mPaint);
                        x += element_width;
                    } else {
                        mIsForeGroundColorSpan = false;
                        if (span instanceof BackgroundColorSpan) {
                            int color = ((BackgroundColorSpan) span).getBackgroundColor();
                            textBgColorPaint.setColor(color);
                            textBgColorPaint.setStyle(Paint.Style.FILL);
                            // The rectangle runs from the baseline down by the row height plus
                            // spacing and is drawn before the text, so the text stays visible on
                            // top.
                            textBgColorRect.left = (int) x;
                            textBgColorRect.top = textY;
                            textBgColorRect.right = textBgColorRect.left + element_width;
                            textBgColorRect.bottom = (int) (textY + line.height + lineSpacing);
                            canvas.drawRect(textBgColorRect, textBgColorPaint);
                        } else if (span instanceof ForegroundColorSpan) {
                            int color = ((ForegroundColorSpan) span).getForegroundColor();
                            mForegroundFontPaint.setColor(color);
                            mIsForeGroundColorSpan = true;
                        }
                        //span文本处理
                        canvas.drawText(((SpanObject) obj).source.toString()
                                , x
                                , textY
                                , mIsForeGroundColorSpan ? mForegroundFontPaint : mPaint);
                        x += element_width;
                    }
                }
            }

            // Adds paragraph spacing under the same newline rule used in measure, so drawn
            // positions match the measured height.
            y += (changeLine && paragraphSpacing > 0 ? paragraphSpacing : 0);
            y += line.height;
            y += lineSpacing;
        }
    }

    /**
     * Measures content at the given width, or at screen width minus 32 dp when the spec size is 0,
     * capped by maxWidth; the chosen width becomes mTempAvailableWidth for later image loads.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 处理宽
        int width = 0;
        int height = 0;
        int wSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int hSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int wSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        if (wSpecSize == 0) {
            wSpecSize = DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(32f);
        }
        if (maxWidth > 0) {
            wSpecSize = Math.min(wSpecSize, maxWidth);
        }
        // Each call rebuilds contentList and can permanently split color spans in obList.
        Size cSize = measureContentSize(wSpecSize);
        switch (wSpecMode) {
            case MeasureSpec.AT_MOST:
                width = cSize.getWidth();
                break;
            case MeasureSpec.EXACTLY:
                width = wSpecSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                width = cSize.getWidth();
                break;
        }
        if (maxWidth > 0) {
            width = Math.min(width, maxWidth);
        }
        //图片的适配
        mTempAvailableWidth = width;
        switch (hSpecMode) {
            case MeasureSpec.AT_MOST:
                height = cSize.getHeight();
                break;
            case MeasureSpec.EXACTLY:
                height = hSpecSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                height = cSize.getHeight();
                break;
        }
        //如果为空，则设置成最低高度
        height = Math.max(height
                + (getCompoundPaddingTop() + getCompoundPaddingBottom())
                , mLineMinHeight);
        setMeasuredDimension(width, height);
    }

    /**
     * Converts to pixels at once; this setter does not trigger a new layout.
     */
    public void setLineSpacingDP(int lineSpacingDP) {
        this.lineSpacingDP = lineSpacingDP;
        this.lineSpacing = dip2px(lineSpacingDP);
    }

    /**
     * Records the value so onMeasure can cap both the wrapping width and the final width.
     */
    @Override
    public void setMaxWidth(int maxWidth) {
        super.setMaxWidth(maxWidth);
        this.maxWidth = maxWidth;
    }

    /**
     * Stored in pixels; any value of zero or less turns paragraph spacing off.
     */
    public void setParagraphSpacingDP(int paragraphSpacingDP) {
        this.paragraphSpacing = dip2px(paragraphSpacingDP);
    }

    public void setViewPositionListener(IViewPositionListener listener) {
        this.mIViewPositionListener = listener;
    }

    /**
     * Called from onDraw for each input box on every draw, so positions follow reflows after image
     * loads.
     */
    public interface IViewPositionListener {
        void onPosChange(String answerPostId, int x, int y, int width, int height);
    }

    /**
     * One laid-out row: entries and their int widths are parallel lists, and height is the tallest
     * element, at least mLineMinHeight.
     */
    class LINE {
        public float height;
        public ArrayList<Object> line;
        public ArrayList<Integer> widthList;

        public LINE() {
            line = new ArrayList<>();
            widthList = new ArrayList<>();
        }

        @Override
        public String toString() {
            StringBuilder sBuilder = new StringBuilder("height:" + height + "   ");
            for (int i = 0; i < line.size(); i++) {
                sBuilder.append(line.get(i) + ":" + String.valueOf(widthList.get(i)));
            }
            return sBuilder.toString();
        }
    }

    /**
     * A span with its range and covered text; setMText may trim its start and measureContentSize
     * may split it into head and tail pieces.
     */
    class SpanObject {
        public Object span;
        public int start;
        public int end;
        public CharSequence source;
    }

    /**
     * Orders by ascending start; subtracting cannot overflow because starts are non-negative text
     * indices.
     */
    class SpanObjectComparator implements Comparator<SpanObject> {
        @Override
        public int compare(SpanObject lhs, SpanObject rhs) {
            return lhs.start - rhs.start;
        }
    }

    /**
     * Has no bitmap of its own and draws the current inner drawable, or nothing while it is null;
     * its bounds are set by the image getter and its callbacks.
     */
    class URLDrawable extends BitmapDrawable {
        private Drawable drawable;

        public URLDrawable() {
        }

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        public Drawable getDrawable() {
            return drawable;
        }

        /**
         * Does not invalidate; the loading callbacks call requestLayout after swapping.
         */
        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }
    }
}
