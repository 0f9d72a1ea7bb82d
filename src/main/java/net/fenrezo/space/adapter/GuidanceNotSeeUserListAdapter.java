/*
 * Renders each user who has not viewed a guidance item as a circular avatar with the user name. It
 * reads the same SeesBean entries that GuidanceSeeAdapter binds.
 */
package net.fenrezo.space.adapter;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.re.RE_GuidanceSeeSituation;

public class GuidanceNotSeeUserListAdapter extends XLBaseAdapter<RE_GuidanceSeeSituation.WrapperBean.SeesBean, XLBaseViewHolder> {

    public GuidanceNotSeeUserListAdapter() {
        super(R.layout.item_guidance_not_see_list);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_GuidanceSeeSituation.WrapperBean.SeesBean item) {
        // Uses the circle avatar option from the common image provider.
        helper.bindImage(R.id.iv_notSee_avatar, item.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
        helper.setText(R.id.tv_notSee_name, item.userName);
    }
}
