/*
 * Inflates a header layout into this LinearLayout and gives its two text items white backgrounds
 * with 8 dp rounded corners. Every constructor goes through initView, so the header looks the same
 * whether it is built in code or from XML.
 */
package net.fenrezo.third.woshizaixian.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.third.woshizaixian.R;

public class LivePlanHeaderView extends LinearLayout {
    private TextView mTvLivePlanAddNow;
    private TextView mTvLivePlanAddLater;

    public LivePlanHeaderView(Context context) {
        super(context);
        initView(context, null);
    }

    private void initView(Context context, @Nullable AttributeSet attrs) {
        // Passing this as the root attaches the inflated layout as children of this view.
        LayoutInflater.from(context).inflate(R.layout.header_live_plan, this);

        mTvLivePlanAddNow = findViewById(R.id.tv_livePlan_addNow);
        mTvLivePlanAddLater = findViewById(R.id.tv_livePlan_addLater);

        // Each TextView gets its own drawable, built from the same settings.
        mTvLivePlanAddNow.setBackground(XLRoundDrawable.backGroundColor(Color.WHITE).setAllRoundDp(8).build());
        mTvLivePlanAddLater.setBackground(XLRoundDrawable.backGroundColor(Color.WHITE).setAllRoundDp(8).build());
    }


    public LivePlanHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public LivePlanHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }
}
