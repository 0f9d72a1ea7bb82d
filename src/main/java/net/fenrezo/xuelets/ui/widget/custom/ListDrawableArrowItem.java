/*
 * Horizontal, vertically centred row with an icon and a text label, both readable from XML
 * attributes and changeable in code through setters that update the stored value and the child
 * view together.
 */
package net.fenrezo.xuelets.ui.widget.custom;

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

    private ImageView imageView;

    private TextView textView;

    private int iconResourceId;

    private String text;

    public ListDrawableArrowItem(Context context) {
        this(context, null);
    }

    public ListDrawableArrowItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListDrawableArrowItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by position: index 0 is the icon, which falls back to top5 when
        // unset, and index 1 is the text, which is null when unset.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.ListDrawableArrowItem);
        iconResourceId = t.getResourceId(0, R.mipmap.top5);
        text = t.getString(1);
        t.recycle();
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);
        // Attaching to this makes the row itself the parent, so the returned view is this and the
        // children are found inside it.
        View itemLayout = LayoutInflater.from(context).inflate(R.layout.view_list_drawable_arrow_item, this, true);
        imageView = (ImageView) itemLayout.findViewById(R.id.list_drawable_arrow_item_icon);
        textView = (TextView) itemLayout.findViewById(R.id.list_drawable_arrow_item_text);
        // Pushed through the setters so the children show the XML values from the start.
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
