/*
 * Lets the user pick several staff members and add them to the organization given by ORG_ID. All
 * members arrive in one unpaged request, and search runs locally over that list by name. One
 * CheckBoxPool is shared by the main list, the search results and a top strip of selected members.
 * Each check change goes through mCheckHelper.notifyAdapter, which looks the member up in
 * mDataPool, updates the strip, refreshes both lists and shows the count on the confirm button.
 * Confirming posts the checked ids, then an event-bus refresh, and finishes. The action bar,
 * recycler, search helper and check helper fields are inherited from BaseSelectedActivity.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.Locale;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.adapter.UserManageAdapter;
import net.fenrezo.app.schoolmanage.adapter.UserSelectedTopAdapter;
import net.fenrezo.app.schoolmanage.event.ManagerOperationEvent;
import net.fenrezo.app.schoolmanage.model.AuthorityMemberDTO;
import net.fenrezo.app.schoolmanage.model.RE_GetMemberList;
import net.fenrezo.app.schoolmanage.util.CheckBoxPool;
import net.fenrezo.app.schoolmanage.util.ManageCheckHelper;
import net.fenrezo.app.schoolmanage.util.ManageDataPool;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.util.SearchViewHelper;

public class AddEducationGroupActivity extends BaseSelectedActivity<AuthorityMemberDTO> implements OnRefreshListener, ILoadingIndicatorImp.IListener {

    public static final String ORG_ID = "ORG_ID";

    private UserManageAdapter<AuthorityMemberDTO> mManageAdapter, mSearchAdapter;

    /**
     * Multi-selection pool; its checked ids make up the join request.
     */
    private CheckBoxPool mCheckBoxPool;

    private String mOrgId;

    private UserSelectedTopAdapter<AuthorityMemberDTO> mUserSelectedTopAdapter;

    private ManageDataPool<AuthorityMemberDTO> mDataPool;

    /**
     * The checked ids are turned into one string for joinToOrg. On success a ManagerOperationEvent
     * refresh is posted and the screen closes without setting a result code. On failure the screen
     * stays open and the selection is kept.
     */
    private void doAgree() {
        SchoolManageApi.ready.joinToOrg(mOrgId, CommonUtil.stringListToString(mCheckBoxPool.getCheckedIds()))
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        EventBusManager.post(ManagerOperationEvent.refresh(14, 18));
                        finish();
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        ToastUtil.toastOnError(errorCode, errorMessage);
                    }
                });
    }

    private void obtainViewGroupMember() {
        // The name argument is null and there is no paging: the whole member list comes back in
        // one response.
        SchoolManageApi.ready.searchStaffByName(mOrgId, null)
                .requestV2(this, new ReqCallBackV2<RE_GetMemberList>() {
                    @Override
                    public void onReqSuccess(RE_GetMemberList result) {
                        // Rows go into mDataPool first, because notifyAdapter looks members up
                        // there by id.
                        mDataPool.addAll(result.wrapper);
                        if (CommonUtil.isEmpty(result.wrapper)) {
                            mManageAdapter.clear();
                            mSelectBaseRecycler.indicatorEmpty();
                        } else {
                            mManageAdapter.clearAndAddAll(result.wrapper);
                        }
                        // The same list becomes the source for local search, even when it is
                        // empty.
                        mSearchViewHelper.bindLocalSearchData(result.wrapper);
                        // refreshComplete runs on both paths so the pull-to-refresh spinner stops.
                        mSelectBaseRecycler.refreshComplete();
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mSelectBaseRecycler.refreshComplete();
                        mSelectBaseRecycler.indicatorError(errorCode, errorMessage);
                    }
                });
    }

    public static void start(Activity context, String orgId, int requestCode) {
        Intent intent = new Intent(context, AddEducationGroupActivity.class);
        intent.putExtra(ORG_ID, orgId);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * The confirm label carries the count. Three checked members give 确定(3); with none checked it
     * reads plain 确定 and is disabled.
     */
    private void updateUI() {
        int checkCount = mCheckBoxPool.checkSize();
        String nextTitle;
        TextView tvNext = mActionBarSelectBase.getTitleRightTextView();
        if (checkCount == 0) {
            nextTitle = "确定";
            tvNext.setEnabled(false);
            tvNext.setTextColor(0x88FFFFFF);
        } else {
            nextTitle = String.format(Locale.CHINESE, "确定(%d)", checkCount);
            tvNext.setEnabled(true);
            tvNext.setTextColor(Color.WHITE);
        }
        tvNext.setText(nextTitle);
    }

    public void bindCheckBoxHelper() {
        // Wires the pool to the top strip, the main adapter and the data pool. The search adapter
        // receives it later, in initSearchAdapter.
        mCheckBoxPool = new CheckBoxPool();
        mUserSelectedTopAdapter.setCheckBoxPool(mCheckBoxPool);
        mManageAdapter.setCheckBoxPool(mCheckBoxPool);
        mDataPool.setCheckBoxPool(mCheckBoxPool);
        mCheckBoxPool.setCheckChangeListener(mCheckHelper);
    }

    @Override
    public void bindDatas() {
        // Starts the first load of the member list.
        mSelectBaseRecycler.refresh();
    }

    @Override
    protected void bindSearch() {
        // Search is local. isSearchFromLocal returns true, a match is any member whose name
        // contains the key (case-sensitive), and the server-search and load-more hooks do nothing.
        mSearchViewHelper = new SearchViewHelper<AuthorityMemberDTO>(this, bindView(R.id.search_select_base)) {
            @Override
            public void searchFromServer(String key) {
            }

            @Override
            public boolean isSearchKeyContain(AuthorityMemberDTO authorityMemberDTO, String key) {
                return authorityMemberDTO.getName().contains(key);
            }

            @Override
            public boolean isSearchFromLocal() {
                return true;
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }

            @Override
            public XLBaseAdapter<AuthorityMemberDTO, XLBaseViewHolder> initSearchAdapter(List<AuthorityMemberDTO> dataList) {
                mSearchAdapter = new UserManageAdapter<>(19);
                mSearchAdapter.setNewData(dataList);
                mSearchAdapter.setCheckBoxPool(mCheckBoxPool);
                return mSearchAdapter;
            }
        };
    }

    @Override
    protected void initParams() {
        super.initParams();

        mOrgId = getIntent().getStringExtra(ORG_ID);
    }

    @Override
    protected void initViews() {
        super.initViews();

        mActionBarSelectBase.setTitle("添加部门成员");
        mManageAdapter = new UserManageAdapter<>(19);
        mUserSelectedTopAdapter = new UserSelectedTopAdapter<>();
        mDataPool = new ManageDataPool<>();
        (mCheckHelper = new ManageCheckHelper() {

            @Override
            public void notifyAdapter(@NonNull String personInfoId, boolean isCheck) {
                // The member object is fetched from mDataPool so the top strip can add or remove
                // that member.
                AuthorityMemberDTO info = mDataPool.getDataById(personInfoId);
                if (isCheck) {
                    mUserSelectedTopAdapter.add(info);
                } else {
                    mUserSelectedTopAdapter.remove(info);
                }
                mManageAdapter.notifyDataSetChanged();
                mSearchAdapter.notifyDataSetChanged();
                updateUI();
            }
        }).bindView(mRvSelectBaseTop, mSelectBaseRecycler);
        mCheckHelper.bindAdapter(mUserSelectedTopAdapter, mManageAdapter);
        mSelectBaseRecycler.setOnRefreshListener(this);
        // A reload from the error view calls onErrorReLoadData, which refreshes the list again.
        mSelectBaseRecycler.setErrorReloadListener(this);
        bindCheckBoxHelper();
        bindSearch();
        updateUI();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right_text) {
            doAgree();
        } else if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void onErrorReLoadData() {
        mSelectBaseRecycler.refresh();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Every refresh fetches the whole member list again.
        obtainViewGroupMember();
    }
}
