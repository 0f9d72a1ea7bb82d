/*
 * Tab strip built on XLTabLayout that records the current tab itself and highlights it on click.
 * It does not link to a ViewPager, since setupWithViewPager has an empty body. bindData resets the
 * highlight to the first tab and scrolls to the start. setPosition selects a tab in code through
 * the same click path.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.xuelets.homework.R;

public class XLTabView extends XLTabLayout {
    private List<String> dataList;

    public XLTabView(Context context) {
        super(context);
    }

    /**
     * Only this constructor swaps in the selected and normal tab backgrounds; the one-argument
     * constructor keeps the inherited ones.
     */
    public XLTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBgSelectedColor = getResources().getDrawable(R.drawable.bg_tab_view_drawable);
        mBgNormalColor = getResources().getDrawable(R.drawable.bg_latex_tab_layout);
    }

    @Override
    protected void onClickTab(int position) {
        super.onClickTab(position);

        mCurrentPosition = position;
        // The position is recorded even while disabled, but the highlight only moves when the view
        // is enabled.
        if (this.isEnabled()) {
            highLightTextView(position);
        }
    }

    @Override
    protected void initTextAttribute(TextView tv, LinearLayout.LayoutParams lp) {
        super.initTextAttribute(tv, lp);
    }

    @Override
    public void bindData(List<String> list) {
        dataList = new ArrayList<>(list);
        super.bindData(list);
        highLightTextView(0);
        scroll(0, 0);
    }

    @Override
    public void setupWithViewPager(ViewPager viewPager) {

    }

    public void bindData(String[] typeArray) {
        bindData(Arrays.asList(typeArray));
    }

    /**
     * Does nothing when the position is already current, so reselecting does not rerun the click
     * path.
     */
    public void setPosition(int position) {
        if (mCurrentPosition != position) {
            onClickTab(position);
        }

    }
}
