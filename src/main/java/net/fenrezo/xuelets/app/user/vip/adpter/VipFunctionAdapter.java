/*
 * Binds each VIP function entry to one item_vip_center row. The entry's icon is loaded with the
 * circular-avatar option, its top content becomes the name text, and its choice flag sets the
 * status image.
 */
package net.fenrezo.xuelets.app.user.vip.adpter;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.vip.ServiceDetailListDTO;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.app.user.R;

public class VipFunctionAdapter extends XLBaseAdapter<ServiceDetailListDTO.VipFunctionDTO, XLBaseViewHolder> {

    public VipFunctionAdapter() {
        super(R.layout.item_vip_center);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, ServiceDetailListDTO.VipFunctionDTO vipFunctionDTO) {

        holder.bindImage(R.id.iv_vipIntro_serviceIcon, vipFunctionDTO.picIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
        holder.setText(R.id.tv_vipIntro_serviceName, vipFunctionDTO.topContent);
        // CommonUtil.isOne decides the mark. Any choice it rejects shows the red cross.
        holder.setImageResource(R.id.iv_vipIntro_normalUser, CommonUtil.isOne(vipFunctionDTO.choice) ? R.mipmap.hook_green : R.mipmap.x_red);
    }
}
