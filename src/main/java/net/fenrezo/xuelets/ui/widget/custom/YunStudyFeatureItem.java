/*
 * A feature row that inflates its layout and sets itself up from XML attributes: optional top and
 * bottom divider lines, an optional icon and a name. A row with no name hides itself completely.
 */
package net.fenrezo.xuelets.ui.widget.custom;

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

    private Drawable mFeatureIcon;
    /**
     * These defaults of false are the fallback values whenever the attribute is absent.
     */
    private boolean mTopLine = false;
    private boolean mBottomLine = false;

    public YunStudyFeatureItem(Context context) {
        super(context);
        init(null, 0);
    }

    public YunStudyFeatureItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public YunStudyFeatureItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    private void init(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.item_yun_study_feature, this);
        // defStyle is passed as the default style attribute, and 0 means no default style
        // resource.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.YunStudyFeatureItem, defStyle, 0);
        // indices into R.styleable.YunStudyFeatureItem: 0 bottom line, 1 icon, 2 name, 3 top line
        String featureName = a.getString(2);
        mTopLine = a.getBoolean(3, mTopLine);
        mBottomLine = a.getBoolean(0, mBottomLine);

        // Without this check mFeatureIcon stays null, and the icon view is then hidden below
        // instead of showing an empty image.
        if (a.hasValue(1)) {
            mFeatureIcon = a.getDrawable(
                    1);
            if (mFeatureIcon != null) {
                // Setting the callback lets the drawable ask this view to redraw, for example when
                // it animates.
                mFeatureIcon.setCallback(this);
            }
        }
        // The TypedArray is recycled only after every read, because it must not be accessed
        // afterwards.
        a.recycle();

        findViewById(R.id.top_line).setVisibility(mTopLine ? View.VISIBLE : View.GONE);
        findViewById(R.id.bottom_line).setVisibility(mBottomLine ? View.VISIBLE : View.GONE);

        if (mFeatureIcon != null) {
            ((ImageView) findViewById(R.id.feature_icon)).setImageDrawable(mFeatureIcon);
        } else {
            findViewById(R.id.feature_icon).setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(featureName)) {
            // The whole item is hidden, so an unnamed row takes no space even when an icon or
            // lines were set.
            setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.feature_name)).setText(featureName);
        }
    }
}
