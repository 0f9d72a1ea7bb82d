/*
 * Lets the user pick students from a paged, searchable list and send the checked ones back to
 * school in one request. One CheckBoxPool holds the checked state for the main list, the search
 * results and the strip of selected items. A ManageDataPool keeps every loaded student so that a
 * checked id can be turned back into its object. The check helper's notifyAdapter adds or removes
 * the student in the top strip, redraws both lists and updates the count on the title action.
 * Tapping the title action with at least one student checked opens a confirmation popup;
 * confirming posts the checked ids and, on success, broadcasts a refresh and closes the selection
 * screen.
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
import net.fenrezo.app.schoolmanage.model.ManageParameterModel;
import net.fenrezo.app.schoolmanage.model.StudentInfoDTO;
import net.fenrezo.app.schoolmanage.model.re.ReQueryStudentPage;
import net.fenrezo.app.schoolmanage.util.CheckBoxPool;
import net.fenrezo.app.schoolmanage.util.ManageCheckHelper;
import net.fenrezo.app.schoolmanage.util.ManageDataPool;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;

public class StudentBackSchoolFragment extends SelectBaseFragment<StudentInfoDTO> implements OnLoadMoreListener {
    private UserManageAdapter<StudentInfoDTO> mManageAdapter;
    private UserSelectedTopAdapter<StudentInfoDTO> mUserSelectedTopAdapter;
    private CheckBoxPool mCheckBoxPool;
    private ManageDataPool<StudentInfoDTO> mDataPool;
    private UserManageAdapter<StudentInfoDTO> mSearchAdapter;
    public static final int REQUEST_RETURN_SCHOOL = 120;

    /**
     * Stores the parameter model in the arguments under the "PARAMETER_DATA" key, so the key must
     * match the one the arguments are read back with.
     */
    public static StudentBackSchoolFragment newInstance(ManageParameterModel manageParameterModel) {
        Bundle args = new Bundle();
        args.putSerializable("PARAMETER_DATA", manageParameterModel);
        StudentBackSchoolFragment fragment = new StudentBackSchoolFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
    }

    @Override
    protected View initHeadView() {
        // Inflates a header with two column labels: the left one for students who have left
        // school, the right one for login accounts.
        View head = View.inflate(getContext(), R.layout.sm_search_head_leave_school, null);
        TextView tvFirst = head.findViewById(R.id.tv_leave_school_count);
        TextView tvLast = head.findViewById(R.id.tv_leave_school_account);
        tvFirst.setText("离校学生");
        tvLast.setText("登录账号");
        return head;
    }

    @Override
    protected XLBaseAdapter initSearchAdapter(List<StudentInfoDTO> data) {
        this.mSearchAdapter = new UserManageAdapter<>(12);
        mSearchAdapter.setCheckBoxPool(mCheckBoxPool);
        mSearchAdapter.setNewData(data);
        return mSearchAdapter;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mManageAdapter = new UserManageAdapter<>(12);
        mUserSelectedTopAdapter = new UserSelectedTopAdapter<>();
        mDataPool = new ManageDataPool<>();
        mCheckHelper = new ManageCheckHelper() {
            @Override
            public void notifyAdapter(String id, boolean check) {
                // The id is resolved through mDataPool, so any row that can be checked must
                // already be in the pool. This is why every load path adds its rows to mDataPool.
                StudentInfoDTO info = mDataPool.getDataById(id);
                if (check) {
                    mUserSelectedTopAdapter.add(info);
                } else {
                    mUserSelectedTopAdapter.remove(info);
                }
                // Both lists are redrawn because the same student can appear in the main list and
                // in the search results. mSearchAdapter must already exist by the time any check
                // changes.
                mManageAdapter.notifyDataSetChanged();
                mSearchAdapter.notifyDataSetChanged();

                updateUI();
            }
        };

        mCheckHelper.bindView(mRvSelectBaseTop, mSelectBaseRecycler);
        mCheckHelper.bindAdapter(mUserSelectedTopAdapter, mManageAdapter);

        mSelectBaseRecycler.setOnLoadMoreListener(this);
        // Must run after mCheckHelper is assigned above, because it registers mCheckHelper as the
        // pool's change listener. Calling it earlier would register null.
        bindCheckBoxHelper();
        bindSearch();
    }

    /**
     * Creates one CheckBoxPool and gives that same instance to the top strip, the main list and
     * the data pool, so all of them read and write one shared selection.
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
        // Adds the initial students to the data pool as well as the list, so that a check on any
        // of them, including the preselected one, can be resolved by id.
        mDataPool.addAll(manageParamHelper.mData);
        mManageAdapter.addAll(manageParamHelper.mData);
        mCheckBoxPool.check(manageParamHelper.checkPosition);
        // The scroll is posted so it runs later on the UI thread, after the rows just added have
        // been laid out. Scrolling at once could target a position the list does not hold yet.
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
        // Loads the next unfiltered page by passing an empty keyword, with the page number taken
        // from the main list's mPageHelper.
        queryStudentPage("", mPageHelper.getPage(true), new ReqCallBackV2<ReQueryStudentPage>() {
            @Override
            public void onReqSuccess(ReQueryStudentPage result) {
                // New rows go into the data pool so they can be checked. setPageBaseDTO runs
                // before isNoMoreLoading so that the end-of-data test uses this response's page
                // info.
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
                // Ends the loading state on failure too, so a later load-more can be attempted.
                mSelectBaseRecycler.loadMoreComplete();
                showReqError(errorMessage, errorCode);
            }
        });
    }

    @Override
    protected void searchFromServer(String keyword, final boolean flip) {
        // Uses mSearchPageHelper, which is separate from mPageHelper, so search paging does not
        // shift the main list's page. Rows also enter mDataPool so that search hits can be
        // checked.
        queryStudentPage(keyword, mSearchPageHelper.getPage(flip), new ReqCallBackV2<ReQueryStudentPage>() {
            @Override
            public void onReqSuccess(ReQueryStudentPage result) {
                mDataPool.addAll(result.getWrapper().getRows());
                mSearchPageHelper.setPageBaseDTO(result.getWrapper());
                mSearchViewHelper.onSearchFromServerResult(result.getWrapper().getRows(), flip);
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                // On failure an empty list is still delivered with the same flip value, so the
                // search view receives a result for every request.
                mSearchViewHelper.onSearchFromServerResult(new ArrayList<StudentInfoDTO>(), flip);
                showReqError(errorMessage, errorCode);
            }
        });
    }

    /**
     * Hides the refuse button and shows the checked count on the title action. With 0 checked the
     * text is just "返校"; with 3 checked, String.format gives "返校(3)".
     */
    public void updateUI() {
        mTvRefuseApply.setVisibility(View.GONE);
        int checkSize = mCheckBoxPool.checkSize();
        String text = checkSize == 0 ? "返校" : String.format("返校(%d)", checkSize);
        mActionBarSelectBase.getTitleRightTextView().setText(text);
    }

    private void showReqError(String errorMessage, String errorCode) {
        // A network error code gets a fixed network-error toast; any other failure shows the
        // server's message unchanged.
        if (CommonUtil.isNetworkError(errorCode)) {
            ToastUtil.shortShow(getActivity(), "网络错误");
        } else {
            ToastUtil.shortShow(getActivity(), errorMessage);
        }
    }

    private void queryStudentPage(String keyword, int page, ReqCallBackV2<ReQueryStudentPage> req) {
        // Only the page number and keyword vary between calls. The other arguments are fixed and
        // differ from the ones the class-distribution fragment passes to the same API.
        SchoolManageApi.ready.queryStudentPage("", "0", page, keyword, "0", "", null, null)
                .requestV2(req);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_left_image) {
            EventBusManager.post(SelectUserEvent.finish());
        } else if (view.getId() == R.id.title_right_text) {
            // With nothing checked the tap is ignored, so the confirmation never opens for an
            // empty selection.
            if (!mCheckBoxPool.isAllUnCheck()) {
                showBackConfirm(view);
            }
        }
    }

    private void showBackConfirm(View view) {
        new XLAlertPopup.Builder(getActivity(), view)
                .setContent("所有已选择的学生将加入到其原有班级")
                .setTitle("确定返校")
                .setPositiveText("确定")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean confirm) {
                        // Only a positive answer calls returnSchool; any other answer leaves the
                        // selection as it is.
                        if (confirm) {
                            returnSchool();
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Sends every checked id joined into one string by CommonUtil.stringListToString. On success
     * it toasts, posts a refresh event and then a finish event. On failure it only shows the
     * error, so the screen and its selection remain for another try.
     */
    private void returnSchool() {
        SchoolManageApi.ready
                .backSchool(CommonUtil.stringListToString(mCheckBoxPool.getCheckedIds()))
                .requestV2(new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqFailed(String errorMessage, String errorCode) {
                        showReqError(errorMessage, errorCode);
                    }

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        ToastUtil.shortShow(getActivity(), "返校成功");
                        EventBusManager.post(ManagerOperationEvent.refresh(1, 5));
                        EventBusManager.post(SelectUserEvent.finish());
                    }
                });
    }

    @Override
    public boolean doAction(String type, Object obj) {
        // Returns false for every action type.
        return false;
    }
}
