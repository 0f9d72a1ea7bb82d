/*
 * Shows the members of one organization in a refreshable list. The organization comes in as a
 * Serializable intent extra and is read back in initParams. initViews uses it for the title and
 * wires an XLRecyclerViewHelper around the adapter. fetchData is the single load path, called for
 * the first bind, for error reload and for pull-to-refresh. Each load queries the member list by
 * organization id and hands the result or the error to the helper. A null organization falls back
 * to empty strings for both the title and the id.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.adapter.UserManageAdapter;
import net.fenrezo.app.schoolmanage.model.AuthorityMemberDTO;
import net.fenrezo.app.schoolmanage.model.OrganizationDTO;
import net.fenrezo.app.schoolmanage.model.RE_GetMemberList;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;

/**
 * The staff of one organization of an education bureau.
 */
public class EducationGroupMemberActivity extends XLBaseActivity implements ILoadingIndicatorImp.IListener, OnRefreshListener {
    private static final String PARAM_ORGANIZATION = "PARAM_ORGANIZATION";
    /**
     * The row type passed to UserManageAdapter, used as it stands.
     */
    private static final int TYPE_ORG_MEMBER = 18;

    private OrganizationDTO mOrganization;
    private XLRecyclerView mXLRecyclerView;
    private XLRecyclerViewHelper mHelper;

    /**
     * Launches through the fragment, so the result for requestCode comes back to that fragment
     * rather than to its activity.
     */
    public static void start(Fragment fragment, OrganizationDTO organizationDTO, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), EducationGroupMemberActivity.class);
        // Stored as an extra and read back with getSerializableExtra, so OrganizationDTO has to
        // stay Serializable for the cast in initParams to work.
        intent.putExtra(PARAM_ORGANIZATION, organizationDTO);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_activity_education_group_member);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        mOrganization = (OrganizationDTO) getIntent().getSerializableExtra(PARAM_ORGANIZATION);
    }

    @Override
    protected void initViews() {
        XLActionbarLayout actionbarLayout = bindView(R.id.xl_actionbar);
        actionbarLayout.setTitle(mOrganization == null ? "" : mOrganization.name);
        mXLRecyclerView = bindView(R.id.xl_recycleview);
        UserManageAdapter<AuthorityMemberDTO> adapter = new UserManageAdapter<>(TYPE_ORG_MEMBER);
        // The helper gets this activity as its ILoadingIndicatorImp.IListener, which routes its
        // error-reload callback to onErrorReLoadData.
        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, adapter, this);
        mXLRecyclerView.setAdapter(adapter);
        mXLRecyclerView.setErrorReloadListener(this);
        mXLRecyclerView.setOnRefreshListener(this);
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

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData();
    }

    private void fetchData() {
        // Every fetch is marked as a refresh, so each load replaces the list instead of appending
        // a page. Initial load, reload and pull-to-refresh all behave the same way.
        mHelper.setIsRefresh(true);
        // An empty id is sent when no organization was passed, rather than failing on a null
        // organization.
        mHelper.query(SchoolManageApi.ready.getEducationMemberList(mOrganization == null ? "" : mOrganization.id), new ReqCallBackV2<RE_GetMemberList>() {
            @Override
            public void onReqSuccess(RE_GetMemberList result) {
                // Only result.wrapper is passed on, and the helper fills the adapter from it.
                mHelper.handleDataSuccess(result.wrapper);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }
}
