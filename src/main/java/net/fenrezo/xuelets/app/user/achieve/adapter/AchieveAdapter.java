/*
 * Binds Achieve items into a recycler list that mixes two row layouts: type 2 rows use the title
 * layout and type 1 rows use the plain achievement layout, chosen from each item's own type value.
 * Every bind fills the medal, name, summary, completion date and show flag, dims incomplete rows,
 * and for title rows also writes a heading with a count. Call setCompleteCount before the list
 * binds, because the headings read it on each bind.
 */
package net.fenrezo.xuelets.app.user.achieve.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.achieve.model.Achieve;

public class AchieveAdapter extends XLBaseAdapter<Achieve, XLBaseViewHolder> {

    private Context mContext;
    /**
     * Number of completed achievements, used only for title-row headings. It stays 0 until
     * setCompleteCount runs, so the headings would show 0 earned and the full data size unearned.
     */
    private int mCompleteCount = 0;

    public AchieveAdapter(Context context) {
        // 2: title item, 1: achieve item
        registerMultiItem(2, R.layout.item_title_achieve);
        registerMultiItem(1, R.layout.item_achieve);
        mContext = context;
    }

    public void setCompleteCount(int count) {
        mCompleteCount = count;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, Achieve data) {
        final ImageView mIvAchieveMedal = holder.getView(R.id.iv_achieve_medal);
        TextView tvAchieveName = holder.getView(R.id.tv_achieve_name);
        TextView tvCompleteTime = holder.getView(R.id.tv_complete_time);
        TextView tvAchieveContent = holder.getView(R.id.tv_achieve_content);
        ImageView ivAchieveShowFlag = holder.getView(R.id.iv_achieve_show_flag);
        RelativeLayout rvAchieve = holder.getView(R.id.rv_achieve);
        // Completed rows are fully opaque and show their date. Incomplete rows are dimmed to 0.7,
        // and their date view is set to GONE so it takes no space.
        if (data.isComplete()) {
            rvAchieve.setAlpha(1.0f);
            tvCompleteTime.setVisibility(View.VISIBLE);
            tvCompleteTime.setText(DateTimeUtil.longToDateStr(data.getCreateTime(), "yyyy-MM-dd"));
        } else {
            rvAchieve.setAlpha(0.7f);
            tvCompleteTime.setVisibility(View.GONE);
        }
        tvAchieveName.setText(data.getTitle());
        tvAchieveContent.setText(data.getSummary());
        if (data.isShowStatus()) {
            ivAchieveShowFlag.setVisibility(View.VISIBLE);
        } else {
            ivAchieveShowFlag.setVisibility(View.GONE);
        }

        // The medal loads asynchronously. The callback writes into the view captured at bind time,
        // and on failure a bundled default medal is shown.
        ImageManager.loadDrawable(mContext, data.getBigIcon(), new ILoadingCallback() {

            @Override
            public void onFail() {
                mIvAchieveMedal.setImageResource(R.mipmap.icon_defualt_achieve_middle);
            }

            @Override
            public void onSuccess(Drawable resource, Bitmap bitmap) {
                mIvAchieveMedal.setImageBitmap(bitmap);
            }
        });

        // Only title rows get a heading, and the item's completion state picks the label. For
        // example, with getDataSize() at 10 and mCompleteCount at 4, a completed title reads "已获
        // (4)" and an incomplete one reads "未获 (6)".
        if (getItemType(data) == 2) {
            if (data.isComplete()) {
                holder.setText(R.id.tv_achieve_title, String.format("已获 (%d)", mCompleteCount));
            } else {
                holder.setText(R.id.tv_achieve_title, String.format("未获 (%d)", getDataSize() - mCompleteCount));
            }
        }


    }

    @Override
    protected int getItemType(Achieve item) {
        return item.getType();
    }
}
