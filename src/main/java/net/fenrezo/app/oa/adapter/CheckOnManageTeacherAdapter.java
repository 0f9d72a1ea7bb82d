/*
 * Lists today's class attendance in head-teacher mode. Each student row shows a circular avatar,
 * the name with an optional grey school-time line, and up to two attendance exception labels. The
 * divider is hidden on the last row.
 */
package net.fenrezo.app.oa.adapter;

import android.view.View;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.ListUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_CheckClassAttToday;

/**
 * 考勤管理 班主任模式
 */
public class CheckOnManageTeacherAdapter extends XLBaseAdapter<RE_CheckClassAttToday.HeadMasterClassAttDTOList, XLBaseViewHolder> {

    public CheckOnManageTeacherAdapter() {
        super(R.layout.oa_item_check_on_manage_teacher);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, RE_CheckClassAttToday.HeadMasterClassAttDTOList item) {
        // The last row is found by reference equality against the final element, so the divider is
        // hidden only for that exact object.
        if (getItem(getDataSize() - 1) == item) {
            holder.setVisibility(R.id.view_line, View.GONE);
        } else {
            holder.setVisibility(R.id.view_line, View.VISIBLE);
        }
        holder.bindImage(R.id.iv_avatar, item.icon, ImageManager.getCommonProvider()
                .getCircleAvatarOption());

        // Without a time interval only the plain name is shown; with one, the HTML puts the
        // interval's defaultTime on a second, smaller grey line after a line break.
        RE_CheckClassAttToday.TimeIntervalDTO timeIntervalDTO = item.timeIntervalDTO;
        if (timeIntervalDTO == null) {
            holder.setText(R.id.tv_name, item.studentName);
        } else {
            String userInfo = String.format("%s<br/><small><small><font color='#757575'>上学时间：%s</font></small></small>"
                    , item.studentName
                    , timeIntervalDTO.defaultTime);
            holder.setText(R.id.tv_name, HtmlUtil.fromHtml(userInfo));
        }
        RE_CheckClassAttToday.TimeIntervalDTO t = item.timeIntervalDTO;
        // Only indexes 0 and 1 of the exception list are shown, so a list of three shows its first
        // two; both labels are cleared when the interval or list is absent so recycled rows lose
        // old labels.
        if (t != null && !CommonUtil.isEmpty(t.attendanceExceptions)) {
            List<String> exceptionList = item.timeIntervalDTO.attendanceExceptions;
            holder.setText(R.id.tv_status_1, ListUtil.ensureGetByIndex(exceptionList, 0));
            holder.setText(R.id.tv_status_2, ListUtil.ensureGetByIndex(exceptionList, 1));
        } else {
            holder.setText(R.id.tv_status_1, "");
            holder.setText(R.id.tv_status_2, "");
        }
    }

}
