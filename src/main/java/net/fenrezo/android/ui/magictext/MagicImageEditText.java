/*
 * Shows HTML in an editable field, turns each <img> into an image span whose picture loads
 * asynchronously, and turns the edited spans back into HTML on request. bindData records which img
 * sources carry TeX, then transData parses the HTML with the local image getter and sets it as the
 * text. getData walks the text and writes img tags for image spans and <u> tags for underline
 * spans. Input placeholders are img tags whose src contains mInputTag and are drawn with the
 * IPlaceHolder bitmap; a text watcher re-serializes and re-parses the text whenever their count
 * changes, and mIsRedrawFromBindData lets it skip the change caused by transData's own setText.
 */
package net.fenrezo.android.ui.magictext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.text.TextProcessor;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.tools.XLLatexUIHelper;

/**
 * Description：可支持图片网络加载的特殊EditText，基于[img]的任意插入
 */

public class MagicImageEditText extends AppCompatEditText {
    /**
     * Prefix that marks an img src as an input placeholder; matched as a substring in the image
     * getter and the placeholder count, and as a literal tag prefix in countImgDom.
     */
    private String mInputTag;//输入标识

    //[img]标签LaTex专属Tag
    public final String XL_LATEX_LAB_TAG = "XLLatex";

    /**
     * Receives the new placeholder count whenever the watcher sees it change, and once from
     * bindData.
     */
    private IInputChangeListener mInputChangeListener;
    /**
     * Compared with a fresh count after each edit; only the watcher and bindData update it.
     */
    private int mCurrentInputCount = 0;  //记录文中裸露的输入占位符个数
    /**
     * Supplies the bitmap drawn for input placeholders; resetNumber is called on it before the
     * text is re-serialized and re-parsed.
     */
    private PlaceHolderBitmapHelper.IPlaceHolder mPlaceHolder;

    //键为img特殊标签（或src标签）,值为对应插入Latex的TeX公式
    private final HashMap<String, String> mLatexValueMap = new HashMap<>();

    /**
     * Shown while a remote image loads; its bounds are fixed to the placeholder size constants and
     * each pending span copies them.
     */
    private Drawable placeHolder;
    /**
     * Shown in place of an image whose load failed, with the same bounds as the loading drawable.
     */
    private Drawable errorImage;
    /**
     * Widest an image may be drawn; layoutDrawable scales wider images down to it.
     */
    private int mTempAvailableWidth;

    /**
     * Holds each load callback made by the image getter until the next transData that parses an
     * img tag clears the set.
     */
    private final HashSet<ILoadingCallback> callbackList;
    /**
     * Multiplier applied to bitmap pixel sizes in layoutDrawable.
     */
    private final float density;

    public MagicImageEditText(Context context) {
        this(context, null);
    }

    public MagicImageEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setTextSize(float) takes scaled pixels, so this is 15sp.
        setTextSize(15);
        callbackList = new HashSet<>();

        density = DisplayUtil.getDensity();

        int screenWidth;
        int padding;

        // During construction the view has not been laid out, so getWidth() is normally 0 and the
        // width falls back to the screen width minus 16dp on each side.
        if (getWidth() == 0) {
            screenWidth = DisplayUtil.getScreenWidth();
            padding = DisplayUtil.dip2px(16) * 2;
        } else {
            // Taking off the left padding here and the right padding below leaves the content
            // width.
            screenWidth = getWidth() - getPaddingLeft();
            padding = getPaddingRight();
        }

        mTempAvailableWidth = screenWidth - padding;

        // The field is still null in the constructor, so the loading drawable is always read from
        // resources here.
        if (placeHolder == null)
            placeHolder = getResources().getDrawable(R.mipmap.magic_text_image_loading);

        int realWidth = MagicImageHelper.PLACE_HOLDER_WIDTH_PX;
        int realHeight = MagicImageHelper.PLACE_HOLDER_HEIGHT_PX;

        if (placeHolder != null)
            placeHolder.setBounds(0, 0, realWidth, realHeight);

        // The error image is read from the same loading resource.
        if (errorImage == null)
            errorImage = getResources().getDrawable(R.mipmap.magic_text_image_loading);

        if (errorImage != null) {
            errorImage.setBounds(0, 0, realWidth, realHeight);
        }

    }

    /**
     * Counts placeholder tags present as plain characters, as addInputPlaceHolder leaves them, not
     * spans already parsed by Html.fromHtml; the tag text goes into the regex unquoted.
     */
    private int countImgDom() {
        Pattern pattern = Pattern.compile(String.format("<img src=\"%s", mInputTag));
        Matcher matcher = pattern.matcher(getText());
        int count = 0;
        while (matcher.find()) {
            count++;
        }

        return count;
    }

    /**
     * Maps each image span's start offset to the text getData writes there: TeX sources give the
     * raw formula or a full img tag with the XLLatex attribute, other non-empty sources a plain
     * img tag. Spans without a source, such as those from addInputPlaceHolder, get no entry, so
     * their underlying tag characters are copied as they are.
     */
    private void appendImageSpan(Editable editable, boolean isRawLatex, SparseArray<Object> sparseArray) {
        ImageSpan[] spans = editable.getSpans(0, editable.length(), ImageSpan.class);

        if (spans.length == 0) {
            return;
        }

        for (ImageSpan imageSpan : spans) {
            String src = imageSpan.getSource();
            if (mLatexValueMap.containsKey(src)) {
                if (isRawLatex)
                    sparseArray.put(editable.getSpanStart(imageSpan), mLatexValueMap.get(src));
                else
                    sparseArray.put(editable.getSpanStart(imageSpan), getImgTag(src, mLatexValueMap.get(src)));
            } else if (!TextUtils.isEmpty(src)) {
                sparseArray.put(editable.getSpanStart(imageSpan), String.format("<img src=\"%s\" />", src));
            }
        }
    }

    /**
     * The Integer end offset is what lets getData tell an underline entry from an image entry.
     */
    private void appendUnderLineSpan(Editable editable, SparseArray<Object> sparseArray) {
        UnderlineSpan[] underlineSpans = editable.getSpans(0, editable.length(), UnderlineSpan.class);
        if (underlineSpans.length == 0) {
            return;
        }
        for (UnderlineSpan underlineSpan : underlineSpans) {
            sparseArray.put(editable.getSpanStart(underlineSpan), editable.getSpanEnd(underlineSpan));
        }
    }

    /**
     * Equivalent to getData(true), so LaTeX images come out as their TeX source.
     */
    public String getData() {
        return getData(true);
    }

    public String getData(boolean isRawLatex) {

        Editable editable = getText();
        // Keys are character offsets; values are a String for an image or an Integer end offset
        // for an underline.
        SparseArray<Object> placeHolder = new SparseArray<>();
        appendImageSpan(editable, isRawLatex, placeHolder);
        appendUnderLineSpan(editable, placeHolder);

        StringBuilder sb = new StringBuilder();
        String tempString = editable.toString();

        // close says whether a <u> is open; endTagIndex is the offset before which it must be
        // closed.
        boolean close = true;
        int endTagIndex = -1;
        for (int i = 0; i < tempString.length(); i++) {
            // The end offset is exclusive, so the closing tag goes before that character; an
            // underline over offsets 2 to 5 writes <u ...> before char 2 and </u> before char 5.
            if (i == endTagIndex && !close) {
                sb.append("</u>");
                close = true;
            }
            char c = tempString.charAt(i);
            // An image tag replaces the span's first character, the object replacement character
            // that Html.fromHtml places under an image.
            if (placeHolder.get(i) != null) {
                Object o = placeHolder.get(i);
                if (o instanceof Integer) {
                    sb.append("<u style=\"text-decoration: underline;\">");
                    sb.append(c);
                    endTagIndex = (Integer) o;
                    close = false;
                } else {
                    sb.append(placeHolder.get(i));
                }
            } else {
                sb.append(c);
            }
        }
        // Closes an underline that runs to the end of the text.
        if (!close) {
            sb.append("</u>");
        }

        tempString = sb.toString();

        return CommonUtil.transToBR(tempString).trim();
    }

    public void transData(String s) {

        // Null or empty input leaves the current text as it is.
        if (TextUtils.isEmpty(s))
            return;

        s = TextProcessor.decorateText(s);
        // Only HTML containing an img tag goes through the async getter; the callback set is
        // emptied first.
        if (s.toLowerCase().indexOf("<img") >= 0) {
            callbackList.clear();
            mTransferText = Html.fromHtml(s, asyncImageGetter, null);
        } else {
            mTransferText = Html.fromHtml(s);
        }

        // The watcher itself calls transData, so without this flag it would treat the setText
        // below as a user edit.
        mIsRedrawFromBindData = true;
        setText(mTransferText);
    }

    /**
     * Records the TeX for the tag's first src, inserts the tag as plain text, then re-serializes
     * with getData(false) so every LaTeX image keeps its XLLatex attribute and re-parses so the
     * new tag becomes an image span.
     */
    public void inputLatex(String latexImgDom, String latexValue) {

        List<String> srcValue = HtmlUtil.matchAttr(latexImgDom, "img", "src");

        // A tag with no src is ignored and nothing is inserted.
        if (CommonUtil.isEmpty(srcValue)) {
            return;
        }

        mLatexValueMap.put(srcValue.get(0), latexValue);

        Editable editable = getEditableText();
        int curPos = getSelectionStart();
        // A cursor at the end, or -1 with no selection, falls through to append.
        if (curPos >= 0 && curPos < editable.length())
            editable.insert(curPos, latexImgDom);
        else editable.append(latexImgDom);

        if (mPlaceHolder != null)
            mPlaceHolder.resetNumber();

        transData(getData(false));
    }

    private Spanned mTransferText;
    private boolean mIsRedrawFromBindData;
    private boolean isOnlyLatex;
    private View.OnClickListener mOnClickListener;

    public void setOnlyLatex() {
        setOnlyLatex(true, null);
    }

    /**
     * A call repeating the current flag returns early, so a listener passed with it is not
     * applied.
     */
    public void setOnlyLatex(boolean pOnlyLatex, View.OnClickListener pOnClickListener) {
        if (isOnlyLatex == pOnlyLatex) {
            return;
        }
        isOnlyLatex = pOnlyLatex;
        mOnClickListener = pOnClickListener;
        updateLatexDetail();
    }

    private void updateLatexDetail() {
        if (isOnlyLatex) {
            // Read-only mode drops focus and reacts only to clicks.
            setFocusable(false);
            setFocusableInTouchMode(false);
            clearFocus();
            setOnClickListener(mOnClickListener);
        } else {
            setFocusable(true);
            setFocusableInTouchMode(true);
        }
    }

    /**
     * Html.fromHtml calls this for each img source; it returns a URLDrawable at once, and its
     * inner drawable and bounds are replaced when the load ends.
     */
    private final Html.ImageGetter asyncImageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {

            URLDrawable urlDrawable = new URLDrawable();

            // Placeholders are drawn from the provider's bitmap at its pixel size and never passed
            // to ImageManager.
            if (mInputTag != null) {
                if (source.contains(mInputTag)) {
                    Bitmap bitmap = mPlaceHolder.getPlaceHolderBitmap();
                    urlDrawable.setBounds(new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()));
                    urlDrawable.setDrawable(bitmap);
                    return urlDrawable;
                }
            }

            // Until the load ends the span is sized like the loading drawable.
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
                    // Bounds come from layoutDrawable, fitted to mTempAvailableWidth.
                    Rect realBounds = layoutDrawable(drawable, bitmap);
                    urlDrawable.setBounds(realBounds);
                    urlDrawable.setDrawable(drawable);

                    // Setting the current spanned text again makes the span pick up the new
                    // bounds; the cursor is then restored.
                    int selStart = getSelectionStart();
                    int selEnd = getSelectionEnd();
                    setText(new SpannableString(getText()));
                    if (selStart >= 0 && selEnd >= 0)
                        setSelection(selStart, selEnd);
                }
            };
            callbackList.add(callback);
            ImageManager.loadDrawable(getContext(), source, callback);
            return urlDrawable;
        }
    };

    /**
     * Converts bitmap pixels by density with rounding and, when too wide, scales both sides by one
     * factor; 300x200 at density 2 gives 600.5x400.5, and with 500 available the height becomes
     * 400.5 / 1.201, about 333, so the rect is 500x333.
     */
    private Rect layoutDrawable(Drawable drawable, Bitmap bitmap) {
        float realWidth = bitmap.getWidth() * density + 0.5f;
        float realHeight = bitmap.getHeight() * density + 0.5f;

        if (realWidth > mTempAvailableWidth) {
            realHeight /= (realWidth / mTempAvailableWidth);
            realWidth = mTempAvailableWidth;

        }
        Rect rect = new Rect(0, 0, (int) realWidth, (int) realHeight);
        drawable.setBounds(rect);
        return rect;
    }

    /**
     * Its own bounds set the span's size while draw delegates to an inner drawable swapped in
     * after the span exists; with no inner drawable it draws nothing.
     */
    class URLDrawable extends BitmapDrawable {
        private Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }

        /**
         * Bounds are the bitmap's pixel size, not scaled by density.
         */
        public void setDrawable(Bitmap bitmap) {
            drawable = new BitmapDrawable(bitmap);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
    }

    /**
     * Drops the kept parsed text and empties the field; the LaTeX map and the placeholder count
     * are left as they are.
     */
    public void clear() {
        mTransferText = null;
        setText("");
    }

    /**
     * getImgTag("a.png", "x^2") returns <img src="a.png" XLLatex="x^2"/>.
     */
    public String getImgTag(String pSrcInfo, String pLabInfo) {
        return String.format("<img src=\"%s\" %s=\"%s\"/>", pSrcInfo, "XLLatex", pLabInfo);
    }

    // =========================================插入placeholder相关===========================================================

    public void setBitmapProvider(PlaceHolderBitmapHelper.IPlaceHolder pProvider) {
        mPlaceHolder = pProvider;
    }

    public String getImageDomStringWithTag(int pIndex) {
        // For example, tag "FENREZOInput_" and index 2 give <img src="FENREZOInput_2" />.
        return String.format("<img src=\"%s%s\" />", mInputTag, pIndex);
    }

    /**
     * Inserts the tag text itself with an image span over all of it, so the field shows the
     * placeholder bitmap while getData copies the tag characters and countImgDom finds them; a
     * cursor at the end or -1 appends.
     */
    public void addInputPlaceHolder(int pPlaceHolderNumber) {
        int pos = getSelectionStart();
        String tag = getImageDomStringWithTag(pPlaceHolderNumber);
        SpannableString spannableString = new SpannableString(tag);
        ImageSpan imageSpan = new ImageSpan(getContext(), mPlaceHolder.getPlaceHolderBitmap());
        spannableString.setSpan(imageSpan, 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        Editable edit_text = getEditableText();
        if (pos >= 0 && pos < edit_text.length())
            edit_text.insert(pos, spannableString);
        else edit_text.append(spannableString);
    }

    public interface IInputChangeListener {
        void onInputTagModified(int pCurrentInputCount);
    }

    /**
     * The watcher is added only once; later calls only change the listener it reports to.
     */
    public void setInputListener(IInputChangeListener pInputChangeListener) {
        mInputChangeListener = pInputChangeListener;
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
                    // Skips exactly one change, the one from transData's own setText.
                    if (mIsRedrawFromBindData) {
                        mIsRedrawFromBindData = false;
                        return;
                    }
                    int inputPlaceHolderCount = getInputPlaceHolderCount();
                    // Edits that leave the placeholder count unchanged are not re-rendered.
                    if (mCurrentInputCount == inputPlaceHolderCount) {
                        return;
                    }
                    mInputChangeListener.onInputTagModified(inputPlaceHolderCount);
                    mPlaceHolder.resetNumber();

                    int lastSelection = getSelectionStart();
                    // Re-serializing and re-parsing turns placeholder tags held as plain text into
                    // parsed image spans.
                    transData(getData(false));

                    // After a placeholder is added the cursor goes to the end; after one is
                    // removed it returns to its old offset clamped to the new length, so offset 40
                    // in text now 32 long becomes 32.
                    if (mCurrentInputCount < inputPlaceHolderCount) {
                        int currentLength = getText().length();
                        setSelection(currentLength);
                    } else {
                        int resetLength = getText().length();
                        if (resetLength > 0) {
                            if (lastSelection > resetLength) {
                                lastSelection = resetLength;
                            }
                            setSelection(lastSelection);
                        }
                    }
                    mCurrentInputCount = inputPlaceHolderCount;
                }
            });
        }
    }

    private boolean mIsAddedTextWatcher;

    /**
     * Adds parsed image spans whose source contains the input tag and is not a LaTeX source to
     * tags still held as plain text; two parsed placeholders and one just inserted give 3.
     */
    private int getInputPlaceHolderCount() {
        Editable editable = getText();
        int count = 0;
        if (editable.length() == 0) return count;
        ImageSpan[] spans = editable.getSpans(0, editable.length(), ImageSpan.class);
        for (int i = 0; i < spans.length; i++) {
            String src = spans[i].getSource();
            if (!mLatexValueMap.containsKey(src) && !TextUtils.isEmpty(src)) {
                if (src.contains(mInputTag)) {
                    count++;
                }
            }
        }
        count += countImgDom();

        return count;
    }

    /**
     * Adds, without clearing earlier entries, one LaTeX entry for each tag that has a TeX value
     * and exactly one src.
     */
    private void initLatexValueMap(String pContent) {
        List<String> latexImgDomList = XLLatexUIHelper.getLatexImgTag(pContent);
        if (CommonUtil.isEmpty(latexImgDomList)) {
            return;
        }
        for (String latexImgDom : latexImgDomList) {
            String latexValue = XLLatexUIHelper.matchLatexValue(latexImgDom);
            if (latexValue == null) {
                continue;
            }
            List<String> srcValue = HtmlUtil.matchAttr(latexImgDom, "img", "src");
            if (srcValue.size() != 1) {//src应只匹配到一个值
                continue;
            }

            mLatexValueMap.put(srcValue.get(0), latexValue);
        }
    }

    public void bindData(String pHtmlData) {
        // The LaTeX map is filled first so the count below leaves LaTeX images out.
        initLatexValueMap(pHtmlData);
        transData(pHtmlData);

        // Seeding the stored count keeps the watcher from reporting this same count on the next
        // edit.
        if (mInputChangeListener != null) {
            int inputCount = getInputPlaceHolderCount();
            mCurrentInputCount = inputCount;
            mInputChangeListener.onInputTagModified(inputCount);
        }

        setSelection(getText().length());
    }

    public void bindListener(IInputChangeListener pListener, PlaceHolderBitmapHelper.IPlaceHolder pIPlaceHolder) {
        setInputListener(pListener);
        setBitmapProvider(pIPlaceHolder);
    }

    //设置插入图标的标识,如“FENREZOInput_”
    public void setInputTag(String pInputTag) {
        mInputTag = pInputTag;
    }

    /**
     * Non-positive widths are ignored; only images laid out afterwards use the new limit.
     */
    private void setAvailableWidth(int pAvailableWidth) {
        if (pAvailableWidth <= 0) {
            return;
        }
        mTempAvailableWidth = pAvailableWidth;
    }
}
