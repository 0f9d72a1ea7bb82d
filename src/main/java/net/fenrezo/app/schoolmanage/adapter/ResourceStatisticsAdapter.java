/*
 * Lists resource statistics rows, each with a name, an optional source name and a resource count.
 */
package net.fenrezo.app.schoolmanage.adapter;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.IResourceStatisticModel;

public class ResourceStatisticsAdapter extends XLBaseAdapter<IResourceStatisticModel, XLBaseViewHolder> {
    /**
     * Defaults to showing the source. setShowSource(false) blanks the source column only on rows
     * bound afterwards, so callers must refresh the list for rows already on screen.
     */
    private boolean isShowSource = true;

    public ResourceStatisticsAdapter() {
        super(R.layout.item_resource_statistics);
    }

    public void setShowSource(boolean showSource) {
        isShowSource = showSource;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, IResourceStatisticModel item) {
        holder.setText(R.id.tv_resourceStatistics_name, item.getName());
        holder.setText(R.id.tv_resourceStatistics_subject, isShowSource ? item.getSourceName() : "");
        holder.setText(R.id.tv_resourceStatistics_amount, String.valueOf(item.getResourceCount()));
    }
}
