/*
 * Binds each user from a praise-user list to an item_praise_user row: a circular avatar, the real
 * name, a description, and a friendly-formatted creation time.
 */
package net.fenrezo.space.adapter;

import android.text.TextUtils;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.re.RE_PraiseUserList;

public class PraiseUserAdapter extends XLBaseAdapter<RE_PraiseUserList.UserListBean, XLBaseViewHolder> {

    public PraiseUserAdapter() {
        super(R.layout.item_praise_user);
    }

    /**
     * Empty or null text fields become empty strings. The creation time is passed to
     * DateTimeUtil.friendlyTime1 only when it is non-empty, so a blank time never reaches the
     * formatter.
     */
    @Override
    protected void convert(XLBaseViewHolder helper, RE_PraiseUserList.UserListBean item) {
        helper.bindImage(R.id.iv_praise_head, item.getIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        helper.setText(R.id.tv_praise_username, TextUtils.isEmpty(item.getRealName()) ? "" : item.getRealName());
        helper.setText(R.id.tv_praise_class, TextUtils.isEmpty(item.getUserDesc()) ? "" : item.getUserDesc());
        helper.setText(R.id.tv_praise_time, TextUtils.isEmpty(item.getCreateTime()) ? "" : DateTimeUtil.friendlyTime1(item.getCreateTime()));
    }
}
