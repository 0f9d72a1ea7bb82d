/*
 * A vertical LinearLayout that inflates a fixed icon-above-text item and fills both parts from XML
 * attributes when it is created. Every constructor routes to initViews, so items declared in
 * layouts and items built in code get the same content, and nothing here changes the icon or text
 * afterwards.
 */
package net.fenrezo.android.common.share;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fenrezo.android.common.R;

public class ShareEnterItemView extends LinearLayout {
    public ShareEnterItemView(@NonNull Context context) {
        super(context);
        initViews(context, null);
    }

    public ShareEnterItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public ShareEnterItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }


    private void initViews(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        // With attachToRoot true, inflate returns this layout itself, so the lookups below search
        // the freshly inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.share_enter_item_view, this, true);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShareEnterItemView);
        Drawable drawable = typedArray.getDrawable(R.styleable.ShareEnterItemView_siv_icon_src_res);
        String shareText = typedArray.getString(R.styleable.ShareEnterItemView_siv_text);
        // Both values are read before recycle, because the TypedArray must not be used once it is
        // handed back.
        typedArray.recycle();

        ImageView ivIcon = view.findViewById(R.id.iv_enterItem_icon);
        // An item without siv_icon_src_res falls back to the ic_share_circle mipmap, and a missing
        // siv_text leaves the label empty.
        ivIcon.setImageDrawable(drawable == null ? getResources().getDrawable(R.mipmap.ic_share_circle) : drawable);
        TextView ivText = view.findViewById(R.id.iv_enterItem_text);
        ivText.setText(shareText);
    }
}
