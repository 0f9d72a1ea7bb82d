/*
 * Binds one row of a daily class ranking per ClassRankDayBean: the student's name, a level
 * description from LearnRecordHelper, a circular avatar, a praise control and a rank badge. Ranks
 * 1 to 3 show an image in the rank slot. Any other rank shows its number as text. Each branch sets
 * the visibility of both rank views, so a recycled row never keeps the previous item's badge.
 * Praise taps go to the listener given to setIClassPerformanceDayInterface, and that field is read
 * when the tap happens.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.view.View;
import android.widget.ImageView;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.ui.widget.custom.LikeTextView;
import net.fenrezo.android.ui.widget.custom.PraiseView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.ClassRankDayBean;
import net.fenrezo.app.learnrecord.util.LearnRecordHelper;

public class ClassPerformanceDayAdapter extends XLBaseAdapter<ClassRankDayBean, XLBaseViewHolder> {


    /**
     * Optional receiver for praise taps; while it is null, taps are not forwarded anywhere by this
     * adapter.
     */
    private IClassPerformanceDayInterface mIClassPerformanceDayInterface;

    public void setIClassPerformanceDayInterface(IClassPerformanceDayInterface IClassPerformanceDayInterface) {
        mIClassPerformanceDayInterface = IClassPerformanceDayInterface;
    }

    public ClassPerformanceDayAdapter() {
        super(R.layout.item_class_performance_day);
    }

    @Override
    protected void convert(final XLBaseViewHolder holder, final ClassRankDayBean item) {
        holder.setText(R.id.tv_classPerformance_dayName, item.studentName)
                .setText(R.id.tv_classPerformance_rankDesc, LearnRecordHelper.getRankLeveDesc(item.performanceLevel));
        ImageManager.bindImage((ImageView) holder.getView(R.id.tv_classPerformance_dayIcon), item.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
        // Kept final so the anonymous listener can hand this same view back to the callback along
        // with the item it was bound to.
        final PraiseView tv_classPerformance_praise = holder.getView(R.id.tv_classPerformance_praise);
        // The listener's own isUp and count arguments are not passed on; the control starts from
        // item.isUp and item.praiseCount, and the callback gets the view and the bean instead.
        tv_classPerformance_praise.bindData(new LikeTextView.IListener() {
            @Override
            public void submitLike(boolean isUp, int count) {
                // Checked on every tap rather than at bind time, so a listener set after the row
                // was bound is still used.
                if (mIClassPerformanceDayInterface != null) {
                    mIClassPerformanceDayInterface.praiseClick(tv_classPerformance_praise, item);
                }
            }
        }, item.isUp, item.praiseCount);
        // Ranks 1, 2 and 3 each get their own mipmap badge; for example rankLevel 5 falls to the
        // default branch and the text slot shows "5".
        switch (item.rankLevel) {
            case 1:
                holder.setVisibility(R.id.tv_classPerformance_dayRank, View.GONE)
                        .setImageResource(R.id.iv_classPerformance_dayRank, R.mipmap.lr_icon_yellow_1);
                holder.setVisibility(R.id.iv_classPerformance_dayRank, View.VISIBLE);
                break;
            case 2:
                holder.setVisibility(R.id.tv_classPerformance_dayRank, View.GONE)
                        .setImageResource(R.id.iv_classPerformance_dayRank, R.mipmap.lr_icon_gray_2);
                holder.setVisibility(R.id.iv_classPerformance_dayRank, View.VISIBLE);
                break;
            case 3:
                holder.setVisibility(R.id.tv_classPerformance_dayRank, View.GONE)
                        .setImageResource(R.id.iv_classPerformance_dayRank, R.mipmap.lr_icon_yellow_3);
                holder.setVisibility(R.id.iv_classPerformance_dayRank, View.VISIBLE);
                break;
            default:
                // Appending an empty string turns the int into its decimal text, for example 12
                // becomes "12".
                holder.setVisibility(R.id.tv_classPerformance_dayRank, View.VISIBLE)
                        .setText(R.id.tv_classPerformance_dayRank, item.rankLevel + "");
                holder.setVisibility(R.id.iv_classPerformance_dayRank, View.GONE);
                break;
        }
    }

    public interface IClassPerformanceDayInterface {
        void praiseClick(PraiseView praiseView, ClassRankDayBean item);
    }
}
