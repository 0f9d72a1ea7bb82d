/*
 * Fills one row of a leave-application list with an avatar, a title, the application time, a
 * content block and a colored status label, with separate public rendering methods for student,
 * teacher, parent and manager viewers. The adapter's own convert picks none of these; it hands
 * every bound row to the view helper given at construction. All four convertBy* methods write the
 * same view ids. Each one sets the status text and the red dot visibility on every call, which
 * matters because rows are reused for other items. Status codes arrive as strings and are matched
 * exactly in a switch.
 */
package net.fenrezo.app.oa.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.fragment.StuCheckOnLeaveApplyListFragment;
import net.fenrezo.app.oa.model.RE_LeaveList;

public class StuCheckOnLeaveApplyListAdapter extends XLBaseAdapter<RE_LeaveList.WrapperDTO, XLBaseViewHolder> {

    /**
     * Required helper that does the per-row binding; it is stored once and used for every row.
     */
    @NonNull
    private final StuCheckOnLeaveApplyListFragment.ViewHelper mViewHelper;

    public StuCheckOnLeaveApplyListAdapter(@NonNull StuCheckOnLeaveApplyListFragment.ViewHelper viewHelper) {
        // All four viewer roles share this single row layout, so every convertBy* method must
        // target the same view ids.
        super(R.layout.oa_item_stucheckon_leaveapply_list);
        mViewHelper = viewHelper;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_LeaveList.WrapperDTO item) {
        // Binding is delegated in full, so nothing in this adapter decides which viewer role a row
        // is drawn for.
        mViewHelper.convertItemByAdapter(helper, item);
    }

    /**
     * Builds the time-range line used in every role's content: start and end are each formatted by
     * toYYYYMMddHHmm and joined as "起止时间：start ~ end".
     */
    private String applyStartEndTimeDesc(RE_LeaveList.WrapperDTO item) {
        String startTimeStr = DateTimeUtil.toYYYYMMddHHmm(item.startTime);
        String endTimeStr = DateTimeUtil.toYYYYMMddHHmm(item.endTime);
        return String.format("起止时间：%s ~ %s", startTimeStr, endTimeStr);
    }

    /**
     * Student view: the title is a fixed label, the red dot is always hidden, and status "20"
     * names the current approver followed by 审批中.
     */
    public void convertByStudent(XLBaseViewHolder helper, RE_LeaveList.WrapperDTO item) {
        helper.bindImage(R.id.iv_stuCheckOn_leaveApplyItem_avatar, item.icon, ImageManager.getCommonProvider().getOrangeAvatarOption());
        helper.setText(R.id.tv_stuCheckOn_leaveApplyItem_title, "请假申请");

        // 红点
        helper.setVisibility(R.id.iv_stuCheckOn_leaveApplyItem_redPoint, View.GONE);
        // 时间
        helper.setText(R.id.tv_stuCheckOn_leaveApplyItem_applyTime, DateTimeUtil.toYYYYMMddHHmm(item.applyTime));
        // 内容
        String applyTip = String.format("申请人：%s\n%s", item.applicantName, applyStartEndTimeDesc(item));
        helper.setText(R.id.tv_stuCheckOn_leaveApplyItem_content, applyTip);
        // 状态
        CharSequence statusTip = "";
        // An empty or null status skips the switch and leaves statusTip as the empty string, so
        // the row's status text is cleared rather than keeping a value from a reused row. Any code
        // not listed below also ends up blank.
        if (!TextUtils.isEmpty(item.status)) {
            switch (item.status) {
                case "20"://审批中
                    statusTip = HtmlUtil.fromHtml(HtmlUtil.wrapColor(item.approverName + "审批中", "#228AFF"));
                    break;
                case "30": // 审批通过
                    statusTip = HtmlUtil.fromHtml(HtmlUtil.wrapColor("审批通过", "#33CC66"));
                    break;
                // "21" and "31" share one label, as do "12" and "22" further down; the same pairs
                // recur in the other roles.
                case "21":
                case "31"://审批未通过
                    statusTip = HtmlUtil.fromHtml(HtmlUtil.wrapColor("审批未通过", "#FF3333"));
                    break;
                case "99"://超时未审批
                    statusTip = HtmlUtil.fromHtml(HtmlUtil.wrapColor("超时未审批", "#FF903F"));
                    break;
                case "10"://家长审批中
                    statusTip = HtmlUtil.fromHtml(HtmlUtil.wrapColor("家长审批中", "#228AFF"));
                    break;
                case "12":
                case "22":
                    statusTip = HtmlUtil.fromHtml(HtmlUtil.wrapColor("已撤回", "#878B94"));
                    break;
            }
        }
        // Set after the switch so the label reflects whichever case matched, or stays blank if
        // none did.
        helper.setText(R.id.tv_stuCheckOn_leaveApplyItem_status, statusTip);
    }

    /**
     * Teacher view: the title carries the student's name, and only status "20" turns the red dot
     * on, labelled 待审批 instead of naming the approver.
     */
    public void convertByTeacher(XLBaseViewHolder helper, RE_LeaveList.WrapperDTO item) {
        helper.bindImage(R.id.iv_stuCheckOn_leaveApplyItem_avatar, item.icon, ImageManager.getCommonProvider().getOrangeAvatarOption());
        // 标题，学生姓名
        String title = String.format("%s的请假申请", item.studentName);
        helper.setText(R.id.tv_stuCheckOn_leaveApplyItem_title, title);

        // 红点，待审批显示，其他隐藏
        boolean showRedPoint = false;
        // 时间
        helper.setText(R.id.tv_stuCheckOn_leaveApplyItem_applyTime, DateTimeUtil.toYYYYMMddHHmm(item.applyTime));
        // 内容，申请人
        String content = String.format("申请人：%s\n%s", item.applicantName, applyStartEndTimeDesc(item));
        helper.setText(R.id.tv_stuCheckOn_leaveApplyItem_content, content);
        // 状态
        CharSequence statusTip = "";
        if (!TextUtils.isEmpty(item.status)) {
            switch (item.status) {
                // This is the only case that sets the dot flag; it starts false, so every other
                // status, including an empty one, hides the dot.
                case "20":
                    showRedPoint = true;
                    statusTip = HtmlUtil.fromHtml(HtmlUtil.wrapColor("待审批", "#228AFF"));
                    break;
                case "30": // 审批通过
                    statusTip = HtmlUtil.fromHtml(HtmlUtil.wrapColor("审批通过", "#33CC66"));
                    break;
                case "21":
                case "31"://审批未通过
                    statusTip = HtmlUtil.fromHtml(HtmlUtil.wrapColor("审批未通过", "#FF3333"));
                    break;
                case "99"://超时未审批
                    statusTip = HtmlUtil.fromHtml(HtmlUtil.wrapColor("超时未审批", "#FF903F"));
                    break;
                case "12":
                case "22":
                    statusTip = HtmlUtil.fromHtml(HtmlUtil.wrapColor("已撤回", "#878B94"));
                    break;
            }
        }
        // Visibility is applied after the switch because showRedPoint is only known once the
        // status has been matched.
        helper.setVisibility(R.id.iv_stuCheckOn_leaveApplyItem_redPoint, showRedPoint ? View.VISIBLE : View.GONE);
        helper.setText(R.id.tv_stuCheckOn_leaveApplyItem_status, statusTip);
    }

    /**
     * Parent view: same layout as the teacher view, but the red dot and 待审批 follow status "10",
     * while "20" shows the approver's name with 审批中 as in the student view, and the content line
     * reads 申请发起人.
     */
    public void convertByParent(XLBaseViewHolder helper, RE_LeaveList.WrapperDTO item) {
        helper.bindImage(R.id.iv_stuCheckOn_leaveApplyItem_avatar, item.icon, ImageManager.getCommonProvider().getOrangeAvatarOption());
        // 标题，学生姓名
        String title = String.format("%s的请假申请", item.studentName);
        helper.setText(R.id.tv_stuCheckOn_leaveApplyItem_title, title);

        // 红点，待审批显示，其他隐藏
        boolean showRedPoint = false;
        // 时间
        helper.setText(R.id.tv_stuCheckOn_leaveApplyItem_applyTime, DateTimeUtil.toYYYYMMddHHmm(item.applyTime));
        // 内容，申请发起人
        String content = String.format("申请发起人：%s\n%s", item.applicantName, applyStartEndTimeDesc(item));
        helper.setText(R.id.tv_stuCheckOn_leaveApplyItem_content, content);
        // 状态
        CharSequence statusTip = "";
        if (!TextUtils.isEmpty(item.status)) {
            switch (item.status) {
                case "10":
                    showRedPoint = true;
                    statusTip = HtmlUtil.fromHtml(HtmlUtil.wrapColor("待审批", "#228AFF"));
                    break;
                case "30": // 审批通过
                    statusTip = HtmlUtil.fromHtml(HtmlUtil.wrapColor("审批通过", "#33CC66"));
                    break;
                case "20"://审批中
                    statusTip = HtmlUtil.fromHtml(HtmlUtil.wrapColor(item.approverName + "审批中", "#228AFF"));
                    break;
                case "21":
                case "31"://审批未通过
                    statusTip = HtmlUtil.fromHtml(HtmlUtil.wrapColor("审批未通过", "#FF3333"));
                    break;
                case "99"://超时未审批
                    statusTip = HtmlUtil.fromHtml(HtmlUtil.wrapColor("超时未审批", "#FF903F"));
                    break;
                case "12":
                case "22":
                    statusTip = HtmlUtil.fromHtml(HtmlUtil.wrapColor("已撤回", "#878B94"));
                    break;
            }
        }
        helper.setVisibility(R.id.iv_stuCheckOn_leaveApplyItem_redPoint, showRedPoint ? View.VISIBLE : View.GONE);
        helper.setText(R.id.tv_stuCheckOn_leaveApplyItem_status, statusTip);
    }

    /**
     * Manager view: the red dot comes from isRead instead of the status, the content gains the
     * class name as its first line, and a status label is shown only for "30".
     */
    public void convertByManager(XLBaseViewHolder helper, RE_LeaveList.WrapperDTO item) {
        helper.bindImage(R.id.iv_stuCheckOn_leaveApplyItem_avatar, item.icon, ImageManager.getCommonProvider().getOrangeAvatarOption());

        // 标题，学生姓名
        String title = String.format("%s的请假申请", item.studentName);
        helper.setText(R.id.tv_stuCheckOn_leaveApplyItem_title, title);

        // 红点，未读显示，已读隐藏
        boolean showRedPoint = !item.isRead;

        // 时间
        helper.setText(R.id.tv_stuCheckOn_leaveApplyItem_applyTime, DateTimeUtil.toYYYYMMddHHmm(item.applyTime));
        // 内容，班级+申请发起人
        String content = String.format("班级：%s\n申请发起人：%s\n%s", item.className, item.applicantName, applyStartEndTimeDesc(item));
        // With className "A" and applicantName "B" this yields three lines: 班级：A, 申请发起人：B, then
        // the time range.
        helper.setText(R.id.tv_stuCheckOn_leaveApplyItem_content, content);
        // 状态
        CharSequence statusTip = "";
        if (!TextUtils.isEmpty(item.status)) {
            switch (item.status) {
                // "10" and "12" keep the label blank on purpose; every other code except "30" is
                // blank as well, since it has no case.
                case "10":
                case "12":
                    statusTip = "";
                    break;
                case "30": // 审批通过
                    statusTip = HtmlUtil.fromHtml(HtmlUtil.wrapColor("审批通过", "#33CC66"));
                    break;
            }
        }
        helper.setText(R.id.tv_stuCheckOn_leaveApplyItem_status, statusTip);
        // The order of these two calls does not matter here, because showRedPoint was fixed before
        // the switch.
        helper.setVisibility(R.id.iv_stuCheckOn_leaveApplyItem_redPoint, showRedPoint ? View.VISIBLE : View.GONE);
    }
}
