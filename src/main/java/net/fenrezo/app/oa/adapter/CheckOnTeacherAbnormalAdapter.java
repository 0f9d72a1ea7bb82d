/*
 * Binds one row per user in an attendance-abnormality list: avatar, name, and a horizontal
 * container of outlined status tags. Each bind clears the container and refills it with tags built
 * by getStatusView. The text passed in decides whether a tag is grey or red. A user can get a late
 * tag, an early-leave tag, both, or a single grey placeholder when neither applies.
 */
package net.fenrezo.app.oa.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_CheckAbnormalList;

public class CheckOnTeacherAbnormalAdapter extends XLBaseAdapter<RE_CheckAbnormalList.UsersBean, XLBaseViewHolder> {

    public CheckOnTeacherAbnormalAdapter() {
        super(R.layout.oa_item_check_on_teacher_abnormal);
    }

    /**
     * Builds a new tag view on every call. Null or empty content yields the grey "未打卡"
     * placeholder, and any other text is shown as given in red.
     */
    private TextView getStatusView(String content) {
        String name;
        int color;
        if (TextUtils.isEmpty(content)) {
            name = "未打卡";
            color = 0xFF999999;
        } else {
            name = content;
            color = 0xFFC30D1E;
        }
        TextView textView = new TextView(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 10dp left margin spaces consecutive tags apart inside the container.
        layoutParams.leftMargin = DisplayUtil.dip2px(10);
        textView.setLayoutParams(layoutParams);
        int padding = DisplayUtil.dip2px(7);
        int paddingVertical = DisplayUtil.dip2px(3);
        textView.setPadding(padding, paddingVertical, padding, paddingVertical);
        // The transparent fill with a 1dp stroke in the same colour as the text gives an outlined
        // tag with 2dp corners.
        textView.setBackgroundDrawable(XLRoundDrawable.backGroundColor(Color.TRANSPARENT).setAllRoundDp(2).setStrokeWidthDp(1).setFrameColor(color).build());
        textView.setTextColor(color);
        textView.setText(name);
        return textView;
    }


    @Override
    protected void convert(XLBaseViewHolder helper, RE_CheckAbnormalList.UsersBean item) {
        helper.bindImage(R.id.iv_item_checkOnAbnormal_head, item.userIconUrl, ImageManager.getCommonProvider().getCircleAvatarOption());
        helper.setText(R.id.tv_item_checkOnAbnormal_name, item.userName);
        LinearLayout container = helper.getView(R.id.ll_item_checkOnAbnormal_container);
        // A recycled holder still carries the tags of its previous item, so without this clear,
        // tags would pile up across binds.
        container.removeAllViews();
        // The late and early-leave checks are independent. For example, lateTime 5 and
        // leaveEarlyTime 3 add two tags, while 0 and 0 add only the placeholder below.
        if (item.lateTime > 0) {
            container.addView(getStatusView("迟到" + item.getLateTimeHHmm()));
        }
        if (item.leaveEarlyTime > 0) {
            container.addView(getStatusView("早退" + item.getLeaveEarlyTimeHHmm()));
        }
        if (item.lateTime <= 0 && item.leaveEarlyTime <= 0) {
            container.addView(getStatusView(null));
        }
    }

}
