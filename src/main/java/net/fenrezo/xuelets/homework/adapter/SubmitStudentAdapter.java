/*
 * Lists submitted students with avatar, name, class, formatted use time and, only when workType is
 * 14, an accuracy percentage. Two count columns show one subjective and one objective tally per
 * student, chosen by the filter values given to setSubSelectType and setObjSelectType. The filters
 * are read only at bind time, so changing one does not redraw rows; counts change only when rows
 * are bound again.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.view.View;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.M_Student;

public class SubmitStudentAdapter extends XLBaseAdapter<M_Student, XLBaseViewHolder> {

    /**
     * Until a setter replaces them, these defaults select the "正确" objective count and the "A"
     * subjective count.
     */
    private String mObjSelectType = "正确";
    private String mSubSelectType = "A";

    //作业类型,为14时展示正确率
    public int workType;

    public SubmitStudentAdapter() {
        super(R.layout.item_teacher_submit_student);
    }

    public void setObjSelectType(String objSelectType) {
        mObjSelectType = objSelectType;
    }

    public void setSubSelectType(String subSelectType) {
        mSubSelectType = subSelectType;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, M_Student item) {
        helper.bindImage(R.id.iv_teacherClass_studentAvatar, item.stuIcon);
        helper.setText(R.id.tv_teacherClass_studentName, item.stuName);
        helper.setText(R.id.tv_teacherClass_studentClass, item.className);
        helper.setText(R.id.tv_teacherClass_studentTime, DateTimeUtil.smartFormatMillionForClock(item.useTime));
        helper.setVisibility(R.id.tv_teacherClass_sbStuAccuracy, 14 == workType ? View.VISIBLE : View.GONE);
        // The accuracy text is set even while its view is hidden; a value of 85 shows as "85%".
        helper.setText(R.id.tv_teacherClass_sbStuAccuracy, item.sbStuAccuracy + "%");

        helper.setText(R.id.tv_teacherClass_subjectCorrectCount, getSubjectiveCount(item) + "");
        helper.setText(R.id.tv_teacherClass_objectiveCorrectCount, getObjectiveCount(item) + "");
    }

    //主观题
    private int getSubjectiveCount(M_Student item) {
        int result = 0;
        switch (mSubSelectType) {
            case "A":
                result = item.sbjANum;
                break;
            case "B":
                result = item.sbjBNum;
                break;
            case "C":
                result = item.sbjCNum;
                break;
            case "D":
                result = item.sbjDNum;
                break;
            case "未做":
                result = item.sbjUndoNum;
                break;
            case "未改":
                result = item.sbjUncorrNum;
                break;
        }
        return result;
    }

    //客观题
    private int getObjectiveCount(M_Student item) {
        // The objective filter is mapped the same way but with three recognised values; any other
        // value gives 0.
        int result = 0;
        switch (mObjSelectType) {
            case "正确":
                result = item.objRNum;
                break;
            case "错误":
                result = item.objWNum;
                break;
            case "未做":
                result = item.objUndoNum;
                break;
        }
        return result;
    }

}
