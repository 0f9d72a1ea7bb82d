/*
 * Builds and shows a popup menu of actions for one post (collect, essence mark, pin, delete,
 * report, ban), picks which entries appear from flags on the post beans, then carries out the
 * chosen action. Actions that change server state may first show a confirmation popup. They then
 * show a loading dialog on the host activity or fragment and send a request bound to that host's
 * lifecycle. On success they post change events over EventBus and/or RxBus so other screens can
 * update. Pin actions also write the new top value back into the shared post bean, so a later menu
 * built from the same bean offers the opposite entry.
 */
package net.fenrezo.space.util;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.ActRefreshEvent;
import net.fenrezo.space.events.CirCleEssenceEvent;
import net.fenrezo.space.events.CircleDeleteEvent;
import net.fenrezo.space.events.CircleReportEvent;
import net.fenrezo.space.events.CollectChangeEvent;
import net.fenrezo.space.events.PostTopChangeEvent;
import net.fenrezo.space.events.UpdateCountEvent;
import net.fenrezo.space.model.re.RE_PostDetail;

public class CircleItemMoreOperatorHelper {
    private static final String CMD_REPORT_POST = "CMD_REPORT_POST";
    private static final String CMD_ESSENCE_POST = "CircleNewDetailActivity.ESSENCE";
    private static final String CMD_DELETE_POST = "CircleNewDetailActivity.POST";
    private static final String CMD_BAN_POST = "CircleNewDetailActivity.BAN";
    private static final String CMD_COLLECT = "CircleNewDetailActivity.COLLECT";
    private static final String CMD_POST_TOP = "CMD_POST_TOP";

    /**
     * Supplies the poster's user id, the post status and the delete permission; the pin and mark
     * flags come from mPostInfo instead.
     */
    @NonNull
    private final RE_PostDetail.PostDetailBean mPostInfoDetail;
    /**
     * Read for most menu flags and also written to by the pin and unpin requests, so every holder
     * of this bean sees the change.
     */
    @NonNull
    private final RE_PostDetail.PostDetailBean.PostInfoBean mPostInfo;
    /**
     * Used as the popup anchor and as the source of the Context and Resources for popups and
     * strings.
     */
    @NonNull
    private final View mAnchorView;
    @Nullable
    private final XLBaseFragment mFragment;
    /**
     * When both hosts are given, the activity is used for loading dialogs and lifecycle, and the
     * fragment is ignored.
     */
    @Nullable
    private final XLBaseActivity mActivity;

    public CircleItemMoreOperatorHelper(@NonNull RE_PostDetail.PostDetailBean postInfoDetail
            , @NonNull RE_PostDetail.PostDetailBean.PostInfoBean postInfo
            , @NonNull View anchorView
            , @Nullable XLBaseActivity activity, @Nullable XLBaseFragment fragment) {
        mPostInfoDetail = postInfoDetail;
        mPostInfo = postInfo;
        mAnchorView = anchorView;
        mActivity = activity;
        mFragment = fragment;
    }

    /**
     * Entries are added in a fixed order: collect, essence, pin, delete, report, ban. banHelper is
     * used only when the ban entry is clicked.
     */
    public void showOperateMenu(@NonNull final BanHelper banHelper) {
        List<KeyValuePair> data = new ArrayList<>(1);
        // The collect entry appears only when isCanCollect is one; a collect status of zero gives
        // the "collect" label, and any other status gives "cancel collect".
        if (CommonUtil.isOne(mPostInfo.isCanCollect)) {
            if (CommonUtil.isZero(mPostInfo.getCollectStatus())) {
                data.add(new KeyValuePair(CMD_COLLECT, "收藏"));
            } else {
                data.add(new KeyValuePair(CMD_COLLECT, "取消收藏"));
            }
        }
        // One-element arrays let the anonymous listener below read values chosen here, because
        // captured locals must be effectively final. They stay "" when the essence entry is
        // absent; the delete branch passes that unused mark along.
        final String[] mark = {""};
        final String[] alertTip = {""};
        // When the detail status is zero, every entry except collect is skipped.
        if (!isHadPostDeleted()) {
            if (CommonUtil.isOne(mPostInfo.getIsSetMark())) {
                // Any mark other than "2" offers to set the essence mark. For example, mark "1"
                // shows "set essence" and later sends "2", while mark "2" shows "cancel essence"
                // and sends "1".
                if (!"2".equals(mPostInfo.getMark())) {
                    data.add(new KeyValuePair(CMD_ESSENCE_POST, "设为精华"));
                    mark[0] = "2";
                    alertTip[0] = getString(R.string.set_essence);
                } else {
                    data.add(new KeyValuePair(CMD_ESSENCE_POST, "取消精华"));
                    mark[0] = "1";
                    alertTip[0] = getString(R.string.cancel_essence);
                }
            }

            // Two different fields are involved: the bean's isTop() flag decides whether a pin
            // entry shows, and getTop() being one decides between pin and unpin.
            if (canTop()) {
                if (isTop()) {
                    data.add(new KeyValuePair(CMD_POST_TOP, "取消置顶"));
                } else {
                    data.add(new KeyValuePair(CMD_POST_TOP, "置顶"));
                }
            }

            if (CommonUtil.isOne(mPostInfoDetail.getPostInfo().getIsDelete())) {
                data.add(new KeyValuePair(CMD_DELETE_POST, "删除"));
            }

            // Report is offered whenever the poster's user id differs from the logged-in user's
            // id.
            if (!CommonUtil.equals(mPostInfoDetail.getUserId()
                    , LoginManager.getInstance().getUserId())) {
                data.add(new KeyValuePair(CMD_REPORT_POST, "举报"));
            }

            // Ban needs both the banned-talk permission and a post not flagged as the viewer's
            // own.
            if (canBan() && !CommonUtil.isOne(mPostInfo.getIsMyself())) {
                data.add(new KeyValuePair(CMD_BAN_POST, "禁言"));
            }
        }

        // With no entries no popup is built, so a deleted post that cannot be collected shows
        // nothing.
        if (CommonUtil.isEmpty(data)) {
            return;
        }

        new XLMenuPopup.Builder(mAnchorView.getContext(), mAnchorView)
                .setOptionList(data)
                .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                    @Override
                    public void onMenuClick(String key, String label) {
                        // Essence and delete go through alert() for confirmation; report, ban and
                        // collect act at once; pin opens its own confirmation popup.
                        switch (key) {
                            case CMD_ESSENCE_POST:
                                alert(key, alertTip[0], mark[0]);
                                break;
                            case CMD_DELETE_POST:
                                alert(key, getString(R.string.confrim_delete_post), mark[0]);
                                break;
                            case CMD_REPORT_POST:
                                RxBusManager.getInstance().post(new CircleReportEvent(mPostInfo.getPostId(), 1));
                                break;
                            case CMD_BAN_POST:
                                banHelper.showBanPopup(mPostInfoDetail.getUserId(), 1, mPostInfo.getPostId(), null);
                                break;
                            case CMD_COLLECT:
                                collectPost();
                                break;
                            case CMD_POST_TOP:
                                // The top value is read again at click time, so the menu follows
                                // the bean even if a request changed it while the menu was open.
                                if (isTop()) {
                                    cancelTop();
                                } else {
                                    setTop();
                                }
                                break;
                        }
                    }
                })
                .build()
                .show();
    }

    private boolean canTop() {
        return mPostInfo.isTop();
    }

    private boolean isTop() {
        return CommonUtil.isOne(mPostInfo.getTop());
    }

    /**
     * Confirms first; the request is sent only on confirm. On failure, xToast receives the server
     * message with a fixed fallback text. On success, the bean's top value is set to "0" and a
     * PostTopChangeEvent with false is posted.
     */
    private void cancelTop() {
        new XLAlertPopup.Builder(mAnchorView.getContext(), mAnchorView)
                .setTitle("取消置顶")
                .setContent("取消置顶后动态会回到原来位置")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean confirm) {
                        if (confirm) {
                            displayLoading("处理中...");
                            Api.ready.cancelTop(mPostInfo.getPostId(), mPostInfo.getSpaceId())
                                    .requestV2(getLifecycleOwner(), new ReqCallBackV2<RE_Result>() {
                                        @Override
                                        public void onReqFailed(String errorMsg, String errorCode) {
                                            dismissLoading();
                                            ToastUtil.xToast(errorMsg, "取消置顶失败");
                                        }

                                        @Override
                                        public void onReqSuccess(RE_Result reResult) {
                                            dismissLoading();
                                            ToastUtil.xToastGreen("取消置顶成功");
                                            // Writing "0" back keeps isTop() in step with the
                                            // server, so the next menu from this bean offers pin
                                            // again.
                                            mPostInfo.setTop("0");
                                            EventBusManager.post(new PostTopChangeEvent(mPostInfo.getPostId(), mPostInfo.getSpaceId(), false));
                                        }
                                    });
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Mirror of cancelTop(): on success it writes top "1" and posts the event with true.
     */
    private void setTop() {
        new XLAlertPopup.Builder(mAnchorView.getContext(), mAnchorView)
                .setTitle("置顶动态")
                .setContent(setTopMsg())
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean confirm) {
                        if (confirm) {
                            displayLoading("处理中...");
                            Api.ready.setTop(mPostInfo.getPostId(), mPostInfo.getSpaceId())
                                    .requestV2(getLifecycleOwner(), new ReqCallBackV2<RE_Result>() {
                                        @Override
                                        public void onReqFailed(String errorMsg, String errorCode) {
                                            dismissLoading();
                                            ToastUtil.xToast(errorMsg, "置顶失败");
                                        }

                                        @Override
                                        public void onReqSuccess(RE_Result reResult) {
                                            dismissLoading();
                                            ToastUtil.xToastGreen("置顶成功");
                                            mPostInfo.setTop("1");
                                            EventBusManager.post(new PostTopChangeEvent(mPostInfo.getPostId(), mPostInfo.getSpaceId(), true));
                                        }
                                    });
                        }
                    }
                })
                .build()
                .show();
    }

    @NonNull
    private String setTopMsg() {
        // A space type of "8" gives the single-pin message; any other type gives the message that
        // allows up to five pinned posts.
        boolean isClass = CommonUtil.equals(SpaceUtils.getSpaceTypeById(mPostInfo.getSpaceId()), "8");
        if (isClass) {
            return "动态置顶后，会在第一条动态处显示，并会替换已置顶的动态";
        } else {
            return "动态置顶后，会在当前页面顶部显示，最多可置顶五条动态，超过五条自动替换置顶最早的动态";
        }
    }

    private boolean canBan() {
        return CommonUtil.isOne(mPostInfo.getIsBannedTalk());
    }

    /**
     * True when the detail status is zero; showOperateMenu() then offers only the collect entry.
     */
    private boolean isHadPostDeleted() {
        return CommonUtil.isZero(mPostInfoDetail.getStatus());
    }

    /**
     * Only the delete and essence keys act on confirm, and mark is used only for essence; any
     * other key closes the popup with no effect.
     */
    private void alert(@NonNull final String key, String msg, final String mark) {
        new XLAlertPopup.Builder(mAnchorView.getContext(), mAnchorView)
                .setTitle(msg)
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean confirm) {
                        if (confirm) {
                            switch (key) {
                                case CMD_DELETE_POST:
                                    deletePost();
                                    break;
                                case CMD_ESSENCE_POST:
                                    setMark(mark);
                                    break;
                            }
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Runs with no confirmation. The toast and the event's cancel flag come from the collect
     * status read when the success callback runs: zero gives "collected" with
     * setCancelCollect(false), anything else gives true.
     */
    private void collectPost() {
        displayLoading("处理中...");
        Api.ready.collect(mPostInfo.getPostId())
                .requestV2(getLifecycleOwner(), new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        dismissLoading();
                        ToastUtil.xToast(errorMsg, "操作失败");
                    }

                    @Override
                    public void onReqSuccess(RE_Result reResult) {
                        dismissLoading();
                        CollectChangeEvent event = new CollectChangeEvent(mPostInfo.getPostId());
                        if (CommonUtil.isZero(mPostInfo.getCollectStatus())) {
                            ToastUtil.xToastGreen("收藏成功");
                            event.setCancelCollect(false);
                        } else {
                            ToastUtil.xToastGreen("已取消收藏");
                            event.setCancelCollect(true);
                        }
                        EventBusManager.post(event);
                    }
                });
    }

    /**
     * On success, posts a delete event with the post id and the range converted by toIntForServer.
     * It then posts two RxBus events: a refresh with code 1007 and a count update.
     */
    private void deletePost() {
        displayLoading("正在删除...");
        CircleUtils.genDeleteCircleCall(mPostInfo.getPostId())
                .requestV2(getLifecycleOwner(), new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        dismissLoading();
                        ToastUtil.xToast(errorMsg, "删除失败");
                    }

                    @Override
                    public void onReqSuccess(RE_Result reResult) {
                        dismissLoading();
                        ToastUtil.xToastGreen("删除成功");
                        // 删除post
                        EventBusManager.post(new CircleDeleteEvent(mPostInfo.getPostId(), ConvertUtil.toIntForServer(mPostInfo.getRange())));
                        RxBusManager.getInstance().post(new ActRefreshEvent(1007));
                        RxBusManager.getInstance().post(new UpdateCountEvent());
                    }
                });
    }

    private void setMark(final String mark) {
        // The post id is taken from the detail bean's post info, not from mPostInfo, and captured
        // for the callback.
        final String postId = mPostInfoDetail.getPostInfo().getPostId();
        displayLoading("正在加载中...");
        Api.ready.setMark(postId, mark)
                .requestV2(getLifecycleOwner(), new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        dismissLoading();
                        ToastUtil.xToast(errorMsg, "操作失败");
                    }

                    @Override
                    public void onReqSuccess(RE_Result reResult) {
                        dismissLoading();
                        CirCleEssenceEvent event = new CirCleEssenceEvent(postId);
                        event.setMark(mark);
                        // The same event object goes out on both buses, so subscribers on either
                        // one receive it.
                        RxBusManager.getInstance().post(event);
                        EventBusManager.post(event);
                    }
                });
    }

    private String getString(@StringRes int id) {
        return mAnchorView.getResources().getString(id);
    }

    /**
     * Activity first, then fragment; with neither host, loading calls do nothing.
     */
    private void dismissLoading() {
        if (mActivity != null) {
            mActivity.dismissLoadingDlg();
        } else if (mFragment != null) {
            mFragment.dismissLoadingDlg();
        }
    }

    private void displayLoading(String msg) {
        if (mActivity != null) {
            mActivity.displayLoadingDlg(msg);
        } else if (mFragment != null) {
            mFragment.displayLoadingDlg(msg);
        }
    }

    /**
     * Returns the activity when present, otherwise the fragment, which is null when no host was
     * given.
     */
    private LifecycleOwner getLifecycleOwner() {
        return mActivity == null ? mFragment : mActivity;
    }
}
