/*
 * Lists who has viewed a guidance item: an avatar and a shortened name and, unless the guidance
 * file type is 2, the time watched and the watch count. setGuidanceFileType does not notify the
 * adapter, so it must be called before rows bind. Its default of 0 shows the statistics.
 */
package net.fenrezo.space.adapter;

import android.view.View;

import net.fenrezo.android.common.tools.DurationUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.re.RE_GuidanceSeeSituation;

public class GuidanceSeeAdapter extends XLBaseAdapter<RE_GuidanceSeeSituation.WrapperBean.SeesBean, XLBaseViewHolder> {

    private ImageOption mImageOption = ImageManager.getCommonProvider().getCircleAvatarOption();
    private int mGuidanceFileType;

    public GuidanceSeeAdapter() {
        super(R.layout.item_guidance_see);
    }

    public void setGuidanceFileType(int guidanceFileType) {
        mGuidanceFileType = guidanceFileType;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_GuidanceSeeSituation.WrapperBean.SeesBean item) {
        helper.bindImage(R.id.iv_guidanceSee_icon, item.icon, mImageOption);
        // The name is passed through StringUtil.ellipsize with a limit of 4.
        helper.setText(R.id.tv_guidanceSee_name, StringUtil.ellipsize(item.userName, 4));

        // file type 2 shows no watch time or count
        if (mGuidanceFileType == 2) {
            // Visibility is set explicitly in both branches because row views are reused and may
            // still carry the other state.
            helper.setVisibility(R.id.tv_guidanceSee_time, View.GONE);
            helper.setVisibility(R.id.tv_guidanceSee_num, View.GONE);
            helper.setVisibility(R.id.view_guidanceSee_bottomLine, View.GONE);
        } else {
            helper.setVisibility(R.id.tv_guidanceSee_time, View.VISIBLE);
            helper.setVisibility(R.id.tv_guidanceSee_num, View.VISIBLE);
            helper.setVisibility(R.id.view_guidanceSee_bottomLine, View.VISIBLE);
            long duration = item.duration;
            // A duration of zero or less shows a dash instead of a time.
            if (duration <= 0) {
                helper.setText(R.id.tv_guidanceSee_time, "－");
            } else {
                // duration is multiplied by 1000 before formatting. For example, 75 becomes 75000
                // when passed to formatMillionForClock.
                helper.setText(R.id.tv_guidanceSee_time, DurationUtil.formatMillionForClock(duration * 1000));
            }
            int num = item.watchTimes;
            // In the same way, a watch count of zero or less shows the dash.
            if (num <= 0) {
                helper.setText(R.id.tv_guidanceSee_num, "－");
            } else {
                helper.setText(R.id.tv_guidanceSee_num, String.valueOf(num));
            }
        }
    }
}
