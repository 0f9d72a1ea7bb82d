/*
 * An EditText that renders HTML with images as spans and keeps a map from each image src to its
 * LaTeX value, so the text can be turned back into LaTeX or tagged img markup. bindData fills that
 * map and then renders through transData. Images are fetched through asyncImageGetter, from the
 * bitmap cache first and then ImageManager. Each loaded image is sized by layoutDrawable and the
 * text is re-set so the span is laid out again. inputLatex inserts img markup at the cursor,
 * serializes with getData(false) and renders the result again. Only-LaTeX mode makes the view
 * unfocusable and returns tagged markup from getRealText.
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
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.text.TextProcessor;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.question.QuestionState;
import net.fenrezo.android.ui.tools.XLLatexUIHelper;

/** 能展示富文本的编辑框 */
public class MagicLatexEditText extends MagicEditText {
    /**
     * Keyed by img src. Filled by initLatexValueMap and inputLatex; clear() leaves it untouched,
     * so srcs recorded earlier still convert in getData.
     */
    private final HashMap<String, String> latexValueMap = new HashMap<>();
    public final String XL_LATEX_LAB_TAG = "XLLatex";
    private Spanned mTransferText;
    private final float density;
    /**
     * Maximum drawn image width, fixed once in the constructor. Before layout getWidth() is 0, so
     * the fallback is screen width minus twice dip2px(16f).
     */
    private final int mTempAvailableWidth;
    private static final int BOTTOM_PADDING;
    private Drawable placeHolder, errorImage;
    private IImageEditListener mImageEditListener;
    private String mId;
    private boolean isOnlyLatex;
    private View.OnClickListener mOnClickListener;

    static {
        BOTTOM_PADDING = 0;
    }

    public MagicLatexEditText(Context context) {
        this(context, null);
    }

    public MagicLatexEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = DisplayUtil.getDensity();

        if (getWidth() == 0) {
            mTempAvailableWidth = DisplayUtil.getScreenWidth() - 2 * DisplayUtil.dip2px(16f);
        } else {
            mTempAvailableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        }

        if (null == placeHolder) {
            // The placeholder and the error image share one mipmap and the same fixed bounds, so a
            // holder can copy these bounds before any download finishes.
            placeHolder = getResources().getDrawable(R.mipmap.magic_text_image_loading);
        }
        int width = MagicImageHelper.PLACE_HOLDER_WIDTH_PX;
        int height = MagicImageHelper.PLACE_HOLDER_HEIGHT_PX;
        if (placeHolder != null) {
            placeHolder.setBounds(0, 0, width, height);
        }

        if (null == errorImage) {
            errorImage = getResources().getDrawable(R.mipmap.magic_text_image_loading);
        }

        if (errorImage != null) {
            errorImage.setBounds(0, 0, width, height);
        }

        // 将padding设置为0
        setPadding(0, 0, 0, BOTTOM_PADDING);
    }

    private void initLatexValueMap(String htmlText) {
        // A tag is recorded only when it yields a LaTeX value and exactly one img src. Tags
        // without a value, or with zero or several srcs, are skipped. An empty list returns at
        // once.
        List<String> imageTagList = XLLatexUIHelper.getLatexImgTag(htmlText);
        if (CommonUtil.isEmpty(imageTagList)) {
            return;
        }

        for (String latexTag : imageTagList) {
            String latexValue = XLLatexUIHelper.matchLatexValue(latexTag);
            if (latexValue == null) {
                continue;
            }

            List<String> attrValues = HtmlUtil.matchAttr(latexTag, "img", "src");
            if (attrValues.size() == 1) {
                latexValueMap.put(attrValues.get(0), latexValue);
            }
        }
    }

    public void transData(String data) {
        // Null or empty data leaves the current text unchanged.
        if (TextUtils.isEmpty(data)) return;
        data = TextProcessor.decorateText(data);

        // 如果含有图片必须添加ImageGetter 方便网络图片加载
        if (data.toLowerCase().indexOf("<img") >= 0) {
            mTransferText = Html.fromHtml(data, asyncImageGetter, null);
        } else {
            mTransferText = Html.fromHtml(data);
        }
        setText(mTransferText);
    }

    @SuppressWarnings("deprecation")
    private final Html.ImageGetter asyncImageGetter = new Html.ImageGetter() {

        @Override
        public Drawable getDrawable(String source) {
            final URLDrawable holder = new URLDrawable();
            //获取缓存值
            Bitmap cacheB = LatexBitmapCacheManager.getInstance().getBitmap(source);
            if (cacheB != null) {
                BitmapDrawable realD = new BitmapDrawable(cacheB);
                //设置 Bound
                doSuccess(holder, realD, cacheB);
                return holder;
            }

            holder.setBounds(placeHolder.getBounds());
            holder.setDrawable(placeHolder);
            ILoadingCallback callback = new ILoadingCallback() {

                @Override
                public void onSuccess(Drawable drawable, Bitmap bitmap) {
                    doSuccess(holder, drawable, bitmap);
                }

                @Override
                public void onFail() {

                    // On failure only the holder's drawable and bounds change; the text is not set
                    // again here.
                    holder.setBounds(errorImage.getBounds());
                    holder.setDrawable(errorImage);
                }
            };
            ImageManager.loadDrawable(getContext(), source, callback);
            return holder;
        }

    };

    /**
     * 当图片下载成功的时候
     */
    private void doSuccess(URLDrawable holder, Drawable drawable, Bitmap bitmap) {
        // The holder's bounds decide the span's size, so they must match the scaled image before
        // the text is re-set.
        Rect rect = layoutDrawable(drawable, bitmap);
        holder.setBounds(rect);
        holder.setDrawable(drawable);
        // The current text is set again, with its edits, so the image span is laid out anew.
        setText(getText());
        // 将光标移动到文本尾部
        setSelection(getText().length());
        //通知drawable的大小
        if (mImageEditListener != null) {
            // The listener gets the width plus LATEX_INPUT_DEFAULT_EXTRA_WIDTH and the unchanged
            // height.
            int width = rect.width() + MagicImageHelper.LATEX_INPUT_DEFAULT_EXTRA_WIDTH;
            int height = rect.height() + 0;
            mImageEditListener.imageSizeChanged(mId, width, height);
        }
    }

    private Rect layoutDrawable(Drawable drawable, Bitmap srcBitmap) {
        //按屏幕密度换算成px
        float realWidth = srcBitmap.getWidth() * density + 0.5f;
        float realHeight = srcBitmap.getHeight() * density + 0.5f;
        // 缩放
        if (realWidth > mTempAvailableWidth) {
            realHeight = realHeight / (realWidth / mTempAvailableWidth);
            realWidth = mTempAvailableWidth;
        }
        // 设置边界
        Rect rect = new Rect(0, 0, (int) realWidth, (int) realHeight);
        drawable.setBounds(rect);
        return rect;
    }

    @SuppressWarnings("deprecation")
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

        public void setDrawable(Drawable d) {
            drawable = d;
        }

        public void setDrawable(Bitmap bp) {
            // Wraps the bitmap at its own pixel size.
            drawable = new BitmapDrawable(bp);
            drawable.setBounds(0, 0, bp.getWidth(), bp.getHeight());
        }

    }

    public void setImageEditListener(String id, IImageEditListener imageEditListener) {
        // The id is passed back unchanged in imageSizeChanged.
        mId = id;
        mImageEditListener = imageEditListener;
    }

    public String getImageDomString(String imgUrl) {
        return String.format("<img src=\"%s\" />", imgUrl);
    }

    public void bindData(String data) {
        // The map must be filled before rendering so that getData can later match span srcs;
        // afterwards the cursor goes to the end.
        initLatexValueMap(data);
        transData(data);
        setSelection(getText().length());
    }

    @Override
    public void bindText(String text, QuestionState.InputStateEnum inputState) {
        if (XLLatexUIHelper.isLatexImage(text)) {
            // Only Wrong and Correct prepend a color command; other states keep the text. It is
            // then rendered through setRealText and bindData.
            switch (inputState) {
                case Wrong:
                    text = XLLatexUIHelper.setLatexImageColor(text, " \\color{red}");
                    break;
                case Correct:
                    text = XLLatexUIHelper.setLatexImageColor(text, " \\color{green}");
                    break;
            }
            setRealText(text);
        } else {
            super.bindText(text, inputState);
        }
    }

    public void clear() {
        mTransferText = null;
        setText("");
    }

    @Override
    public String getRealText() {
        // In only-LaTeX mode the value is img markup carrying the LaTeX attribute, not plain
        // LaTeX.
        if (isOnlyLatex) {
            return getData(false);
        }
        return super.getRealText();
    }

    @Override
    protected void setRealText(String realText) {
        if (XLLatexUIHelper.isLatexImage(realText)) {
            bindData(realText);
        } else {
            super.setRealText(realText);
        }
    }

    public String getData() {
        return getData(true);
    }

    //如果是latex的地方还原 否则保留指向服务器地址的地方
    public String getData(boolean toTagLatex) {
        // Records a replacement at each ImageSpan's start offset. Walking the text, it emits that
        // replacement instead of the character at that offset. Known srcs become raw LaTeX when
        // toTagLatex is true, or getImgTag otherwise; other non-empty srcs become a plain img tag.
        // A span with an empty src keeps its character, and spans sharing a start keep the last
        // put. For example, "a" + span(src s → "x^2") + "b" gives "ax^2b" with toTagLatex.
        Editable editable = getText();
        ImageSpan[] spans = editable.getSpans(0, editable.length(), ImageSpan.class);
        Map<Integer, String> builtMap = new HashMap<>();
        if (spans.length > 0) {
            for (int i = 0; i < spans.length; i++) {
                ImageSpan span = spans[i];
                String src = span.getSource();
                if (latexValueMap.containsKey(src)) {
                    if (toTagLatex) {
                        builtMap.put(editable.getSpanStart(span), latexValueMap.get(src));
                    } else {
                        builtMap.put(editable.getSpanStart(span), getImgTag(src, latexValueMap.get(src)));
                    }
                } else {
                    if (!TextUtils.isEmpty(src)) {
                        builtMap.put(editable.getSpanStart(span), getImageDomString(src));
                    }
                }
            }
        }
        StringBuilder sb = new StringBuilder();

        String text = editable.toString();
        for (int i = 0; i < text.length(); i++) {
            char textChar = text.charAt(i);
            if (builtMap.containsKey(i)) {
                sb.append(builtMap.get(i));
            } else {
                sb.append(textChar);
            }
        }

        // Converts the result with transToBR, then trims surrounding whitespace.
        text = CommonUtil.transToBR(sb.toString());

        return text.trim();
    }

    public String getImgTag(String src, String latexValue) {
        // For example, getImgTag("a.png", "x^2") gives <img src="a.png" XLLatex="x^2"/>.
        return String.format("<img src=\"%s\" %s=\"%s\"/>", src, XL_LATEX_LAB_TAG, latexValue);
    }

    /**
     * 在光标处插入latex图片标签，并记录其latex值
     *
     * @param masteryStrategy latex的img标签
     * @param latexImgTag     latex值
     */
    public void inputLatex(String masteryStrategy, String latexImgTag) {
        // masteryStrategy carries the img markup and latexImgTag the value stored for its first
        // src. Markup with no src changes nothing.
        List<String> srcList = HtmlUtil.matchAttr(masteryStrategy, "img", "src");
        if (CommonUtil.isEmpty(srcList)) {
            return;
        }
        latexValueMap.put(srcList.get(0), latexImgTag);

        Editable editable = getEditableText();
        int selectPosition = getSelectionStart();
        // A cursor of -1, or at or past the end, appends instead of inserting.
        if (selectPosition >= 0 && selectPosition < editable.length()) {
            editable.insert(selectPosition, masteryStrategy);
        } else {
            editable.append(masteryStrategy);
        }
        // The inserted markup is plain characters at this point. Serializing the existing spans as
        // tagged img markup and parsing everything again turns it into image spans.
        String data = getData(false);
        transData(data);
    }

    public boolean isOnlyLatex() {
        return isOnlyLatex;
    }

    public void setOnlyLatex() {
        setOnlyLatex(true, null);
    }

    public void setOnlyLatex(boolean onlyLatex, View.OnClickListener onClickListener) {
        // An unchanged mode returns early, so the listener argument is ignored unless the mode
        // flips.
        if (isOnlyLatex == onlyLatex) {
            return;
        }

        isOnlyLatex = onlyLatex;
        mOnClickListener = onClickListener;
        updateLatexDetail();
    }

    private void updateLatexDetail() {
        if (isOnlyLatex) {
            setFocusable(false);
            setFocusableInTouchMode(false);
            clearFocus();
            setOnClickListener(mOnClickListener);
        } else {
            // Leaving only-LaTeX mode restores focus but keeps the click listener set earlier.
            setFocusable(true);
            setFocusableInTouchMode(true);
        }
    }
}
