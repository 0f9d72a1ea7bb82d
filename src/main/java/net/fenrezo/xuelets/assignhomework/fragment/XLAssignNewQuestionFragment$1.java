package net.fenrezo.xuelets.assignhomework.fragment;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.xuelets.assignhomework.activity.AssignHomeworkActivity;

/**
 * Result of saving the question. Both outcomes dismiss the progress shown by assign; success also
 * hides the keyboard and asks the activity to refresh its question list.
 */
class XLAssignNewQuestionFragment$1 implements ReqCallBack<RE_Result> {
    final XLAssignNewQuestionFragment fragment;

    XLAssignNewQuestionFragment$1(XLAssignNewQuestionFragment fragment) {
        this.fragment = fragment;
    }

    public void onReqFailed(String errorMsg) {
        fragment.showToast("保存失败");
        ((AssignHomeworkActivity)fragment.getActivity()).dismissProgress();
    }

    public void onReqSuccess(RE_Result result) {
        fragment.showToast("保存成功");
        fragment.hideSoftInput(fragment.holder.demand);
        ((AssignHomeworkActivity)fragment.getActivity()).dismissProgress();
        fragment.getActivity().getSupportFragmentManager().popBackStack();
        ((AssignHomeworkActivity)fragment.getActivity()).updateQuestions();
    }
}
