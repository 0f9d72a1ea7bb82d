/*
 * Builds a fixed-height header row with a light grey background showing two text labels, one at
 * each side. All setup runs in the constructor chain, which ends in initViews, so setLabels can be
 * called any time after construction. The two label views are found once in the inflated layout
 * and reused on every call.
 */
package net.fenrezo.app.schoolmanage.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.app.schoolmanage.R;

public class SchoolStatisticsHeaderView extends RelativeLayout {
    private TextView mTvLeftLabel;
    private TextView mTvRightLabel;

    public SchoolStatisticsHeaderView(Context context) {
        this(context, null);
    }

    public SchoolStatisticsHeaderView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SchoolStatisticsHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setBackgroundColor(Color.parseColor("#F8F8F8"));
        // The 35 dp height is converted to pixels before it goes into the layout params, and the
        // width follows the parent.
        int itemHeight = DisplayUtil.dip2px(35);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        LayoutInflater.from(getContext()).inflate(R.layout.sm_view_school_statistics_header, this);
        mTvLeftLabel = (TextView) findViewById(R.id.tv_left_school_statistics);
        mTvRightLabel = (TextView) findViewById(R.id.tv_right_school_statistics);
    }

    public void setLabels(String labelLeft, String labelRight) {
        mTvLeftLabel.setText(labelLeft);
        mTvRightLabel.setText(labelRight);
    }
}
