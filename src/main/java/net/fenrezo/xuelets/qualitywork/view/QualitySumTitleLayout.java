/*
 * Header row of fixed height with a title on the left and a text on the right, styled in code
 * rather than through attributes.
 */
package net.fenrezo.xuelets.qualitywork.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.homework.R;

public class QualitySumTitleLayout extends RelativeLayout {

    private TextView mTvTitle;
    private TextView mTvTitleRight;

    public QualitySumTitleLayout(Context context) {
        super(context);
        init(context);
    }

    public QualitySumTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QualitySumTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        setBackgroundColor(0x0DFFFFFF);
        // 20dp of horizontal padding on both sides and no vertical padding.
        int padding = DisplayUtil.dip2px(20);
        setPadding(padding, 0, padding, 0);
        // The view sets its own params: full parent width and a 50dp height. These are
        // RelativeLayout.LayoutParams because this class extends RelativeLayout.
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(50)));
        LayoutInflater.from(context).inflate(R.layout.hw_quality_sum_title_layout, this, true);
        mTvTitle = findViewById(R.id.tv_titleLayout_title);
        mTvTitleRight = findViewById(R.id.tv_titleLayout_right);
    }

    /**
     * Both texts are set exactly as passed.
     */
    public void bindData(String title, String rightTitle) {
        mTvTitle.setText(title);
        mTvTitleRight.setText(rightTitle);
    }
}
