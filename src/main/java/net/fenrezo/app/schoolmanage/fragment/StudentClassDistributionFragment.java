/*
 * Lets the user pick students from a paged, searchable list and hand the checked ids to a
 * class-assignment screen. It uses the same selection setup as the back-school fragment. One
 * CheckBoxPool is shared by the main list, the search results and the selected strip. A
 * ManageDataPool maps checked ids back to students, and a check helper keeps the strip, both lists
 * and the title action in sync. When the assignment screen returns RESULT_OK for
 * REQUEST_DISTRIBUTION, the fragment broadcasts a refresh and closes the selection screen.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.activity.AssignClassActivity;
import net.fenrezo.app.schoolmanage.adapter.UserManageAdapter;
import net.fenrezo.app.schoolmanage.adapter.UserSelectedTopAdapter;
import net.fenrezo.app.schoolmanage.event.ManagerOperationEvent;
import net.fenrezo.app.schoolmanage.event.SelectUserEvent;
import net.fenrezo.app.schoolmanage.model.ManageParameterModel;
import net.fenrezo.app.schoolmanage.model.StudentInfoDTO;
import net.fenrezo.app.schoolmanage.model.re.ReQueryStudentPage;
import net.fenrezo.app.schoolmanage.util.CheckBoxPool;
import net.fenrezo.app.schoolmanage.util.ManageCheckHelper;
import net.fenrezo.app.schoolmanage.util.ManageDataPool;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;

public class StudentClassDistributionFragment extends SelectBaseFragment<StudentInfoDTO> implements OnLoadMoreListener {
    private UserManageAdapter<StudentInfoDTO> mManageAdapter;
    private UserSelectedTopAdapter<StudentInfoDTO> mUserSelectedTopAdapter;
    private CheckBoxPool mCheckBoxPool;
    private ManageDataPool<StudentInfoDTO> mDataPool;
    private UserManageAdapter<StudentInfoDTO> mSearchAdapter;
    public static final int REQUEST_DISTRIBUTION = 1;

    public static StudentClassDistributionFragment newInstance(ManageParameterModel manageParameterModel) {
        Bundle args = new Bundle();
        // Stores the parameter model under the same "PARAMETER_DATA" key that the back-school
        // fragment uses.
        args.putSerializable("PARAMETER_DATA", manageParameterModel);
        StudentClassDistributionFragment fragment = new StudentClassDistributionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
    }

    @Override
    protected XLBaseAdapter initSearchAdapter(List<StudentInfoDTO> data) {
        // Reads mCheckBoxPool, so it relies on bindCheckBoxPool having run first; otherwise the
        // search rows would not share check state with the main list.
        mSearchAdapter = new UserManageAdapter<>(4);
        mSearchAdapter.setCheckBoxPool(mCheckBoxPool);
        mSearchAdapter.setNewData(data);
        return mSearchAdapter;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mManageAdapter = new UserManageAdapter<>(4);
        mUserSelectedTopAdapter = new UserSelectedTopAdapter<>();
        mDataPool = new ManageDataPool<>();
        mCheckHelper = new ManageCheckHelper() {
            @Override
            public void notifyAdapter(String id, boolean check) {
                // Each checkable row must already be in mDataPool, because the id is resolved
                // there before the top strip is updated.
                StudentInfoDTO info = mDataPool.getDataById(id);
                if (check) {
                    mUserSelectedTopAdapter.add(info);
                } else {
                    mUserSelectedTopAdapter.remove(info);
                }
                mManageAdapter.notifyDataSetChanged();
                // mSearchAdapter is redrawn here too, so it must exist by the time any check
                // changes.
                mSearchAdapter.notifyDataSetChanged();

                updateUI();
            }
        };

        mCheckHelper.bindView(mRvSelectBaseTop, mSelectBaseRecycler);
        mCheckHelper.bindAdapter(mUserSelectedTopAdapter, mManageAdapter);

        mSelectBaseRecycler.setOnLoadMoreListener(this);
        // Must follow the assignment of mCheckHelper above, because bindCheckBoxPool registers
        // that field as the pool's listener.
        bindCheckBoxPool();
        bindSearch();
    }

    /**
     * Gives one CheckBoxPool instance to the top strip, the main list and the data pool, so they
     * all share one selection.
     */
    public void bindCheckBoxPool() {
        mCheckBoxPool = new CheckBoxPool();
        mUserSelectedTopAdapter.setCheckBoxPool(mCheckBoxPool);
        mManageAdapter.setCheckBoxPool(mCheckBoxPool);
        mDataPool.setCheckBoxPool(mCheckBoxPool);

        mCheckBoxPool.setCheckChangeListener(mCheckHelper);
    }

    @Override
    public void bindDatas() {
        // Initial students go into the data pool as well as the list, so any of them can be
        // checked and resolved by id.
        mDataPool.addAll(manageParamHelper.mData);
        mManageAdapter.addAll(manageParamHelper.mData);
        mCheckBoxPool.check(manageParamHelper.checkPosition);
        // Posted so the scroll runs after the rows just added have been laid out.
        mSelectBaseRecycler.post(new Runnable() {
            @Override
            public void run() {
                mSelectBaseRecycler.scrollToPosition(manageParamHelper.checkPosition);
            }
        });
        updateUI();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        queryStudentPage("", mPageHelper.getPage(true), new ReqCallBackV2<ReQueryStudentPage>() {
            @Override
            public void onReqSuccess(ReQueryStudentPage result) {
                // setPageBaseDTO runs before isNoMoreLoading so that the end-of-data test reads
                // this response's page info.
                mDataPool.addAll(result.getWrapper().getRows());
                mPageHelper.setPageBaseDTO(result.getWrapper());
                mManageAdapter.addAll(result.getWrapper().getRows());
                mSelectBaseRecycler.loadMoreComplete();
                if (mPageHelper.isNoMoreLoading()) {
                    mSelectBaseRecycler.noMoreLoading();
                }
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                // The loading state ends on failure as well, which lets a later load-more try
                // again.
                mSelectBaseRecycler.loadMoreComplete();
                ToastUtil.toastOnError(errorMessage, errorCode);
            }
        });
    }

    @Override
    protected void searchFromServer(String keyword, final boolean flip) {
        // Search pages come from mSearchPageHelper, kept apart from the main list's paging. Hits
        // are added to mDataPool so they can be checked.
        queryStudentPage(keyword, mSearchPageHelper.getPage(flip), new ReqCallBackV2<ReQueryStudentPage>() {
            @Override
            public void onReqSuccess(ReQueryStudentPage result) {
                mDataPool.addAll(result.getWrapper().getRows());
                mSearchPageHelper.setPageBaseDTO(result.getWrapper());
                mSearchViewHelper.onSearchFromServerResult(result.getWrapper().getRows(), flip);
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                // An empty list is still delivered on failure, with the same flip value, so the
                // search view gets an answer for each request.
                mSearchViewHelper.onSearchFromServerResult(new ArrayList<StudentInfoDTO>(), flip);
                ToastUtil.toastOnError(errorMessage, errorCode);
            }
        });
    }

    /**
     * With 0 checked, the action is disabled and drawn in white at alpha 0x88 (136 of 255) with
     * the plain label "分配". With 2 checked, it shows "分配(2)", enabled, in opaque white.
     * Locale.CHINESE fixes how the number is formatted whatever the device locale is.
     */
    public void updateUI() {
        mTvRefuseApply.setVisibility(View.GONE);
        int count = mCheckBoxPool.checkSize();
        TextView rightTitleTv = mActionBarSelectBase.getTitleRightTextView();
        String text;
        if (count == 0) {
            rightTitleTv.setEnabled(false);
            rightTitleTv.setTextColor(0x88ffffff);
            text = "分配";
        } else {
            text = String.format(Locale.CHINESE, "分配(%d)", count);
            rightTitleTv.setEnabled(true);
            rightTitleTv.setTextColor(0xffffffff);
        }
        rightTitleTv.setText(text);
    }

    private void queryStudentPage(String keyword, int page, ReqCallBackV2<ReQueryStudentPage> req) {
        // Same query as the back-school fragment, except that the fixed arguments are "1" where
        // that one passes "0".
        SchoolManageApi.ready.queryStudentPage("", "1", page, keyword, "1", "", null, null)
                .requestV2(req);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_left_image) {
            EventBusManager.post(SelectUserEvent.finish());
        } else if (view.getId() == R.id.title_right_text) {
            // distributionStudentToClass returns early when nothing is checked, so the tap does
            // nothing then.
            distributionStudentToClass();
        }
    }

    private void distributionStudentToClass() {
        if (mCheckBoxPool.isAllUnCheck()) {
            return;
        }
        // Passes this fragment and REQUEST_DISTRIBUTION so that the result is delivered to
        // onActivityResult below with that code.
        AssignClassActivity.start(getContext(), this, mCheckBoxPool.getCheckedIds(), REQUEST_DISTRIBUTION);
    }


    @Override
    public boolean doAction(String type, Object obj) {
        // Returns false for every action type.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code together with RESULT_OK posts the refresh and finish events. A
        // cancelled or unrelated result leaves the screen and its selection unchanged.
        if (requestCode == REQUEST_DISTRIBUTION && resultCode == Activity.RESULT_OK) {
            EventBusManager.post(ManagerOperationEvent.refresh(2));
            EventBusManager.post(SelectUserEvent.finish());
        }
    }
}
