/*
 * Gives the leave-application screens role-based helpers. It turns a process status code into a
 * colored rich-text label, and builds the status filter lists for parents, students and teachers.
 * It decides whether the current user has a leave list. For parents without a verified phone, it
 * shows a popup that leads to phone binding. Filter codes and process status codes are separate
 * string sets: the filter lists carry only filter codes, and only getLeaveApplyProcessDesc reads
 * process codes.
 */
package net.fenrezo.android.extension.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;

public class StudentCheckOnUtil {

    /**
     * Filter codes used as KeyValuePair keys; each role's list holds a subset, e.g. teachers never
     * get APPROVING or RECALL.
     */
    private static final String LEAVE_APPLY_STATUS_FILTER_WAIT = "1";
    private static final String LEAVE_APPLY_STATUS_FILTER_APPROVING = "2";
    private static final String LEAVE_APPLY_STATUS_FILTER_PASS = "3";
    private static final String LEAVE_APPLY_STATUS_FILTER_REJECT = "4";
    private static final String LEAVE_APPLY_STATUS_FILTER_TIMEOUT = "5";
    private static final String LEAVE_APPLY_STATUS_FILTER_RECALL = "6";


    /**
     * A process code outside LeaveApplyStatus that still has its own label (审批中) in
     * getLeaveApplyProcessDesc.
     */
    private static final String LEAVE_APPLY_PROCESS_STATUS_APPROVE_WAIT = "98";

    /**
     * Process status codes of one application; several share a label in getLeaveApplyProcessDesc,
     * e.g. 20 and 30 both show 同意, and 21 and 31 both show 拒绝.
     */
    public interface LeaveApplyStatus {
        /**
         * 学生发起申请，待家长审批
         */
        String STATUS_APPROVE_WAIT_PARENT = "10";
        /**
         * 家长同意，待教师审批
         */
        String STATUS_APPROVE_WAIT_TEACHER = "20";

        /**
         * 家长拒绝申请
         */
        String STATUS_REJECT_BY_PARENT = "21";

        /**
         * 家长撤回申请
         */
        String STATUS_RECALL_BY_PARENT = "22";
        /**
         * 教师拒绝
         */
        String STATUS_REJECT_BY_TEACHER = "31";
        /**
         * 通过
         */
        String STATUS_PASS = "30";

        /**
         * 撤回，学生主动撤回
         */
        String STATUS_RECALL_BY_STUDENT = "12";

        /**
         * 超时未处理
         */
        String STATUS_TIMEOUT = "99";

    }

    /**
     * 获取学生请假审核状态描述
     */
    @NonNull
    public static CharSequence getLeaveApplyProcessDesc(String status) {
        // Starts as an empty string, so null, empty or unknown codes return an empty label instead
        // of null, which keeps the @NonNull contract.
        CharSequence desc = "";
        if (!TextUtils.isEmpty(status)) {

            // A switch on a String compares with equals, so the code must match exactly: "30"
            // gives 同意 in green, while " 30" falls to default and stays empty.
            switch (status) {
                case LeaveApplyStatus.STATUS_APPROVE_WAIT_PARENT:
                    desc = HtmlUtil.fromHtml(HtmlUtil.wrapColor("发起申请", "#878B94"));
                    break;
                case LeaveApplyStatus.STATUS_APPROVE_WAIT_TEACHER:
                    desc = HtmlUtil.fromHtml(HtmlUtil.wrapColor("同意", "#33CC66"));
                    break;
                case LeaveApplyStatus.STATUS_REJECT_BY_PARENT:
                    desc = HtmlUtil.fromHtml(HtmlUtil.wrapColor("拒绝", "#FF3333"));
                    break;
                case LeaveApplyStatus.STATUS_RECALL_BY_PARENT:
                    desc = HtmlUtil.fromHtml(HtmlUtil.wrapColor("撤回申请", "#999999"));
                    break;
                case LeaveApplyStatus.STATUS_REJECT_BY_TEACHER:
                    desc = HtmlUtil.fromHtml(HtmlUtil.wrapColor("拒绝", "#FF3333"));
                    break;
                case LeaveApplyStatus.STATUS_PASS:
                    desc = HtmlUtil.fromHtml(HtmlUtil.wrapColor("同意", "#33CC66"));
                    break;
                case LeaveApplyStatus.STATUS_RECALL_BY_STUDENT:
                    desc = HtmlUtil.fromHtml(HtmlUtil.wrapColor("撤回申请", "#999999"));
                    break;
                case LeaveApplyStatus.STATUS_TIMEOUT:
                    desc = HtmlUtil.fromHtml(HtmlUtil.wrapColor("超时未审批", "#FF903F"));
                    break;
                case LEAVE_APPLY_PROCESS_STATUS_APPROVE_WAIT:
                    desc = HtmlUtil.fromHtml(HtmlUtil.wrapColor("审批中", "#228AFF"));
                    break;
                default:
                    break;
            }
        }
        return desc;
    }


    /**
     * 家长
     */
    public static List<KeyValuePair> getLeaveStatusFilterForParent() {
        List<KeyValuePair> result = new ArrayList<>();
        // The null key is the 全部 entry, meaning no status filter; it comes first in each of the
        // three lists.
        result.add(new KeyValuePair(null, "全部"));
        result.add(new KeyValuePair(LEAVE_APPLY_STATUS_FILTER_WAIT, "待审批"));
        result.add(new KeyValuePair(LEAVE_APPLY_STATUS_FILTER_APPROVING, "审批中"));
        result.add(new KeyValuePair(LEAVE_APPLY_STATUS_FILTER_PASS, "审批通过"));
        result.add(new KeyValuePair(LEAVE_APPLY_STATUS_FILTER_REJECT, "审批未通过"));
        result.add(new KeyValuePair(LEAVE_APPLY_STATUS_FILTER_TIMEOUT, "超时未审批"));
        result.add(new KeyValuePair(LEAVE_APPLY_STATUS_FILTER_RECALL, "已撤回"));
        return result;
    }

    /**
     * 学生进度中申请列表筛选项
     */
    public static List<KeyValuePair> getLeaveStatusFilterForStudent() {
        // Same as the parent list minus 待审批 (code 1), six entries in all.
        List<KeyValuePair> result = new ArrayList<>();
        result.add(new KeyValuePair(null, "全部"));
        result.add(new KeyValuePair(LEAVE_APPLY_STATUS_FILTER_APPROVING, "审批中"));
        result.add(new KeyValuePair(LEAVE_APPLY_STATUS_FILTER_PASS, "审批通过"));
        result.add(new KeyValuePair(LEAVE_APPLY_STATUS_FILTER_REJECT, "审批未通过"));
        result.add(new KeyValuePair(LEAVE_APPLY_STATUS_FILTER_TIMEOUT, "超时未审批"));
        result.add(new KeyValuePair(LEAVE_APPLY_STATUS_FILTER_RECALL, "已撤回"));
        return result;
    }

    /**
     * 教师
     */
    public static List<KeyValuePair> getLeaveStatusFilterForTeacher() {
        List<KeyValuePair> result = new ArrayList<>();
        // Teachers get 待审批 but not 审批中 or 已撤回, five entries in all.
        result.add(new KeyValuePair(null, "全部"));
        result.add(new KeyValuePair(LEAVE_APPLY_STATUS_FILTER_WAIT, "待审批"));
        result.add(new KeyValuePair(LEAVE_APPLY_STATUS_FILTER_PASS, "审批通过"));
        result.add(new KeyValuePair(LEAVE_APPLY_STATUS_FILTER_REJECT, "审批未通过"));
        result.add(new KeyValuePair(LEAVE_APPLY_STATUS_FILTER_TIMEOUT, "超时未审批"));
        return result;
    }

    /**
     * 是否有请假申请列表
     */
    public static boolean hasLeaveApplyList() {
        // False only for a teacher when isAppJiaowu is true; a teacher elsewhere, or any
        // non-teacher, gets true.
        return !LoginManager.getInstance().isTeacher() || !CommonUtil.isAppJiaowu();
    }

    /**
     * 如果是家长且未绑定手机，弹窗提示去绑定手机
     */
    public static boolean isLeaveNeedBindPhone(Context context, View view) {
        // Only parents are gated; every other role returns false and never sees the popup.
        if (!LoginManager.getInstance().isParent()) {
            return false;
        }

        // Reuses the null-safe check, so an unknown verification state also triggers the popup.
        if (RealNameUtils.isBindPhone()) {
            return false;
        }

        XLAlertPopup xlAlertPopup = new XLAlertPopup.Builder(context, view)
                .setTitle("绑定手机")
                .setContent("使用请假审批，需要先给账户绑定手机号")
                .setNegativeText("取消")
                .setPositiveText("去绑定")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean btnClickEnum) {
                        // Only a true flag opens the bind-mobile route; a false flag does nothing
                        // here.
                        if (btnClickEnum) {
                            XLRouteHelper
                                    .want("user/bindMobile")
                                    .go(context);
                        }
                    }
                })
                .build();
        xlAlertPopup.show();
        // True means the popup was shown; navigation happens later and only from the popup
        // callback.
        return true;
    }


}
