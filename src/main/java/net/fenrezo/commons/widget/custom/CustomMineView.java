/*
 * Row view with a left icon, a title, right-hand text, a red-dot marker and an optional bottom
 * line. The layout is inflated and configured once from XML attributes in the constructor, and
 * setters update the right text and the dot afterwards.
 */
package net.fenrezo.commons.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.commons.R;

/**
 * 我的view。
 */
public class CustomMineView extends RelativeLayout {
    private ImageView leftIV;
    private TextView titleTV;
    private TextView rightTV;
    private View view_line;
    private ImageView iv_reddot;

    public CustomMineView(Context context) {
        // Delegates with null attrs, so no attribute is set: the title is empty and the bottom
        // line is hidden.
        this(context, null);
    }

    public CustomMineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.custom_mineview, this, true);
        leftIV = (ImageView) findViewById(R.id.layout_mine_custom_image_left);
        view_line = findViewById(R.id.view_line);
        titleTV = (TextView) findViewById(R.id.layout_mine_custom_textview_top_info);
        rightTV = (TextView) findViewById(R.id.profileView_textview_right_info);
        iv_reddot = (ImageView) findViewById(R.id.iv_reddot);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomMineView);
        if (ta != null) {
            String topInfo = ta.getString(R.styleable.CustomMineView_mine_title_info);
            titleTV.setText(topInfo);
            // The hasValue check keeps the -1 fallback from ever reaching setImageResource.
            if (ta.hasValue(R.styleable.CustomMineView_mine_left_image)) {
                int resId = ta.getResourceId(R.styleable.CustomMineView_mine_left_image, -1);
                leftIV.setImageResource(resId);
            }

            // Defaults to false, so the line stays GONE unless is_bottom is set to true.
            boolean isBottom = ta.getBoolean(R.styleable.CustomMineView_is_bottom, false);

            if (isBottom) {
                view_line.setVisibility(View.VISIBLE);
            } else {
                view_line.setVisibility(View.GONE);
            }

            // Recycled only after every attribute has been read.
            ta.recycle();
        }

    }

    public TextView getRightTV() {
        return rightTV;
    }

    /**
     * flag is a View visibility constant such as VISIBLE or GONE.
     */
    public void setReddot(int flag) {
        iv_reddot.setVisibility(flag);
    }

    public void setRightTVText(String text) {
        rightTV.setText(text);
    }
}
