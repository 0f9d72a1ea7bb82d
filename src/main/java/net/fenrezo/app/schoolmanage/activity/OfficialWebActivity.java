/*
 * Shows the school's official web profile, loaded in a single request. initViews binds the text
 * views and hands the content layout to a LoadingIndicatorView. bindDatas and the indicator's
 * reload callback both run fetchData, which shows loading and then, on reply, shows empty, fills
 * the fields or shows the error. The class is registered under the route
 * "schoolmanage/officialWebManage", and start opens it directly.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import route.compiler.annotation.Route;

import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.model.re.RE_SchoolWeb;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;

/**
 * The school's official web profile: name, English name, area, address, web address, head and introduction.
 */
@Route("schoolmanage/officialWebManage")
public class OfficialWebActivity extends XLBaseNotifySwipeBackActivity implements LoadingIndicatorView.IListener {

    private LoadingIndicatorView mLoadingIndicatorView;
    private TextView mTvName;
    private TextView mTvEnglishName;
    private TextView mTvArea;
    private TextView mTvAddress;
    private TextView mTvWeb;
    private TextView mTvManager;
    private TextView mTvAddTime;
    private TextView mTvAbout;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, OfficialWebActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_activity_official_web);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initViews() {
        mTvName = bindView(R.id.tv_officialWeb_name);
        mTvEnglishName = bindView(R.id.tv_officialWeb_englishName);
        mTvArea = bindView(R.id.tv_officialWeb_area);
        mTvAddress = bindView(R.id.tv_officialWeb_address);
        mTvWeb = bindView(R.id.tv_officialWeb_web);
        mTvManager = bindView(R.id.tv_officialWeb_manager);
        mTvAddTime = bindView(R.id.tv_officialWeb_addTime);
        mTvAbout = bindView(R.id.tv_officialWeb_about);
        mLoadingIndicatorView = bindView(R.id.loading_officialWeb);
        LinearLayout content = bindView(R.id.ll_officialWeb_content);
        // Pairs the indicator with the content layout and registers this activity as its listener,
        // which is how onErrorReLoadData is reached from the error state.
        mLoadingIndicatorView.readyForWork(this, content);
    }

    @Override
    public void bindDatas() {
        fetchData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    private void fetchData() {
        mLoadingIndicatorView.loading();
        SchoolManageApi.ready.getSchoolWeb().requestV2(this, new ReqCallBackV2<RE_SchoolWeb>() {
            @Override
            public void onReqSuccess(RE_SchoolWeb result) {
                RE_SchoolWeb.SchoolWebDTO web = result.wrapper;
                // A reply with no wrapper counts as no data. The indicator shows empty, and the
                // text views keep whatever they held before.
                if (web == null) {
                    mLoadingIndicatorView.empty();
                    return;
                }
                mLoadingIndicatorView.success();
                mTvName.setText(web.name);
                mTvEnglishName.setText(web.englishName);
                mTvArea.setText(web.areaName);
                mTvAddress.setText(web.address);
                // A non-empty customWeb wins over web. If customWeb is empty and web is set, web
                // is shown; if both are set, customWeb is shown.
                mTvWeb.setText(TextUtils.isEmpty(web.customWeb) ? web.web : web.customWeb);
                mTvManager.setText(web.managerName);
                // An addTime of zero means no date and clears the field. Any other value is
                // formatted by DateTimeUtil.toYYYYMMdd as year, month and day.
                mTvAddTime.setText(web.addTime == 0 ? "" : DateTimeUtil.toYYYYMMdd(web.addTime));
                mTvAbout.setText(web.about);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // Shows the failure with the server's code and message. A reload from this state
                // repeats the whole request.
                mLoadingIndicatorView.error(errorCode, errorMessage);
            }
        });
    }
}
