/*
 * Header for a homework the student has not handed in yet: it shows submitted-over-total progress
 * and one action button whose label and effect depend on isDone. When isDone is true, a tap asks
 * for confirmation and then submits through XLApiHelper; otherwise it opens
 * HomeWorkQuestionActivity to start answering. newInstance packs the data into the arguments
 * Bundle, and initViews unpacks them and binds topActionView. initViews must run before bindData,
 * which dereferences that view. A successful submit posts two RxBus events and calls the optional
 * OnUpDateLinster so the host can rebuild.
 */
package net.fenrezo.xuelets.activity.StudentHomeWork;

import android.os.Bundle;
import android.view.View;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.widget.custom.CustomMaterialDialog;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.fragment.XLBaseFragment;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.xuelets.model.M_Question_work;
import net.fenrezo.xuelets.model.M_WorkDetail;
import net.fenrezo.xuelets.ui.widget.event.HomeWorkChangeEvent;
import net.fenrezo.xuelets.ui.widget.event.SubmitStatusEvent;
import net.fenrezo.xuelets.view.CutomDialogView;
import net.fenrezo.xuelets.view.HomeWorkTopActionView;

public class UnSubmitFragment extends XLBaseFragment implements View.OnClickListener {

    /**
     * Not stored in the arguments Bundle, so it is set only through newInstance or
     * setOnUpDateLinster; onReqSuccess checks it for null before calling.
     */
    OnUpDateLinster onUpDateLinster;
    private static final String PARAM_WORKDETAIL = "workDetail";
    private static final String PARAM_ISDONE = "isDone";
    private static final String PARAM_WORKID = "workId";
    private static final String PARAM_WORKTYPE = "workType";
    private static final String PARAM_FINISHSTATUS = "finishStatus";
    private static final String PARAM_QUESTIONS = "questions";
    private static final String PARAM_IS_GET_WORK = "getWork";
    private CutomDialogView cutomDialogView;
    private HomeWorkTopActionView topActionView;
    private M_WorkDetail workDetail;
    private boolean isDone;
    String workId;
    String workType;
    private String finishStatus;
    private boolean mIsGetWork = false;

    CustomMaterialDialog customMaterialDialog;

    public static UnSubmitFragment newInstance(M_WorkDetail workDetail, boolean isDone,
                                               String workId, String workType, String finishStatus,
                                               List<M_Question_work> questions, OnUpDateLinster linster, boolean isMIsGetWork) {

        UnSubmitFragment fragment = new UnSubmitFragment();
        Bundle args = new Bundle();
        args.putSerializable(PARAM_WORKDETAIL, workDetail);
        args.putBoolean(PARAM_ISDONE, isDone);
        args.putString(PARAM_WORKID, workId);
        args.putString(PARAM_WORKTYPE, workType);
        args.putString(PARAM_FINISHSTATUS, finishStatus);
        // The cast needs the caller's list to be Serializable, or it throws ClassCastException
        // before any argument is stored.
        args.putSerializable(PARAM_QUESTIONS, (Serializable) questions);
        args.putBoolean(PARAM_IS_GET_WORK, isMIsGetWork);
        fragment.setOnUpDateLinster(linster);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void bindData() {
        if (workDetail != null) {
            // A null submit count is shown as 0. With 10 questions, that gives "0/10 完成"; with 3
            // submitted it gives "3/10 完成".
            topActionView.setData(workDetail.getSubmitAmout() == null ? 0 + "/" + workDetail.getQuestionAmount() + " 完成" :
                            workDetail.getSubmitAmout() + "/" + workDetail.getQuestionAmount() + " 完成",
                    "交作业后老师可以批阅", "交作业后可参与作业交流");
            topActionView.setActionListener(this);
            // The same flag chooses the label here and the branch taken in onClick, so label and
            // behaviour always agree.
            if (isDone) {
                topActionView.setActionText("交作业");
            } else {
                topActionView.setActionText("开始答题");
            }
        }
    }

    @Override
    public boolean doAction(String action, Object data) {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_unsubmit;
    }

    @Override
    protected void initViews() {
        Bundle args = getArguments();
        if (args != null) {
            workDetail = (M_WorkDetail) args.getSerializable(PARAM_WORKDETAIL);
            isDone = args.getBoolean(PARAM_ISDONE);
            workId = args.getString(PARAM_WORKID);
            workType = args.getString(PARAM_WORKTYPE);
            finishStatus = args.getString(PARAM_FINISHSTATUS);
            mIsGetWork = args.getBoolean(PARAM_IS_GET_WORK);
        }
        topActionView = (HomeWorkTopActionView) bindView(R.id.homeWorkTopActionView);
        topActionView.getmView().setVisibility(View.VISIBLE);
        customMaterialDialog = new CustomMaterialDialog(getActivity());
    }

    @Override
    public void onClick(View v) {
        // Parent accounts get only a toast, whatever the homework state.
        if (XLLoginHelper.getInstance().isParent()) {
            showToast("家长不能答题");
        } else {
            if (isDone) {
                // A fresh dialog view is built on each tap, but it goes into the single
                // customMaterialDialog created in initViews.
                cutomDialogView = CutomDialogView.create(getActivity());
                customMaterialDialog.setView(cutomDialogView)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                subHomework(workId, workType);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customMaterialDialog.dismiss();
                            }
                        }).show();
            } else {
                HomeWorkQuestionActivity.show(getActivity(), 0, workId, workType, finishStatus, workDetail,
                        0, false, mIsGetWork);
            }
        }
    }

    public void setOnUpDateLinster(OnUpDateLinster onUpDateLinster) {
        this.onUpDateLinster = onUpDateLinster;
    }

    /**
     * The parameters shadow the fields of the same names; onClick passes those fields. Both
     * callbacks close the loading and confirm dialogs. On failure errorMsg is dropped, and the
     * button stays in place for another attempt.
     */
    public void subHomework(final String workId, String workType) {
        displayLoadingDlg("正在提交作业");
        XLApiHelper.getInstance(getContext()).subHomework(workId, workType, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqFailed(String errorMsg) {
                customMaterialDialog.dismiss();
                dismissLoadingDlg();
            }

            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                // The work id is given both to the constructor and to setHomeWorkId.
                HomeWorkChangeEvent event = new HomeWorkChangeEvent(HomeWorkChangeEvent.ChangeType.COMMIT, workId);
                event.setHomeWorkId(workId);
                RxBusManager.getInstance().post(event);
                customMaterialDialog.dismiss();
                if (onUpDateLinster != null) {
                    onUpDateLinster.onReBind();
                }
                // This event is posted after the listener has run, so the host rebuilds before
                // other subscribers hear of the submit.
                RxBusManager.getInstance().post(new SubmitStatusEvent("1"));
            }
        });
    }


    /**
     * Implemented by the host to refresh its views after a successful submission.
     */
    public interface OnUpDateLinster {
        void onReBind();
    }

}
