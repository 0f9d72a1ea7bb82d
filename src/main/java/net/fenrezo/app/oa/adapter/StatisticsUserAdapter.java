/*
 * Lists users with avatar, name and count, keeping a single highlighted row. select clears every
 * item's selected flag, sets it on the chosen user and redraws the list, and convert paints the
 * selected row white and the rest transparent.
 */
package net.fenrezo.app.oa.adapter;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_GetStatisticsDetail;

public class StatisticsUserAdapter extends XLBaseAdapter<RE_GetStatisticsDetail.WrapperBean.UserBean, XLBaseViewHolder> {

    public StatisticsUserAdapter() {
        super(R.layout.oa_item_statistics_user);
    }

    public void select(RE_GetStatisticsDetail.WrapperBean.UserBean selectUser) {
        for (RE_GetStatisticsDetail.WrapperBean.UserBean bean : getData()) {
            bean.selected = false;
        }

        // The flag is set even if selectUser is not in the adapter's data, in which case no row
        // ends up highlighted.
        selectUser.selected = true;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_GetStatisticsDetail.WrapperBean.UserBean item) {
        helper.bindImage(R.id.iv_statistics_user_head, item.userIconUrl, ImageManager.getCommonProvider().getCircleAvatarOption());
        helper.setText(R.id.tv_statistics_user_name, item.userName)
                .setText(R.id.tv_statistics_user_num, String.valueOf(item.statNum));

        helper.itemView.setBackgroundResource(item.selected ? android.R.color.white : android.R.color.transparent);
    }
}
