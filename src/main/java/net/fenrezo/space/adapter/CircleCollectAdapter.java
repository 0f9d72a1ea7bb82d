/*
 * Shows collected posts with the same rows as CircleAdapter, except that items whose status is
 * zero get a separate deleted-post layout registered as view type 1003.
 */
package net.fenrezo.space.adapter;

import androidx.annotation.NonNull;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.util.BanHelper;

public class CircleCollectAdapter extends CircleAdapter {


    public CircleCollectAdapter(List<RE_PostDetail.PostDetailBean> data, String currentSpaceId, String createUserId, @NonNull BanHelper mBanHelper) {
        super(data, currentSpaceId, createUserId, mBanHelper);
    }


    @Override
    protected void initItemViewType() {
        super.initItemViewType();
        registerMultiItem(ConvertUtil.toInt("1003"), R.layout.item_circle_delete);
    }

    /**
     * The status check runs before every parent rule, so it overrides them. Type 1003 then falls
     * to the parent's default holder, CircleViewHolder.
     */
    @Override
    protected int getItemType(RE_PostDetail.PostDetailBean item) {
        // 状态为0的项使用已删除布局
        if (CommonUtil.isZero(item.getStatus())) {
            return ConvertUtil.toInt("1003");
        }
        return super.getItemType(item);
    }
}
