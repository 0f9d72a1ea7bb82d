package net.fenrezo.android.common.redpoint;

import android.view.View;

import androidx.annotation.Nullable;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.widget.AutoResizeTextView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;

public class OaApproveRedNodeHelper {
    private OaApproveRedNodeHelper() {
    }

    /**
     * School and education managers skip the request, so their approval red point is never updated
     * here.
     */
    public static void refresh() {
        LoginManager loginManager = LoginManager.getInstance();
        if (loginManager.isSchoolManager() || loginManager.isEducationManager()) {
            return;
        }
        RedPointApi.ready
                .getApproveRedNode()
                .requestV2(null, new ReqCallBackV2<RE_OaRedNode>() {
                    @Override
                    public void onReqSuccess(RE_OaRedNode result) {
                        if (result.wrapper == null) {
                            return;
                        }
                        // A zero or negative count clears the local key instead of storing it.
                        if (result.wrapper.unApprovalNum <= 0) {
                            LocalRedPointManager.getInstance().remove(RedPointConstant.RL_APPROVAL_UNDO);
                        } else {
                            LocalRedPointManager.getInstance().put(RedPointConstant.RL_APPROVAL_UNDO, result.wrapper.unApprovalNum);
                        }
                        // Posted even when the count is zero, so listeners can clear their badges.
                        EventBusManager.post(new OaApproveRedNodeEvent(result.wrapper));
                    }

                    // On failure the previous local count is kept.
                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {

                    }
                });
    }

    /**
     * Null views are ignored. A count of 100 or more shows "99+", and 7 shows "7". Non-positive
     * counts hide the view but keep its layout space.
     */
    public static void setToCountText(@Nullable AutoResizeTextView textView, int count) {
        if (textView == null) {
            return;
        }
        if (count <= 0) {
            textView.setText("");
            textView.setVisibility(View.INVISIBLE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(count < 100 ? ("" + count) : "99+");
            textView.resizeText();
        }
    }
}
