/*
 * Binds one student per row of a student-picker list, showing name, class and avatar, and mirrors
 * each student's selection state on a check control.
 */
package net.fenrezo.third.woshizaixian.ui.adapter;

import androidx.annotation.NonNull;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.third.woshizaixian.R;
import net.fenrezo.third.woshizaixian.model.RE_Student;

public class LiveAddStudentAdapter extends XLBaseAdapter<RE_Student.Student, XLBaseViewHolder> {
    public LiveAddStudentAdapter() {
        super(R.layout.item_live_student_add);
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder helper, RE_Student.Student item) {
        helper.setText(R.id.iv_liveStudentAdd_name, item.name);
        helper.setText(R.id.iv_liveStudentAdd_class, item.className);
        helper.bindImage(R.id.iv_liveStudentAdd_head, item.icon);
        // A student shows as checked if picked now or already preselected; preselected students
        // are also disabled on the next line, so they cannot be unticked here.
        helper.setChecked(R.id.iv_liveStudentAdd_check, item.isSelect || item.isPreSelect);
        helper.setEnabled(R.id.iv_liveStudentAdd_check, !item.isPreSelect);
    }
}
