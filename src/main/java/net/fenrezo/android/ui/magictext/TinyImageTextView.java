/*
 * Shows an HTML string as styled text. The string first goes through TextProcessor.decorateText,
 * then Html.fromHtml. The MagicImageGetter's async image getter is passed only when the markup
 * contains "<img".
 */
package net.fenrezo.android.ui.magictext;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import net.fenrezo.android.common.text.TextProcessor;

/**
 * 用于简单的图文混排，支持HTML中的图片
 */
public class TinyImageTextView extends AppCompatTextView {
    MagicImageGetter mMagicImageGetter = new MagicImageGetter(this);

    public TinyImageTextView(Context context) {
        super(context);
    }

    public TinyImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindData(String desContent) {
        // Null or empty input returns before setText, so the previous content stays shown.
        if (TextUtils.isEmpty(desContent)) {
            return;
        }
        desContent = TextProcessor.decorateText(desContent);
        Spanned text;
        //图片异步加载
        if (desContent.contains("<img")) {
            //noinspection deprecation
            text = Html.fromHtml(desContent, mMagicImageGetter.getAsyncImageGetter(), null);
        } else {
            //noinspection deprecation
            text = Html.fromHtml(desContent);
        }
        setText(text);
    }
}
