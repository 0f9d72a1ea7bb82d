/*
 * Lets the user pick teachers from the school's teacher list and send them back to school. One
 * CheckBoxPool holds the checked ids and is shared by the main list, the search list, the
 * selected-teacher strip and the data pool. The check helper's notifyAdapter reacts to each change
 * by adding or removing the teacher in the strip, refreshing both lists and updating the
 * action-bar count. Rows arrive from three places: the parameter helper in bindDatas, extra pages
 * in onLoadMore, and server searches. Every one of them is added to the data pool so a checked id
 * can be resolved back to its teacher. Confirming the dialog sends the checked ids to backSchool
 * and, on success, posts refresh and finish events.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.adapter.UserManageAdapter;
import net.fenrezo.app.schoolmanage.adapter.UserSelectedTopAdapter;
import net.fenrezo.app.schoolmanage.event.ManagerOperationEvent;
import net.fenrezo.app.schoolmanage.event.SelectUserEvent;
import net.fenrezo.app.schoolmanage.model.AuthorityMemberDTO;
import net.fenrezo.app.schoolmanage.model.ManageParameterModel;
import net.fenrezo.app.schoolmanage.model.RE_GetTeacherList;
import net.fenrezo.app.schoolmanage.util.CheckBoxPool;
import net.fenrezo.app.schoolmanage.util.ManageCheckHelper;
import net.fenrezo.app.schoolmanage.util.ManageDataPool;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;

public class TeacherBackSchoolFragment extends SelectBaseFragment<AuthorityMemberDTO> implements OnLoadMoreListener {


    private UserManageAdapter<AuthorityMemberDTO> mManageAdapter;
    private UserSelectedTopAdapter<AuthorityMemberDTO> mUserSelectedTopAdapter;
    private UserManageAdapter<AuthorityMemberDTO> mSearchAdapter;
    /**
     * Looks up a teacher by id. It is filled from every loaded page and search result, because
     * notifyAdapter needs to find any teacher that gets checked.
     */
    private ManageDataPool<AuthorityMemberDTO> mDataPool;
    /**
     * The single record of which teachers are checked. It is created in bindCheckBoxHelper, and
     * the search adapter picks it up in initSearchAdapter, so the pool must exist before that
     * adapter is built.
     */
    private CheckBoxPool mCheckBoxPool;

    public static TeacherBackSchoolFragment newInstance(ManageParameterModel manageParam) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("PARAMETER_DATA", manageParam);
        TeacherBackSchoolFragment fragment = new TeacherBackSchoolFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void returnSchool() {
        // The checked ids are joined into one string for the request.
        SchoolManageApi.ready.backSchool(CommonUtil.stringListToString(mCheckBoxPool.getCheckedIds()))
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        ToastUtil.xToastGreen("添加成功");
                        // On success this posts a refresh event and then the same finish event the
                        // back button posts.
                        EventBusManager.post(ManagerOperationEvent.refresh(8, 6));
                        EventBusManager.post(SelectUserEvent.finish());
                    }

                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        ToastUtil.toastOnError(errorCode, errorMessage);
                    }
                });
    }

    /**
     * Only the name filter and page number change between calls; every other query argument is
     * fixed.
     */
    private void queryTeacherPage(String realName, int page, final ReqCallBackV2<RE_GetTeacherList> reqCallBackV2) {
        SchoolManageApi.ready.
                getTeacherInSchool("", page, "", realName, "", "0", null).
                requestV2(this, reqCallBackV2);
    }

    /**
     * This must run after the adapters, the data pool and mCheckHelper exist. It registers
     * mCheckHelper as the pool's change listener, so changing that order would leave the listener
     * unset.
     */
    public void bindCheckBoxHelper() {
        mCheckBoxPool = new CheckBoxPool();
        mUserSelectedTopAdapter.setCheckBoxPool(mCheckBoxPool);
        mManageAdapter.setCheckBoxPool(mCheckBoxPool);
        mDataPool.setCheckBoxPool(mCheckBoxPool);
        mCheckBoxPool.setCheckChangeListener(mCheckHelper);
    }

    @Override
    public void bindDatas() {
        // The same starting rows go into the lookup pool and the list, so the entry checked next
        // can be resolved by id.
        mDataPool.addAll(manageParamHelper.mData);
        mManageAdapter.addAll(manageParamHelper.mData);
        mCheckBoxPool.check(manageParamHelper.checkPosition);
        // The scroll is posted so it runs after the recycler has laid out the rows just added.
        mSelectBaseRecycler.post(new Runnable() {
            @Override
            public void run() {
                mSelectBaseRecycler.scrollToPosition(manageParamHelper.checkPosition);
            }
        });
        // Updates the action-bar count to reflect the initial check.
        updateUI();
    }

    @Override
    protected View initHeadView() {
        View headView = View.inflate(getContext(), R.layout.sm_search_head_leave_school, null);
        TextView countView = headView.findViewById(R.id.tv_leave_school_count);
        TextView leaveSchoolAccount = headView.findViewById(R.id.tv_leave_school_account);
        countView.setText("离校教师");
        // INVISIBLE rather than GONE, so the header keeps the space of the hidden account view.
        leaveSchoolAccount.setVisibility(View.INVISIBLE);
        return headView;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
    }

    @Override
    protected XLBaseAdapter initSearchAdapter(List<AuthorityMemberDTO> defaultData) {
        // Built with the same constructor argument as the main list adapter, and attached to the
        // shared pool so checks made in search results show in the main list.
        mSearchAdapter = new UserManageAdapter<>(10);
        mSearchAdapter.setCheckBoxPool(mCheckBoxPool);
        mSearchAdapter.setNewData(defaultData);
        return mSearchAdapter;
    }

    @Override
    protected void initViews() {
        super.initViews();

        mManageAdapter = new UserManageAdapter<>(10);
        mUserSelectedTopAdapter = new UserSelectedTopAdapter<>();
        mDataPool = new ManageDataPool<>();

        mCheckHelper = new ManageCheckHelper() {
            @Override
            public void notifyAdapter(String id, boolean isCheck) {
                // This relies on the data pool already holding the row for this id, which the load
                // paths ensure by adding rows before they are shown.
                AuthorityMemberDTO dataById = mDataPool.getDataById(id);
                if (isCheck) {
                    mUserSelectedTopAdapter.add(dataById);
                } else {
                    mUserSelectedTopAdapter.remove(dataById);
                }
                // Both lists are refreshed because either one may show the teacher whose check
                // just changed.
                mManageAdapter.notifyDataSetChanged();
                mSearchAdapter.notifyDataSetChanged();
                updateUI();
            }
        };
        mCheckHelper.bindView(mRvSelectBaseTop, mSelectBaseRecycler);
        mCheckHelper.bindAdapter(mUserSelectedTopAdapter, mManageAdapter);
        // Further pages of the main list come through onLoadMore.
        mSelectBaseRecycler.setOnLoadMoreListener(this);

        bindCheckBoxHelper();
        bindSearch();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            EventBusManager.post(SelectUserEvent.finish());
        } else if (v.getId() == R.id.title_right_text) {
            // With nothing checked the button is ignored and no dialog opens.
            if (mCheckBoxPool.isAllUnCheck()) {
                return;
            }

            new XLAlertPopup.Builder(getMyContext(), v)
                    .setContent("教师返校后，您需要重新分配班级和职务，是否确认？")
                    .setPositiveText("确认").setNegativeText("取消")
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View view, boolean confirm) {
                            if (confirm) {
                                returnSchool();
                            }
                        }
                    })
                    .build().show();
        }

    }

    @Override
    public boolean doAction(String action, Object param) {
        return false;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Passes true to ask the page helper for the next page of the unfiltered teacher list.
        queryTeacherPage("", mPageHelper.getPage(true), new ReqCallBackV2<RE_GetTeacherList>() {
            @Override
            public void onReqSuccess(RE_GetTeacherList result) {
                // The rows go into the lookup pool before the list shows them, so checks on new
                // rows can be resolved.
                mDataPool.addAll(result.wrapper.rows);
                mPageHelper.setPageBaseDTO(result.wrapper);
                mManageAdapter.addAll(result.wrapper.rows);
                mSelectBaseRecycler.loadMoreComplete();
                // The end-of-list state is set only after the page helper has been given this
                // reply's paging data.
                if (mPageHelper.isNoMoreLoading()) {
                    mSelectBaseRecycler.noMoreLoading();
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mSelectBaseRecycler.loadMoreComplete();
                ToastUtil.toastOnError(errorCode, errorMessage);
            }
        });
    }

    @Override
    protected void searchFromServer(String keyWord, final boolean loadMore) {
        // Search paging is kept in mSearchPageHelper, separate from the main list's page helper,
        // so searching does not move the main list's page position.
        queryTeacherPage(keyWord, mSearchPageHelper.getPage(loadMore), new ReqCallBackV2<RE_GetTeacherList>() {
            @Override
            public void onReqSuccess(RE_GetTeacherList result) {
                // Search results are also added to the data pool so teachers checked from search
                // can be found by id.
                mDataPool.addAll(result.wrapper.rows);
                mSearchPageHelper.setPageBaseDTO(result.wrapper);
                mSearchViewHelper.onSearchFromServerResult(result.wrapper.rows, loadMore);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.toastOnError(errorCode, errorMessage);
                // On failure an empty list is still handed back, so the search view receives a
                // result for this request.
                mSearchViewHelper.onSearchFromServerResult(new ArrayList<AuthorityMemberDTO>(), loadMore);
            }
        });
    }

    public void updateUI() {
        // The refuse button is hidden every time the action bar is refreshed.
        mTvRefuseApply.setVisibility(View.GONE);
        int checkSize = mCheckBoxPool.checkSize();
        // For example, with no teachers checked the title reads 返校, and with 3 checked it reads
        // 返校(3).
        String desc = checkSize == 0 ? "返校" : String.format("返校(%d)", checkSize);
        mActionBarSelectBase.getTitleRightTextView().setText(desc);
    }
}
