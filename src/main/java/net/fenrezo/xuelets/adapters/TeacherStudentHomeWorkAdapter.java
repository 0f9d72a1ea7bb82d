/*
 * Binds a teacher's list of student homework results. Position 0 is a group header showing the
 * student count, and each later row shows one student's avatar, name, class, usage time, comment
 * and praise counts. Layout choice, view-type mapping and row binding match
 * StudentSubjectiveDetailAdapter, but without its margin reset or quick-correction entry. Shared
 * state such as the header count and the score drawable lives in the base adapter.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.commons.tools.DatetimeUtils;
import net.fenrezo.xuelets.R;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.xuelets.model.M_StudentInfos;

public class TeacherStudentHomeWorkAdapter extends TeacherStudentHomeWorkBaseAdapter
{

    public TeacherStudentHomeWorkAdapter(List<M_StudentInfos> data)
    {
        super(data);
    }

    @Override
    protected int getMyLayoutResId(int viewType)
    {
        // NORMAL_ITEM (0) rows use item_teacher_student_work, and the group row uses
        // item_student_homework.
        return viewType == 0 ? R.layout.item_teacher_student_work : R.layout.item_student_homework;
    }

    @Override
    protected Class<? extends EfficientViewHolder<? extends M_StudentInfos>> getMyViewHolderClass(int viewType)
    {
        // Types other than NORMAL_ITEM and GROUP_ITEM map to null, and getMyItemViewType produces
        // only these two.
        switch (viewType)
        {
            case NORMAL_ITEM:
                return NormalViewHolder.class;
            case GROUP_ITEM:
                return GroupViewHolder.class;
        }
        return null;
    }

    public static class NormalViewHolder extends EfficientViewHolder<M_StudentInfos>
    {

        final TeacherStudentHomeWorkAdapter mAdapter;

        public NormalViewHolder(TeacherStudentHomeWorkAdapter adapter, View itemView)
        {
            super(itemView);
            mAdapter = adapter;
        }

        @Override
        protected void updateView(Context context, M_StudentInfos data)
        {
            ImageView ivIcon = findViewByIdEfficient(R.id.img_student_head);
            // An empty head URL shows the default avatar. Otherwise the image is loaded at 32 by
            // 32.
            if (TextUtils.isEmpty(data.getUserHead()))
            {
                ivIcon.setImageResource(R.drawable.img_header_default);
            }
            else
            {
                ImageLoadManager.getInstance(context).disPlay(ivIcon, data.getUserHead(), 32, 32);
            }
            setText(R.id.txt_student_name, data.getStudentName());
            setText(R.id.txt_student_class, data.getClassName());
            // Usage time is converted to an int, formatted as a clock string and wrapped in big
            // tags, so only the time is enlarged.
            String strTime = DatetimeUtils.formatMillionSecondsForClock(ConvertUtil.toInt(data.getUsageTime()));
            setText(R.id.tv_student_usage,
                    Html.fromHtml(String.format("用时  <big>%s</big>", strTime)));
            setText(R.id.txt_teacher_comment, String.valueOf(ConvertUtil.toInt(data.getCommentAmount())));
            setText(R.id.txt_teacher_score, String.valueOf(ConvertUtil.toInt(data.getPraiseAmount())));


            // The same drawable instance from setScoreDrawable goes on every row.
            setImageDrawable(R.id.iv_teacher_checker, mAdapter.mScoreDrawable);
        }
    }

    public static class GroupViewHolder extends NormalViewHolder
    {
        final TeacherStudentHomeWorkAdapter mAdapter;

        public GroupViewHolder(TeacherStudentHomeWorkAdapter adapter, View itemView)
        {
            super(adapter, itemView);
            mAdapter = adapter;
        }

        @Override
        protected void updateView(Context context, M_StudentInfos data)
        {
            super.updateView(context, data);
            // The count comes from mDataSize, not the bound list, so after setDataSize(8) the
            // header reads 8 学生.
            String strCount = String.format("%d 学生", mAdapter.mDataSize);
            setText(R.id.tv_correct_des, strCount);
        }
    }
}
