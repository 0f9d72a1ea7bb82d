/*
 * Header block for a teaching detail screen, showing the class name and four counters. Each
 * counter is a TeachDetailTopIntroItemView in the inflated layout, looked up by id on every bind.
 * bindText forwards the four strings, and the item view turns empty ones into dashes.
 */
package net.fenrezo.app.schoolmanage.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.app.schoolmanage.R;

public class TeachDetailTopIntroView extends RelativeLayout {

    public TeachDetailTopIntroView(Context context) {
        this(context, null);
    }

    public TeachDetailTopIntroView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeachDetailTopIntroView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.sm_teach_detail_top_intro_view, this);
    }

    public void bindClassName(String className) {
        TextView tvClassName = (TextView) findViewById(R.id.tv_class_name);
        String text;
        // An empty name clears the line instead of showing the "授课班级：" prefix alone.
        if (TextUtils.isEmpty(className)) {
            text = "";
        } else {
            text = "授课班级：" + className;
        }
        tvClassName.setText(text);
    }

    public void bindText(String stuCount, String feedCount, String shareCount, String paperCount) {
        setTextActual(R.id.item_stu_count, stuCount);
        setTextActual(R.id.item_feed_count, feedCount);
        setTextActual(R.id.item_share_count, shareCount);
        setTextActual(R.id.item_paper_count, paperCount);
    }

    /**
     * The id must belong to a TeachDetailTopIntroItemView in the inflated layout, or the cast
     * fails.
     */
    private void setTextActual(int itemId, String text) {
        TeachDetailTopIntroItemView itemView = (TeachDetailTopIntroItemView) findViewById(itemId);
        itemView.setText(text);
    }
}
