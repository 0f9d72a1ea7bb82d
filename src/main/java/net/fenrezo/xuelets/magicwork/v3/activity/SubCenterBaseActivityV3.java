/*
 * Base list screen for the product sub-centers. onCreate sets the layout and status bar; initViews
 * builds the title, recycler, adapter, helper and header from mProductTypeStr, which subclasses
 * set in initParams. bindDatas, pull-to-refresh and error reload all call fetchData, which
 * subclasses override to issue their request through mXLRecyclerViewHelper. Row taps come back
 * through goChallenge, which opens a rank page or the book chooser.
 */
package net.fenrezo.xuelets.magicwork.v3.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.net.URLEncoder;
import java.util.HashMap;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.activity.ChangeBookActivity;
import net.fenrezo.xuelets.magicwork.util.MagicConstant;
import net.fenrezo.xuelets.magicwork.v3.adapter.AppCenterAdapter;
import net.fenrezo.xuelets.magicwork.v3.model.RE_GetSubCenterList;
import net.fenrezo.xuelets.magicwork.v3.util.MagicHelperV3;
import net.fenrezo.xuelets.magicwork.view.BaseChallengeView;

public class SubCenterBaseActivityV3 extends XLBaseNotifyActivity implements ILoadingIndicatorImp.IListener,
        OnRefreshListener,
        BaseChallengeView.ILChallenge {

    /**
     * Used as both the title and the key for the header text; set by subclasses before initViews.
     */
    protected String  mProductTypeStr;
    protected XLRecyclerViewHelper mXLRecyclerViewHelper;
    protected XLRecyclerView       mXLRecyclerView;
    protected TextView             mTvHeadDescribe;
    protected TextView             mTvTitle;
    protected AppCenterAdapter     mAdapter;


    @Override
    protected void initParams() {
        super.initParams();
    }

    @Override
    protected void initViews() {
        mTvTitle = bindView(R.id.title_text);
        mTvTitle.setText(mProductTypeStr);

        mXLRecyclerView = bindView(R.id.rv_sub_center_list);
        mAdapter = new AppCenterAdapter();
        mAdapter.setILChallenge(this);
        mXLRecyclerView.setErrorReloadListener(this);
        mXLRecyclerView.setOnRefreshListener(this);
        mXLRecyclerView.setAdapter(mAdapter);
        // Subclasses run their requests and report success or failure through this helper.
        mXLRecyclerViewHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);

        // Called after mAdapter exists, because the header is added to it.
        initHeadView();
    }

    private void initHeadView() {
        View view = View.inflate(this, R.layout.magic_view_sub_center_head_text, null);
        mTvHeadDescribe = view.findViewById(R.id.tv_sub_center_head);
        // The header text is looked up by the product name, so a different mProductTypeStr changes
        // both title and header.
        mTvHeadDescribe.setText(MagicHelperV3.getDetailDescribeByName(mProductTypeStr));
        mAdapter.addHeaderView(view);
    }

    @Override
    public void bindDatas() {
        fetchData();
    }

    @Override
    public void goChallenge(RE_GetSubCenterList.WrapperDTO wrapperDTO) {
        // TO类型进入排行页,其他类型进入选书页

        if (CommonUtil.equalsIgnoreCase(wrapperDTO.appType, MagicConstant.PROD_MAGIC_WORK_TO)) {
            HashMap<String, String> params = new HashMap<>(1);
            if (!TextUtils.isEmpty(wrapperDTO.rootUrl)) {
                // rootUrl is sent only when it is non-empty; the one-argument URLEncoder.encode
                // uses the platform default charset.
                params.put("rootUrl", URLEncoder.encode(wrapperDTO.rootUrl));
            }
            params.put("subject_id", wrapperDTO.getSubjectId());
            params.put("subject_name", wrapperDTO.getSubjectName());
            // Teachers and students go to separate rank routes with the same parameters.
            XLRouteHelper
                    .want(LoginManager.getInstance().isTeacher() ? "challenge/teacherRank" : "challenge/studentRank")
                    .param(params)
                    .go(this);
        } else {

            // Every other type opens the book chooser with its type, subject and app name.
            ChangeBookActivity.show(
                    this
                    , wrapperDTO.appType
                    , wrapperDTO.getSubjectId()
                    , wrapperDTO.getSubjectName()
                    , wrapperDTO.appName);
        }
    }

    //region fetchData
    protected void fetchData() {
    }
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_center_list_v3);
        // Transparent status bar with dark text, so the layout shows beneath it.
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarTextDark(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the title's left image closes the screen; every click is passed to super first.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void onErrorReLoadData() {
        // Error retry repeats the same request as the first load.
        fetchData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh also just repeats fetchData, with no paging state.
        fetchData();
    }
}
