/*
 * Header fragment showing how many students have submitted a homework report, inside a white
 * HomeWorkTopActionView. The report travels in the arguments from newInstance. initViews restores
 * it, and bindData fills the view only when it is present.
 */
package net.fenrezo.xuelets.activity.StudentHomeWork;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.fragment.XLBaseFragment;
import net.fenrezo.xuelets.model.M_WorkReport;
import net.fenrezo.xuelets.view.HomeWorkTopActionView;

public class ChatTopFragment extends XLBaseFragment {
    private static final String PARAM_WORKREPORT = "workReport";
    private M_WorkReport workReport;
    private HomeWorkTopActionView topActionView;
    public static ChatTopFragment newInstance(M_WorkReport workReport) {
        ChatTopFragment fragment = new ChatTopFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(PARAM_WORKREPORT, workReport);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void bindData() {
        if (workReport != null) {
            // An empty or null submit amount shows as 0, so "" gives "0 同学已经交作业".
            String submit = (TextUtils.isEmpty(workReport.getSubmitAmount()) ? 0 : workReport.getSubmitAmount()) + " 同学已经交作业";
            // Apart from the submit count, the status texts are fixed and do not depend on the
            // report.
            topActionView.setData(submit,"老师还没有收作业","老师收作业后公布正确答案");
            topActionView.setActionVisible(false);
            topActionView.setBg(R.color.white);
            topActionView.setContentColor(R.color.black);
            topActionView.setActionVisible(false);
        }

    }

    @Override
    public boolean doAction(String action, Object data) {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.header_chattop_white;
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            workReport = bundle.getParcelable(PARAM_WORKREPORT);
        }
        topActionView=bindView(R.id.hwtav_top);
        // Makes the top action view's inner view visible as soon as it is bound.
        topActionView.getmView().setVisibility(View.VISIBLE);
    }
}
