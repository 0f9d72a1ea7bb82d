/*
 * Binds a single-layout list of schools and shows only each school's name. This adapter registers
 * no click handling of its own.
 */
package net.fenrezo.app.schoolmanage.adapter;

import androidx.annotation.NonNull;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.RE_School;

public class TeachPlanAddTeacherSchoolAdapter extends XLBaseAdapter<RE_School.SchoolListBean, XLBaseViewHolder> {


    public TeachPlanAddTeacherSchoolAdapter() {
        super(R.layout.sm_item_teach_plan_add_teacher_school);
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder holder, RE_School.SchoolListBean bean) {
        holder.setText(R.id.tv_school_name, bean.schoolName);
    }
}
