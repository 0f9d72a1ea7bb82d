/*
 * Static helpers for the wrong-question and coach features. They fetch the coach-task and
 * wrong-question counts and publish them as sticky events. They pass a `WrongQuestionHelper`
 * between screens through the global temporary store. They check whether the feature is unlocked
 * through a `VipLimitCallback`, which records the result and, when access is denied, shows a
 * full-screen popup whose dismissal closes the activity.
 */
package net.fenrezo.app.learnrecord.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.dot.BJDotServiceHelper;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.event.CoachTaskCountEvent;
import net.fenrezo.app.learnrecord.event.WrongTaskCountEvent;
import net.fenrezo.app.learnrecord.model.RE_CoachTaskCount;
import net.fenrezo.app.learnrecord.model.Re_Jurisdiction;
import net.fenrezo.app.learnrecord.view.MultiWaveView;

/**
 * 错题
 */
public class WrongWorkHelper {

    /**
     * Key in the `XLGlobalManager` temporary store that `putTempWrongQues` and
     * `removeTempWrongQues` share.
     */
    private static final String TEMP_KEY_WRONGQUES = "TEMP_KEY_WRONGQUES";

    //获取Smart教练作业数量
    public static void fetchSmartCoachTaskCount() {
        // Uses the plain user id, while the wrong-task count and access query below use the
        // child-student-or-user id.
        LearnRecordApi.ready.coachTaskCount(LoginManager.getInstance().getUserId()).requestV2(new ReqCallBackV2<RE_CoachTaskCount>() {
            @Override
            public void onReqSuccess(RE_CoachTaskCount re_coachTaskCount) {
                // The count is also kept under a global key so code that starts after the event
                // can read it; sticky posting likewise delivers it to later subscribers.
                XLGlobalManager.getInstance().putTempVariable("GLOBAL_KEY_COACH_TASKCOUNT", re_coachTaskCount.wrapper);
                EventBusManager.postSticky(new CoachTaskCountEvent(re_coachTaskCount.wrapper));
            }

            // Failures are ignored, so any earlier count and sticky event stay in place.
            @Override
            public void onReqFailed(String errCode, String errMessage) {

            }
        });
    }

    /**
     * 获取错题数量
     */
    public static void fetchWrongTaskCount() {
        LearnRecordApi.ready.getWrongTaskCount(LoginManager.getInstance().getChildrenStudentIdOrUserId()).requestV2(new ReqCallBackV2<RE_CoachTaskCount>() {
            @Override
            public void onReqSuccess(RE_CoachTaskCount re_coachTaskCount) {
                EventBusManager.postSticky(new WrongTaskCountEvent(re_coachTaskCount.wrapper));
            }

            @Override
            public void onReqFailed(String errCode, String errMessage) {

            }
        });
    }

    public static void putTempWrongQues(WrongQuestionHelper wrongQuestionHelper) {
        // Stored as a weak reference, so the store does not keep the helper alive; the receiving
        // screen gets it only while something else still holds it.
        XLGlobalManager.getInstance().putTempVariable(TEMP_KEY_WRONGQUES, new WeakReference<>(wrongQuestionHelper));
    }

    /**
     * One-shot handoff: the key is removed whenever it exists, and null is returned if nothing was
     * stored or the helper has already been collected.
     */
    public static WrongQuestionHelper removeTempWrongQues() {
        if (XLGlobalManager.getInstance().containsKey(TEMP_KEY_WRONGQUES)) {
            Object tempObject = XLGlobalManager.getInstance().getTempVariable(TEMP_KEY_WRONGQUES);
            XLGlobalManager.getInstance().removeVariable(TEMP_KEY_WRONGQUES);
            if (tempObject != null && tempObject instanceof WeakReference) {
                Object weakReff = ((WeakReference) (tempObject)).get();
                if (weakReff instanceof WrongQuestionHelper) {
                    return (WrongQuestionHelper) weakReff;
                }
            }
        }
        return null;
    }

    /**
     * Resets the pass flag first, so `isVipCheckPass` stays false until a successful response
     * grants access; the boolean that `onQuerySuccess` returns is not used here.
     */
    public static void queryWrongVip(@NonNull VipLimitCallback callback) {
        callback.markVipStatus(false);
        LearnRecordApi.ready.cortJurisdiction(LoginManager.getInstance().getChildrenStudentIdOrUserId()).requestV2(
                new ReqCallBackV2<Re_Jurisdiction>() {
                    @Override
                    public void onReqSuccess(Re_Jurisdiction re_cortJurisdiction) {
                        callback.onQuerySuccess(re_cortJurisdiction);

                    }

                    @Override
                    public void onReqFailed(String errCode, String errMessage) {
                        callback.onQueryFaild(errCode);
                    }
                }
        );
    }

    public static void setWrongCoachWaveColor(Context context, MultiWaveView mv) {
        if (mv == null || context == null) {
            return;
        }
        mv.setColor(
                ContextCompat.getColor(context, R.color.color475CCF),
                861959378,
                1079997650,
                861499088,
                -2005760540);
    }

    /**
     * Receives the result of `queryWrongVip`. Subclasses can override the protected hooks to
     * change the failure toast or the denied-access popup.
     */
    public static class VipLimitCallback {
        public final WeakReference<XLBaseActivity> activityRef;
        public final WeakReference<View> anchorViewRef;

        private boolean mIsDialogShowing = false;
        private boolean mIsVipCheckPass = false;

        /**
         * If either argument is null, both references stay null and a denied result shows no
         * popup.
         */
        public VipLimitCallback(XLBaseActivity activity, View anchorView) {
            if (activity == null || anchorView == null) {
                activityRef = null;
                anchorViewRef = null;
            } else {
                activityRef = new WeakReference<>(activity);
                anchorViewRef = new WeakReference<>(anchorView);
            }
        }

        public boolean isVipCheckPass() {
            return mIsVipCheckPass;
        }

        public void markVipStatus(boolean isVipCheckPass) {
            mIsVipCheckPass = isVipCheckPass;
        }

        protected void onQueryFaild(String errMessage) {
            String tips = TextUtils.isEmpty(errMessage) ? "获取会员信息失败，请重试" : errMessage;
            ToastUtil.toastBottom(XLApp.get(), tips);
        }

        /**
         * Returns true only when the result says the feature can be used. A missing result counts
         * as a failure. A denial shows the popup only if both the activity and the anchor are
         * still reachable.
         */
        protected boolean onQuerySuccess(Re_Jurisdiction re_cortJurisdiction) {
            Re_Jurisdiction.JurisdictionResult restJurisdictionResult = re_cortJurisdiction.wrapper;
            if (restJurisdictionResult == null) {
                onQueryFaild("");
                return false;
            }
            if (restJurisdictionResult.canUse()) {
                markVipStatus(true);
                return true;
            }

            XLBaseActivity activity = null;
            if (activityRef != null) {
                activity = activityRef.get();
            }
            View anchorView = null;
            if (anchorViewRef != null) {
                anchorView = anchorViewRef.get();
            }

            if (activity != null && anchorView != null) {
                showVipPopup(activity, anchorView, re_cortJurisdiction);
            }
            return false;
        }

        protected void showVipPopup(@NonNull XLBaseActivity activity, @NonNull View anchorView, @NonNull Re_Jurisdiction re_cortJurisdiction) {
            showSolutionVipPopup(activity, anchorView, re_cortJurisdiction.wrapper);
        }

        /**
         * `mIsDialogShowing` blocks a second popup while one is open. It is set when the layout
         * loads and cleared on dismiss.
         */
        public void showSolutionVipPopup(final Activity activity, View anchorView, Re_Jurisdiction.JurisdictionResult data) {
            if (mIsDialogShowing) {
                return;
            }
            BJDotServiceHelper.dotOrderSource("3100012");
            new XLPopup.Builder(activity, anchorView)
                    .setLayout(R.layout.lr_pop_wrong_coach_vip)
                    .setPopupCallback(new XLPopup.IPopupCallback() {
                        @Override
                        public void onLoad(View view, final PopupWindow popupWindow) {
                            mIsDialogShowing = true;
                            TextView tvSolutionCount = view.findViewById(R.id.tv_count_solution_vip);
                            TextView tvOpenTip = view.findViewById(R.id.tv_vip_open_tip);
                            tvOpenTip.setVisibility(View.VISIBLE);
                            // Students get a shorter message with the count hidden; other users
                            // see the server's text in the count view.
                            if (LoginManager.getInstance().isStudent()) {
                                tvSolutionCount.setVisibility(View.GONE);
                                tvOpenTip.setText("目前本校暂未开通此服务");
                            } else {
                                tvSolutionCount.setText(data.context);
                                tvOpenTip.setText("本校暂未开通会员服务");
                            }
                            View.OnClickListener listener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Taps on the content panel are absorbed so they do not fall
                                    // through to the background, which closes the popup along with
                                    // the close icon.
                                    if (v.getId() == R.id.rl_content) {
                                        return;
                                    }
                                    popupWindow.dismiss();
                                }
                            };
                            view.findViewById(R.id.iv_close_solution_vip).setOnClickListener(listener);
                            view.findViewById(R.id.rl_bg).setOnClickListener(listener);
                            view.findViewById(R.id.rl_content).setOnClickListener(listener);
                        }
                    })
                    .setDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            mIsDialogShowing = false;
                            activity.finish();
                        }
                    })
                    .build()
                    .showFullScreen();
        }
    }
}
