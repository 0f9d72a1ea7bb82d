/*
 * Builds a horizontal, vertically centred row from an inflated cell layout that holds an icon and
 * a text. Both are filled from styled attributes at construction and can be replaced later through
 * the setters, which keep the stored fields and the child views in step.
 */
package net.fenrezo.xuelets.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.R;

public class ListDrawableArrowItem extends LinearLayout {

    private int iconResourceId;
    private String text;
    private ImageView imageView;
    private TextView textView;

    public ListDrawableArrowItem(Context context) {
        this(context, null);
    }

    public ListDrawableArrowItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListDrawableArrowItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ListDrawableArrowItem);
        // Attribute index 1 supplies the icon and index 0 the text; an unset icon falls back to
        // R.drawable.message, while an unset text gives null.
        iconResourceId = typedArray.getResourceId(1, R.drawable.message);
        text = typedArray.getString(0);
        typedArray.recycle();

        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);

        View inflate = LayoutInflater.from(context).inflate(R.layout.ui_cell_list_drawable__arrow, this, true);
        imageView = (ImageView) inflate.findViewById(R.id.img_icon);
        textView = (TextView) inflate.findViewById(R.id.tv_text);
        // The child views must be looked up before these setters run, since each setter writes
        // straight into its view.
        setIconResourceId(iconResourceId);
        setText(text);
    }

    public int getIconResourceId() {
        return iconResourceId;
    }

    public String getText() {
        return text;
    }

    public void setIconResourceId(int iconResourceId) {
        this.iconResourceId = iconResourceId;
        imageView.setImageResource(iconResourceId);
    }

    public void setText(String text) {
        this.text = text;
        textView.setText(text);
    }

}
