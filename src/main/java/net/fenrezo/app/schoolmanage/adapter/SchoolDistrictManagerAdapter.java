/*
 * Binds each district to a row with its name, school and resource counts, central school, creation
 * date, and a more button whose taps go to the adapter's child click handling.
 */
package net.fenrezo.app.schoolmanage.adapter;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.DistrictDTO;

public class SchoolDistrictManagerAdapter extends XLBaseAdapter<DistrictDTO, XLBaseViewHolder> {

    public SchoolDistrictManagerAdapter() {
        super(R.layout.sm_item_school_district_manage);
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder holder, DistrictDTO item) {
        holder.setText(R.id.tv_schoolDistrict_districtName, item.name);
        holder.setText(R.id.tv_schoolDistrict_schoolNum, String.format("学校数量：%d个", item.schoolNum));
        holder.setText(R.id.tv_schoolDistrict_resourceNum, String.format("资源数量：%d个", item.resourceNum));
        // Without a central school the label keeps its prefix with an empty value, so a recycled
        // row never shows a previous district's school.
        if (item.centralSchool != null) {
            holder.setText(R.id.tv_schoolDistrict_centerSchool, "中心学校：" + item.centralSchool.name);
        } else {
            holder.setText(R.id.tv_schoolDistrict_centerSchool, "中心学校：");
        }
        // addTime is rendered as a year-month-day date by DateTimeUtil.
        holder.setText(R.id.tv_schoolDistrict_createTime, "创建时间：" + DateTimeUtil.toYYYYMMdd(item.addTime));
        holder.addOnClickListener(R.id.iv_schoolDistrict_more);
        UIUtils.trySetRippleBg(holder.getView(R.id.iv_schoolDistrict_more));
    }
}
