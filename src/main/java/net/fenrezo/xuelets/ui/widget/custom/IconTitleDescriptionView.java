/*
 * Compound view that shows an icon, a title and a description from one inflated layout. XML
 * attributes can preset any of the three. bindData replaces all three at once, while setTitle
 * changes only the title.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.xuelets.R;

public class IconTitleDescriptionView extends FrameLayout {
    private ImageView mIconImageView;
    private TextView mTitleTextView;
    private TextView mDescriptionTextView;

    public IconTitleDescriptionView(Context context) {
        this(context, null);
    }

    public IconTitleDescriptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconTitleDescriptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public void bindData(int iconResource, String title, String description) {
        mIconImageView.setImageResource(iconResource);
        mTitleTextView.setText(title);
        mDescriptionTextView.setText(description);
    }

    void initView(Context context, AttributeSet attrs) {
        // Passing this with attachToRoot true adds the layout's views under this FrameLayout, and
        // the returned rootView is this view itself, so the lookups search the new children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.icon_title_desceription_view, this, true);
        mIconImageView = rootView.findViewById(R.id.iconTitleDescription_icon);
        mTitleTextView = rootView.findViewById(R.id.iconTitleDescription_title);
        mDescriptionTextView = rootView.findViewById(R.id.iconTitleDescription_description);

        // Without XML attributes, the layout's own icon and texts stay as they are.
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.IconTitleDescriptionView);
        // Attributes are read by position in the IconTitleDescriptionView styleable array: 1 is
        // the icon, 2 the title and 0 the description. Reordering that styleable changes what each
        // read picks up.
        Drawable iconDrawable = typedArray.getDrawable(1);
        if (iconDrawable != null) {
            mIconImageView.setImageDrawable(iconDrawable);
        }

        String title = typedArray.getString(2);
        // A missing or empty title keeps the layout's default text rather than blanking it, and
        // the description follows the same rule.
        if (!TextUtils.isEmpty(title)) {
            mTitleTextView.setText(title);
        }

        String description = typedArray.getString(0);
        if (!TextUtils.isEmpty(description)) {
            mDescriptionTextView.setText(description);
        }
        typedArray.recycle();
    }

    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }
}
