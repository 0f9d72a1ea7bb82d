/*
 * Static helpers for member-management actions. Each action shows a confirmation popup anchored to
 * a view and sends its server request only when the user confirms. On success the leave actions
 * run the optional DoOperationListener and show a toast. A password reset instead shows a second
 * popup with the new password. The removeItemById overloads drop an item from a list adapter by
 * its id.
 */
package net.fenrezo.app.schoolmanage.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.MapSet;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.utils.SlideMenuUtil;
import net.fenrezo.app.schoolmanage.adapter.UserManageAdapter;
import net.fenrezo.app.schoolmanage.event.ManagerOperationEvent;
import net.fenrezo.app.schoolmanage.model.AuthorityMemberDTO;
import net.fenrezo.app.schoolmanage.model.re.RE_ResetPassword;

public class ManageCommonHelper {
    /**
     * Status value sent with updateStaffStatus when a member leaves.
     */
    public static final String MEMBER_LEAVE = "0";

    /**
     * The fragment builds the popup from its context and is also passed to the request along with
     * the callback.
     */
    public static void exitGroup(final XLBaseFragment fragment, View v, final AuthorityMemberDTO memberDTO, final DoOperationListener doOperationListener) {
        XLAlertPopup popup = new XLAlertPopup.Builder(fragment.getContext(), v)
                .setTitle("成员离职")
                .setContent("离职后该成员不能再登录使用平台，是否确认离职")
                .setNegativeText("取消")
                .setPositiveText("确定")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View contentView, boolean confirm) {
                        if (confirm) {
                            // Runs only on confirm; cancelling sends nothing.
                            SchoolManageApi.ready.updateStaffStatus(MEMBER_LEAVE, memberDTO.userId).requestV2(fragment, new ReqCallBackV2<RE_Result>() {
                                @Override
                                public void onReqSuccess(RE_Result result) {
                                    if (doOperationListener != null) {
                                        // The listener may be null, and it runs before the success
                                        // toast.
                                        doOperationListener.complete();
                                    }
                                    ToastUtil.xToastGreen("离职成功");
                                }

                                @Override
                                public void onReqFailed(String errorTitle, String errorMsg) {
                                    ToastUtil.toastOnError(errorTitle, errorMsg);
                                }
                            });
                        }
                    }
                })
                .build();
        popup.show();
    }

    public static void exitSchool(Context context, View popupReferView, String userId, boolean isTeacher) {
        // Convenience overload without a completion listener; the full overload null-checks the
        // null it receives.
        ManageCommonHelper.exitSchool(context, popupReferView, userId, isTeacher, null);
    }

    public static void reSetPassword(final Context context, final View clickView, final String userId, final String userName) {
        XLAlertPopup popup = new XLAlertPopup.Builder(context, clickView)
                .setTitle("重置密码")
                .setContent(String.format("确定将%s的密码重置为默认密码？", userName))
                .setNegativeText("取消")
                .setPositiveText("确定")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View contentView, boolean confirm) {
                        if (confirm) {
                            // The cast requires the context to be an XLBaseActivity. The loading
                            // dialog stays up until one of the callbacks dismisses it.
                            final XLBaseActivity activity = (XLBaseActivity) context;
                            if (activity != null) {
                                activity.displayLoadingDlg();
                            }

                            SchoolManageApi.ready.resetPassword(userId)
                                    .requestV2(new ReqCallBackV2<RE_ResetPassword>() {
                                        @Override
                                        public void onReqSuccess(RE_ResetPassword result) {

                                            if (activity != null) {
                                                activity.dismissLoadingDlg();
                                            }

                                            // Closes any open slide menu, then shows the new
                                            // password in a second popup.
                                            SlideMenuUtil.closeNowMenu();
                                            ManageCommonHelper.showResultAlert(context, clickView, result.pwd);
                                        }

                                        @Override
                                        public void onReqFailed(String errorTitle, String errorMsg) {
                                            if (activity != null) {
                                                activity.dismissLoadingDlg();
                                            }
                                            // Shows the error title with a fixed retry message;
                                            // errorMsg is not shown.
                                            ToastUtil.xToast(errorTitle, "密码重置失败，请重试");
                                        }
                                    });
                        }
                    }
                })
                .build();
        popup.show();
    }

    /**
     * The password is wrapped in colour markup, and setFromHtml makes the popup render it. No
     * buttons are set on this popup.
     */
    private static void showResultAlert(final Context context, View clickView, String password) {
        XLAlertPopup alertPopup = new XLAlertPopup.Builder(context, clickView)
                .setTitle("重置密码")
                .setContent(String.format("密码已重置，默认密码为 %s", HtmlUtil.wrapColor(password, "#FF4040")))
                .setFromHtml(true)
                .build();
        alertPopup.show();
    }

    /**
     * 学生离校、教师离校
     *
     * @param isTeacher true-- exit teacher  false---exit student
     */
    public static void exitSchool(final Context context, View popupReferView, final String userId, final boolean isTeacher, final DoOperationListener doOperationListener) {
        // The popup title depends on isTeacher, while the request and content are the same for
        // teachers and students.
        XLAlertPopup popup = new XLAlertPopup.Builder(context, popupReferView)
                .setTitle(isTeacher ? "教师离校" : "学生离校")
                .setContent("离校后,该用户将无法再访问本校任何信息，是否确认")
                .setNegativeText("取消")
                .setPositiveText("确定")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View contentView, boolean confirm) {
                        if (confirm) {
                            SchoolManageApi.ready.leaveSchool(userId).requestV2(new ReqCallBackV2<RE_Result>() {
                                @Override
                                public void onReqSuccess(RE_Result result) {
                                    if (doOperationListener != null) {
                                        doOperationListener.complete();
                                    }
                                    SlideMenuUtil.closeNowMenu();
                                    // Posts a refresh event so subscribers on the event bus can
                                    // reload their lists.
                                    EventBusManager.post(ManagerOperationEvent.refresh(8, 5));
                                    ToastUtil.shortShow(context, "用户离校成功");
                                }

                                @Override
                                public void onReqFailed(String message, String cancelData) {
                                    // Shows the first failure argument when it has text; otherwise
                                    // a fixed retry message.
                                    if (TextUtils.isEmpty(message)) {
                                        ToastUtil.shortShow(context, "用户离校失败，请重试");
                                    } else {
                                        ToastUtil.shortShow(context, message);
                                    }
                                }
                            });
                        }
                    }
                })
                .build();
        popup.show();
    }

    /**
     * Run after a successful leave request, before the success toast.
     */
    public interface DoOperationListener {
        void complete();
    }

    /**
     * Removes the first item whose id matches and stops there, so the loop never continues over
     * the list it just changed. An unknown id leaves the adapter unchanged.
     */
    public static <T extends MapSet.MapSetModel> void removeItemById(String id, UserManageAdapter<T> adapter) {
        for (T item : adapter.getData()) {
            if (TextUtils.equals(item.getId(), id)) {
                adapter.remove(adapter.getData().indexOf(item));
                break;
            }
        }
    }

    /**
     * Same removal as the overload above, for a plain XLBaseAdapter.
     */
    public static <T extends MapSet.MapSetModel> void removeItemById(String id, XLBaseAdapter<T, XLBaseViewHolder> adapter) {
        for (T item : adapter.getData()) {
            if (TextUtils.equals(item.getId(), id)) {
                adapter.remove(adapter.getData().indexOf(item));
                break;
            }
        }
    }
}
