/*
 * Binds one row of the historical class ranking per ClassRankHistoryBean: name, three per-level
 * counts, a total praise count, a circular avatar and a rank badge. The badge follows the same
 * rule as the daily list. Ranks 1 to 3 show an image and hide the text slot. Any other rank shows
 * the number as text and hides the image.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.view.View;
import android.widget.ImageView;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.ClassRankHistoryBean;

public class ClassPerformanceHistoryAdapter extends XLBaseAdapter<ClassRankHistoryBean, XLBaseViewHolder> {

    public ClassPerformanceHistoryAdapter() {
        super(R.layout.item_class_performance_history);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, ClassRankHistoryBean item) {
        // The counts are bound in the order level 1, level 2, level 3, then the total praise
        // count, each to its own view.
        holder.setText(R.id.tv_classPerformance_dayName, item.studentName)
                .setText(R.id.tv_zhuangyuan_count, item.level1Count)
                .setText(R.id.tv_jinshi_count, item.level2Count)
                .setText(R.id.tv_juren_count, item.level3Count)
                .setText(R.id.tv_total_count, item.praiseCount);

        ImageManager.bindImage((ImageView) holder.getView(R.id.tv_classPerformance_dayIcon), item.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
        // Both rank views get an explicit visibility in every branch because rows are recycled;
        // for example a row that showed rank 2's image and is rebound for rank 7 must hide that
        // image again and show the text.
        switch (item.rankLevel) {
            case 1:
                holder.setVisibility(R.id.tv_classPerformance_dayRank, View.GONE);
                holder.setVisibility(R.id.iv_classPerformance_dayRank, View.VISIBLE)
                        .setImageResource(R.id.iv_classPerformance_dayRank, R.mipmap.lr_icon_yellow_1);
                break;
            case 2:
                holder.setVisibility(R.id.tv_classPerformance_dayRank, View.GONE);
                holder.setVisibility(R.id.iv_classPerformance_dayRank, View.VISIBLE)
                        .setImageResource(R.id.iv_classPerformance_dayRank, R.mipmap.lr_icon_gray_2);
                break;
            case 3:
                holder.setVisibility(R.id.tv_classPerformance_dayRank, View.GONE);
                holder.setVisibility(R.id.iv_classPerformance_dayRank, View.VISIBLE)
                        .setImageResource(R.id.iv_classPerformance_dayRank, R.mipmap.lr_icon_yellow_3);
                break;
            default:
                holder.setVisibility(R.id.tv_classPerformance_dayRank, View.VISIBLE);
                holder.setVisibility(R.id.iv_classPerformance_dayRank, View.GONE)
                        .setText(R.id.tv_classPerformance_dayRank, item.rankLevel + "");
                break;
        }
    }


}
