/*
 * Binds a class ranking list of ClassStatisticsListBean rows, with an optional header row and a
 * footer row. getItemViewType picks the row kind from hasUserInfo, the position and the
 * no-more-data flag, getLayoutResId maps that kind to a layout, and one ViewHolder fills every
 * kind. Ordinary rows show a medal image for the first three places and the rank text after that.
 * The range string given at construction decides whether the description line is visible. Changing
 * hasUserInfo or calling setNoMoreData does not refresh the adapter by itself; the new types apply
 * when rows are next bound.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.re.RE_ClassRank;

public class ChallengeClassRankAdapter extends EfficientRecyclerAdapter<RE_ClassRank.ClassStatisticsListBean> {
    /**
     * setData reads this value, matching "school", "area" or "global". It must be non-null because
     * setData switches on it.
     */
    private String mRange;

    @Override
    public int getLayoutResId(int viewType) {
        // TYPE_FIRST maps to the header layout, TYPE_FOOT to the footer layout, and everything
        // else to the normal row.
        return viewType == TYPE_FIRST ?
                R.layout.header_challenge_rank_single :
                viewType == TYPE_FOOT ?
                        R.layout.item_challenge_student_rank_foot :
                        R.layout.item_challenge_student_rank;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends RE_ClassRank.ClassStatisticsListBean>> getViewHolderClass(int viewType) {
        return ViewHolder.class;
    }

    public ChallengeClassRankAdapter(List<RE_ClassRank.ClassStatisticsListBean> data, String range) {
        super(data);
        mRange = range;
    }

    private int TYPE_FIRST = 0;
    private int TYPE_NORMAL = 1;
    private int TYPE_FOOT = 2;

    /**
     * When true, position 0 takes the header type, and initRank counts medal places starting at
     * position 1 instead of 0.
     */
    public boolean hasUserInfo;

    private boolean mIsNoMoreData;

    @Override
    public int getItemViewType(int position) {
        // Example with hasUserInfo false, no more data and five items: positions 0 to 3 are
        // TYPE_NORMAL, and position 4 is TYPE_FOOT because 4 + 1 is not below 5. A single item
        // never gets a footer, and while more data may still come, every non-header row is normal.
        if (position == 0 && hasUserInfo) {
            return TYPE_FIRST;
        } else {
            int count = size();
            if (mIsNoMoreData) {
                if (count < 2) {
                    return TYPE_NORMAL;
                } else {
                    return ((position + 1) < count) ? TYPE_NORMAL : TYPE_FOOT;
                }
            } else {
                return TYPE_NORMAL;
            }
        }
    }

    public void setNoMoreData(boolean isNoMoreData) {
        // Only stores the flag; nothing is notified, so the footer type shows up when rows are
        // next bound.
        mIsNoMoreData = isNoMoreData;
    }

    public class ViewHolder extends EfficientViewHolder<RE_ClassRank.ClassStatisticsListBean> {

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @BindView(R.id.iv_head_challenge_studentRank)
        ImageView mIvHead;

        @Override
        protected void updateView(Context context, RE_ClassRank.ClassStatisticsListBean classRankBean) {
            // The header row shows the fixed daily-update note in place of the school name and
            // hides the rank text. It does not call initRank, so the rank image is left as the
            // view had it.
            if (getItemViewType() == TYPE_FIRST) {
                setVisible(R.id.tv_description_challenge_studentRank, true);
                setText(R.id.tv_description_challenge_studentRank, "班级排名每日更新");
                setVisible(R.id.tv_rank_challenge_studentRank, false);
                ConvertUtil.toIntForServer(classRankBean.getClassRank());
            } else {
                // Normal and footer rows both take this branch. Range visibility is set first,
                // then the rank badge, then the school name, which replaces the description text
                // but not its visibility.
                setData(classRankBean);
                initRank(classRankBean);
                setText(R.id.tv_description_challenge_studentRank, classRankBean.getSchoolName());
            }

            // These steps apply to every row kind: the achievement view is always hidden, and the
            // avatar uses the top student's icon with the circle avatar option.
            setVisible(R.id.tv_achieve_icon, false);
            ImageManager.bindImage(mIvHead, classRankBean.getTopStuIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
            setText(R.id.tv_name_challenge_studentRank, classRankBean.getClassName());
            setText(R.id.tv_score_challenge_studentRank, classRankBean.getTotalScore());
        }

        private void initRank(RE_ClassRank.ClassStatisticsListBean classRankBean) {
            // Medals follow the bind position, not getClassRank, counted from 1 after the header
            // slot. With a header, positions 1 to 3 are the first three rows; without one, 0 to 2.
            switch (hasUserInfo ? getLastBindPosition() : getLastBindPosition() + 1) {
                case 1:
                    setImageResource(R.id.iv_rank_challenge_studentRank, R.mipmap.icon_challenge_rank_first);
                    setVisible(R.id.iv_rank_challenge_studentRank, true);
                    setVisible(R.id.tv_rank_challenge_studentRank, false);
                    break;
                case 2:
                    setImageResource(R.id.iv_rank_challenge_studentRank, R.mipmap.icon_challenge_rank_second);
                    setVisible(R.id.iv_rank_challenge_studentRank, true);
                    setVisible(R.id.tv_rank_challenge_studentRank, false);
                    break;
                case 3:
                    setImageResource(R.id.iv_rank_challenge_studentRank, R.mipmap.icon_challenge_rank_third);
                    setVisible(R.id.iv_rank_challenge_studentRank, true);
                    setVisible(R.id.tv_rank_challenge_studentRank, false);
                    break;
                default:
                    // From the fourth place on, the getClassRank text is shown. The image is
                    // hidden so that a recycled medal row does not keep its badge.
                    setText(R.id.tv_rank_challenge_studentRank, classRankBean.getClassRank());
                    setVisible(R.id.iv_rank_challenge_studentRank, false);
                    setVisible(R.id.tv_rank_challenge_studentRank, true);
                    break;
            }
        }

        private void setData(RE_ClassRank.ClassStatisticsListBean classRankBean) {
            // A null mRange throws NullPointerException here. A value outside the three cases
            // leaves the description's visibility as the recycled view had it.
            switch (mRange) {
                case "school":
                    setVisible(R.id.tv_description_challenge_studentRank, false);
                    break;
                case "area":
                    setVisible(R.id.tv_description_challenge_studentRank, true);
                    break;
                case "global":
                    setText(R.id.tv_name_challenge_studentRank, classRankBean.getClassName());
                    setVisible(R.id.tv_description_challenge_studentRank, true);
                    break;
            }
        }
    }

    @Override
    public int size() {
        // Returns 0 when the list is null; getItemViewType relies on this through size() to decide
        // the footer row.
        return getObjects() == null ? 0 : super.size();
    }
}
