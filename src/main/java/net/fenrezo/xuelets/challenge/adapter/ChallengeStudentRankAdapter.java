/*
 * Binds student-ranking rows for a scope, given as a range string, onto the shared rank row
 * layout. Each bind goes through updateView, which first lets initRank show a medal image for
 * ranks 1 to 3 or the rank number otherwise. It then fills the description, the optional
 * class-rank block, an achievement icon, the school, area and national rank lines, the name, the
 * score and the avatar. The class-rank block appears only when the logged-in user is a teacher and
 * the adapter was built with isTeachClass true.
 */
package net.fenrezo.xuelets.challenge.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.constact.ChallengeConstant;
import net.fenrezo.xuelets.challenge.model.re.RE_StudentRank;

public class ChallengeStudentRankAdapter extends XLBaseAdapter<RE_StudentRank.StuStatisticsListBean, XLBaseViewHolder> {
    private String mRange;

    /**
     * Set once at construction; together with the login role, it decides whether rows show the
     * school, area and national rank block.
     */
    private boolean isTeachClass;

    public ChallengeStudentRankAdapter(String range, boolean isTeachClass) {
        super(R.layout.item_challenge_student_rank);
        mRange = range;
        this.isTeachClass = isTeachClass;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, RE_StudentRank.StuStatisticsListBean item) {
        ((ViewHolder) holder).updateView(mContext, item, holder);
    }

    @Override
    protected XLBaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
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
            ButterKnife.bind(this, itemView);
        }

        /**
         * Unlike the class adapter, the default branch writes the rank text itself, since no other
         * step sets it here.
         */
        private void initRank(RE_StudentRank.StuStatisticsListBean item, XLBaseViewHolder holder) {
            switch (item.getRank()) {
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
                default:
                    setText(R.id.tv_rank_challenge_studentRank, item.getRank()); //普通名次显示排名
                    holder.setVisibility(R.id.tv_rank_challenge_studentRank, View.VISIBLE);
                    holder.setVisibility(R.id.iv_rank_challenge_studentRank, View.INVISIBLE);
                    break;
            }
        }

        protected void updateView(Context context, RE_StudentRank.StuStatisticsListBean item, XLBaseViewHolder holder) {
            mIvHead = holder.getView(R.id.iv_head_challenge_studentRank);
            mTeacherViewSchool = holder.getView(R.id.ll_rank_school);
            mTeacherViewArea = holder.getView(R.id.ll_rank_area);
            mTeacherViewGlobal = holder.getView(R.id.ll_rank_global);

            initRank(item, holder);
            holder.setVisibility(R.id.tv_description_challenge_studentRank, View.VISIBLE);
            // The scopes school and class show the class name under the student, and any other
            // scope, null included, shows the school name. equals is called on the literals, so a
            // null range is allowed.
            setText(R.id.tv_description_challenge_studentRank, "school".equals(mRange) || "class".equals(mRange) ? item.getClassName() : item.getSchoolName());
            //班级排行
            if (LoginManager.getInstance().isTeacher() && isTeachClass) {
                holder.setVisibility(R.id.ll_classRank_container, View.VISIBLE);

            } else {
                holder.setVisibility(R.id.ll_classRank_container, View.GONE);
            }

            //个人成就
            if (!TextUtils.isEmpty(item.userAchieve)) {
                holder.setVisibility(R.id.tv_achieve_icon, View.VISIBLE);
                ImageManager.bindImage(context, (ImageView) holder.getView(R.id.tv_achieve_icon), item.userAchieve, ChallengeConstant.IMAGE_OPTION_ACHIEVE_SMALL_ICON);
            } else {
                holder.setVisibility(R.id.tv_achieve_icon, View.INVISIBLE);
            }

            //本校、地市、全国排名
            mTeacherViewSchool.setText(Html.fromHtml("本校 " + HtmlUtil.wrapColorBig(item.schoolRank, "#212121")));
            mTeacherViewArea.setText(Html.fromHtml("地市 " + HtmlUtil.wrapColorBig(item.regionalRank, "#212121")));
            mTeacherViewGlobal.setText(Html.fromHtml("全国 " + HtmlUtil.wrapColorBig(item.nationalRank, "#212121")));
            setText(R.id.tv_name_challenge_studentRank, item.getStudentName());
            setText(R.id.tv_score_challenge_studentRank, item.getScore());
            //头像
            ImageManager.bindImage(mIvHead, item.getStudentIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        }
    }


}
