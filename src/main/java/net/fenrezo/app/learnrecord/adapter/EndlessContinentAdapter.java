/*
 * Renders a season reward list that mixes four row kinds, chosen by each AwardListBean's own type
 * field. The kinds are a header with the season title, detail rows for single awards, and empty
 * and error placeholders that share one layout. Detail rows change their margins, divider and
 * background depending on whether they are the last item in the data, which gives the bottom of
 * the list a rounded edge and extra spacing. Clicks on the status label and on the error retry
 * view are registered as child clicks, so their handling rests with the adapter's listener.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.AwardListBean;
import net.fenrezo.app.learnrecord.util.LearnHelper;

public class EndlessContinentAdapter extends XLBaseAdapter<AwardListBean, XLBaseViewHolder> {
    /**
     * Values of AwardListBean.status that choose how the claim label is styled; any other value is
     * shown as not yet completed.
     */
    public static final int AWARD_STATUS_NOT_RECEIVE = 0;
    public static final int AWARD_STATUS_RECEIVE = 1;
    public static final int AWARD_STATUS_AUTO = 2;

    /**
     * Values of AwardListBean.type returned by getItemType; each one has a layout registered in
     * the constructor.
     */
    public static final int ITEM_TYPE_DETAIL = 0;
    public static final int ITEM_TYPE_HEAD = 1;
    public static final int ITEM_TYPE_EMPTY = 2;
    public static final int ITEM_TYPE_ERROR = 3;

    /**
     * Built once in the constructor from LearnHelper and reused for every award icon.
     */
    private ImageOption mImageOption;

    public EndlessContinentAdapter() {
        registerMultiItem(ITEM_TYPE_HEAD, R.layout.item_endless_continent_head);
        registerMultiItem(ITEM_TYPE_DETAIL, R.layout.item_endless_continent_detail);
        registerMultiItem(ITEM_TYPE_EMPTY, R.layout.item_endless_empty);
        // Empty and error rows inflate the same layout and differ only in what convert sets on it.
        registerMultiItem(ITEM_TYPE_ERROR, R.layout.item_endless_empty);
        mImageOption = LearnHelper.getPropImageOption();
    }


    @Override
    protected void convert(XLBaseViewHolder holder, AwardListBean item) {
        if (getItemType(item) == ITEM_TYPE_DETAIL) {
            // A fresh LayoutParams is made on every bind, so the bottom margin from an earlier
            // last-row binding does not stay on a recycled view.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Compares the layout position with the data size; for example with 6 items in
            // getData() only layout position 5 gets the bottom styling.
            if (holder.getLayoutPosition() == getData().size() - 1) {
                //如果是最后一条则底部要多给点距离
                holder.setVisibility(R.id.view_awardList_line, View.GONE);
                layoutParams.setMargins(DisplayUtil.dip2px(12), 0, DisplayUtil.dip2px(12), DisplayUtil.dip2px(20));
                holder.setBackgroundRes(R.id.ll_container, R.drawable.round_rect_bottom_white);
            } else {
                // Rows that are not last restore the divider, a zero bottom margin and a plain
                // white background, undoing last-row styling on recycled views.
                holder.setVisibility(R.id.view_awardList_line, View.VISIBLE);
                layoutParams.setMargins(DisplayUtil.dip2px(12), 0, DisplayUtil.dip2px(12), 0);
                holder.setBackgroundRes(R.id.ll_container, R.color.white);
            }
            holder.getView(R.id.ll_container).setLayoutParams(layoutParams);

            holder.setText(R.id.tv_awardList_title, item.title)
                    .setText(R.id.tv_awardList_content, "奖品：" + item.content);
            ImageManager.bindImage((ImageView) holder.getView(R.id.iv_awardList_prop), item.icon, mImageOption);

            TextView tv_awardList_status = holder.getView(R.id.tv_awardList_status);
            // Registered on every detail row whatever its status, so the click listener has to
            // tell statuses apart itself.
            holder.addOnClickListener(R.id.tv_awardList_status);
            // A count of zero or less hides the count badge; for example number 3 shows "x3".
            if (item.number <= 0) {
                holder.setVisibility(R.id.tv_cardCount, View.GONE);
            } else {
                holder.setVisibility(R.id.tv_cardCount, View.VISIBLE);
                holder.setText(R.id.tv_cardCount, "x" + item.number);
            }

            // Every branch sets padding, background, text colour and text, so no styling from a
            // previously bound status remains on a recycled label.
            switch (item.status) {
                case AWARD_STATUS_NOT_RECEIVE:
                    tv_awardList_status.setPadding(DisplayUtil.dip2px(16), DisplayUtil.dip2px(2), DisplayUtil.dip2px(16), DisplayUtil.dip2px(2));
                    tv_awardList_status.setBackgroundDrawable(tv_awardList_status.getResources().getDrawable(R.drawable.round_rect_fedb37));
                    tv_awardList_status.setTextColor(tv_awardList_status.getResources().getColor(R.color.color212121));
                    tv_awardList_status.setText("领取");
                    break;
                case AWARD_STATUS_RECEIVE:
                    // Claimed and auto-granted awards drop the pill background and padding,
                    // leaving plain grey text.
                    tv_awardList_status.setPadding(1, 0, 0, 0);
                    tv_awardList_status.setBackgroundColor(tv_awardList_status.getResources().getColor(R.color.transparent));
                    tv_awardList_status.setTextColor(tv_awardList_status.getResources().getColor(R.color.color757575));
                    tv_awardList_status.setText("已领取");
                    break;
                case AWARD_STATUS_AUTO:
                    tv_awardList_status.setPadding(1, 0, 0, 0);
                    tv_awardList_status.setBackgroundColor(tv_awardList_status.getResources().getColor(R.color.transparent));
                    tv_awardList_status.setTextColor(tv_awardList_status.getResources().getColor(R.color.color757575));
                    tv_awardList_status.setText("赛季结束奖品自动发放");
                    break;
                default:
                    // Unknown statuses get a rounded background built in code with XLRoundDrawable
                    // instead of a drawable resource.
                    tv_awardList_status.setPadding(DisplayUtil.dip2px(16), DisplayUtil.dip2px(2), DisplayUtil.dip2px(16), DisplayUtil.dip2px(2));
                    tv_awardList_status.setBackgroundDrawable(XLRoundDrawable.backGroundColor(0xFFFEEC9A).setAllRoundDp(10).build());
                    tv_awardList_status.setTextColor(tv_awardList_status.getResources().getColor(R.color.color757575));
                    tv_awardList_status.setText("未完成");
                    break;
            }
        } else if (getItemType(item) == ITEM_TYPE_HEAD) {
            // An empty title leaves the header text as it already was.
            if (!TextUtils.isEmpty(item.title)) {
                holder.setText(R.id.tv_season_title, item.title + "奖励");
            }
        } else if (getItemType(item) == ITEM_TYPE_EMPTY) {
            LinearLayout ll_empty_container = holder.getView(R.id.ll_empty_container);
            // The empty placeholder gets a white background rounded only at its bottom corners,
            // and its retry view is hidden.
            ll_empty_container.setBackgroundDrawable(
                    XLRoundDrawable.backGroundColor(0xFFFFFFFF)
                            .setLeftBottomDp(8)
                            .setRightBottomDp(8)
                            .build());
            holder.setText(R.id.tv_empty, "暂无赛季奖励");
            holder.setVisibility(R.id.tv_empty_error, View.GONE);
        } else if (getItemType(item) == ITEM_TYPE_ERROR) {
            LinearLayout ll_empty_container = holder.getView(R.id.ll_empty_container);
            // Error rows show the retry view and register it as a child click, so the listener can
            // react to a retry.
            holder.setVisibility(R.id.tv_empty_error, View.VISIBLE);
            holder.setText(R.id.tv_empty, "赛季奖励获取失败");
            holder.addOnClickListener(R.id.tv_empty_error);
            ll_empty_container.setBackgroundDrawable(
                    XLRoundDrawable.backGroundColor(0xFFFFFFFF)
                            .setLeftBottomDp(8)
                            .setRightBottomDp(8)
                            .build());
        }
    }

    @Override
    protected int getItemType(AwardListBean entity) {
        // The row type comes straight from the bean, so whoever builds the data decides which
        // registered layout each entry uses.
        return entity.type;
    }
}
