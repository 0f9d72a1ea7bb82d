package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;

import net.fenrezo.android.ui.R;

/**
 * A LikeTextView with the praise icons: red when the user has praised, gray when not.
 */
public class PraiseView extends LikeTextView {

    public PraiseView(Context context) {
        this(context, null);
    }

    public PraiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLikeIcon(R.mipmap.icon_praise_red, R.mipmap.icon_gray_praise);
        setLiked(false);
    }
}
