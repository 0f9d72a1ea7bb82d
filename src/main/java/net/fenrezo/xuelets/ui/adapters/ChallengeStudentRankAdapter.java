/*
 * Shows a student ranking list with up to three layouts: an optional header row, normal rank rows,
 * and a footer-styled last row. getItemViewType chooses the layout from hasUserInfo, the
 * noMoreData flag and the list size. All three view types share one ViewHolder, which shows a
 * medal or the rank text, the avatar, an achievement icon and either the class name or the school
 * name. Callers must set hasUserInfo and setNoMoreData before the adapter is refreshed, because
 * both are read only while rows are laid out and bound.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.challenge.constact.ChallengeConstant;
import net.fenrezo.xuelets.challenge.model.re.RE_StudentRank;

public class ChallengeStudentRankAdapter extends EfficientRecyclerAdapter<RE_StudentRank.StuStatisticsListBean> {
    /**
     * When true, position 0 uses the header layout, and medal counting in initRank starts from the
     * bound position itself.
     */
    public boolean hasUserInfo;
    private int TYPE_FIRST = 0;
    private int TYPE_NORMAL = 1;
    private int TYPE_FOOT = 2;
    /**
     * Only when true does the last row get the footer layout.
     */
    private boolean mIsNoMoreData;
    /**
     * When this equals "school", rows show the class name; any other value, including null, shows
     * the school name.
     */
    private String mRange;

    public ChallengeStudentRankAdapter(List<RE_StudentRank.StuStatisticsListBean> objects,String range) {
        super(objects);
        mRange = range;
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // For example, with hasUserInfo true, position 0 is TYPE_FIRST. With noMoreData set and 5
        // items, position 3 is normal because 4 < 5, and position 4 is TYPE_FOOT.
        if (position == 0 && hasUserInfo) {
            return TYPE_FIRST;
        }
        int size = size();
        if (!mIsNoMoreData) {//还有更多数据
            type = TYPE_NORMAL;
        } else if (size < 2) {              //数据不足两条
            type = TYPE_NORMAL;
        } else if (position + 1 < size) {     //不是最后一项
            type = TYPE_NORMAL;
        } else {
            type = TYPE_FOOT;
        }
        return type;
    }

    @Override
    public int getLayoutResId(int viewType) {
        if (viewType == TYPE_FIRST) {
            return R.layout.header_challenge_rank_single;
        } else if (viewType == TYPE_FOOT) {
            return R.layout.item_challenge_student_rank_foot;
        } else return R.layout.item_challenge_student_rank;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends RE_StudentRank.StuStatisticsListBean>> getViewHolderClass(int viewType) {
        // Header, footer and normal rows all use this holder, so each of those layouts is bound by
        // the same @BindView fields.
        return ViewHolder.class;
    }

    /**
     * Only stores the flag. Rows already laid out keep their type until the adapter is notified of
     * a change.
     */
    public void setNoMoreData(boolean noMoreData) {
        mIsNoMoreData = noMoreData;
    }

    @Override
    public int size() {
        return getObjects() == null ? 0 : super.size();
    }

    public class ViewHolder extends EfficientViewHolder<RE_StudentRank.StuStatisticsListBean> {

        @BindView(R.id.iv_head_challenge_studentRank)
        ImageView mIvHead;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }


        private void initRank(RE_StudentRank.StuStatisticsListBean bean) {
            // Medals follow the bound adapter position, not the bean's rank, counted from 1 after
            // the header slot. Position 0, which is the header slot when hasUserInfo is true, shows
            // the rank text.
            int position = hasUserInfo ? getLastBindPosition() : getLastBindPosition() + 1;
            switch (position) {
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
                    // From the fourth position on, the bean's own rank string is shown in place of
                    // a medal image.
                    setText(R.id.tv_rank_challenge_studentRank, bean.getRank());
                    setVisible(R.id.tv_rank_challenge_studentRank, true);
                    setVisible(R.id.iv_rank_challenge_studentRank, false);
                    break;
            }
        }

        @Override
        protected void updateView(Context context, RE_StudentRank.StuStatisticsListBean bean) {
            initRank(bean);
            // The description is made visible on every bind, so a layout that hides it by default
            // still shows it.
            setVisible(R.id.tv_description_challenge_studentRank, true);
            setText(R.id.tv_description_challenge_studentRank,
                    "school".equals(mRange)?bean.getClassName():bean.getSchoolName());
            // The achievement view is hidden when userAchieve is empty, so a recycled row does not
            // keep the previous student's icon.
            if (!TextUtils.isEmpty(bean.userAchieve)) {
                setVisible(R.id.tv_achieve_icon, true);
                ImageManager.bindImage(context, (ImageView) findViewByIdEfficient(R.id.tv_achieve_icon), bean.userAchieve, ChallengeConstant.IMAGE_OPTION_ACHIEVE_SMALL_ICON);
            } else {
                setVisible(R.id.tv_achieve_icon, false);
            }
            setText(R.id.tv_name_challenge_studentRank, bean.getStudentName());
            setText(R.id.tv_score_challenge_studentRank, bean.getScore());
            ImageManager.bindImage(mIvHead, bean.getStudentIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        }
    }
}
