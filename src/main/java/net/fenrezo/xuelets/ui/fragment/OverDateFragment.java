/*
 * Shows a summary of an expired work item and lets the user choose to view its answers. initViews
 * reads the M_WorkDetail from the arguments and binds the views, and bindDatas writes the question
 * count, time used and submit count. Tapping check_answer opens a dialog whose confirm button
 * hides that button and calls OnLookAnswerListener.onLookAnswer.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.ui.widget.custom.CustomMaterialDialog;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_WorkDetail;

/**
 * 过期作业提示
 */
public class OverDateFragment extends XLBaseFragment {

    private static final String PARAM_WORKDETAIL = "workDetail";
    private TextView mTv_time;
    private TextView mTv_subamount;
    private M_WorkDetail workDetail;
    private OnLookAnswerListener onLookAnswerListener;
    private TextView mCheckAnswer;

    /**
     * The dialog tells the student to hand work in on time next time, and that answers other than
     * subjective ones can now be viewed.
     */
    private void checkAnswer() {
        final CustomMaterialDialog dialog = new CustomMaterialDialog(getContext());
        dialog.setTitle("下次要记得及时交作业");
        dialog.setMessage("现在可以查看本次作业的答案(主观题无法查看)，并参与作业交流。");

        dialog.setPositiveButton("完成", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (onLookAnswerListener == null && getParentFragment() instanceof OnLookAnswerListener) {
                    onLookAnswerListener = (OnLookAnswerListener) getParentFragment();
                }
                // With no listener from either source, the dialog only closes and the check-answer
                // button stays visible, so the user can try again.
                if (onLookAnswerListener != null) {
                    mCheckAnswer.setVisibility(View.GONE);
                    onLookAnswerListener.onLookAnswer();
                }
            }
        }).show();

    }

    /**
     * It is called once the user confirms the dialog, after the check-answer button has been
     * hidden.
     */
    public interface OnLookAnswerListener {
        void onLookAnswer();
    }

    public static OverDateFragment newInstance(M_WorkDetail workDetail, OnLookAnswerListener onLookAnswerListener) {
        OverDateFragment fragment = new OverDateFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_WORKDETAIL, workDetail);
        // The listener is kept only in a field, not in the arguments. After the system recreates
        // the fragment it is null; the click handler then takes it from the parent fragment.
        fragment.setOnLookAnswerListener(onLookAnswerListener);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void bindDatas() {
        if (workDetail != null) {
            // The total time goes through toIntForServer and is formatted as a clock string; a
            // null question count is shown as an empty string, not as "null".
            String timeStr = DateTimeUtil.smartFormatMillionForClock(ConvertUtil.toIntForServer(workDetail.getTotalTime()));
            mTv_time.setText(String.format("共%s题目,用时%s", workDetail.getQuestionAmount() == null ? "" : workDetail.getQuestionAmount(), timeStr));
            mTv_subamount.setText(workDetail.getSubmitAmout());
        }
    }

    @Override
    public boolean doAction(String actionId, Object obj) {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fra_over_date_homework;
    }

    @Override
    protected void initViews() {
        Bundle extras = getArguments();
        if (extras != null) {
            workDetail = (M_WorkDetail) extras.getSerializable(PARAM_WORKDETAIL);
        }
        mTv_time = bindView(R.id.tv_time);
        mTv_subamount = bindView(R.id.tv_count_over_date);
        // This is the only view bound with a click here, and it is the one onClick handles.
        mCheckAnswer = bindViewWithClick(R.id.check_answer);
    }

    @Override
    public void onClick(View v) {
        // Only check_answer has an action; clicks on any other id do nothing.
        switch (v.getId()) {
            case R.id.check_answer:
                checkAnswer();
                break;
            default:
                break;
        }
    }

    public void setOnLookAnswerListener(OnLookAnswerListener onLookAnswerListener) {
        this.onLookAnswerListener = onLookAnswerListener;
    }
}
