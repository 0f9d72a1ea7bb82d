/*
 * Shows one feature row: an optional icon, a text label, and optional top and bottom divider
 * lines, all configured only from XML attributes when the view is built. Construction inflates the
 * row layout first and then reads the attributes, so the child views exist to be shown or hidden.
 * An item whose text attribute is missing or empty hides itself entirely. A missing icon only
 * hides the icon view.
 */
package net.fenrezo.xuelets.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;

public class YunStudyFeatureItem extends LinearLayout {

    /**
     * Kept after init; registered with this view as its callback so the drawable can ask the view
     * to redraw.
     */
    private Drawable mFeatureIcon;
    // 顶部分割线
    private boolean mTopLine = false;
    // 底部分割线
    private boolean mBottomLine = false;

    public YunStudyFeatureItem(Context context) {
        super(context);
        init(null, 0);
    }

    public YunStudyFeatureItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public YunStudyFeatureItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Must precede the attribute handling, which looks up the inflated children by id.
        inflate(getContext(), R.layout.item_yun_study_feature, this);

        // 加载自定义属性
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.YunStudyFeatureItem, defStyle, 0);

        String text = a.getString(R.styleable.YunStudyFeatureItem_item_feature_text);
        // Both dividers default to hidden when the attribute is absent, because the field's
        // initial false is passed as the fallback.
        mTopLine = a.getBoolean(R.styleable.YunStudyFeatureItem_item_top_line, mTopLine);
        mBottomLine = a.getBoolean(R.styleable.YunStudyFeatureItem_item_bottom_line, mBottomLine);
        if (a.hasValue(R.styleable.YunStudyFeatureItem_item_feature_icon)) {
            mFeatureIcon = a.getDrawable(
                    R.styleable.YunStudyFeatureItem_item_feature_icon);
            if (mFeatureIcon != null) {
                mFeatureIcon.setCallback(this);
            }
        }

        a.recycle();
        findViewById(R.id.top_line).setVisibility(mTopLine ? VISIBLE : GONE);
        findViewById(R.id.bottom_line).setVisibility(mBottomLine ? VISIBLE : GONE);

        // Without an icon the image view is removed from layout, so the text shifts into its
        // space.
        if (mFeatureIcon != null) {
            ImageView image = (ImageView) findViewById(R.id.feature_icon);
            image.setImageDrawable(mFeatureIcon);
        } else {
            findViewById(R.id.feature_icon).setVisibility(GONE);
        }

        // Missing or empty text hides the whole item, including any icon and dividers.
        if (TextUtils.isEmpty(text)) {
            setVisibility(View.GONE);
        } else {
            TextView textView = (TextView) findViewById(R.id.feature_text);
            textView.setText(text);
        }
    }

}
