/*
 * Lists the teachers offered for one course and lets at most one be chosen. setSelectTeaDto
 * records the tapped item and redraws the list, getSelectTeaDto returns it, and convert marks the
 * row whose item is that same object.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.graphics.Color;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.re.RE_StuSelectMessage;

public class SelectCourseTeaAdapter extends XLBaseAdapter<RE_StuSelectMessage.WrapperDTO.SelectCourseItemDTO.CourseTeacherDTO, XLBaseViewHolder> {

    private RE_StuSelectMessage.WrapperDTO.SelectCourseItemDTO.CourseTeacherDTO mSelectTeaDto;

    /**
     * A null or empty list leaves the adapter empty.
     */
    public SelectCourseTeaAdapter(List<RE_StuSelectMessage.WrapperDTO.SelectCourseItemDTO.CourseTeacherDTO> items) {
        super(R.layout.app_item_select_course_tea);
        if (!CommonUtil.isEmpty(items)) {
            addAll(items);
        }
    }

    public RE_StuSelectMessage.WrapperDTO.SelectCourseItemDTO.CourseTeacherDTO getSelectTeaDto() {
        return mSelectTeaDto;
    }

    public void setSelectTeaDto(int position) {
        RE_StuSelectMessage.WrapperDTO.SelectCourseItemDTO.CourseTeacherDTO item = getItem(position);
        // A tap on a full teacher or on a position with no item is ignored and keeps the earlier
        // choice. For example, 30 of 30 students is full, while 29 of 30 can be chosen.
        if (item == null || item.stuNum >= item.stuMax) {
            return;
        }
        mSelectTeaDto = item;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_StuSelectMessage.WrapperDTO.SelectCourseItemDTO.CourseTeacherDTO item) {
        // Selection compares object references, so a row is marked only if its item is the very
        // object that was chosen.
        boolean isSelect = item == mSelectTeaDto;
        boolean isFull = item.stuNum >= item.stuMax;
        helper.setText(R.id.tv_teacher_name, item.teacherName);
        helper.setText(R.id.tv_teacherCount, String.format("%s/%s", item.stuNum, item.stuMax));
        // Full rows get the disabled check and grey text and return early; both branches set the
        // icon and both text colours, because rows are recycled.
        if (isFull) {
            helper.setImageResource(R.id.iv_course_select, R.mipmap.ts_check_disable);
            helper.setTextColor(R.id.tv_teacher_name, Color.LTGRAY);
            helper.setTextColor(R.id.tv_teacherCount, Color.LTGRAY);
            return;
        }
        helper.setTextColor(R.id.tv_teacher_name, 0xFF212121);
        helper.setTextColor(R.id.tv_teacherCount, 0xFF212121);
        helper.setImageResource(R.id.iv_course_select, isSelect ? R.mipmap.ts_check_select : R.mipmap.ts_check_empty);
    }
}
