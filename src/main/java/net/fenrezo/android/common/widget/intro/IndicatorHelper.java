/*
 * Builds a page indicator, adds its view to a container and initializes it with the page count.
 */
package net.fenrezo.android.common.widget.intro;

import android.view.ViewGroup;

public class IndicatorHelper
{

    public static final int ICON_MAX_COUNT = 9;

    /**
     * 创建相应指示点
     * 建议通过ID获取相应视图，直接addView的形式有可能在声明多次IViewPager时添加多次
     */
    public static IndicatorController createIndicator(ViewGroup container, int totalCount) {
        IndicatorController indicator;
        // Ten pages or more get the text counter, and nine or fewer get the default controller.
        if (totalCount > ICON_MAX_COUNT) {
            indicator = new TextViewIndicatorController();
        } else {
            indicator = new DefaultIndicatorController();
        }
        container.addView(indicator.newInstance(container.getContext()));
        // This runs after newInstance because initialize can write to the view that newInstance
        // creates.
        indicator.initialize(totalCount);
        return indicator;
    }
}
