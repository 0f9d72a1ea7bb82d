/*
 * Shows a summary web page for a chosen area and time period, with a title bar whose right button
 * opens a filter screen. The page URL, area code, period and period list come from the arguments
 * and are read in onCreate. The first load and each pull-to-refresh load the URL with the area and
 * period as query parameters. A filter result instead calls the page's script with the new values,
 * without reloading the page. The WebView's user agent is replaced by JSON that carries encoded
 * user data and the original agent string.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.android.common.security.Encoding;
import net.fenrezo.android.common.tools.URLUtils;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.activity.SummaryFilterActivity;
import net.fenrezo.app.schoolmanage.model.KeyValueModel;
import net.fenrezo.app.schoolmanage.util.SchoolManageUtil;

public class SummaryDetailFragment extends XLBaseFragment {

    ProgressBar mProgressBar;
    SwipeRefreshLayout mWebViewContainer;
    WebView mWebView;

    private String mUrl;
    private String mTime;   //时间的value值
    private String mAreaCode;   //区域值
    private ArrayList<KeyValueModel> mTimeList; //时间列表
    /**
     * Set while a pull-to-refresh load runs, so the progress callback keeps the top bar hidden. It
     * is cleared when loading reaches 100 or a script refresh starts.
     */
    private boolean isReferesh; //是否为下拉刷新
    private XLActionbarLayout mXLActionbarLayout;

    public static SummaryDetailFragment newInstance(String url, String areaCode, ArrayList<KeyValueModel> timeList, String time) {
        SummaryDetailFragment fragment = new SummaryDetailFragment();
        fragment.setAutoRefresh(true);
        Bundle bundle = new Bundle();
        bundle.putString("PARAM_URL", url);
        bundle.putString("PARAM_AREA_CODE", areaCode);
        bundle.putSerializable("PARAM_TIME_LIST", timeList);
        bundle.putString("PARAM_TIME", time);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mUrl = getArguments().getString("PARAM_URL");
            mAreaCode = getArguments().getString("PARAM_AREA_CODE");
            mTime = getArguments().getString("PARAM_TIME");
            mTimeList = (ArrayList<KeyValueModel>) getArguments().getSerializable("PARAM_TIME_LIST");
        }
        // Empty or missing values become "", so the query string and script call never contain the
        // text "null".
        if (TextUtils.isEmpty(mTime)) mTime = "";
        if (TextUtils.isEmpty(mAreaCode)) mAreaCode = "";
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right_text) {
            // Opens the filter screen with the current period, area and period list. The same
            // code, 110, is checked in onActivityResult.
            SummaryFilterActivity.start(this, mTime, mAreaCode, mTimeList, 110);   //110代表筛选页返回的code
        } else if (v.getId() == R.id.title_left_image) {
            getActivity().finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_summary_detail;
    }

    @Override
    protected void initViews() {
        mProgressBar = bindView(R.id.pb_education_progressBar);
        mWebViewContainer = bindView(R.id.fl_education_webContainer);
        mWebView = bindView(R.id.wv_education_web);

        mXLActionbarLayout = bindView(R.id.action_bar_summary);
        mXLActionbarLayout.getTitleLeftImageView().setOnClickListener(this);
        mXLActionbarLayout.getTitleRightTextView().setOnClickListener(this);
        mWebViewContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {   //点击下拉刷新
                isReferesh = true;
                // The swipe handler still sets isReferesh even when there is no page to load.
                if ((mWebView == null || TextUtils.isEmpty(mUrl)))
                    return;
                mWebView.loadUrl(generateUrl());
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (mProgressBar == null || mWebViewContainer == null) {
                    return;
                }
                // At 100 the load is done, so the bar hides, the swipe spinner stops and the
                // refresh flag resets.
                if (newProgress >= 100) {   //加载完成
                    mProgressBar.setVisibility(View.GONE);
                    mWebViewContainer.setRefreshing(false);
                    isReferesh = false;
                } else {
                    // isReferesh is set during a pull-to-refresh, so the bar stays hidden until
                    // that load finishes.
                    if (mProgressBar.getVisibility() == View.GONE && (!isReferesh))
                        mProgressBar.setVisibility(View.VISIBLE);
                    mProgressBar.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                mXLActionbarLayout.setTitle(title);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Video links are opened by the app's preview instead of the WebView. Returning
                // true stops the WebView from navigating to them.
                if (url.startsWith("xuelejw://file/video")) {
                    SchoolManageUtil.videoPreview(SummaryDetailFragment.this.getActivity(), url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        WebSettings webSettings = mWebView.getSettings();
        if (webSettings != null) {
            webSettings.setJavaScriptEnabled(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            // The user agent becomes a JSON object holding the encoded user data and the previous
            // agent string. It is set once, before the first load.
            String postJson = String.format("{\"userdata\":\"%s\",\"useragent\":\"%s\"}", generatePolicy(), webSettings.getUserAgentString());
            webSettings.setUserAgentString(postJson);
            webSettings.setDomStorageEnabled(true);
        }
        mWebView.loadUrl(generateUrl());
    }


    private String generateUrl() {
        // Appends the area and period to the page URL. For example, area "310000" and period
        // "week" add "areaCode=310000&periodType=week" through URLUtils.addQuery.
        String queryString = String.format("areaCode=%s&periodType=%s", mAreaCode, mTime);
        return URLUtils.addQuery(mUrl, queryString);
    }

    private void refreshByJS() {
        isReferesh = false;
        // Calls the page's app.init with the new filter values so the page updates in place. For
        // example, period "week" and area "310000" give javascript:app.init({'periodType' :
        // 'week','areaCode' : '310000'}).
        String url = String.format("javascript:app.init({'periodType' : '%s','areaCode' : '%s'})", mTime, mAreaCode);
        mWebView.loadUrl(url);
    }

    private String generatePolicy() {
        M_User curUser = LoginManager.getInstance().getUser();
        // Builds JSON from the logged-in user's id, area code and duty id, the last sent as
        // identityId. It reads getUser without a null check, so a user must be logged in.
        String userInfoJson = String.format("{ \"userId\": \"%s\", \"area\":\"%s\", \"identityId\": \"%s\" }",
                curUser.getUserid(),
                curUser.getAreaCode(),
                curUser.getDutyId());
        return Encoding.postJsonEncode(userInfoJson);
    }

    @Override
    public boolean doAction(String action, Object body) {
        return false;
    }

    @Override
    public void bindDatas() {

    }

    @Override
    public void onDestroy() {
        // Destroys the WebView before the container's children are removed and the base onDestroy
        // runs.
        mWebView.destroy();
        mWebViewContainer.removeAllViews();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply from the filter screen, code 110, applies new values. Other
        // results leave the page unchanged.
        if (requestCode == 110
                && resultCode == Activity.RESULT_OK) {  //筛选页返回数据了
            mTime = data.getStringExtra("PARAM_TIME");
            mAreaCode = data.getStringExtra("PARAM_AREA_CODE");
            refreshByJS();
        }
    }
}
