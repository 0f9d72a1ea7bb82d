/*
 * A FrameLayout holding a MultiSelectColorTabLayout and two shadow views, inflated from a layout
 * and wired in init, which each constructor calls. The wrapper registers itself as the tab
 * layout's highlight callback; each time a position is highlighted, it moves the left shadow so it
 * ends at that tab's left edge and the right shadow so it starts at the tab's right edge. The
 * shadow on the side with no neighbouring tab is hidden.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.widget.MultiSelectColorTabLayout;

public class ShadowTabLayout extends FrameLayout implements MultiSelectColorTabLayout.IPosSelectCallBack {

    private MultiSelectColorTabLayout mTabLayout;
    private View mViewLeftShadow;
    private View mViewRightShadow;

    /**
     * Pixel width of a shadow, subtracted from a tab's left edge so the left shadow's right side
     * meets that tab.
     */
    private int mShadowWidth;


    public ShadowTabLayout(Context context) {
        super(context);
        init(context);
    }

    public ShadowTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private void init(Context context) {
        mShadowWidth = context.getResources().getDimensionPixelSize(R.dimen.shadow_d2_length);
        View view = LayoutInflater.from(context).inflate(R.layout.shadow_tab_layout, this, true);
        mTabLayout = (MultiSelectColorTabLayout) view.findViewById(R.id.hs_shadowLayout_tab);
        mTabLayout.setPosSelectCallBack(this);
        mViewLeftShadow = view.findViewById(R.id.view_shadowLayout_left);
        mViewRightShadow = view.findViewById(R.id.view_shadowLayout_right);
    }

    public MultiSelectColorTabLayout getTabLayout() {
        return mTabLayout;
    }

    public void setBgSelectorList(List<Integer> integerList) {
        mTabLayout.setBgSelectorList(integerList);
    }

    @Override
    public void onPositionHighLight(int position) {
        // Children of the tab layout's content group are the tabs, so position indexes straight
        // into them.
        ViewGroup viewContent = mTabLayout.getActualContent();
        int count = viewContent.getChildCount();
        View view = viewContent.getChildAt(position);
        int left = view.getLeft();
        int right = view.getRight();

        //如果没有获取到左右位置，直接从宽度计算左右位置
        if (view.getWidth() == 0) {
            int tabWidth = mTabLayout.mTabWidth;
            if (tabWidth == 0) {
                // With no known tab width, the shadows keep their current place and visibility.
                return;
            }
            left = position * tabWidth;
            right = left + tabWidth;
        }

        // The first tab takes this branch even when it is the only one, so with a single tab the
        // right shadow still shows.
        if (position == 0) {
            mViewLeftShadow.setVisibility(GONE);
            mViewRightShadow.setVisibility(VISIBLE);
            mViewRightShadow.setX(right);
        } else if (position == count - 1) {
            mViewLeftShadow.setVisibility(VISIBLE);
            mViewRightShadow.setVisibility(GONE);
            mViewLeftShadow.setX(left - mShadowWidth);
        } else {
            mViewLeftShadow.setVisibility(VISIBLE);
            mViewRightShadow.setVisibility(VISIBLE);
            mViewLeftShadow.setX(left - mShadowWidth);
            mViewRightShadow.setX(right);
        }
    }
}
