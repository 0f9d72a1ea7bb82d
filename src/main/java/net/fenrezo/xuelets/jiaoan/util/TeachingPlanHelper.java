/*
 * Builds the action menu for one item on a teaching plan or reflection page, turns the tapped
 * label into a server request, and reports each finished action back to the page through
 * ISuccessListener with an OPERATE_ code. Every request follows the same order: show the
 * fragment's loading dialog, send the request bound to the given LifecycleOwner, dismiss the
 * dialog in both outcomes, then either notify the listener or toast the error. Removal and
 * permanent deletion first ask for confirmation in an XLAlertPopup, and a removal then offers an
 * undo that sends the recover request again. The class also supplies the item-tap jump and the
 * empty-list text for each page type.
 */
package net.fenrezo.xuelets.jiaoan.util;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.snackbar.Snackbar;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.media.webview.util.JiaoAnWebViewHelper;
import net.fenrezo.app.oa.model.IdNameModel;
import net.fenrezo.app.schoolmanage.activity.TeachPlanAddedTeacherActivity;
import net.fenrezo.xuelets.jiaoan.activity.TeachingPlanVersionActivity;
import net.fenrezo.xuelets.jiaoan.entity.TeachingPlanEntity;
import net.fenrezo.xuelets.jiaoan.model.RE_RecordCollectInfo;
import net.fenrezo.xuelets.jiaoan.view.JiaoanBottomMenuDialog;
import net.fenrezo.xuelets.jiaoan.view.JiaoanRenameDialog;

public class TeachingPlanHelper {

    public static final String PARAM_RESULT_INVITE_NUM = "PARAM_RESULT_INVITE_NUM";

    /**
     * Request codes are distinct values, so a page's result handling can tell an invite return
     * from a trash return.
     */
    public static final int REQUEST_CODE_INVITE = 1;
    public static final int REQUEST_CODE_TRASH = 2;

    public static final int STATE_TEACHING_PLAN_LIST = 1;
    public static final int STATE_TEACHING_PLAN_TRASH = 0;


    /**
     * 数据来源： 创建、收藏、另存为
     */
    public static final int VERSION_SRC_CREATE = 1;
    public static final int VERSION_SRC_COLLECT = 2;
    public static final int VERSION_SRC_SAVEAS = 3;

    /**
     * 每项点击之后的分发事件
     */
    public static final int OPERATE_DELETE = 1;
    /**
     * Each OPERATE_ code is the type argument of ISuccessListener.onSuccess, and the data argument
     * depends on it: null for delete, save-as and complete delete, the entity for revocation, the
     * new title for rename, result.wrapper for collect, and the RE_Result for recover.
     */
    public static final int OPERATE_RECOVER = 2;
    public static final int OPERATE_COLLECT = 3;
    public static final int OPERATE_SAVE_AS = 4;
    public static final int OPERATE_RENAME = 5;
    public static final int OPERATE_REVOCATION = 6;
    public static final int OPERATE_DELETE_COMPLETE = 7;

    /**
     * The page type is passed unchanged into the rename request and the web view jump, and it is
     * also used to pick the menu variant and the empty text.
     */
    public static final int PAGE_TYPE_PLAN = 1; //教案
    public static final int PAGE_TYPE_REFLECTION = 2; //反思
    public static final int PAGE_TYPE_PLAN_TRASH = 3; //教案回收站
    public static final int PAGE_TYPE_REFLECTION_TRASH = 4; //反思回收站

    /**
     * Called only after a request succeeds, except for save-as, which fires at once without any
     * request; failed requests never reach the listener.
     */
    public interface ISuccessListener {
        void onSuccess(int type, Object data);
    }

    /**
     * @param pageType          1 教案,2反思,3教案回收站,4反思回收站
     * @param lifecycle         用于Api请求
     */
    public static void doMoreClick(ISuccessListener iSuccessListener, LifecycleOwner lifecycle, View view, XLBaseFragment fragmentActivity, String title, int pageType, TeachingPlanEntity data) {
        // Chooses the menu variant passed to JiaoanBottomMenuDialog: on the plan page it is 1 when
        // the item's userId equals the logged-in user and 2 otherwise, 0 for reflections, 3 for
        // both trash pages, and 2 for any other type. For example, a plan owned by another teacher
        // yields 2.
        int dialogPageType;
        switch (pageType) {
            case PAGE_TYPE_PLAN:
                if (CommonUtil.equals(data.bean.userId, LoginManager.getInstance().getUserId())) {
                    dialogPageType = 1;
                } else {
                    dialogPageType = 2;
                }
                break;
            case PAGE_TYPE_REFLECTION:
                dialogPageType = 0;
                break;
            case PAGE_TYPE_PLAN_TRASH:
            case PAGE_TYPE_REFLECTION_TRASH:
                dialogPageType = 3;
                break;
            default:
                dialogPageType = 2;
                break;
        }
        // The listener captures pageType, data and view, so every menu action works on this one
        // item and anchors its popups to the tapped view.
        JiaoanBottomMenuDialog jiaoanBottomMenuDialog = new JiaoanBottomMenuDialog(fragmentActivity.getContext(), title, dialogPageType, new JiaoanBottomMenuDialog.DialogClickListener() {
            @Override
            public void menuItemClick(IdNameModel itemEntity) {
                // Dispatch is by the tapped item's display name, so these labels must exactly
                // match the names the dialog's items carry; an unmatched name falls through to
                // default and does nothing.
                switch (itemEntity.getName()) {
                    case "移除":
                        doDelete(fragmentActivity, view, iSuccessListener, lifecycle, title, data);
                        break;
                    case "恢复":
                        doRecover(fragmentActivity, iSuccessListener, lifecycle, data.bean.lessonPlanId);
                        break;
                    case "彻底删除":
                        doDeleteComplete(fragmentActivity, view, iSuccessListener, lifecycle, data.bean.lessonPlanId);
                        break;
                    case "收录":
                        doCollect(fragmentActivity, iSuccessListener, lifecycle, data.bean.lessonPlanId);
                        break;
                    case "重命名":
                        // Rename passes the original pageType, not dialogPageType, together with
                        // the item's current name for the rename dialog.
                        doRename(iSuccessListener, fragmentActivity, pageType, data.bean.lessonPlanName, lifecycle, data.bean.lessonPlanId);
                        break;
                    case "另存为":
                        // Save-as sends no request here; the page handles it on receiving
                        // OPERATE_SAVE_AS with null data.
                        iSuccessListener.onSuccess(OPERATE_SAVE_AS, null);
                        break;
                    case "邀请协作":
                        // Opens the collaborator screen with the item's id and areaCode, and the
                        // trailing 1 is passed through as is.
                        TeachPlanAddedTeacherActivity.start(fragmentActivity, data.bean.lessonPlanId, data.bean.areaCode, 1);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void menuInfoClick() {
                // This shadows the outer dialogPageType. Here the trash types fold to their page
                // type (3 becomes 1, 4 becomes 2) and the rest pass through unchanged, so the
                // version screen gets 1 or 2 for all four known types.
                int dialogPageType;
                switch (pageType) {
                    case PAGE_TYPE_PLAN_TRASH:
                        dialogPageType = PAGE_TYPE_PLAN;
                        break;
                    case PAGE_TYPE_REFLECTION_TRASH:
                        dialogPageType = PAGE_TYPE_REFLECTION;
                        break;
                    case PAGE_TYPE_PLAN:
                    case PAGE_TYPE_REFLECTION:
                    default:
                        dialogPageType = pageType;
                        break;
                }
                TeachingPlanVersionActivity.show(fragmentActivity.getContext(), dialogPageType, data.bean);
            }
        });

        // The dialog receives the tapped view in show, after the listener is fully set up.
        jiaoanBottomMenuDialog.show(view);
    }


    /**
     * @param title            教案或反思名
     */
    private static void doDelete(XLBaseFragment fragmentActivity, View view, ISuccessListener iSuccessListener, LifecycleOwner lifecycle, String title, TeachingPlanEntity data) {
        // The content is the item title followed by the trash notice, so a null title would print
        // as "null".
        new XLAlertPopup.Builder(fragmentActivity.getContext(), view)
                .setTitle("移入回收站")
                .setContent(title + " 将被移至 “回收站”")
                .setPositiveText("移除")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View popupView, boolean isPositive) {
                        // A negative answer returns early, so no loading dialog or request happens
                        // without confirmation.
                        if (!isPositive) {
                            return;
                        }

                        fragmentActivity.displayLoadingDlg("加载中...");
                        Api.ready.delete(data.bean.lessonPlanId).requestV2(lifecycle, new ReqCallBackV2<RE_Result>() {
                            @Override
                            public void onReqSuccess(RE_Result result) {
                                fragmentActivity.dismissLoadingDlg();
                                // The listener fires before the snackbar is built, so the page can
                                // drop the item first. An undo then reports OPERATE_REVOCATION
                                // with the same entity, which lets the page put it back.
                                iSuccessListener.onSuccess(OPERATE_DELETE, null);
                                // 点击"撤销"进行撤销操作
                                SnackBarUtils.makeLong(view, String.format("“%s” 已移除", title))
                                        .confirm("撤销", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                doRevocation(fragmentActivity, iSuccessListener, lifecycle, data);
                                            }
                                        }, new Snackbar.Callback() {
                                            @Override
                                            public void onDismissed(Snackbar transientBottomBar, int event) {
                                                super.onDismissed(transientBottomBar, event);

                                            }
                                        });
                            }

                            @Override
                            public void onReqFailed(String errorCode, String errorMessage) {
                                fragmentActivity.dismissLoadingDlg();
                                // On failure only the loading dialog closes and a toast appears;
                                // the listener is not called, so the list is left as it was.
                                ToastUtil.toastOnError(errorCode, errorMessage);
                            }
                        });
                    }


                })
                .build()
                .show();
    }


    /**
     * Tapping an item on the plan or reflection page opens it through JiaoAnWebViewHelper with the
     * page type and item id. Both cases make identical calls, and trash pages and other types do
     * nothing.
     */
    public static void doItemClick(ISuccessListener iSuccessListener, LifecycleOwner lifecycle, TeachingPlanEntity data, View view, XLBaseFragment fragmentActivity, int pageType) {
        switch (pageType) {
            case PAGE_TYPE_REFLECTION:
                JiaoAnWebViewHelper.doJump(2, lifecycle, fragmentActivity, pageType, data.bean.lessonPlanId);
                break;
            case PAGE_TYPE_PLAN:
                JiaoAnWebViewHelper.doJump(2, lifecycle, fragmentActivity, pageType, data.bean.lessonPlanId);
                break;
        }
    }

    /**
     * Both trash types share one message, and any unknown page type gets the generic fallback
     * text.
     */
    public static String getEmptyTextStr(int pageType) {
        String emptyText;
        switch (pageType) {
            case PAGE_TYPE_PLAN_TRASH:
            case PAGE_TYPE_REFLECTION_TRASH:
                emptyText = "回收站为空";
                break;
            case PAGE_TYPE_REFLECTION:
                emptyText = "暂无反思";
                break;
            case PAGE_TYPE_PLAN:
                emptyText = "暂无教案";
                break;
            default:
                emptyText = "暂无数据";
                break;
        }
        return emptyText;
    }

    /**
     * 撤销删除教案
     */
    static void doRevocation(XLBaseFragment fragmentActivity, ISuccessListener iSuccessListener, LifecycleOwner lifecycle, TeachingPlanEntity data) {
        // This is the undo for a removal. It sends the same recover request as doRecover, but it
        // reports OPERATE_REVOCATION with the original entity instead of the raw result. Because
        // it is package-private, other classes in this package can call it too.
        fragmentActivity.displayLoadingDlg("加载中...");
        Api.ready.doRecover(data.bean.lessonPlanId).requestV2(lifecycle, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                fragmentActivity.dismissLoadingDlg();
                iSuccessListener.onSuccess(OPERATE_REVOCATION, data);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                fragmentActivity.dismissLoadingDlg();
                ToastUtil.toastOnError(errorCode, errorMessage);
            }
        });
    }

    private static void doRename(ISuccessListener iSuccessListener, XLBaseFragment fragmentActivity, int pageType, String title, LifecycleOwner lifecycle, String lessonPlanId) {
        // Nothing is sent when the dialog opens; the request starts only when the dialog calls
        // onRename with the new title.
        JiaoanRenameDialog jiaoanRenameDialog = new JiaoanRenameDialog(fragmentActivity.getContext(), title, new JiaoanRenameDialog.IRenameDialog() {
            @Override
            public void onRename(String newTitle) {
                fragmentActivity.displayLoadingDlg("加载中...");
                // The page type goes to the server along with the id and the new title. On success
                // the listener receives newTitle, the value that was sent, not anything read from
                // the result.
                Api.ready.rename(lessonPlanId, newTitle, pageType).requestV2(lifecycle, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        fragmentActivity.dismissLoadingDlg();
                        iSuccessListener.onSuccess(OPERATE_RENAME, newTitle);
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        fragmentActivity.dismissLoadingDlg();
                        ToastUtil.toastOnError(errorCode, errorMessage);
                    }
                });
            }
        });
        jiaoanRenameDialog.show();
    }

    private static void doCollect(XLBaseFragment fragmentActivity, ISuccessListener iSuccessListener, LifecycleOwner lifecycle, String lessonPlanId) {
        // Collect has no confirmation step, so the request goes out as soon as the menu item is
        // tapped.
        fragmentActivity.displayLoadingDlg("加载中...");
        Api.ready.recordCollect(lessonPlanId).requestV2(lifecycle, new ReqCallBackV2<RE_RecordCollectInfo>() {
            @Override
            public void onReqSuccess(RE_RecordCollectInfo result) {
                fragmentActivity.dismissLoadingDlg();
                // The listener receives result.wrapper before the green success toast appears.
                iSuccessListener.onSuccess(OPERATE_COLLECT, result.wrapper);
                ToastUtil.xToastGreen("收录成功");
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                fragmentActivity.dismissLoadingDlg();
                ToastUtil.toastOnError(errorCode, errorMessage);
            }
        });
    }

    private static void doDeleteComplete(XLBaseFragment fragmentActivity, View view, ISuccessListener iSuccessListener, LifecycleOwner lifecycle, String lessonPlanId) {
        // Permanent deletion is confirmed first, and as with removal a negative answer sends
        // nothing.
        new XLAlertPopup.Builder(fragmentActivity.getContext(), view)
                .setTitle("彻底删除")
                .setContent("您确定要彻底删除吗？")
                .setPositiveText("确定")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isPositive) {
                        if (!isPositive) {
                            return;
                        }
                        fragmentActivity.displayLoadingDlg("加载中...");
                        Api.ready.realDelete(lessonPlanId).requestV2(lifecycle, new ReqCallBackV2<RE_Result>() {
                            @Override
                            public void onReqSuccess(RE_Result result) {
                                fragmentActivity.dismissLoadingDlg();
                                // Reports OPERATE_DELETE_COMPLETE with null data, and unlike
                                // removal no undo snackbar is offered.
                                iSuccessListener.onSuccess(TeachingPlanHelper.OPERATE_DELETE_COMPLETE, null);
                            }

                            @Override
                            public void onReqFailed(String errorCode, String errorMessage) {
                                fragmentActivity.dismissLoadingDlg();
                                ToastUtil.toastOnError(errorCode, errorMessage);
                            }
                        });
                    }
                })
                .build()
                .show();
    }

    private static void doRecover(XLBaseFragment fragmentActivity, ISuccessListener iSuccessListener, LifecycleOwner lifecycle, String lessonPlanId) {
        // Restores a trashed item by id with no confirmation, and the listener gets the raw
        // RE_Result under OPERATE_RECOVER.
        fragmentActivity.displayLoadingDlg("加载中...");
        Api.ready.doRecover(lessonPlanId).requestV2(lifecycle, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                fragmentActivity.dismissLoadingDlg();
                iSuccessListener.onSuccess(TeachingPlanHelper.OPERATE_RECOVER, result);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                fragmentActivity.dismissLoadingDlg();
                ToastUtil.toastOnError(errorCode, errorMessage);
            }
        });
    }

}
