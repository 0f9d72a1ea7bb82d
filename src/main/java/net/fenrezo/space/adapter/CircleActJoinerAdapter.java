/*
 * Binds registered participants to item_circle_act_status_checked rows with avatar, name and
 * description. The avatar and the whole row are registered for child clicks. A more icon is shown
 * only in admin mode, and never on the signed-in user's own row.
 */
package net.fenrezo.space.adapter;

import android.view.View;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.option.ImageOption;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_CircleRegisterDetail;

/**
 * 只展示报名成功的
 */
public class CircleActJoinerAdapter extends XLBaseAdapter<M_CircleRegisterDetail.CheckBean, XLBaseViewHolder> {

    /**
     * Built once in the constructor with the default head placeholder and the top corners rounded
     * by 2dp.
     */
    private ImageOption mImageOption;
    private boolean isAdmin;

    public CircleActJoinerAdapter(boolean isAdmin) {
        super(R.layout.item_circle_act_status_checked);
        this.isAdmin = isAdmin;
        mImageOption = new ImageOption(R.mipmap.ic_default_head);
        mImageOption.setRound(RoundedCornersTransformation.CornerType.TOP, DisplayUtil.dip2px(2));
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    /**
     * Changing the flag affects only rows bound afterwards; rows already on screen keep their more
     * icon until rebound.
     */
    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, M_CircleRegisterDetail.CheckBean topicBean) {
        holder.setText(R.id.tv_name_circle_act_status_checked, topicBean.realName);
        holder.setText(R.id.tv_describe_circle_act_status_checked, topicBean.userDescribe);
        holder.bindImage(R.id.iv_icon_circle_act_status_checked, topicBean.icon, mImageOption);
        holder.addOnClickListener(R.id.iv_icon_circle_act_status_checked);

        // For example, an admin sees the more icon on every participant except their own row,
        // while a non-admin never sees it. equals is called on the login user id, so that id must
        // be non-null.
        boolean showMore = isAdmin && !LoginManager.getInstance().getUserId().equals(topicBean.userId);
        holder.setVisibility(R.id.iv_more_circle_act_status_checked, showMore ? View.VISIBLE : View.GONE);
        holder.addOnClickListener(R.id.rv_circle_act_status_checked);
    }

}
