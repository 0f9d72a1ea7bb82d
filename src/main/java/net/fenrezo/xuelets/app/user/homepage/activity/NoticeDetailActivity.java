/*
 * Shows one notice fetched by id. start() puts the id in the launching Intent, initParams reads it
 * back, initViews binds the views and ties the loading indicator to the main content, and
 * bindDatas runs fetchData. fetchData takes the indicator through loading, then success or error,
 * and on success fills the title, content and optional class row from the returned
 * NoticeDetailDTO. The DTO is kept in a field so a later tap on the class label can open the
 * class-name dialog, and the indicator's reload callback calls fetchData again.
 */
package net.fenrezo.xuelets.app.user.homepage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.homepage.HomePageUtil;
import net.fenrezo.xuelets.app.user.homepage.model.NoticeDetailDTO;
import net.fenrezo.xuelets.app.user.homepage.model.RE_IndexNoticeDetail;
import net.fenrezo.xuelets.app.user.homepage.view.NoticeTitleLayout;
import net.fenrezo.xuelets.app.user.util.Api;

public class NoticeDetailActivity extends XLBaseSwipeBackActivity implements LoadingIndicatorView.IListener {

    /**
     * Extra key shared by start() and initParams(), so both sides must use this constant.
     */
    public static final String PARAM_NOTICE_ID = "PARAM_NOTICE_ID";

    private LoadingIndicatorView mLoadingIndicatorView;
    private TextView mTvContent;
    private TextView mTvClass;
    private LinearLayout mLlClass;
    private NoticeTitleLayout mNoticeTitleLayout;

    private NoticeDetailDTO mDetailDTO;
    private String mNoticeId;

    public static void start(Context context, String noticeId) {
        Intent intent = new Intent(context, NoticeDetailActivity.class);
        intent.putExtra(PARAM_NOTICE_ID, noticeId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.us_activity_notice_detail);
        StatusBarUtil.whiteStatusBarAndDarkIcon(this);
    }

    @Override
    protected void initParams() {
        // Null if the Intent carries no such extra; the value is sent unchanged as the request id.
        mNoticeId = getIntent().getStringExtra(PARAM_NOTICE_ID);
    }

    private void fetchData() {
        mLoadingIndicatorView.loading();
        Api.ready.getIndexNoticeDetail(mNoticeId)
                .requestV2(this, new ReqCallBackV2<RE_IndexNoticeDetail>() {
                    @Override
                    public void onReqSuccess(RE_IndexNoticeDetail result) {
                        mLoadingIndicatorView.success();
                        // Kept so that onClick can later read classNameList for the dialog.
                        mDetailDTO = result.wrapper;
                        mNoticeTitleLayout.bindData(mDetailDTO.noticeLevel, mDetailDTO.getCategoryAndTitle());
                        mTvContent.setText(mDetailDTO.noticeContent);
                        // canShowClassName needs a non-empty class list and a login that is not a
                        // student; otherwise the class row is hidden.
                        if (mDetailDTO.canShowClassName()) {
                            mLlClass.setVisibility(View.VISIBLE);
                            // The label first gets the short form, for example the first class
                            // name plus a count suffix when there are several, and then
                            // HomePageUtil is given the full list for the same view.
                            mTvClass.setText(mDetailDTO.getClassNameShortStr());
                            HomePageUtil.setNoticeClassTextView(mTvClass, mDetailDTO.classNameList);
                        } else {
                            mLlClass.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mLoadingIndicatorView.error(errorCode, errorMessage);
                    }
                });
    }

    @Override
    protected void initViews() {
        mLoadingIndicatorView = bindView(R.id.liv_notice_detail);
        mTvContent = bindView(R.id.tv_notice_content);
        // Registered for clicks, which arrive in onClick.
        mTvClass = bindViewWithClick(R.id.tv_notice_class);
        mLlClass = bindView(R.id.ll_notice_class);
        mNoticeTitleLayout = bindView(R.id.fl_noticeDetail_title);
        bindViewWithClick(R.id.iv_notice_detail_close);
        UIUtils.trySetRippleBg(bindView(R.id.iv_notice_detail_close));
        // Passing this as the listener is what routes the error view's reload to
        // onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, bindView(R.id.ll_notice_detail_main));
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        fetchData();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the fade replaces the default exit transition whenever this
        // screen closes.
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_notice_class) {
            // Reads the DTO stored by the last successful fetch.
            HomePageUtil.showNoticeClassNameDialog(this, v, mDetailDTO.classNameList);
        } else if (v.getId() == R.id.iv_notice_detail_close) {
            finish();
        }
    }

    @Override
    public void onErrorReLoadData() {
        fetchData();
    }
}
