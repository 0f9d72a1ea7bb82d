/*
 * Binds each recent challenge record to a row with the student's circular avatar, name, reached
 * score text and a friendly-formatted challenge time, and hides the divider on the last row only,
 * so the list has no trailing line.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.view.View;
import android.widget.ImageView;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.ChallengeListBean;

public class SmartQueListTeacherAdapter extends XLBaseAdapter<ChallengeListBean, XLBaseViewHolder> {

    public SmartQueListTeacherAdapter() {
        super(R.layout.hw_item_tea_smartque_recent_stu);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, ChallengeListBean itemData) {
        ImageManager.bindImage((ImageView) helper.getView(R.id.iv_avatar),
                itemData.studentIcon,
                ImageManager.getCommonProvider().getCircleAvatarOption());
        helper.setText(R.id.tv_name, itemData.studentName);
        helper.setText(R.id.tv_content, String.format("达到了“%s”", itemData.scoreContext));
        helper.setText(R.id.tv_recent_time, DateTimeUtil.friendlyTime1(itemData.challengeTime));
        //分割线处理
        int itemCount = getItemCount();
        // The position is compared with itemCount - 1, so with 5 items only position 4 hides the
        // divider. The else branch restores it because a reused row may still carry GONE from an
        // earlier last row.
        if (helper.getAdapterPosition() == itemCount - 1) {
            helper.setVisibility(R.id.divider_horizontal_line, View.GONE);
        } else {
            helper.setVisibility(R.id.divider_horizontal_line, View.VISIBLE);
        }
    }
}
