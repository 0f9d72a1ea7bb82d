/*
 * Lists the groups of an education organisation, under a header that shows their count and a
 * create button. fetchData runs on first bind, on pull-to-refresh and on error retry. The list
 * helper turns the reply into list content or an error, and the header count is set from the reply
 * size. Tapping a group opens its member page for a result, and an OK result refreshes the list.
 * Operation events dispatched by the base class either refresh the list or rename a group in
 * place.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.Locale;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.activity.EducationGroupMemberActivity;
import net.fenrezo.app.schoolmanage.activity.PositionCreateActivity;
import net.fenrezo.app.schoolmanage.adapter.ManageGroupAdapter;
import net.fenrezo.app.schoolmanage.model.ManageGroupDTO;
import net.fenrezo.app.schoolmanage.model.OrganizationDTO;
import net.fenrezo.app.schoolmanage.model.RE_GetGroupList;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;

/**
 * 描述:教育机构 部门设置
 */
public class ManageGroupFragment extends ManageItemBaseFragment<ManageGroupDTO> implements BaseQuickAdapter.OnItemClickListener, OnRefreshListener, ILoadingIndicatorImp.IListener {

    /**
     * Request code for the member page; onActivityResult refreshes only when this code comes back
     * with RESULT_OK.
     */
    public static final int REQUEST_CODE = 1;

    private XLRecyclerView mXLRecyclerView;

    private ManageGroupAdapter mManageGroupAdapter;

    private TextView mTvOrgCount;

    private XLRecyclerViewHelper mHelper;

    /**
     * The value passed up is this page's fragment type, which the base class matches against each
     * incoming ManagerOperationEvent.
     */
    public ManageGroupFragment() {
        super(14);
    }

    @Override
    public boolean doAction(String action, Object data) {
        return false;
    }

    public static ManageGroupFragment newInstance() {
        Bundle bundle = new Bundle();
        ManageGroupFragment fragment = new ManageGroupFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void doOperation(int operation, Object data) {
        // Operation 1 reloads the whole list. Operation 2 expects an OrganizationDTO, copies its
        // name onto the first item with the same id and redraws. Data of any other type, or no
        // matching id, changes nothing.
        if (operation == 1) {
            mXLRecyclerView.refresh();
        } else if (operation == 2) {
            if (data == null || !(data instanceof OrganizationDTO)) {
                return;
            }
            OrganizationDTO newOrg = (OrganizationDTO) data;

            for (OrganizationDTO group : mManageGroupAdapter.getData()) {
                if (CommonUtil.equals(group.id, newOrg.id)) {
                    group.name = newOrg.name;
                    mManageGroupAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {

        return R.layout.fragment_manage_group;
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = bindView(R.id.xrv_manage_group);

        mManageGroupAdapter = new ManageGroupAdapter();
        mXLRecyclerView.setAdapter(mManageGroupAdapter);
        // Sets the image and text shown when the list is empty.
        mXLRecyclerView.indicatorEmpty(ContextCompat.getDrawable(getMyContext(), R.mipmap.sm_ic_empty_group), "暂无部门");
        mManageGroupAdapter.setOnItemClickListener(this);
        mXLRecyclerView.setOnRefreshListener(this);
        mXLRecyclerView.setErrorReloadListener(this);
        // Keeps the header visible while the empty view is shown.
        mManageGroupAdapter.setHeaderAndEmpty(true);
        // The helper ties the list, adapter and this fragment together, and fetchData later passes
        // query results through it.
        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mManageGroupAdapter, this);

        initHead();
    }

    private void initHead() {
        mTvOrgCount = bindView(R.id.tv_manageGroup_title);
        TextView tvCreate = bindView(R.id.tv_manageGroup_create);
        UIUtils.trySetRippleBg(tvCreate);
        tvCreate.setText("+ 新增部门");
        tvCreate.setOnClickListener(this);
        // Education staff accounts cannot create groups, so the button is hidden for them.
        if (LoginManager.getInstance().isEducationStaff()) {
            tvCreate.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindDatas() {
        fetchData();
    }

    private void fetchData() {
        mHelper.query(SchoolManageApi.ready.getEducationGroupList(), new ReqCallBackV2<RE_GetGroupList>() {
            @Override
            public void onReqSuccess(RE_GetGroupList result) {
                mHelper.handleDataSuccess(result.wrapper);
                // The count text uses the size of the same list handed to the helper; for example,
                // three groups give a count of 3 in the header.
                mTvOrgCount.setText(String.format(Locale.CHINESE, "部门（%d）", result.wrapper.size()));

            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mHelper.handleDataFail(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A null item, such as one at a position outside the data, is ignored.
        OrganizationDTO organizationDTO = mManageGroupAdapter.getItem(position);
        if (organizationDTO == null) {
            return;
        }

        EducationGroupMemberActivity.start(this, organizationDTO, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            mXLRecyclerView.refresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData();
    }

    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The create button opens the position-create page through startByOrgCreate, with this
        // fragment as the caller.
        if (v.getId() == R.id.tv_manageGroup_create) {
            PositionCreateActivity.startByOrgCreate(this);
        }
    }
}
