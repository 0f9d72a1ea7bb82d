/*
 * Binds one layout per leaderboard entry: rank, avatar, name, school, level count, time used and
 * grade. Ranks 1 to 3 appear as images and larger ranks as text. The constructor flag decides
 * whether the grade text is shown, and colorLevel picks both the score colour and its leading icon
 * through LearnHelper.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.SmartCoachRankListDTO;
import net.fenrezo.app.learnrecord.util.LearnHelper;

public class RankListAdapter extends XLBaseAdapter<SmartCoachRankListDTO, XLBaseViewHolder> {

    /**
     * Ranks strictly below this value get the image view instead of the text view.
     */
    public static final int RANK_ICON_IMAGE = 4;

    /**
     * Fixed at construction. When true, the grade text is visible on every row; otherwise it is
     * gone.
     */
    private boolean mIsCountry;

    public RankListAdapter(boolean is) {
        super(R.layout.item_rank_list);
        mIsCountry = is;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, SmartCoachRankListDTO item) {
        int rank = item.rank;
        if (rank < RANK_ICON_IMAGE) {
            // Both views' visibility is set in each branch because a recycled holder may come from
            // the other branch.
            helper.setVisibility(R.id.iv_rankList_rank, View.VISIBLE);
            helper.setVisibility(R.id.tv_rankList_rank, View.GONE);
            // Only 1, 2 and 3 choose an image. A rank of 0 or below also passes the check above
            // but matches no case here.
            switch (rank) {
                case 1:
                    helper.setImageResource(R.id.iv_rankList_rank, R.mipmap.lr_smart_coach_1);
                    break;
                case 2:
                    helper.setImageResource(R.id.iv_rankList_rank, R.mipmap.lr_smart_coach_2);
                    break;
                case 3:
                    helper.setImageResource(R.id.iv_rankList_rank, R.mipmap.lr_smart_coach_3);
                    break;
                default:
                    break;
            }
        } else {
            helper.setVisibility(R.id.iv_rankList_rank, View.GONE);
            helper.setVisibility(R.id.tv_rankList_rank, View.VISIBLE);
            // A rank of 4 or more is written as plain text; for example, rank 12 shows "12".
            helper.setText(R.id.tv_rankList_rank, String.valueOf(rank));
        }

        ImageView iconImg = helper.getView(R.id.iv_rankList_icon);
        ImageManager.bindImage(iconImg, item.studentIcon, ImageManager.getCommonProvider().getCircleAvatarOption());

        int degree = item.degree;
        // The score text is the degree followed by a suffix, and the time text inserts useTime
        // through %s.
        helper.setText(R.id.tv_rankList_name, item.studentName)
                .setText(R.id.tv_rankList_school, item.schoolName)
                .setText(R.id.tv_rankList_score, degree + "关")
                .setText(R.id.tv_rankList_time, String.format("用时：%s秒", item.useTime))
                .setText(R.id.tv_rankList_class, item.gradeName);

        // Set on every bind because the flag applies to the whole list.
        helper.setVisibility(R.id.tv_rankList_class, mIsCountry ? View.VISIBLE : View.GONE);

        TextView scoreTxt = helper.getView(R.id.tv_rankList_score);
        scoreTxt.setTextColor(LearnHelper.getRankListColor(item.colorLevel));
        // The icon is placed to the left of the score text; the zeros mean no drawable on the
        // other three sides.
        scoreTxt.setCompoundDrawablesWithIntrinsicBounds(LearnHelper.getRankListRes(item.colorLevel)
                , 0, 0, 0);
    }
}
