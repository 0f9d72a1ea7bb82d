/*
 * Binds class-ranking rows for one ranking scope, given as the range string school, area or
 * global, onto the shared student-rank row layout. Each bind goes through updateView, which hides
 * the class-rank container and writes the rank number for the chosen scope. Then initRank swaps
 * that number for a medal image for class ranks 1 to 3. Finally the school name, top student's
 * avatar, class name and total score are filled in. The range is fixed at construction and applies
 * to every row.
 */
package net.fenrezo.xuelets.challenge.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.model.re.RE_ClassRank;

public class ChallengeClassRankAdapter extends XLBaseAdapter<RE_ClassRank.ClassStatisticsListBean, XLBaseViewHolder> {
    /**
     * This is the ranking scope, and it must not be null, since switching on a null String throws
     * NullPointerException.
     */
    private String mRange;

    private int TYPE_FIRST = 0;

    public ChallengeClassRankAdapter(String range) {
        super(R.layout.item_challenge_student_rank);
        mRange = range;
    }


    @Override
    protected void convert(XLBaseViewHolder holder, RE_ClassRank.ClassStatisticsListBean item) {
        ((ViewHolder) holder).updateView(item, holder);
    }

    @Override
    protected XLBaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets this custom holder, and convert depends on that when it casts the
        // holder.
        View view = getItemView(R.layout.item_challenge_student_rank, parent);
        return new ViewHolder(view);
    }

    public class ViewHolder extends XLBaseViewHolder {
        ImageView mIvHead;
        TextView mTeacherViewSchool;
        TextView mTeacherViewArea;
        TextView mTeacherViewGlobal;


        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The choice between medal image and rank text follows getClassRank, not the scope rank
         * written in setData. Ranks "1" to "3" show the image and hide the text with INVISIBLE, so
         * the text keeps its space in the row.
         */
        private void initRank(RE_ClassRank.ClassStatisticsListBean item, XLBaseViewHolder holder) {
            switch (item.getClassRank()) {
                //前三名设置图片
                case "1":
                    setImageResource(R.id.iv_rank_challenge_studentRank, R.mipmap.icon_challenge_rank_first);//设置图片
                    holder.setVisibility(R.id.iv_rank_challenge_studentRank, View.VISIBLE);
                    holder.setVisibility(R.id.tv_rank_challenge_studentRank, View.INVISIBLE);
                    break;
                case "2":
                    setImageResource(R.id.iv_rank_challenge_studentRank, R.mipmap.icon_challenge_rank_second);//设置图片
                    holder.setVisibility(R.id.iv_rank_challenge_studentRank, View.VISIBLE);
                    holder.setVisibility(R.id.tv_rank_challenge_studentRank, View.INVISIBLE);
                    break;
                case "3":
                    setImageResource(R.id.iv_rank_challenge_studentRank, R.mipmap.icon_challenge_rank_third);//设置图片
                    holder.setVisibility(R.id.iv_rank_challenge_studentRank, View.VISIBLE);
                    holder.setVisibility(R.id.tv_rank_challenge_studentRank, View.INVISIBLE);
                    break;
                // Any other rank keeps visible the scope rank text that setData wrote.
                default:
                    holder.setVisibility(R.id.tv_rank_challenge_studentRank, View.VISIBLE);
                    holder.setVisibility(R.id.iv_rank_challenge_studentRank, View.INVISIBLE);
                    break;
            }
        }


        private void setData(RE_ClassRank.ClassStatisticsListBean item, XLBaseViewHolder holder) {

            // A range other than these three writes no rank text, so a recycled row keeps whatever
            // it last showed.
            switch (mRange) {
                case "school":
                    holder.setVisibility(R.id.tv_description_challenge_studentRank, View.INVISIBLE);
                    setText(R.id.tv_rank_challenge_studentRank, item.getSchoolRank());
                    break;
                case "area":
                    holder.setVisibility(R.id.tv_description_challenge_studentRank, View.VISIBLE);
                    setText(R.id.tv_rank_challenge_studentRank, item.getAreaRank());
                    break;
                case "global":
                    setText(R.id.tv_name_challenge_studentRank, item.getClassName());
                    setText(R.id.tv_rank_challenge_studentRank, item.getGlobalRank());
                    holder.setVisibility(R.id.tv_description_challenge_studentRank, View.VISIBLE);
                    break;
            }

        }

        protected void updateView(RE_ClassRank.ClassStatisticsListBean item, XLBaseViewHolder holder) {
            // These fields are refreshed from the holder on every bind, and only mIvHead is used
            // afterwards.
            mIvHead = holder.getView(R.id.iv_head_challenge_studentRank);
            mTeacherViewSchool = holder.getView(R.id.ll_rank_school);
            mTeacherViewArea = holder.getView(R.id.ll_rank_area);
            mTeacherViewGlobal = holder.getView(R.id.ll_rank_global);

            // Class rows never show the per-student school, area and national rank block of the
            // shared layout.
            holder.setVisibility(R.id.ll_classRank_container, View.GONE);
            setData(item, holder);
            initRank(item, holder);

            // This runs after setData, so the description always shows the school name; setData
            // only changes its visibility.
            setText(R.id.tv_description_challenge_studentRank, item.getSchoolName());//学校
            holder.setVisibility(R.id.tv_achieve_icon, View.INVISIBLE);
            ImageManager.bindImage(mIvHead, item.getTopStuIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
            setText(R.id.tv_name_challenge_studentRank, item.getClassName());
            setText(R.id.tv_score_challenge_studentRank, item.getTotalScore());
        }
    }


}
