/*
 * Stacks a large title above a smaller text, centered in a vertical layout inflated from
 * vertical_title_text_layout. When the view is built from XML, the VerticalTitleTextView
 * attributes set the texts, colors, sizes and the gap above the text. Otherwise the layout's own
 * values stay. After construction, the setters change only the texts.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.R;

public class VerticalTitleTextView extends LinearLayout {
    private TextView textViewTitle, textViewText;

    public VerticalTitleTextView(Context context) {
        this(context, null);
    }

    public VerticalTitleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalTitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaches the layout's views directly to this LinearLayout, so the orientation and
        // gravity set next apply to them.
        View v = inflater.inflate(R.layout.vertical_title_text_layout, this, true);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        textViewTitle = (TextView) v.findViewById(R.id.verticalTitleTextView_title);
        textViewText = (TextView) v.findViewById(R.id.verticalTitleTextView_text);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerticalTitleTextView);
            // Indices: 0 title, 1 text, 2 title color, 3 text color, 4 title size, 5 text size, 6
            // top margin of the text.
            String title = a.getString(0);
            String text = a.getString(1);

            int titleTextColor = a.getColor(2,
                    getContext().getResources().getColor(R.color.color212121));
            int textColor = a.getColor(3,
                    getContext().getResources().getColor(R.color.color757575));

            // Defaults are turned into pixels with sp2px, such as 20 sp for the title. They are
            // then applied with COMPLEX_UNIT_PX so they are not scaled a second time.
            int titleTextSize = a.getDimensionPixelSize(4, DisplayUtil.sp2px(20));
            int textSize = a.getDimensionPixelSize(5, DisplayUtil.sp2px(12));
            int textMarginTop = a.getDimensionPixelSize(6, DisplayUtil.sp2px(5));

            if (!TextUtils.isEmpty(title)) {
                textViewTitle.setText(title);
            }

            if (!TextUtils.isEmpty(text)) {
                textViewText.setText(text);
            }

            textViewTitle.setTextColor(titleTextColor);
            textViewText.setTextColor(textColor);
            textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
            textViewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            // The margin is written into the text view's existing params object, and
            // setLayoutParams applies it again so layout picks up the new margin.
            LayoutParams layoutParams = (LayoutParams) textViewText.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            layoutParams.setMargins(0, textMarginTop, 0, 0);
            textViewText.setLayoutParams(textViewText.getLayoutParams());

            a.recycle();
        }
    }

    /**
     * Sets both lines even to null or empty text, unlike the XML path, which skips empty strings.
     */
    public void setText(CharSequence title, CharSequence text) {
        textViewTitle.setText(title);
        textViewText.setText(text);
    }

    public void setTitleText(CharSequence title) {
        textViewTitle.setText(title);
    }


}
