/*
 * Shown when a homework is past its deadline: it lists the question count and the time used and
 * offers a button to view the answers. Pressing the button opens a confirmation dialog. Confirming
 * hides the button and calls OnLookAnswerListener.onLookAnswer, using the parent fragment as
 * listener when none was set. The work detail and info travel in the arguments, while the listener
 * is set directly on the instance.
 */
package net.fenrezo.xuelets.activity.StudentHomeWork;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.commons.tools.Convert;
import net.fenrezo.commons.tools.DatetimeUtils;
import net.fenrezo.commons.widget.custom.CustomMaterialDialog;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.fragment.XLBaseFragment;
import net.fenrezo.xuelets.model.M_WorkDetail;
import net.fenrezo.xuelets.model.M_WorkInfos;

/**
 * 作业过期,展示了窗时间, 查看答案按钮
 */
public class OverDateFragment extends XLBaseFragment {
    private static final String PARAM_WORKDETAIL = "workDetail";

    /**
     * The listener is kept in a field, not in the arguments, so a fragment the system recreates
     * has none. The dialog then takes it from the parent fragment.
     */
    OnLookAnswerListener onLookAnswerListener;
    TextView mCheckAnswer;
    private M_WorkDetail workDetail;
    private M_WorkInfos mWorkInfo;
    private TextView mTv_time;

    public static OverDateFragment newInstance(M_WorkDetail detail, M_WorkInfos workInfo, OnLookAnswerListener listener) {
        OverDateFragment fragment = new OverDateFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_WORKDETAIL, detail);
        // The literal "workInfo" key must match the one read in initViews.
        bundle.putSerializable("workInfo", workInfo);
        fragment.setOnLookAnswerListener(listener);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void bindData() {
        // Without a work detail, the time line keeps its layout text.
        if (workDetail == null) {
            return;
        }
        // totalTime is parsed with Convert.toInt and formatted by formatMillionSecondsForClock. A
        // null question amount shows as an empty string; an amount of "10" gives "共10题目,用时"
        // followed by the clock text.
        int totalTime = Convert.toInt(workDetail.getTotalTime());
        String mTime = DatetimeUtils.formatMillionSecondsForClock(totalTime);
        mTv_time.setText(String.format("共%s题目,用时%s", workDetail.getQuestionAmount() == null ? "" : workDetail.getQuestionAmount(), mTime));
    }

    /**
     * No host action changes this screen; every action reports true.
     */
    @Override
    public boolean doAction(String action, Object t) {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xlstu_activity_over_date_work;
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            workDetail = (M_WorkDetail) bundle.getSerializable(PARAM_WORKDETAIL);
            mWorkInfo = (M_WorkInfos) bundle.getSerializable("workInfo");
        }
        // mTv_time is bound here and used by bindData, so bindData must run after initViews.
        mTv_time = bindView(R.id.tv_time);

        mCheckAnswer = bindViewWithClick(R.id.tv_check_answer);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_check_answer:
                checkAnswer();
                break;
        }
    }

    private void checkAnswer() {
        final CustomMaterialDialog dialog = new CustomMaterialDialog(getContext());
        dialog.setTitle("下次要记得及时交作业");
        dialog.setMessage("现在可以查看本次作业的答案(主观题无法查看)，并参与作业交流。");
        dialog.setPositiveButton("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onLookAnswerListener == null && getParentFragment() instanceof OnLookAnswerListener) {
                    onLookAnswerListener = (OnLookAnswerListener) getParentFragment();
                }
                // When no listener can be found, the dialog just closes and the button stays
                // visible.
                if (onLookAnswerListener != null) {
                    // The button is hidden before the callback runs, so it cannot be pressed again
                    // on this screen.
                    mCheckAnswer.setVisibility(View.GONE);
                    onLookAnswerListener.onLookAnswer();
                }
            }
        }).show();
    }

    public void setOnLookAnswerListener(OnLookAnswerListener onLookAnswerListener) {
        this.onLookAnswerListener = onLookAnswerListener;
    }

    /**
     * Fired once the student confirms the dialog.
     */
    public interface OnLookAnswerListener {
        void onLookAnswer();
    }
}
