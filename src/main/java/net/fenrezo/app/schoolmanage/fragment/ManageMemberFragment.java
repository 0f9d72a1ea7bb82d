/*
 * Shows the organization's members in a refreshable recycler view, with a header title that also
 * serves as a duty filter and a button for adding members. Loading goes through fetchData, which
 * requests the member list for the currently chosen position id and, separately, the duty list.
 * When the duty list arrives, a dropdown is attached to the header title; choosing an entry stores
 * the filter id and reloads only the members. Initial binding, pull-to-refresh and error reload
 * all call fetchData, so the last chosen filter survives reloads. Row child clicks open member
 * info, removal, password reset or editing, depending on the clicked view's tag.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.PopWindowTextHelper;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.activity.OrgMemberCreateActivity;
import net.fenrezo.app.schoolmanage.adapter.ManagerMemberAdapter;
import net.fenrezo.app.schoolmanage.event.ManagerOperationEvent;
import net.fenrezo.app.schoolmanage.model.AuthorityMemberDTO;
import net.fenrezo.app.schoolmanage.model.ManageGroupDTO;
import net.fenrezo.app.schoolmanage.model.RE_GetDutyList;
import net.fenrezo.app.schoolmanage.model.RE_GetMemberList;
import net.fenrezo.app.schoolmanage.util.AuthorityManageHelper;
import net.fenrezo.app.schoolmanage.util.ManageCommonHelper;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;

/**
 * 管理集团内成员的页面
 */
public class ManageMemberFragment extends ManageItemBaseFragment<ManageGroupDTO>
        implements BaseQuickAdapter.OnItemChildClickListener, OnRefreshListener, ILoadingIndicatorImp.IListener {

    /**
     * Header title, which shows the selected duty name rather than a count; it starts as the "all
     * duties" label and anchors the duty dropdown.
     */
    private TextView mTvMemberCount;
    private XLRecyclerView mXLRecyclerView;
    private ManagerMemberAdapter mAdapter;
    private XLRecyclerViewHelper mHelper;

    /**
     * Dropdown options, created in initParams; cleared and refilled on each duty response, and
     * emptied when that request fails.
     */
    private ArrayList<KeyValuePair> mDutyList;
    /**
     * Position filter passed to the member query; it is null until a dropdown choice, and it
     * becomes null again when the leading "all duties" entry is picked, because that entry's key
     * is null.
     */
    private String mFilterPositionId;

    public ManageMemberFragment() {
        // Passes 39 to the base class as this page's fragment type.
        super(39);
    }

    public static ManageMemberFragment newInstance() {
        Bundle args = new Bundle();
        ManageMemberFragment fragment = new ManageMemberFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_manage_group;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        // Must run before any duty response arrives, since both duty callbacks clear this list
        // directly.
        mDutyList = new ArrayList<>();
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = (XLRecyclerView) bindView(R.id.xrv_manage_group);
        mAdapter = new ManagerMemberAdapter(mFragmentType);
        mAdapter.setOnItemChildClickListener(this);
        mXLRecyclerView.setAdapter(mAdapter);
        mXLRecyclerView.setOnRefreshListener(this);
        mXLRecyclerView.setErrorReloadListener(this);
        mXLRecyclerView.indicatorEmpty(ContextCompat.getDrawable(getMyContext(), R.mipmap.sm_empty_oa_send), "暂无机构成员");
        //需要头部
        mAdapter.setHeaderAndEmpty(true);
        // fetchMemberData issues its query through this helper, and the helper's handleDataSuccess
        // and handleDataFail put results or errors into the view.
        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);

        initHead();
    }

    private void initHead() {

        mTvMemberCount = (TextView) bindView(R.id.tv_manageGroup_title);
        mTvMemberCount.setText("所有职务");

        TextView newCreate = (TextView) bindView(R.id.tv_manageGroup_create);
        UIUtils.trySetRippleBg(newCreate, mTvMemberCount);
        newCreate.setText("+ 新增成员");
        newCreate.setOnClickListener(this);
        // The click listener stays attached, but education staff cannot reach it because the
        // button is gone for them.
        if (LoginManager.getInstance().isEducationStaff()) {
            newCreate.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the create button is handled here; the base class's onClick runs first for every
        // view.
        if (v.getId() == R.id.tv_manageGroup_create) {
            OrgMemberCreateActivity.startByCreate(this);
        }
    }

    @Override
    public void bindDatas() {
        fetchData();
    }

    private void fetchData() {
        // The two requests run independently, so a failed duty request leaves the member list
        // unaffected.
        fetchMemberData(mFilterPositionId);
        fetchDutyList();
    }

    private void fetchDutyList() {
        SchoolManageApi.ready.getEducationDutyList().requestV2(this, new ReqCallBackV2<RE_GetDutyList>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mDutyList.clear();
            }

            @Override
            public void onReqSuccess(RE_GetDutyList response) {
                mDutyList.clear();
                mDutyList.addAll(response.getDutyListPair());
                // The null-keyed "all duties" entry is put first only when real duties exist. For
                // example, duties A and B give a menu of [all, A, B], and picking "all" resets the
                // filter to null.
                if (!CommonUtil.isEmpty(mDutyList)) {
                    mDutyList.add(0, new KeyValuePair(null, "所有职务"));
                }
                // A new dropdown is built on every successful duty fetch, so each refresh rebuilds
                // it on the header title.
                new PopWindowTextHelper.Builder(mTvMemberCount, mDutyList, R.mipmap.icon_arrow_down_black,
                        new XLMenuPopup.IMenuOptionListener() {
                            @Override
                            public void onMenuClick(String menuKey, String menuName) {
                                mTvMemberCount.setText(menuName);
                                // Stored so later refreshes through fetchData reuse this filter
                                // instead of resetting it.
                                mFilterPositionId = menuKey;
                                fetchMemberData(menuKey);
                            }
                        }
                ).contentGravity(Gravity.LEFT)
                        .autoSelectText(false)
                        .build()
                        .go();
            }
        });
    }

    private void fetchMemberData(String positionId) {
        // The list or the error is handed back to mHelper, which renders it into the recycler
        // view.
        mHelper.query(SchoolManageApi.ready.getNormalStaff(positionId), new ReqCallBackV2<RE_GetMemberList>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_GetMemberList response) {
                mHelper.handleDataSuccess(response.userInfoList);
            }
        });
    }

    @Override
    protected void doOperation(int mark, Object data) {
        switch (mark) {
            // Mark 1 reloads the page by triggering the recycler view's refresh.
            case 1:
                mXLRecyclerView.refresh();
                break;
            case 2:
                //编辑绑定的时候:
                if (data == null || !(data instanceof AuthorityMemberDTO)) {
                    return;
                }
                AuthorityMemberDTO memberTemp = (AuthorityMemberDTO) data;
                List<AuthorityMemberDTO> data1 = mAdapter.getData();
                //修改对应的内容
                for (AuthorityMemberDTO member : data1) {
                    // Matches on userId and copies only the organization, position and real name
                    // into the shown item. It stops at the first match, and an id not in the list
                    // changes nothing.
                    if (CommonUtil.equals(member.userId, memberTemp.userId)) {
                        member.orgName = memberTemp.orgName;
                        member.position = memberTemp.position;
                        member.realName = memberTemp.realName;
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }
                break;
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
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int id = view.getId();
        AuthorityMemberDTO memberDTO = mAdapter.getItem(position);
        // The click is ignored when no item is found at the position.
        if (memberDTO == null) {
            return;
        }
        if (id == R.id.ll_manageGroup_container) {
            // Tapping the row container opens the member info dialog; the cast expects the host
            // activity to be an XLBaseActivity.
            AuthorityManageHelper.showMemberInfoDialog((XLBaseActivity) getActivity(), true, memberDTO.userId);
        } else {
            // Other child views carry an int tag that names the action: 10 removes the member, 1
            // resets the password, 2 edits; any other tag does nothing.
            int type = (int) view.getTag();
            switch (type) {
                case 10:
                    //移除成员
                    leaveGroup(memberDTO, view);
                    break;
                case 1:
                    ManageCommonHelper.reSetPassword(getContext(), view, memberDTO.userId, memberDTO.realName);
                    break;
                case 2:
                    //编辑
                    OrgMemberCreateActivity.startByUpdate(getContext(), memberDTO.getId());
                    break;
            }
        }
    }

    private void leaveGroup(final AuthorityMemberDTO educationMemberDTO, View anchorView) {
        ManageCommonHelper.exitGroup(this, anchorView, educationMemberDTO, new ManageCommonHelper.DoOperationListener() {
            @Override
            public void complete() {
                // After a confirmed exit, a refresh event carrying 15 is posted, the same number
                // MemberLeaveFragment passes as its fragment type. The row is then removed locally
                // instead of reloading the list.
                EventBusManager.post(ManagerOperationEvent.refresh(15));
                mAdapter.removeItem(educationMemberDTO);
                // When the last row is removed, the empty indicator is shown explicitly.
                if (mAdapter.getDataSize() <= 0) {
                    mXLRecyclerView.indicatorEmpty();
                }
            }
        });

    }

}
