package net.fenrezo.commons.widget.custom;

import android.content.Context;
import android.util.AttributeSet;

import net.fenrezo.android.common.constant.HomeWorkConstant;
import net.fenrezo.android.ui.magictext.TinyImageTextView;

/**
 * Question text with its images; fill-in questions show each blank as a line.
 */
public class TextImageView extends TinyImageTextView {
    private static final String BLANK = "______";

    public TextImageView(Context context) {
        super(context);
    }

    public TextImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The blanks ([Space], [SpaceG]) become lines; the text wraps within width (px).
     */
    public void bindFillText(String content, int width) {
        if (width > 0) {
            setMaxWidth(width);
        }
        bindData(content == null ? null : content.replace(HomeWorkConstant.SERVER_INPUT_G_TAG, BLANK)
                .replace(HomeWorkConstant.SERVER_INPUT_TAG, BLANK));
    }
}
