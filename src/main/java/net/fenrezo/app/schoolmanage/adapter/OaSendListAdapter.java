/*
 * Shows a flat list of organizations, one name per row, and supplies section headers so rows are
 * grouped by the institution they belong to. The sticky-header decoration asks getHeaderId for
 * each position, creates header views with onCreateHeaderViewHolder and fills them with
 * onBindHeaderViewHolder, which reads the institution name of the row at that position.
 */
package net.fenrezo.app.schoolmanage.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.ui.widget.recyclerviewdecoration.StickyHeaderAdapter;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.EduOrgListDTO;

public class OaSendListAdapter extends XLBaseAdapter<EduOrgListDTO.EduOrgDTO, XLBaseViewHolder>
        implements StickyHeaderAdapter<OaSendListAdapter.SectionHolder> {
    public OaSendListAdapter() {
        super(R.layout.sm_item_oa_send_org);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, EduOrgListDTO.EduOrgDTO dto) {
        holder.setText(R.id.tv_oa_orgName, dto.name);
    }

    @Override
    public long getHeaderId(int position) {
        // Returns -1 when there is no data or no item at the position; otherwise rows with equal
        // institutionId values get equal ids, because equal values have equal hash codes.
        if (CommonUtil.isEmpty(getData()) || getItem(position) == null) {
            return -1;
        } else {
            return getItem(position).institutionId.hashCode();
        }
    }

    @Override
    public SectionHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new SectionHolder(mLayoutInflater.inflate(R.layout.sm_item_oa_send_title, parent, false));
    }

    @Override
    public void onBindHeaderViewHolder(SectionHolder holder, int position) {
        holder.tvOrgTitle.setText(getData().get(position).institutionName);
    }

    public static class SectionHolder extends RecyclerView.ViewHolder {
        public TextView tvOrgTitle;

        public SectionHolder(View itemView) {
            super(itemView);
            tvOrgTitle = itemView.findViewById(R.id.tv_oa_orgTitle);
        }
    }
}
