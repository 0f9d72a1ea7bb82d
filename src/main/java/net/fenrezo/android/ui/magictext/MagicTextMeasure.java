/*
 * Lays out styled text, images and newlines into rows for MagicImageTextView and computes the
 * view's measured size. refreshSpanSort turns the text into an ordered list of plain strings and
 * span pieces. In that list, a style span nested inside another is split out so the inner piece
 * carries the combined bold, italic and underline flags. measureTextWidthPadding then places that
 * list into Line rows against the view's inner width. It breaks on newlines and overflow, splits
 * long font spans at word starts, scales wide images, and stops at the line limit with a trailing
 * ellipsis. refreshSpanSort must run before measuring, and getContentList exposes the rows of the
 * last measure.
 */
package net.fenrezo.android.ui.magictext;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import net.fenrezo.android.common.compress.info.Size;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.XLErrorReporter;

public class MagicTextMeasure {

    /**
     * Fraction of mLineMinHeight used as a row's height when a newline reaches a row still below
     * the minimum, so empty lines come out shorter; a minimum of 40 gives a 22-pixel row.
     */
    private static final float BREAK_LINE_HEIGHT_RATIO = 0.55f;
    /**
     * Caps words in two places. combineWord flushes a word once it holds more than this many
     * chars, so letter runs yield pieces of at most 17 chars. fillLeftRow moves a cut back to a
     * word start only if fewer than this many chars are given up.
     */
    private static final int MAX_WORD_LENGTH = 16;

    /**
     * Bits combined into SpanObject.textDrawFlag; a nested span gets its enclosing span's bits
     * OR-ed with its own, so bold text inside an underline span carries 1 | 2 = 3.
     */
    public static final int TEXT_FLAG_DEFAULT = 0;
    public static final int TEXT_FLAG_BOLD = 1 << 0;
    public static final int TEXT_FLAG_UNDER_LINE = 1 << 1;
    public static final int TEXT_FLAG_ITALIC = 1 << 2;

    private Paint mPaint;
    private MagicImageTextView mTargetView;

    /**
     * Ordered String and SpanObject pieces built by refreshSpanSort and walked by each
     * measureTextWidthPadding call; the list lives between measures, so its span pieces are reset
     * before each layout.
     */
    private ArrayList<Object> obList = new ArrayList<>();

    private float mLineSpacing = MagicImageTextView.DEFAULT_LINE_SPACE_EXTRA;

    /**
     * Rows of the last measure, cleared when a measure starts and handed out by getContentList as
     * this same list.
     */
    private ArrayList<Line> mContentList = new ArrayList<>();
    /**
     * Height given to every text piece and the floor for each row's height; stays 0 until
     * setLineMinHeight is called.
     */
    private int mLineMinHeight = 0;
    /**
     * 最大行数
     */
    private int mMaxLineLimit;
    /**
     * 是否超过最大行限制
     */
    private boolean mIsExceedMaxLine = false;


    public MagicTextMeasure(MagicImageTextView view, Paint paint) {
        mTargetView = view;
        mPaint = paint;
    }

    /**
     * Keeps line and widthList index-aligned. A String following another String is merged into it
     * with widths summed, so "ab" (30) then "c" (12) become one entry "abc" of width 42. A
     * SpanObject is copied with its source cut to its current start..end range, so later moves of
     * the original's start do not alter the row.
     */
    private void appendObjToRow(Line row, Object obj, Size size) {
        if (obj instanceof String && row.line.size() > 0 && row.line.get(row.line.size() - 1) instanceof String) {
            int pos = row.line.size() - 1;
            String str = (String) row.line.get(pos);
            str = str + obj;

            int w = row.widthList.get(pos) + size.getWidth();
            row.line.set(pos, str);
            row.widthList.set(pos, w);
        } else {

            if (obj instanceof SpanObject) {
                SpanObject spanObject = (SpanObject) obj;

                SpanObject newObj = new SpanObject();
                newObj.source = cutSpanObj(spanObject);
                newObj.span = spanObject.span;
                newObj.start = spanObject.start;
                newObj.end = spanObject.end;
                newObj.textDrawFlag = spanObject.textDrawFlag;

                row.line.add(newObj);
            } else {
                row.line.add(obj);
            }
            row.widthList.add(size.getWidth());
        }
    }


    /**
     * Needs spanList sorted by start. A span is emitted when pos reaches its start, less any chars
     * an earlier span already covered, and pos then jumps to its end, so the chars under a span
     * never appear as plain strings. Other chars
     * group into words by isInWords or are emitted one code point at a time.
     */
    private void combineWord(ArrayList<SpanObject> spanList, CharSequence source) {
        String sourceStr = source.toString();
        int pos = 0;
        int spanPos = 0;
        StringBuilder word = new StringBuilder();
        while (pos < source.length()) {
            if (spanPos < spanList.size() && pos >= spanList.get(spanPos).start) {
                SpanObject span = spanList.get(spanPos);
                spanPos++;
                // A span lying wholly before pos was already covered by an earlier emitted span
                // and is dropped.
                if (span.end <= pos) {
                    continue;
                }
                // An overlapping span keeps only its uncovered tail: with pos at 12, a span 8..15
                // keeps source chars from index 4 and gets start 12.
                if (span.start < pos) {
                    span.source = span.source.subSequence(pos - span.start, span.source.length());
                    span.start = pos;
                }
                // Pending word chars are flushed first so pieces stay in text order.
                consumeSavedText(word);
                obList.add(span);
                pos = span.end;
            } else {
                int codePoint = sourceStr.codePointAt(pos);
                //辅助平面字符占两个char
                if (Character.isSupplementaryCodePoint(codePoint)) {
                    pos += 2;
                } else {
                    pos++;
                }
                // A word holding more than MAX_WORD_LENGTH chars is flushed and the current code
                // point goes out alone even if it is a letter. Any non-word char also goes out
                // alone, including spaces, digits, ideographs and "\n". So a newline always
                // reaches the layout as its own "\n" string.
                if (word.length() > MAX_WORD_LENGTH || !isInWords(codePoint)) {
                    consumeSavedText(word);
                    String cut = new String(Character.toChars(codePoint));
                    obList.add(cut);
                } else {
                    char[] cut = Character.toChars(codePoint);
                    word.append(cut);
                }
            }
        }
        // Flushes a word still pending at the end of the text.
        consumeSavedText(word);
    }


    private void consumeSavedText(StringBuilder word) {
        if (word.length() == 0) {
            return;
        }
        obList.add(word.toString());
        word.delete(0, word.length());
    }


    /**
     * Splits the first font span that wholly covers start..end into a left piece and a right
     * piece, then removes it, so the outer style is not emitted over the nested range. A parent
     * 0..10 around 3..6 becomes 0..3 and 6..10. Errors are passed to the error reporter instead of
     * being thrown.
     */
    private void cutParentSpan(ArrayList<SpanObject> spanList, int start, int end) {
        try {
            SpanObject parentSpan = null;
            for (SpanObject span : spanList) {
                if (start >= span.start && end <= span.end && isFontSpan(span.span)) {
                    parentSpan = span;
                    break;
                }
            }
            if (parentSpan == null) {
                return;
            }
            if (start > parentSpan.start) {
                SpanObject leftCut = generateCutSpanObject(parentSpan, parentSpan.start, start, parentSpan.source);
                spanList.add(leftCut);
            }
            if (end < parentSpan.end) {
                SpanObject rightCut = generateCutSpanObject(parentSpan, end, parentSpan.end, parentSpan.source);
                spanList.add(rightCut);
            }
            spanList.remove(parentSpan);

        } catch (Throwable throwable) {
            XLErrorReporter.get().handle(throwable);
        }
    }

    /**
     * Clamps start and end into 0..source length with end not before start, writing the clamped
     * values back, and returns that slice. Start -2 and end 50 on a 10-char source give the whole
     * source with start 0 and end 10.
     */
    private CharSequence cutSpanObj(SpanObject spanObject) {
        if (spanObject.start < 0) {
            spanObject.start = 0;
        }
        if (spanObject.end > spanObject.source.length()) {
            spanObject.end = spanObject.source.length();
        }
        if (spanObject.end < 0) {
            spanObject.end = 0;
        }
        if (spanObject.end < spanObject.start) {
            spanObject.end = spanObject.start;
        }
        return spanObject.source.subSequence(spanObject.start, spanObject.end);
    }

    /**
     * Slices the parent's own text by offsets relative to the parent's start, so absolute range
     * 6..10 of a parent at 0 takes source chars 6..10.
     */
    private SpanObject generateCutSpanObject(SpanObject parentSpan, int start, int end, CharSequence originSpan) {
        SpanObject result = new SpanObject();
        result.span = parentSpan.span;
        result.start = start;
        result.end = end;
        result.source = originSpan.subSequence(start - parentSpan.start, end - parentSpan.start);
        result.textDrawFlag = generateTextDrawFlag(parentSpan);
        return result;
    }

    /**
     * Flags start from the enclosing span's flags, or none, and then gain this span's own style,
     * so styles accumulate through nesting.
     */
    private SpanObject generateSpanObject(CharacterStyle span, int start, int end, CharSequence originSpan, SpanObject parentSpan) {
        SpanObject result = new SpanObject();
        result.span = span;
        result.start = start;
        result.end = end;
        result.source = originSpan.subSequence(start, end);
        if (parentSpan != null) {
            result.textDrawFlag = parentSpan.textDrawFlag;
        } else {
            result.textDrawFlag = TEXT_FLAG_DEFAULT;
        }
        result.textDrawFlag = generateTextDrawFlag(result);
        return result;
    }

    /**
     * An UnderlineSpan adds the underline bit, and a StyleSpan adds a bit only for exactly BOLD or
     * ITALIC. A BOLD_ITALIC StyleSpan adds neither, and color spans leave the flags unchanged.
     */
    private int generateTextDrawFlag(SpanObject spanObject) {
        int flag = spanObject.textDrawFlag;
        if (spanObject.span instanceof UnderlineSpan) {
            flag = flag | TEXT_FLAG_UNDER_LINE;
        }
        if (spanObject.span instanceof StyleSpan) {
            StyleSpan styleSpan = (StyleSpan) spanObject.span;
            if (styleSpan.getStyle() == Typeface.BOLD) {
                flag = flag | TEXT_FLAG_BOLD;
            } else if (styleSpan.getStyle() == Typeface.ITALIC) {
                flag = flag | TEXT_FLAG_ITALIC;
            }
        }
        return flag;
    }


    /**
     * Returns the first span in list order whose range contains start..end, of any type; because
     * spans arrive outer-first, an enclosing span is already in the list.
     */
    private SpanObject getParentSpan(ArrayList<SpanObject> spanList, int start, int end) {
        for (SpanObject span : spanList) {
            if (start >= span.start && end <= span.end) {
                return span;
            }
        }
        return null;
    }

    /**
     * Only these spans are measured and cut as text; any other non-image span measures 0 by 0.
     */
    private boolean isFontSpan(Object span) {
        return span instanceof BackgroundColorSpan || span instanceof ForegroundColorSpan || span instanceof UnderlineSpan || span instanceof StyleSpan;
    }


    /**
     * Null or empty text measures 0; other text uses the paint's width.
     */
    private float measureTextWidth(String str, float remainWidth) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        if (TextUtils.equals(str, "\n")) {
            return remainWidth;
        }
        return mPaint.measureText(str);
    }

    /**
     * Returns width and height for one piece. Strings and font spans use the paint width with
     * mLineMinHeight as height. Images use their original bounds shrunk to maxWidth with the
     * aspect ratio kept, so 800x400 into 600 becomes 600x300. Anything else is 0 by 0.
     */
    private Size measureWidth(Object obj, int maxWidth, int remainWidth) {
        if (obj == null) {
            return new Size(0, 0);
        }
        //不是Span,可能是换行符,换行符则直接填满这整行
        if (obj instanceof String) {
            float w = measureTextWidth((String) obj, remainWidth);
            return new Size((int) w, mLineMinHeight);
        } else if (obj instanceof SpanObject) {
            SpanObject spanObject = (SpanObject) obj;
            Object span = spanObject.span;
            if (span instanceof ImageSpan) {
                ImageSpan imageSpan = (ImageSpan) span;
                Rect rect = spanObject.getDrawableOriginalBounds();
                float imageWidth = rect.width();
                float imageHeight = rect.height();
                if (imageWidth > maxWidth) {
                    // The unscaled size is recorded before shrinking so getDrawableOriginalBounds
                    // can report the larger original size on later measures.
                    spanObject.setDrawableSize((int) imageWidth, (int) imageHeight);
                    imageHeight *= 1.0f * maxWidth / imageWidth;
                    imageWidth = maxWidth;
                    rect.right = (int) imageWidth;
                    rect.bottom = (int) imageHeight;
                }
                String source = imageSpan.getSource();
                // For sources with the input-answer prefix, a positive height registered on the
                // view for that answer id replaces the image height; the width stays as computed.
                if (!TextUtils.isEmpty(source) && source.contains("FENREZOAndroidInput_")) {
                    String inputAnswerId = MagicImageHelper.getInputAnswerId(imageSpan.getSource());
                    Size size = mTargetView.getImageSpanSize(inputAnswerId);
                    if (size != null && size.getHeight() > 0) {
                        imageHeight = size.getHeight();
                    }
                }
                return new Size((int) imageWidth, (int) imageHeight);
            } else if (isFontSpan(span)) {
                CharSequence text = cutSpanObj(spanObject);
                float w = measureTextWidth(text.toString(), remainWidth);
                return new Size((int) w, mLineMinHeight);
            }
        }
        return new Size(0, 0);
    }


    /**
     * 去处多余的文本,添加省略号
     */
    private void replaceEndStrWithDot() {
        Line line;
        int index;
        Object obj;
        index = mContentList.size() - 1;
        if (index < 0) {
            return;
        }

        line = mContentList.get(index);
        index = line.line.size() - 1;
        if (index < 0) {
            return;
        }

        // Only the last piece of the last row changes, via CommonUtil.replaceEnd with '.' and 3. A
        // span piece keeps its span and flags with a new source, and a piece ending in "\n" is
        // left as is.
        obj = line.line.get(index);
        if (obj instanceof String) {
            line.line.set(index, replaceEndWithDot((String) obj));
        } else if (obj instanceof SpanObject) {
            SpanObject spanObject = (SpanObject) obj;
            spanObject.source = replaceEndWithDot(spanObject.source.toString());
            line.line.set(index, spanObject);
        }
    }

    private String replaceEndWithDot(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        if (!str.endsWith("\n")) {
            return CommonUtil.replaceEnd(str, '.', 3);
        }
        return str;
    }

    /**
     * After combineWord the spans hold absolute text positions, and fillLeftRow moves start
     * forward while splitting. Resetting to 0..source length makes them positions within each
     * span's own text again.
     */
    private void resetObListPos() {
        for (Object obj : obList) {
            if (obj instanceof SpanObject) {
                SpanObject span = (SpanObject) obj;
                span.start = 0;
                span.end = span.source.length();
            }
        }
    }


    /**
     * Orders by start and, for equal starts, by end descending, so spans 2..9 and 2..5 sort as
     * 2..9 first. An enclosing span thus precedes the spans nested in it.
     */
    private void sort(final Spannable cs, CharacterStyle[] spans) {
        int size = spans.length;
        if (size <= 1) {
            return;
        }

        Arrays.sort(spans, new Comparator<CharacterStyle>() {
            @Override
            public int compare(CharacterStyle arg1, CharacterStyle arg2) {
                int start1 = cs.getSpanStart(arg1);
                int start2 = cs.getSpanStart(arg2);
                if (start1 != start2) {
                    return start1 - start2;
                } else {
                    int end1 = cs.getSpanEnd(arg1);
                    int end2 = cs.getSpanEnd(arg2);
                    return -(end1 - end2);
                }
            }
        });
    }


    /**
     * 为剩余宽度填充Span，如果当前obj是文字则不填充，直接返回0
     */
    public int fillLeftRow(Line row, Object obj, int leftWidth) {
        // Spans that are not font spans, such as images, are not split here and also give 0.
        if (!(obj instanceof SpanObject)) {
            return 0;
        }
        SpanObject spanObject = (SpanObject) obj;
        if (!isFontSpan(spanObject.span)) {
            return 0;
        }

        float rowWidth = 0;
        String source = ((SpanObject) obj).source.toString();
        int pos = source.length() - 1;  //pos为开区间
        String str;

        // Shrinks the candidate end one char at a time until the slice from start fits leftWidth;
        // pos ends one below the last end tried.
        do {
            str = source.substring(spanObject.start, pos);
            rowWidth = mPaint.measureText(str);
            pos--;
        } while (rowWidth > leftWidth && pos >= 0);

        // When something fits, steps back over word chars, at most MAX_WORD_LENGTH of them, so the
        // cut falls before a word. If no word start is found within that many, the width-based cut
        // stays.
        if (pos > 0) {
            int endPos = pos;
            int rollbackCount = 0;
            while (endPos > 0 &&  //判断单词边界（头边界）
                    rollbackCount < MAX_WORD_LENGTH &&  //判断单词长度
                    isInWords(source.codePointAt(endPos))) {
                endPos--;
                rollbackCount = pos - endPos;
            }
            if (endPos != pos
                    && rollbackCount < MAX_WORD_LENGTH
            ) {
                pos = endPos;
                str = source.substring(spanObject.start, pos + 1);
                rowWidth = mPaint.measureText(str);
            }
        }

        // The fitted slice becomes a new piece appended to the row just closed, with its measured
        // width; the original span object itself is not added.
        if (pos > 0) {
            SpanObject cutObj = new SpanObject();
            cutObj.start = spanObject.start;
            cutObj.end = pos;
            cutObj.source = str;
            cutObj.span = spanObject.span;
            cutObj.textDrawFlag = spanObject.textDrawFlag;
            row.line.add(cutObj);
            row.widthList.add((int) rowWidth);
        }

        //为下次截取做准备(如果pos != 0,就加1)
        spanObject.start = (pos != 0 ? pos + 1 : pos);
        // The returned width counts toward the widest row, and the caller then retries the same
        // span, now starting after the cut, on the next row.
        return (int) rowWidth;
    }


    public ArrayList<Line> getContentList() {
        return mContentList;
    }

    public int getLineMinHeight() {
        return mLineMinHeight;
    }


    public float getLineSpacing() {
        return mLineSpacing;
    }

    public boolean isExceedMaxLine() {
        return mIsExceedMaxLine;
    }

    /**
     * True once a measure has stored at least one row.
     */
    public boolean isMeasured() {
        return !CommonUtil.isEmpty(mContentList);
    }


    /**
     * Takes the full width including horizontal padding, lays obList out inside it, and returns
     * width and height with all padding added.
     */
    public Size measureTextWidthPadding(int measureWidth) {
        int paddingLeft = mTargetView.getPaddingLeft();
        int paddingRight = mTargetView.getPaddingRight();

        int measureWidthIncludePadding = measureWidth - paddingLeft - paddingRight;
        // Flags, rows and span positions are reset, so layout can run repeatedly after a single
        // refreshSpanSort.
        mIsExceedMaxLine = false;
        mContentList.clear();
        resetObListPos();

        Line currentRow = new Line();

        float maxRowWidth = 0;
        float maxHeight = 0;
        boolean breakForRowFull = false;
        boolean myLineBreak;    //当前对象是否为换行符
        int currentRowWidth = 0;
        // lineCount counts the row being filled from 1, so with mMaxLineLimit left at 0 the loop
        // stops after the first object.
        int lineCount = 1;
        int obCount = obList.size();

        for (int i = 0; i < obCount; i++) {
            Object obj = obList.get(i);
            myLineBreak = false;
            if (obj instanceof String && CommonUtil.equals((String) obj, "\n")) {
                myLineBreak = true;
            }
            Size objSize = measureWidth(obj, measureWidthIncludePadding, measureWidthIncludePadding - currentRowWidth);

            if (currentRow.height < mLineMinHeight) {
                if (myLineBreak) {
                    currentRow.height = mLineMinHeight * BREAK_LINE_HEIGHT_RATIO;
                } else {
                    currentRow.height = mLineMinHeight;
                }
            }
            // A row closes on a newline, when no width is left, or when the piece does not fit. A
            // String wider than the whole row is still placed on an empty row, so an overlong word
            // cannot be retried on new rows forever.
            if (myLineBreak || measureWidthIncludePadding - currentRowWidth <= 0 || objSize.getWidth() > measureWidthIncludePadding - currentRowWidth) {
                if (myLineBreak) {
                    breakForRowFull = true;
                } else if (obj instanceof String && currentRowWidth == 0 && objSize.getWidth() > measureWidthIncludePadding - currentRowWidth) {
                    breakForRowFull = false;
                } else {
                    breakForRowFull = true;
                }
            } else {
                breakForRowFull = false;
            }

            // The row is stored before fillLeftRow appends a partial span to that same object, so
            // the piece lands in it. Except after a newline, i steps back so the object, or its
            // remainder after the cut, is measured again on the fresh row. The newline itself is
            // never stored in a row.
            if (breakForRowFull) {
                mContentList.add(currentRow);
                maxHeight += currentRow.height;
                lineCount++;
                int leftWidth = measureWidthIncludePadding - currentRowWidth;
                leftWidth = fillLeftRow(currentRow, obj, leftWidth);

                currentRow = new Line();
                if (!myLineBreak) {
                    i--;
                    // The partial piece's width still counts toward the widest row before the
                    // running width resets.
                    currentRowWidth += leftWidth;
                    if (currentRowWidth > maxRowWidth) {
                        maxRowWidth = currentRowWidth;
                    }
                }
                currentRowWidth = 0;
            } else {
                if (currentRow.height < objSize.getHeight()) {
                    currentRow.height = objSize.getHeight();
                }
                currentRowWidth += objSize.getWidth();
                appendObjToRow(currentRow, obj, objSize);
            }
            if (!myLineBreak && currentRowWidth > maxRowWidth) {
                maxRowWidth = currentRowWidth;
            }
            // Exceeding the limit stops layout at once; the fresh row is not stored and the last
            // stored row gets the ellipsis.
            if (lineCount > mMaxLineLimit) {
                mIsExceedMaxLine = true;
                break;
            }
        }


        // The final row is stored only if layout ran to the end, did not just close a row, and
        // holds something.
        if (!mIsExceedMaxLine && !breakForRowFull && currentRow.line.size() > 0) {
            mContentList.add(currentRow);
            maxHeight += currentRow.height;
        }
        // Spacing is counted once more than the row count: two rows of 40 with spacing 5 give 80 +
        // 3 * 5 = 95 before vertical padding.
        maxHeight = maxHeight + (mContentList.size() + 1) * mLineSpacing;

        if (mIsExceedMaxLine && mMaxLineLimit >= 1) {
            replaceEndStrWithDot();
        }

        int w = (int) (maxRowWidth + paddingLeft + paddingRight);
        int h = (int) (maxHeight + mTargetView.getPaddingTop() + mTargetView.getPaddingBottom());

        return new Size(w, h);
    }


    //每个spanObject记录自己的长度
    public void refreshSpanSort(CharSequence source) {
        // Rebuilds obList from the given text; measureTextWidthPadding only reads obList, so this
        // must run first.
        obList.clear();

        ArrayList<SpanObject> spanList = new ArrayList<>();

        if (source instanceof Spannable) {
            CharacterStyle[] spans;
            Spannable spannable = (Spannable) source;
            spans = spannable.getSpans(0, source.length(), CharacterStyle.class);
            //需要按顺序给Span排序
            if (spans.length > 0) {
                this.sort(spannable, spans);
                // Spans go outer-first. A span inside an earlier one makes that earlier font span
                // split around it and inherits its flags. Underline 0..10 with bold 3..6 yields
                // underline 0..3, bold plus underline 3..6, and underline 6..10.
                for (CharacterStyle span : spans) {
                    int start = spannable.getSpanStart(span);
                    int end = spannable.getSpanEnd(span);
                    SpanObject parentSpan = getParentSpan(spanList, start, end);
                    if (parentSpan != null) {
                        cutParentSpan(spanList, start, end);
                    }
                    SpanObject spanObj = generateSpanObject(span, start, end, source, parentSpan);
                    spanList.add(spanObj);
                }
                // Splitting appends pieces at the end, so the list is sorted by start again before
                // combineWord walks it.
                Collections.sort(spanList, new SpanObjectComparator());
            }
        }
        combineWord(spanList, source);
    }


    public void setLineMinHeight(int height) {
        mLineMinHeight = height;
    }

    public void setLineSpacing(float lineSpacing) {
        mLineSpacing = lineSpacing;
    }

    public void setMaxLineLimit(int maxLineLimit) {
        mMaxLineLimit = maxLineLimit;
    }


    /**
     * One piece of text: source is the span's own text, and start and end are its current range.
     * They hold absolute positions while obList is built and positions within source during
     * layout.
     */
    static class SpanObject {
        public CharSequence source;
        public int start = 0;
        public int end = 0;
        public Object span;
        public int textDrawFlag = 0;

        private int drawableSourceWidth = -1;
        private int drawableSourceHeight = -1;

        /**
         * For an ImageSpan returns the drawable's bounds, widened to the recorded size when that
         * is larger in both dimensions; other spans give null.
         */
        Rect getDrawableOriginalBounds() {
            if (span instanceof ImageSpan) {
                Rect rect = ((ImageSpan) span).getDrawable().getBounds();
                if (drawableSourceWidth > rect.width() && drawableSourceHeight > rect.height()) {
                    rect.right = drawableSourceWidth;
                    rect.bottom = drawableSourceHeight;
                }
                return rect;
            }
            return null;
        }


        public boolean hasBold() {
            return (textDrawFlag & TEXT_FLAG_BOLD) != TEXT_FLAG_DEFAULT;
        }

        public boolean hasItalic() {
            return (textDrawFlag & TEXT_FLAG_ITALIC) != TEXT_FLAG_DEFAULT;
        }

        public boolean hasUnderLine() {
            return (textDrawFlag & TEXT_FLAG_UNDER_LINE) != TEXT_FLAG_DEFAULT;
        }

        /**
         * Only grows: a size replaces the stored one when larger in both width and height.
         */
        public void setDrawableSize(int drawableSourceWidth, int drawableSourceHeight) {
            if (drawableSourceWidth > this.drawableSourceWidth && drawableSourceHeight > this.drawableSourceHeight) {
                this.drawableSourceWidth = drawableSourceWidth;
                this.drawableSourceHeight = drawableSourceHeight;
            }
        }
    }


    /**
     * One laid-out row: line and widthList are parallel, and height is the tallest piece or the
     * minimum floor.
     */
    static class Line {
        public float height;
        //由String 和 SpanObject组成
        public ArrayList<Object> line = new ArrayList<>();
        ArrayList<Integer> widthList = new ArrayList<>();

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("height:" + height + "   ");
            for (int i = 0; i < line.size(); i++) {
                sb.append(line.get(i) + ":" + widthList.get(i));
            }
            return sb.toString();
        }
    }


    private static class SpanObjectComparator implements Comparator<SpanObject> {
        /**
         * 按开始位置排序
         */
        @Override
        public int compare(SpanObject lhs, SpanObject rhs) {
            return lhs.start - rhs.start;
        }
    }

    /**
     * Word chars are ASCII letters, hyphen, apostrophe and underscore, plus fullwidth hyphen-minus
     * and apostrophe; digits, spaces and other scripts break words.
     */
    public boolean isInWords(int codePoint) {
        if ((codePoint < 'a') || (codePoint > 'z')) {
            if ((codePoint < 'A') || (codePoint > 'Z')) {
                if ((codePoint != '-') && (codePoint != '\uFF0D') && (codePoint != '\'') && (codePoint != '\uFF07') && (codePoint != '_')) {
                    return false;
                }
            }
        }
        return true;
    }
}
