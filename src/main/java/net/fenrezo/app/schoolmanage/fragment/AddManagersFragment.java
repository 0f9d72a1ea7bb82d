/*
 * Selection screen that lists teachers page by page, lets the user tick several, and saves the
 * ticked ones as school managers. Each fetched row is added to mDataPool so that a checkbox id can
 * be mapped back to its DTO. One CheckBoxPool is shared by the main list, the search list, the
 * selected-items strip and the data pool. A tick fires mCheckHelper.notifyAdapter, which updates
 * the strip, redraws both lists and enables or disables the title's right button. Tapping that
 * button sends all checked ids as one string and posts SelectUserEvent.finish on success.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.adapter.UserManageAdapter;
import net.fenrezo.app.schoolmanage.adapter.UserSelectedTopAdapter;
import net.fenrezo.app.schoolmanage.constant.SchoolManageConstant;
import net.fenrezo.app.schoolmanage.event.SelectUserEvent;
import net.fenrezo.app.schoolmanage.model.AuthorityMemberDTO;
import net.fenrezo.app.schoolmanage.model.ManageParameterModel;
import net.fenrezo.app.schoolmanage.model.RE_GetTeacherList;
import net.fenrezo.app.schoolmanage.util.CheckBoxPool;
import net.fenrezo.app.schoolmanage.util.ManageCheckHelper;
import net.fenrezo.app.schoolmanage.util.ManageDataPool;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;

public class AddManagersFragment extends SelectBaseFragment<AuthorityMemberDTO> implements OnRefreshLoadMoreListener {

    private UserManageAdapter<AuthorityMemberDTO> mManageAdapter;
    /**
     * Built in initSearchAdapter, not in initViews, and replaced each time that method runs.
     */
    private UserManageAdapter<AuthorityMemberDTO> mSearchAdapter;
    private UserSelectedTopAdapter<AuthorityMemberDTO> mUserSelectedTopAdapter;
    /**
     * Single source of checked state; sharing it keeps a tick made in search results visible in
     * the main list and the strip.
     */
    private CheckBoxPool mCheckBoxPool;
    /**
     * Id-to-DTO lookup fed by every page and search result; notifyAdapter reads rows from here.
     */
    private ManageDataPool<AuthorityMemberDTO> mDataPool;

    private void addManagers() {
        // Joins the checked ids with CommonUtil.stringListToString and saves them in one request.
        // On failure it only shows the error, so the screen and its ticks stay as they were.
        SchoolManageApi.ready.saveManagers(CommonUtil.stringListToString(mCheckBoxPool.getCheckedIds()))
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        ToastUtil.xToastGreen("添加成功");
                        EventBusManager.post(SelectUserEvent.finish());
                    }

                    @Override
                    public void onReqFailed(String errCode, String errMessage) {
                        ToastUtil.toastOnError(errCode, errMessage);
                    }
                });
    }

    public static AddManagersFragment newInstance(ManageParameterModel model) {
        Bundle args = new Bundle();
        // The "PARAMETER_DATA" key must match the code that reads these arguments, and the model
        // must be Serializable to be stored this way.
        args.putSerializable("PARAMETER_DATA", model);
        AddManagersFragment fragment = new AddManagersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void queryTeacherPage(String schoolName, int page, ReqCallBackV2<RE_GetTeacherList> dataCB) {
        // Every list, load-more and search request goes through here. Only the schoolName slot and
        // the page vary; the status and manage flags stay fixed and the other strings stay empty.
        SchoolManageApi.ready.getTeacherInSchool(
                SchoolManageConstant.PARAM_TEACHER_LEAVE_SCHOOL, page, "", schoolName, "", SchoolManageConstant.PARAM_IS_MANAGE, null)
                .requestV2(this, dataCB);
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mManageAdapter = new UserManageAdapter<>(SchoolManageConstant.TEACHER_ADD_MANAGERS);
        mUserSelectedTopAdapter = new UserSelectedTopAdapter<>();
        mDataPool = new ManageDataPool<>();
        mActionBarSelectBase.setTitle("添加管理层");
        // The pool calls notifyAdapter on each tick change. The id is resolved through mDataPool,
        // so the row must already have been fetched and added there. The DTO is then added to or
        // removed from the strip.
        mCheckHelper = new ManageCheckHelper() {
            @Override
            public void notifyAdapter(String id, boolean isCheck) {
                AuthorityMemberDTO dataById = mDataPool.getDataById(id);
                if (isCheck) {
                    mUserSelectedTopAdapter.add(dataById);
                } else {
                    mUserSelectedTopAdapter.remove(dataById);
                }
                mManageAdapter.notifyDataSetChanged();
                mSearchAdapter.notifyDataSetChanged();
                updateUI();
            }
        };

        mCheckHelper.bindView(mRvSelectBaseTop, mSelectBaseRecycler);
        mCheckHelper.bindAdapter(mUserSelectedTopAdapter, mManageAdapter);
        mSelectBaseRecycler.setOnRefreshLoadMoreListener(this);

        // Must follow the mCheckHelper assignment, because bindCheckBoxPool registers mCheckHelper
        // as the pool's listener and an earlier call would register null.
        bindCheckBoxPool();
        bindSearch();
    }

    public void bindCheckBoxPool() {
        mCheckBoxPool = new CheckBoxPool();
        mUserSelectedTopAdapter.setCheckBoxPool(mCheckBoxPool);
        mManageAdapter.setCheckBoxPool(mCheckBoxPool);
        mDataPool.setCheckBoxPool(mCheckBoxPool);
        mCheckBoxPool.setCheckChangeListener(mCheckHelper);
    }

    @Override
    public void bindDatas() {
        // Starts loading through the recycler, and sets the button to match the current check
        // count before any data arrives.
        mSelectBaseRecycler.refresh();
        updateUI();
    }

    @Override
    protected XLBaseAdapter initSearchAdapter(List<AuthorityMemberDTO> searchDatas) {
        // Each call makes a new adapter on the shared pool, so search ticks and main-list ticks
        // stay in sync.
        mSearchAdapter = new UserManageAdapter<>(SchoolManageConstant.TEACHER_ADD_MANAGERS);
        mSearchAdapter.setCheckBoxPool(mCheckBoxPool);
        mSearchAdapter.setNewData(searchDatas);
        return mSearchAdapter;
    }

    @Override
    public boolean doAction(String action, Object actionData) {
        return false;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The page comes from mPageHelper.getPage(false), and clearAndAddAll replaces the visible
        // rows. The rows also go to mDataPool so later ticks on them resolve.
        queryTeacherPage("", mPageHelper.getPage(false), new ReqCallBackV2<RE_GetTeacherList>() {
            @Override
            public void onReqSuccess(RE_GetTeacherList result) {
                mDataPool.addAll(result.wrapper.rows);
                mPageHelper.setPageBaseDTO(result.wrapper);
                mManageAdapter.clearAndAddAll(result.wrapper.rows);
                // Called on both the success and failure paths, so the recycler leaves its
                // refreshing state either way.
                mSelectBaseRecycler.refreshComplete();

            }

            @Override
            public void onReqFailed(String errCode, String errMessage) {
                mSelectBaseRecycler.refreshComplete();
                ToastUtil.toastOnError(errCode, errMessage);
            }
        });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {

        queryTeacherPage("", mPageHelper.getPage(true), new ReqCallBackV2<RE_GetTeacherList>() {
            @Override
            public void onReqSuccess(RE_GetTeacherList result) {
                mDataPool.addAll(result.wrapper.rows);
                // The page info must be stored before isNoMoreLoading below reads it to stop
                // further loads.
                mPageHelper.setPageBaseDTO(result.wrapper);
                mManageAdapter.addAll(result.wrapper.rows);
                mSelectBaseRecycler.loadMoreComplete();

                if (mPageHelper.isNoMoreLoading()) {
                    mSelectBaseRecycler.noMoreLoading();
                }
            }

            @Override
            public void onReqFailed(String errCode, String errMessage) {
                mSelectBaseRecycler.loadMoreComplete();
                ToastUtil.toastOnError(errCode, errMessage);
            }
        });
    }

    @Override
    protected void searchFromServer(String keyword, final boolean isLoadMore) {
        // The search keyword travels in the schoolName slot. A separate page helper keeps search
        // paging from moving the main list's page.
        queryTeacherPage(keyword, mSearchPageHelper.getPage(isLoadMore), new ReqCallBackV2<RE_GetTeacherList>() {
            @Override
            public void onReqSuccess(RE_GetTeacherList result) {
                mDataPool.addAll(result.wrapper.rows);
                mSearchPageHelper.setPageBaseDTO(result.wrapper);
                // isLoadMore tells the search helper whether to append these rows or replace the
                // earlier results.
                mSearchViewHelper.onSearchFromServerResult(result.wrapper.rows, isLoadMore);
            }

            // A failed search does nothing: no toast and no reset of the search paging.
            @Override
            public void onReqFailed(String errCode, String errMessage) {
            }
        });
    }

    public void updateUI() {
        // The refuse-apply button from the shared layout is hidden on this screen.
        mTvRefuseApply.setVisibility(View.GONE);

        int checkSize = mCheckBoxPool.checkSize();
        TextView rightTextView = mActionBarSelectBase.getTitleRightTextView();

        // The button is enabled only with at least one tick. Colors are ARGB: 0x88FFFFFF is
        // half-transparent white for the disabled state and 0xFFFFFFFF is opaque white.
        if (checkSize == 0) {
            rightTextView.setEnabled(false);
            rightTextView.setTextColor(0x88FFFFFF);
        } else {
            rightTextView.setEnabled(true);
            rightTextView.setTextColor(0xFFFFFFFF);
        }
        rightTextView.setText("设为管理层");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            // The back image closes the flow without saving.
            EventBusManager.post(SelectUserEvent.finish());
        } else if (v.getId() == R.id.title_right_text) {
            // Repeats the button's disabled state, so an empty save request is never sent.
            if (mCheckBoxPool.isAllUnCheck()) {
                return;
            }
            addManagers();
        }
    }
}
