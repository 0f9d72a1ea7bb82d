/*
 * Binds the menu rows of the personal-info page. Each row shows an icon and text, and a "new"
 * badge driven by red-point keys. After each row comes either a thin split line or a wider block,
 * depending on whether the next row is in the same group. The row with id "13" is treated as the
 * VIP center, and setVip stores VIP state and then rebinds only that row.
 */
package net.fenrezo.xuelets.app.user.personinfo.adapter;

import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.redpoint.RedPointViewHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.MainMyInfoHelper;

public class MainMyInfoAdapter extends XLBaseAdapter<MainMyInfoHelper.Item, XLBaseViewHolder> {

    /**
     * Stays null until setVip is first called.
     */
    private Boolean mIsVip = null;
    private int mVipLeftDays = 0;

    public MainMyInfoAdapter() {
        super(R.layout.user_item_main_my_info);
    }

    private boolean isVipCenter(MainMyInfoHelper.Item item) {
        return item != null && CommonUtil.equals(item.id, "13");
    }

    public void setVip(Boolean isVip, int leftDays) {
        mIsVip = isVip;
        // Negative day counts are clamped to 0.
        mVipLeftDays = Math.max(0, leftDays);
        // Stops at the first VIP-center row; if the data holds none, nothing is refreshed.
        for (int i = 0; i < getDataSize(); i++) {
            if (isVipCenter(getData().get(i))) {
                notifyActualItemChanged(i);
                return;
            }
        }
    }

    @Override
    protected void convert(XLBaseViewHolder viewHolder, MainMyInfoHelper.Item item) {
        UIUtils.trySetRippleBg(viewHolder.getView(R.id.rl_item_container));
        TextView tvName = viewHolder.getView(R.id.tv_name);
        tvName.setText(item.desc);

        tvName.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
        // 设置new美术图显示
        TextView tvNew = viewHolder.getView(R.id.tv_new);
        tvNew.setVisibility(View.GONE);

        // 会员中心item的“NEW”标签特殊处理（小红点）
        if (isVipCenter(item)) {
            // When tryGet returns null, the VIP row's badge stays hidden from the step above.
            RedPointViewHelper redPointViewHelper = RedPointViewHelper.tryGet(tvNew);
            if (redPointViewHelper != null) {
                redPointViewHelper.bind();
            }
            // 不是会员中心，设置普通逻辑。
        } else {
            RedPointViewHelper.get(tvNew).bind(item.getRedPointKeys());
            // 设置底色
            tvNew.setBackgroundResource(R.drawable.user_bg_main_my_info_new);
            tvNew.setText("new");
        }

        // 模块间多一条Gap
        int index = getData().indexOf(item);
        // Returns early for an item not found in the data, so the group check below never reads
        // past the list.
        if (index < 0 || index >= getDataSize()) {
            return;
        }
        View splitView = viewHolder.getView(R.id.view_split_line);
        View viewBlock = viewHolder.getView(R.id.view_block);
        if (index == getDataSize() - 1) {
            splitView.setVisibility(View.GONE);
            viewBlock.setVisibility(View.GONE);
        } else {
            // Example with groups [1,1,2]: row 0 shows the split line, row 1 shows the block
            // before group 2, and row 2, the last, shows neither.
            if (item.group == getData().get(index + 1).group) {
                splitView.setVisibility(View.VISIBLE);
                viewBlock.setVisibility(View.GONE);
            } else {
                splitView.setVisibility(View.GONE);
                viewBlock.setVisibility(View.VISIBLE);
            }
        }
    }
}
