/*
 * Shows a banner with the number of students who have submitted, plus fixed text saying the
 * teacher has not yet collected the homework and will publish the answers afterwards. newInstance
 * stores the report in the arguments, initViews reads it back and binds the banner, and bindDatas
 * fills the banner with white background, black text and its action hidden.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_WorkReport;
import net.fenrezo.xuelets.ui.widget.custom.HomeWorkTopActionView;

public class ChatTopFragment extends XLBaseFragment {
    private static final String PARAM_WORKREPORT = "workReport";
    private M_WorkReport workReport;
    private HomeWorkTopActionView topActionView;


    public static ChatTopFragment newInstance(M_WorkReport mWorkReport) {
        ChatTopFragment fragment = new ChatTopFragment();
        Bundle args = new Bundle();
        args.putParcelable(PARAM_WORKREPORT, mWorkReport);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean doAction(String action, Object param) {
        return true;
    }

    @Override
    public void bindDatas() {

        // With no report in the arguments, the banner keeps its layout defaults.
        if (workReport != null) {
            // An empty submit count shows as 0, e.g. "" gives "0 同学已经交作业" and "12" gives "12
            // 同学已经交作业".
            String content = (TextUtils.isEmpty(workReport.getSubmitAmount()) ? 0 : workReport.getSubmitAmount()) + " 同学已经交作业";
            topActionView.setData( content, "老师还没有收作业", "老师收作业后公布正确答案");
            topActionView.setActionVisible(false);
            topActionView.setBg(R.color.white);
            topActionView.setContentColor(R.color.black);
            topActionView.setActionVisible(false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fra_chat_top_view;
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            workReport = bundle.getParcelable(PARAM_WORKREPORT);
        }
        topActionView = bindView(R.id.top_view);
        // The banner's inner view is made visible here, before any data is bound.
        topActionView.getmView().setVisibility(View.VISIBLE);
    }
}
