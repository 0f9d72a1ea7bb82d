/*
 * Shows a submitted homework summary from an M_WorkDetail passed in through the fragment
 * arguments. newInstance stores the detail in a Bundle as a Serializable, and initViews reads it
 * back and binds the two text views and the exchange button. bindData then fills the texts, so it
 * needs initViews to have run first. A tap on the exchange button posts an ExChangeEvent on the
 * RxBusManager instance.
 */
package net.fenrezo.xuelets.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.commons.tools.DatetimeUtils;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_WorkDetail;
import net.fenrezo.xuelets.ui.widget.event.ExChangeEvent;

public class AlreadySumbitFragment extends XLBaseFragment {

    private TextView mTv_count, mTv_time;
    private static final String PARAM_WORKDETAIL = "workDetail";
    private M_WorkDetail workDetail;

    public static AlreadySumbitFragment newInstance(M_WorkDetail workDetail) {
        AlreadySumbitFragment fragment = new AlreadySumbitFragment();
        Bundle args = new Bundle();
        args.putSerializable(PARAM_WORKDETAIL, workDetail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void bindData() {
        if (workDetail != null) {
            // Shows submitted over total, so 3 submitted out of 10 questions gives "3/10". The
            // second text gives the question count and the total time, converted to an int and
            // formatted as a clock by DatetimeUtils.
            mTv_count.setText(workDetail.getSubmitAmout() + "/" + workDetail.getQuestionAmount());
            mTv_time.setText(String.format("共%s题目,用时%s", workDetail.getQuestionAmount(),
                    DatetimeUtils.formatMillionSecondsForClock(ConvertUtil.toInt(workDetail.getTotalTime()))));
        }
    }

    @Override
    public boolean doAction(String actionFlag, Object actionData) {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_already_sumbit;
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments workDetail stays null, and bindData then leaves both texts unset.
            workDetail = (M_WorkDetail) bundle.getSerializable(PARAM_WORKDETAIL);
        }
        mTv_count = (TextView) bindView(R.id.tv_count);
        mTv_time = (TextView) bindView(R.id.tv_time);
        bindViewWithClick(R.id.lin_exchange);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_exchange:
                RxBusManager.getInstance().post(new ExChangeEvent());
                break;
        }
    }


}
