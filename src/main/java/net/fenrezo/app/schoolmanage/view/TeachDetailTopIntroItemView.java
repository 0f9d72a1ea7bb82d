/*
 * One statistic cell with an icon, a title and a value text, each of which can be set from XML
 * attributes when the view is built. The icon and title stay fixed after construction. Only the
 * value can change later, through setText, which TeachDetailTopIntroView uses.
 */
package net.fenrezo.app.schoolmanage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.app.schoolmanage.R;

public class TeachDetailTopIntroItemView extends RelativeLayout {

    private TextView mTvText;

    public TeachDetailTopIntroItemView(Context context) {
        this(context, null);
    }

    public TeachDetailTopIntroItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeachDetailTopIntroItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TeachDetailTopIntroItemView);
        Drawable iconDrawable = typedArray.getDrawable(R.styleable.TeachDetailTopIntroItemView_itemIcon);
        String title = typedArray.getString(R.styleable.TeachDetailTopIntroItemView_itemTitle);
        String text = typedArray.getString(R.styleable.TeachDetailTopIntroItemView_itemText);
        typedArray.recycle();

        inflate(context, R.layout.sm_teach_detail_top_intro_item_view, this);

        // If the icon or title attribute is absent, the view keeps whatever the inflated layout
        // itself defines.
        if (iconDrawable != null) {
            ImageView ivIcon = (ImageView) findViewById(R.id.iv_icon);
            ivIcon.setImageDrawable(iconDrawable);
        }

        if (title != null) {
            TextView tvTitle = (TextView) findViewById(R.id.tv_title);
            tvTitle.setText(title);
        }

        // The value view is kept in a field because setText also runs after construction. Passing
        // the XML value through setText gives it the same dash fallback.
        mTvText = (TextView) findViewById(R.id.tv_text);
        setText(text);
    }

    /**
     * Null or empty text shows a dash instead, so a count that isn't set still shows a
     * placeholder.
     */
    public void setText(String text) {
        if (TextUtils.isEmpty(text)) {
            text = "—";
        }
        mTvText.setText(text);
    }
}
