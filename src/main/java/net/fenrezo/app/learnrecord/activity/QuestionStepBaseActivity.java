/*
 * Abstract base for the smart-question step screens. onCreate sets the shared layout and a colored
 * status bar. initViews binds the common views, links the loading indicator to the content frame
 * and the next-step button, and creates the SmartQuestionManager. It then calls bindViewManager so
 * each subclass can fill in its own content. Tapping the right title image opens a web page whose
 * address comes from HtmlUrlProvider.
 */
package net.fenrezo.app.learnrecord.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.HtmlUrlProvider;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.util.SmartQuestionManager;
import net.fenrezo.app.learnrecord.view.MultiWaveView;

public abstract class QuestionStepBaseActivity extends XLBaseNotifyActivity implements LoadingIndicatorView.IListener {

    protected SmartQuestionManager mViewManager;
    protected LoadingIndicatorView mLoadingIndicatorView;
    protected FrameLayout mFrameLayoutContent;
    protected MultiWaveView mMultiWaveView;
    protected TextView mTvNextStep;
    protected XLActionbarLayout mXLActionbarLayout;


    @Override
    protected void initViews() {
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.load_smartQuestion);
        mFrameLayoutContent = (FrameLayout) bindView(R.id.fl_smartContent);
        mMultiWaveView = (MultiWaveView) bindView(R.id.waveView_smart);
        mTvNextStep = (TextView) bindViewWithClick(R.id.tv_smart_next);
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.smart_action_bar);

        // The content frame and the next-step button are passed to the indicator, and its retry
        // callbacks come to this activity as the IListener.
        mLoadingIndicatorView.readyForWork(this, mFrameLayoutContent, mTvNextStep);
        mViewManager = new SmartQuestionManager();

        // Called last, so a subclass can rely on every field above and on mViewManager being set.
        bindViewManager();
    }



    protected abstract void bindViewManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_smart_question);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color007bed));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_right_image) {
            CommonWebViewActivity.start(this, HtmlUrlProvider.getInstance().getZnfd(), true);
        }
    }
}
