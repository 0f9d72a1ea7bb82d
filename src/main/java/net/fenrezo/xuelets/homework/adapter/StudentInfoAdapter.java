/*
 * Fills each row of a student list with the record's avatar image, student name and class name.
 */
package net.fenrezo.xuelets.homework.adapter;

import java.util.List;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.RE_GetNotDoneStudents;

public class StudentInfoAdapter extends XLBaseAdapter<RE_GetNotDoneStudents.StudentInfo, XLBaseViewHolder> {

    /**
     * The supplied list is handed to the base adapter together with the row layout and serves as
     * the adapter's data.
     */
    public StudentInfoAdapter(List<RE_GetNotDoneStudents.StudentInfo> data) {
        super(R.layout.item_student_remind, data);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_GetNotDoneStudents.StudentInfo studentInfo) {
        helper.bindImage(R.id.iv_praise_head, studentInfo.userHead);
        helper.setText(R.id.tv_student_name, studentInfo.studentName);
        helper.setText(R.id.tv_student_class, studentInfo.className);
    }

}
