/*
 * Click handler that lets a user join or leave a space depending on two string flags, attention
 * and isCanApply, which the helper never changes itself; they come from a constructor or the
 * setters. A click with attention "0" and isCanApply "1" sends a join request, while attention "1"
 * opens a one-entry menu whose exit option asks for confirmation and then sends a leave request.
 * Results are broadcast as SpaceJoinEvent posts rather than applied here. The optional
 * ISelfSpaceJoinInterface brackets the join request with loading and completion calls, and views
 * are wired through registerView().
 */
package net.fenrezo.space.util;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.space.model.SpaceJoinEvent;
import net.fenrezo.space.model.re.RE_SpaceJoinApply;
import net.fenrezo.space.model.re.RE_delAttention;

public class SelfSpaceJoinHelper implements View.OnClickListener {

    /**
     * Menu key matched in onMenuClick; the label shown for it is the second value of the pair.
     */
    private static final String SPACE_EXIT = "SPACE_EXIT";

    /**
     * Join-response status values; each is turned into a different status string in the posted
     * event.
     */
    private static final String APPLY_STATUS_IN = "2";
    private static final String APPLY_STATUS_ACCESS = "1";

    private String attention;
    private String isCanApply;

    private String spaceId;

    //退出就一个，所以这里固定住
    private static ArrayList<KeyValuePair> mPairArrayList = new ArrayList<>();

    static {
        // Filled once when the class loads and shared by every helper, so the exit menu always
        // shows this single option.
        mPairArrayList.add(new KeyValuePair(SPACE_EXIT, "退出"));
    }

    private LifecycleOwner mLifecycleOwner;

    public SelfSpaceJoinHelper(LifecycleOwner lifecycleOwner, String spaceId) {
        mLifecycleOwner = lifecycleOwner;
        this.spaceId = spaceId;
    }

    public SelfSpaceJoinHelper(LifecycleOwner lifecycleOwner) {
        mLifecycleOwner = lifecycleOwner;
    }

    public SelfSpaceJoinHelper(LifecycleOwner lifecycleOwner, String attention, String isCanApply, String spaceId) {
        mLifecycleOwner = lifecycleOwner;
        this.attention = attention;
        this.isCanApply = isCanApply;
        this.spaceId = spaceId;
    }

    public String getAttention() {
        return attention;
    }

    public String getIsCanApply() {
        return isCanApply;
    }

    @Override
    public void onClick(final View v) {
        // Any other combination, such as attention "0" with isCanApply not "1", makes the click do
        // nothing.
        if (CommonUtil.equals(attention, "0") && CommonUtil.equals(isCanApply, "1")) {
            applyJoin();
        } else if (CommonUtil.equals(attention, "1")) {
            new XLMenuPopup.Builder(v.getContext(), v)
                    .setOptionList(mPairArrayList)
                    .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                        @Override
                        public void onMenuClick(String k, String v_) {
                            // The menu's own value argument is named v_ so that v here still means
                            // the clicked view, which anchors the confirmation popup.
                            switch (k) {
                                case SPACE_EXIT:
                                    delAttention(v);
                                    break;
                            }
                        }
                    })
                    .build()
                    .show();
        }
    }

    private void applyJoin() {
        // Loading is signalled before the request so the listener can show progress; every failure
        // and success path below calls onComplete exactly once.
        if (mISelfSpaceJoinInterface != null) {
            mISelfSpaceJoinInterface.onLoading();
        }

        Api.ready
                .applyJoin(spaceId)
                .requestV2(mLifecycleOwner, new ReqCallBackV2<RE_SpaceJoinApply>() {
                    @Override
                    public void onReqFailed(String errorMsg, String code) {
                        if (mISelfSpaceJoinInterface != null) {
                            mISelfSpaceJoinInterface.onComplete();
                        }

                        ToastUtil.xToast(errorMsg, "网络错误!");
                    }

                    @Override
                    public void onReqSuccess(RE_SpaceJoinApply response) {
                        // A success without a wrapper is routed through the failure path with an
                        // empty message and code, so loading still ends and the error toast
                        // appears.
                        if (response.getWrapper() == null) {
                            onReqFailed("", "");
                            return;
                        }

                        if (mISelfSpaceJoinInterface != null) {
                            mISelfSpaceJoinInterface.onComplete();
                        }

                        // Status "1" is posted as "1" and status "2" as "4"; any other status
                        // posts nothing.
                        if (CommonUtil.equals(response.getWrapper().getStatus(), APPLY_STATUS_ACCESS)) {
                            EventBusManager.post(new SpaceJoinEvent(spaceId, "1"));
                        } else if (CommonUtil.equals(response.getWrapper().getStatus(), APPLY_STATUS_IN)) {
                            EventBusManager.post(new SpaceJoinEvent(spaceId, "4"));
                        }
                    }
                });
    }


    private void delAttention(View v) {
        new XLAlertPopup.Builder(v.getContext(), v)
                .setContent("确定退出该空间？")
                .setNegativeText("取消")
                .setPositiveText("确定")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View v, boolean confirm) {
                        if (confirm) {
                            // 退出操作
                            Api.ready
                                    .delAttention(spaceId)
                                    .requestV2(mLifecycleOwner, new ReqCallBackV2<RE_delAttention>() {
                                        @Override
                                        public void onReqFailed(String errorMsg, String code) {
                                            ToastUtil.xToast("退出失败");
                                        }

                                        @Override
                                        public void onReqSuccess(RE_delAttention response) {
                                            // The new flags come from the server response; this
                                            // helper's own fields stay unchanged until a caller
                                            // updates them.
                                            EventBusManager.post(new SpaceJoinEvent(spaceId, response.attentionStatus, response.isCanApply));
                                        }
                                    });
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Null entries are skipped, so optional views can be passed directly.
     */
    public void registerView(View... views) {
        for (View v : views) {
            if (v != null) {
                v.setOnClickListener(this);
            }
        }
    }


    public void setAttention(String attention) {
        this.attention = attention;
    }

    public void setIsCanApply(String isCanApply) {
        this.isCanApply = isCanApply;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    private ISelfSpaceJoinInterface mISelfSpaceJoinInterface;

    public void setISelfSpaceJoinInterface(ISelfSpaceJoinInterface selfSpaceJoinInterface) {
        mISelfSpaceJoinInterface = selfSpaceJoinInterface;
    }

    public interface ISelfSpaceJoinInterface {
        // 申请请求结束的回调
        void onComplete();

        // 主要显示加载菊花用
        void onLoading();
    }
}
