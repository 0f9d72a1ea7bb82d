/*
 * Shows a homework that has not been submitted: a top bar with progress text and one action
 * button. For students on type "3" work with nothing submitted, it also shows a panel that opens a
 * web game. The setup values are written to the arguments bundle by newInstance, read back in
 * initViews, and used by bindDatas and onClick. The action either opens the question screen or,
 * when isDone is true, asks for confirmation and submits through subHomework. A successful submit
 * posts two RxBus events and calls the optional update listener.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.CustomMaterialDialog;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.activity.homework.HomeWorkQuestionActivity;
import net.fenrezo.xuelets.ui.activity.yunstuday.LessonSyncWebViewActivity;
import net.fenrezo.xuelets.ui.model.M_Question_work;
import net.fenrezo.xuelets.ui.model.M_WorkDetail;
import net.fenrezo.xuelets.ui.widget.custom.CutomDialogView;
import net.fenrezo.xuelets.ui.widget.custom.HomeWorkTopActionView;
import net.fenrezo.xuelets.ui.widget.event.HomeWorkChangeEvent;
import net.fenrezo.xuelets.ui.widget.event.SubmitStatusEvent;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.android.common.login.LoginManager;

public class UnSubmitFragment extends XLBaseFragment implements View.OnClickListener {


    private static final String PARAM_IS_GET_WORK="getWork";

    private static final String PARAM_WORKDETAIL = "workDetail";
    private static final String PARAM_ISDONE = "isDone";
    private static final String PARAM_WORKID = "workId";
    private static final String PARAM_WORKTYPE = "workType";
    private static final String PARAM_FINISHSTATUS = "finishStatus";
    private static final String PARAM_QUESTIONS = "questions";
    private boolean mIsGetWork=false;
    private M_WorkDetail workDetail;
    private boolean isDone;
    private String workId;
    private String workType;
    private String finishStatus;

    private HomeWorkTopActionView topActionView;
    private CustomMaterialDialog customMaterialDialog;
    private CutomDialogView cutomDialogView;
    private RelativeLayout rlGame;  //趣味游戏

    /**
     * Every value goes into the arguments bundle except the listener, which is kept in a field.
     * The questions list is written as a Serializable cast under PARAM_QUESTIONS.
     */
    public static UnSubmitFragment newInstance(M_WorkDetail workDetail, boolean isDone, String workId, String workType, String finishStatus, List<M_Question_work> questions, OnUpDateListener onUpDateListener,boolean isGetWork) {
        UnSubmitFragment unSubmitFragment = new UnSubmitFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_WORKDETAIL, workDetail);
        bundle.putBoolean(PARAM_ISDONE, isDone);
        bundle.putString(PARAM_WORKID, workId);
        bundle.putString(PARAM_WORKTYPE, workType);
        bundle.putString(PARAM_FINISHSTATUS, finishStatus);
        bundle.putSerializable(PARAM_QUESTIONS, (Serializable) questions);
        bundle.putBoolean(PARAM_IS_GET_WORK,isGetWork);
        unSubmitFragment.setOnUpDateListener(onUpDateListener);
        unSubmitFragment.setArguments(bundle);
        return unSubmitFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fra_unsubmit_homework;
    }

    @Override
    protected void initViews() {
        // Without arguments nothing is read and no view is bound. workDetail then stays null, so
        // bindDatas does nothing either.
        Bundle bundle = getArguments();
        if (bundle != null) {
            workDetail = (M_WorkDetail) bundle.getSerializable(PARAM_WORKDETAIL);
            isDone = bundle.getBoolean(PARAM_ISDONE);
            workId = bundle.getString(PARAM_WORKID);
            workType = bundle.getString(PARAM_WORKTYPE);
            finishStatus = bundle.getString(PARAM_FINISHSTATUS);
            mIsGetWork=bundle.getBoolean(PARAM_IS_GET_WORK);

            topActionView = (HomeWorkTopActionView) bindView(R.id.top_view);
            topActionView.getmView().setVisibility(View.VISIBLE);
            customMaterialDialog = new CustomMaterialDialog(getActivity());
            rlGame = (RelativeLayout) bindView(R.id.rl_game);
            // The game panel needs four conditions: work type "3", a non-empty submit count that
            // parses to zero or less, and a student login. The count must be numeric here, since
            // parseInt throws otherwise. For example, "0" shows the panel and disables the top
            // action, while "2" hides the panel and keeps the action enabled.
            if ("3".equals(workType)&& !TextUtils.isEmpty(workDetail.getSubmitAmout())&& Integer.parseInt(workDetail.getSubmitAmout())<=0&&LoginManager.getInstance().isStudent()){
                rlGame.setVisibility(View.VISIBLE);
                topActionView.setActionEnable(false);
                // bt_begin is bound with a click handler here and nowhere else, so its branch in
                // onClick is reached only after the panel has been shown.
                bindViewWithClick(R.id.bt_begin);
            }else {
                rlGame.setVisibility(View.GONE);
                topActionView.setActionEnable(true);
            }
        }
    }

    @Override
    public void bindDatas() {
        if (workDetail != null) {
            // Parents see the progress text but no action button.
            if (LoginManager.getInstance().isParent()) {
                topActionView.setActionVisible(false);
            }
            // A null submit count shows as 0. With 10 questions, a null count reads "0/10 完成" and
            // "3" reads "3/10 完成".
            topActionView.setData((workDetail.getSubmitAmout() == null ? 0 : workDetail.getSubmitAmout()) + "/" + workDetail.getQuestionAmount()
                            + " 完成",
                    "交作业后老师可以批阅",
                    "交作业后可参与作业交流");
            topActionView.setActionListener(this);
            // Type "3" work always shows "交作业". Other types show "开始答题" until isDone is true.
            if (!isDone && !"3".equals(workType)) {
                topActionView.setActionText("开始答题");
            } else {
                topActionView.setActionText("交作业");
            }
        }
    }

    @Override
    public boolean doAction(String action, Object param) {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_begin:
                // The base address is the saved game URL, or a fixed default when that setting is
                // empty. The token, work id, user id, school id and the current time in
                // milliseconds are appended as query parameters.
                LessonSyncWebViewActivity.start(this, 0, "", String.format("%s?&token=%s&workId=%s&userId=%s&schoolId=%s&timeline=%d", TextUtils.isEmpty(SettingUtil.getGameUrl()) ?  "http://h5work.example/work/" : SettingUtil.getGameUrl(), LoginManager.getInstance().getToken(), workId, LoginManager.getInstance().getUserId(), LoginManager.getInstance().getUser().getSchoolId(), System.currentTimeMillis()), true, true);
                break;
            // Any other id lands here, such as a click from the top action view, which is given
            // this fragment as its listener in bindDatas.
            default:
                if (isDone) {
                    cutomDialogView = CutomDialogView.create(getActivity());
                    customMaterialDialog
                            .setView(cutomDialogView)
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
                            })
                            .show();
                } else {
                    // The work is not done yet, so the question screen opens instead of a submit.
                    HomeWorkQuestionActivity.show(getActivity(), 0, workId, workType, finishStatus, workDetail, 0, false,mIsGetWork);
                }
                break;
        }
    }

    private OnUpDateListener mOnUpDateListener;

    public void setOnUpDateListener(OnUpDateListener onUpDateListener) {
        mOnUpDateListener = onUpDateListener;
    }

    public interface OnUpDateListener {
        void onReBind();
    }

    /**
     * The loading dialog stays up until the request ends. Both outcomes dismiss it together with
     * the confirmation dialog.
     */
    public void subHomework(final String workId, String workType) {
        displayLoadingDlg("正在提交作业");
        Api.ready().subHomework(workId, workType, new ReqCallBack<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                // The work id goes into the event's constructor and is also set again through
                // setHomeWorkId.
                @SuppressWarnings("unchecked") HomeWorkChangeEvent homeWorkChangeEvent = new HomeWorkChangeEvent(HomeWorkChangeEvent.ChangeType.COMMIT, workId);
                homeWorkChangeEvent.setHomeWorkId(workId);
                RxBusManager.getInstance().post(homeWorkChangeEvent);
                customMaterialDialog.dismiss();
                // The listener is optional; without one, the screen is not rebound here.
                if (mOnUpDateListener != null) {
                    mOnUpDateListener.onReBind();
                }
                // A second event, with status "1", is posted only after the listener has run.
                RxBusManager.getInstance().post(new SubmitStatusEvent("1"));
            }


            @Override
            public void onReqFailed(String errorMsg) {
                customMaterialDialog.dismiss();
                dismissLoadingDlg();
                // An empty error message falls back to a generic failure text.
                showToast(TextUtils.isEmpty(errorMsg) ? "提交作业失败" : errorMsg);
            }
        });
    }
}
