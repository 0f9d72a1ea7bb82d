/*
 * Shows the national student physical-health standard section of a growth report detail. An
 * entity's viewType picks either a fixed header row (2) or a content row (3) filled from its
 * PhysicalDevelopmentDTO, and any other viewType binds nothing.
 */
package net.fenrezo.xuelets.qualitywork.adapter;

import android.content.Context;
import android.text.TextUtils;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.model.PhysicalDevelopmentDTO;
import net.fenrezo.xuelets.qualitywork.model.QualitySumDetailEntity;

/**
 * 新人素质成长报告详情部分的体质健康标准区域
 */
public class QualitySummaryPhysicalAdapter extends XLBaseAdapter<QualitySumDetailEntity, XLBaseViewHolder> {

    public QualitySummaryPhysicalAdapter(Context context) {
        // This sets the mContext field inherited from XLBaseAdapter, since this class declares no
        // field of its own.
        mContext = context;
        //体质健康标准
        registerMultiItem(2, R.layout.hw_item_physical_title_layout);

        registerMultiItem(3, R.layout.hw_item_physical);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, QualitySumDetailEntity item) {
        switch (getItemType(item)) {
            case 2: {//国家学生体质健康标准头部
                holder.setText(R.id.tv_titleLayout_title, "国家学生体质健康标准");
                break;
            }
            case 3: {//国家学生体质健康标准内容
                // physicalDevelopmentDTO must be non-null for every row of type 3.
                PhysicalDevelopmentDTO physicalItemDTOListBean = item.physicalDevelopmentDTO;
                holder.setText(R.id.tv_physical_typeTitle, physicalItemDTOListBean.title);
                holder.setText(R.id.tv_physical_type, physicalItemDTOListBean.subTitle);
                // Empty or null data is shown as "-", so the value line always stays visible. The
                // evaluation detail adapter hides this line instead.
                holder.setText(R.id.tv_physical_typeValue, "个人数据: " + ((TextUtils.isEmpty(physicalItemDTOListBean.data) ?
                        "-" : physicalItemDTOListBean.data)));
                holder.setText(R.id.tv_physical_level, physicalItemDTOListBean.value);

                break;
            }
        }
    }

    @Override
    protected int getItemType(QualitySumDetailEntity entity) {
        return entity.viewType;
    }
}
