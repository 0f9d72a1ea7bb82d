/*
 * Shows a summary of submitted homework: the count of submitted answers out of all questions and
 * the total time used. initViews reads the M_WorkDetail from the arguments and binds the two text
 * views. bindDatas then fills them, so it depends on initViews having run first. Tapping the
 * exchange button posts an ExChangeEvent on the RxBus.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_WorkDetail;
import net.fenrezo.xuelets.ui.widget.event.ExChangeEvent;

public class AlreadySumbitFragment extends XLBaseFragment {
    private TextView mTv_count;
    private TextView mTv_time;
    private M_WorkDetail workDetail;

    private static final String PARAM_WORKDETAIL = "workDetail";

    public static AlreadySumbitFragment newInstance(M_WorkDetail workDetail) {
        AlreadySumbitFragment fragment = new AlreadySumbitFragment();
        Bundle args = new Bundle();
        args.putSerializable(PARAM_WORKDETAIL, workDetail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void bindDatas() {
        // With no work detail in the arguments, both texts keep their layout values.
        if (workDetail != null) {
            // Shows submitted over total, for example 3 submitted of 10 questions gives "3/10".
            mTv_count.setText(workDetail.getSubmitAmout() + "/" + workDetail.getQuestionAmount());
            // The total time is converted to an int by ConvertUtil and formatted by DateTimeUtil
            // before going into the template with the question count.
            mTv_time.setText(String.format("共%s题目,用时%s",
                    workDetail.getQuestionAmount(),
                    DateTimeUtil.smartFormatMillionForClock(ConvertUtil.toIntForServer(workDetail.getTotalTime()))));
        }
    }

    @Override
    public boolean doAction(String action, Object obj) {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fra_already_sumbit_homework;
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            workDetail = (M_WorkDetail) bundle.getSerializable(PARAM_WORKDETAIL);
        }
        mTv_count = (TextView) bindView(R.id.tv_count_already_homework);
        mTv_time = (TextView) bindView(R.id.tv_time);
        // Registers the exchange button so its taps arrive in onClick.
        bindViewWithClick(R.id.exchange_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exchange_tv:
                // The event has no payload; subscribers of ExChangeEvent decide what the exchange
                // does.
                RxBusManager.getInstance().post(new ExChangeEvent());
                break;
            default:
                break;
        }
    }
}
