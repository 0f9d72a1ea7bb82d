/*
 * Binds class statistics to recycler rows that show the class rank, the class's top student and
 * that student's school, city and national ranks. Once setNoMoreData(true) is set and at least two
 * items exist, getItemViewType gives the last row the footer layout. Both layouts are bound by the
 * same ViewHolder. setYearMonth stores the month being shown, and updateView compares it with
 * today's date to choose the champion wording. size() reports 0 for a null list, so view-type
 * lookups work before data arrives.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.re.RE_ClassRank;
import net.fenrezo.xuelets.ui.widget.custom.ChallengeRankTeacherView;
import net.fenrezo.xuelets.ui.widget.custom.calendar.DateUtil;

public class ChallengeTeacherRankAdapter extends EfficientRecyclerAdapter<RE_ClassRank.ClassStatisticsListBean> {

    /**
     * Both stay 0 until setYearMonth is called, so they never match today's date and rows use the
     * "this month" wording.
     */
    private int mYear;
    private int mMonth;
    private boolean mIsNoMoreData;

    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_FOOT = 1;

    @Override
    public int getItemViewType(int position) {
        if (mIsNoMoreData) {
            int size = size();
            // The footer only replaces the last row. For size 5, position 4 gives 4 + 1 >= 5, so
            // it is the footer, while position 3 is normal. A one-item list never gets a footer.
            return size >= 2 && position + 1 >= size ? TYPE_FOOT : TYPE_NORMAL;
        }
        return TYPE_NORMAL;
    }

    public ChallengeTeacherRankAdapter(List<RE_ClassRank.ClassStatisticsListBean> objects) {
        super(objects);
    }

    @Override
    public int getLayoutResId(int viewType) {
        return viewType == TYPE_FOOT ? R.layout.item_challenge_teacher_rank_foot : R.layout.item_challenge_teacher_rank;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends RE_ClassRank.ClassStatisticsListBean>> getViewHolderClass(int viewType) {
        return ViewHolder.class;
    }

    /**
     * Nothing is refreshed here; the flag takes effect the next time view types are queried.
     */
    public void setNoMoreData(boolean noMoreData) {
        mIsNoMoreData = noMoreData;
    }

    public class ViewHolder extends EfficientViewHolder<RE_ClassRank.ClassStatisticsListBean> {

        @BindView(R.id.iv_head_challenge_teacher)
        ImageView mIvHead;
        @BindView(R.id.ll_rank_school)
        ChallengeRankTeacherView mTeacherViewSchool;
        @BindView(R.id.ll_rank_area)
        ChallengeRankTeacherView mTeacherViewArea;
        @BindView(R.id.ll_rank_global)
        ChallengeRankTeacherView mTeacherViewGlobal;
        @BindView(R.id.tv_challenge_total_rank)
        TextView mTvRank;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }


        @Override
        protected void updateView(Context context, RE_ClassRank.ClassStatisticsListBean item) {
            //班级排名
            switch (item.getClassRank()) {
                // Ranks "1" to "3" are drawn as medal backgrounds with empty text, and any other
                // value is shown as plain text.
                case "1":
                    mTvRank.setText("");
                    mTvRank.setBackgroundResource(R.mipmap.ranking_1);
                    break;
                case "2":
                    mTvRank.setText("");
                    mTvRank.setBackgroundResource(R.mipmap.ranking_2);
                    break;
                case "3":
                    mTvRank.setText("");
                    mTvRank.setBackgroundResource(R.mipmap.ranking_3);
                    break;
                default:
                    // Holders are recycled, so the background must be cleared or a row that
                    // earlier showed a medal would keep it.
                    mTvRank.setBackgroundResource(0);//清除背景
                    mTvRank.setText(item.getClassRank());
                    break;
            }
            if (!TextUtils.isEmpty(item.getTopStuName())) {
                // A stored month equal to the current one gets the "yesterday's champion" text,
                // and any other month gets the "this month's champion" text.
                if (mYear == DateUtil.getYear() && mMonth == DateUtil.getMonth()) {
                    setText(R.id.tv_challenge_teacher_desc, "\t夺得了班级昨日冠军");
                } else {
                    setText(R.id.tv_challenge_teacher_desc, "\t夺得了班级本月冠军");
                }
                setText(R.id.tv_challenge_teacher_name, item.getTopStuName());
                setText(R.id.tv_challenge_teacher_score, item.getTotalScore());
                //排名超过9999时按超出样式显示
                mTeacherViewSchool.bindData(item.getSchoolRank(), "本校排名", ConvertUtil.toIntForServer(item.getSchoolRank()) > 9999);
                mTeacherViewArea.bindData(item.getAreaRank(), "地市排名", ConvertUtil.toIntForServer(item.getAreaRank()) > 9999);
                mTeacherViewGlobal.bindData(item.getGlobalRank(), "全国排名", ConvertUtil.toIntForServer(item.getGlobalRank()) > 9999);
                ImageManager.bindImage(mIvHead, item.getTopStuIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
            } else {
                // With no top student, the row shows a placeholder avatar, a score of "0" and
                // dashes for all three ranks.
                mIvHead.setImageResource(R.mipmap.ic_no_student);
                // This still writes the empty name, which overwrites text left over from a
                // recycled row.
                setText(R.id.tv_challenge_teacher_name, item.getTopStuName());
                setText(R.id.tv_challenge_teacher_class, item.getClassName());
                setText(R.id.tv_challenge_teacher_score, "0");
                setText(R.id.tv_challenge_teacher_desc, "暂时无人夺冠");
                mTeacherViewSchool.bindData("—", "本校排名", false);
                mTeacherViewArea.bindData("—", "地市排名", false);
                mTeacherViewGlobal.bindData("—", "全国排名", false);
            }
            // The class name is set in both branches.
            setText(R.id.tv_challenge_teacher_class, item.getClassName());
        }
    }


    public void setYearMonth(int year, int monthOfYear) {
        mYear = year;
        mMonth = monthOfYear;
    }

    @Override
    public int size() {
        return getObjects() == null ? 0 : super.size();
    }


}
