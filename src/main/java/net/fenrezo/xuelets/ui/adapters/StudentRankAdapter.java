/*
 * Shows a ranking of StudentRankBean entries in a RecyclerView via EfficientRecyclerAdapter, keyed
 * by student id rather than user id. A single entry with no student id is the empty state and uses
 * the blank layout. Every other entry is a rank row that highlights the logged-in student and
 * shows total score, name, school and avatar. Each row takes its rank from the bind position, so
 * entries must arrive in rank order.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.StudentRankBean;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

public class StudentRankAdapter extends EfficientRecyclerAdapter<StudentRankBean> {
    /**
     * Values produced by getItemViewType; getLayoutResId and getViewHolderClass send any other
     * value to the blank layout and holder.
     */
    private static final int STUDENT_RANK_TYPE = 1;
    private static final int EMPTY_VIEW_TYPE = 0;

    public StudentRankAdapter(List<StudentRankBean> studentRankBeanList) {
        super(studentRankBeanList);
    }


    @Override
    public int getLayoutResId(int viewType) {
        switch (viewType) {
            case STUDENT_RANK_TYPE:
                return R.layout.item_app_center_student_rank;
            default:
                return R.layout.item_blank;
        }
    }


    @Override
    public Class<? extends EfficientViewHolder<? extends StudentRankBean>> getViewHolderClass(int viewType) {
        switch (viewType) {
            case STUDENT_RANK_TYPE:
                return StudentRankHolder.class;
            default:
                return BlankHolder.class;
        }
    }


    @Override
    public int getItemViewType(int position) {

        // For example, a list of one bean with an empty or null student id gives type 0. A list of
        // two gives type 1 for both, even if one entry lacks an id.
        return size() == 1 && TextUtils.isEmpty(get(position).getStuId()) ?
                EMPTY_VIEW_TYPE : STUDENT_RANK_TYPE;

    }

    public class StudentRankHolder extends EfficientViewHolder<StudentRankBean> {

        public StudentRankHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, StudentRankBean studentRankBean) {

            // The logged-in user id is compared with the student id. Both branches set the
            // background, so a recycled row loses an old highlight.
            if (XLLoginHelper.getInstance().getUserId().equals(studentRankBean.getStuId())) {
                getView().setBackgroundResource(R.color.color_ffe8ab);    //登录学生
            } else {
                getView().setBackgroundResource(R.color.white);
            }

            setText(R.id.tv_total_score, studentRankBean.getTotalScore());
            setText(R.id.tv_name, studentRankBean.getStuName());
            // Text and visibility are set together on each bind, so an empty or null school hides
            // the label left by a previous row.
            if (!TextUtils.isEmpty(studentRankBean.getSchoolName())) {
                setText(R.id.tv_class, studentRankBean.getSchoolName());
                setVisible(R.id.tv_class, true);
            } else {
                setVisible(R.id.tv_class, false);
            }
            // A non-empty icon URL is loaded; otherwise the bundled avatar resource replaces
            // whatever image the recycled row held.
            if (!TextUtils.isEmpty(studentRankBean.getIconUrl())) {
                loadImage(R.id.iv_header, studentRankBean.getIconUrl()); //请求接口的头像，直接加载
            } else {
                setImageResource(R.id.iv_header, R.mipmap.avatar_blue);
            }

            switch (getLastBindPosition() + 1) {
                // The rank is the bind position plus one. Ranks 1 to 3 show medal images and any
                // other rank shows its number as text, such as "4".
                case 1:
                    setVisible(R.id.iv_score, true);
                    setImageResource(R.id.iv_score, R.mipmap.ranking_1);
                    setVisible(R.id.tv_score, false);
                    break;
                case 2:
                    setVisible(R.id.iv_score, true);
                    setImageResource(R.id.iv_score, R.mipmap.ranking_2);
                    setVisible(R.id.tv_score, false);
                    break;
                case 3:
                    setVisible(R.id.iv_score, true);
                    setImageResource(R.id.iv_score, R.mipmap.ranking_3);
                    setVisible(R.id.tv_score, false);
                    break;
                default:
                    setVisible(R.id.iv_score, false);
                    setVisible(R.id.tv_score, true);
                    setText(R.id.tv_score, (getLastBindPosition() + 1) + "");
                    break;
            }
        }
    }

    /**
     * Static since it needs no adapter state; it only writes the fixed empty-state text.
     */
    public static class BlankHolder extends EfficientViewHolder<StudentRankBean> {
        public BlankHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, StudentRankBean dataSource) {
            setText(R.id.tv, "暂无数据");
        }
    }
}
