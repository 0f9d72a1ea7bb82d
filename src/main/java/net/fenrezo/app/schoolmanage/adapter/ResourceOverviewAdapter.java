/*
 * Renders a resource overview screen as a list of mixed cards. Each model's viewType selects a
 * chart card, a single progress card or a paged set of progress cards. The constructor maps each
 * type to its layout, getItemType passes the model's viewType back to the base adapter, and
 * convert fills the card. The area type and scope given at construction are shared by every card
 * and, together with the viewType, pick each card's title.
 */
package net.fenrezo.app.schoolmanage.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import net.fenrezo.android.common.tools.CollectionUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.ui.widget.imageSwitch.InfiniteIndicator;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.M_ResourceOverviewModel;
import net.fenrezo.app.schoolmanage.util.ManageResourceHelper;
import net.fenrezo.app.schoolmanage.view.MultiRoundProgressLayout;
import net.fenrezo.app.schoolmanage.view.ResourceOverviewChartView;

public class ResourceOverviewAdapter extends XLBaseAdapter<M_ResourceOverviewModel, XLBaseViewHolder> {

    /**
     * Kept for the adapter's lifetime and passed, with mScope, to
     * ManageResourceHelper.getResourceOverviewTitle for every card.
     */
    private int mAreaType;
    private int mScope;

    public ResourceOverviewAdapter(int areaType, int scope) {
        // view types: 1 chart, 2 progress pager, 3 progress
        registerMultiItem(1, R.layout.sm_item_resource_overview);
        registerMultiItem(3, R.layout.sm_item_resource_overview_progress);
        registerMultiItem(2, R.layout.sm_item_resource_overview_progress_pager);
        mAreaType = areaType;
        mScope = scope;
    }

    @Override
    protected int getItemType(M_ResourceOverviewModel item) {
        return item.viewType;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, M_ResourceOverviewModel item) {
        switch (item.viewType) {
            case 1:
                holder.setText(R.id.tv_resourceOverview_progressName, ManageResourceHelper.getResourceOverviewTitle(mAreaType,
                        mScope, item.viewType));
                ResourceOverviewChartView chartResourceOverview = holder.getView(R.id.chart_resource_overview);
                chartResourceOverview.bindData(item.chartDataList, item.totalNumByType);
                break;
            case 3:
                holder.setText(R.id.tv_resourceOverview_progressName, ManageResourceHelper.getResourceOverviewTitle(mAreaType,
                        mScope, item.viewType));
                MultiRoundProgressLayout multiRoundProgressLayout = holder.getView(R.id.chart_resourceOverview_progress);
                multiRoundProgressLayout.bindData(item.gradeDataList);
                break;
            case 2:
                holder.setText(R.id.tv_resourceOverview_progressName, ManageResourceHelper.getResourceOverviewTitle(mAreaType,
                        mScope, item.viewType));
                InfiniteIndicator viewPager = holder.getView(R.id.indicator_resourceOverview);
                InfiniteIndicator.SimpleViewBuilder pagerViewBuilder = viewPager.viewBuilder(mContext);

                // Builds one progress page per entry of subjectDataList and tracks the longest
                // entry, so the pager can be made tall enough for its fullest page.
                int maxSubjectSize = 0;
                int size = item.subjectDataList.size();
                for (int i = 0; i < size; i++) {
                    // Each page is a newly inflated view with no parent; the builder receives it
                    // through addView below.
                    MultiRoundProgressLayout multiRoundProgressLayoutPager = (MultiRoundProgressLayout) LayoutInflater.from(mContext)
                            .inflate(R.layout.sm_view_multi_round_progress, null);
                    int subjectSize = CollectionUtil.getListSize(item.subjectDataList.get(i));
                    if (subjectSize > maxSubjectSize) {
                        maxSubjectSize = subjectSize;
                    }

                    multiRoundProgressLayoutPager.setProgressColor(Color.parseColor("#9396ff"));
                    multiRoundProgressLayoutPager.bindData(item.subjectDataList.get(i));
                    pagerViewBuilder.addView(multiRoundProgressLayoutPager);
                }

                // The height is 30dp per row of the fullest page plus 30dp, converted to pixels.
                // With 4 rows on the fullest page it becomes 4 × 30 + 30 = 150dp.
                int itemHeight = DisplayUtil.dip2px(30);
                ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
                layoutParams.height = maxSubjectSize * itemHeight + DisplayUtil.dip2px(30);

                // Resets to the first page before the builder's go() call applies the pages added
                // above.
                viewPager.resetToFirstPage();
                pagerViewBuilder.go();
                break;
        }
    }
}
