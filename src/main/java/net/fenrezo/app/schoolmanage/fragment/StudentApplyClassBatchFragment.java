/*
 * Multi-select screen for pending join-class applications, where checked records are agreed to or
 * refused together, or a single row is handled on its own. initViews creates the main list
 * adapter, the selected-items top adapter and a ManageDataPool. bindCheckBoxHelper then hands one
 * shared CheckBoxPool to all of them, and the search adapter later gets the same pool, so a check
 * made in any list shows in every list. bindDatas takes the records and the initially checked
 * position from manageParamHelper. Each confirmed decision goes from showOperationDialog to
 * checkAllJoinClass, which on success asks the previous screen to refresh and closes this one.
 */
package net.fenrezo.app.schoolmanage.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.adapter.ClassApplyAdapter;
import net.fenrezo.app.schoolmanage.adapter.UserSelectedTopAdapter;
import net.fenrezo.app.schoolmanage.event.ManagerOperationEvent;
import net.fenrezo.app.schoolmanage.event.SelectUserEvent;
import net.fenrezo.app.schoolmanage.model.ManageParameterModel;
import net.fenrezo.app.schoolmanage.model.ServerJoinClassRecord;
import net.fenrezo.app.schoolmanage.util.CheckBoxPool;
import net.fenrezo.app.schoolmanage.util.ManageCheckHelper;
import net.fenrezo.app.schoolmanage.util.ManageDataPool;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.util.SearchViewHelper;

public class StudentApplyClassBatchFragment extends SelectBaseFragment<ServerJoinClassRecord> implements BaseQuickAdapter.OnItemChildClickListener {

    /**
     * Status values sent to the server with the ids. showOperationDialog picks the agree wording
     * only for AGREE, so any other value gets the refuse wording.
     */
    public static final String AGREE = "2";
    public static final String REFUSE = "3";
    /**
     * Looks up the full record by id when a check changes, so the top adapter can add or remove
     * that exact record.
     */
    private ManageDataPool<ServerJoinClassRecord> mDataHelper;
    private ClassApplyAdapter mClassApplyAdapter;
    private ClassApplyAdapter mSearchApplyAdapter;
    private UserSelectedTopAdapter<ServerJoinClassRecord> mUserSelectedTopAdapter;
    /**
     * Single store of checked ids shared by every adapter here; its change listener is
     * mCheckHelper.
     */
    private CheckBoxPool mCheckBoxPool;

    /**
     * checkIds is one id or several joined into one string. On failure only a toast is shown, and
     * the screen stays open with its checks unchanged.
     */
    private void checkAllJoinClass(String checkIds, final String status) {
        SchoolManageApi.ready.checkJoinClass(checkIds, status)
                .requestV2(new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqFailed(String errorMsg, String requestTag) {
                        ToastUtil.xToast(errorMsg, "服务器错误");
                    }

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        /*刷新上一层的入班申请数据，并结束当前界面*/
                        EventBusManager.post(ManagerOperationEvent.refresh(3));
                        EventBusManager.post(SelectUserEvent.finish());
                    }
                });

    }

    /**
     * The model goes into the arguments bundle under PARAMETER_DATA, so it travels with the
     * fragment's arguments rather than a field.
     */
    public static StudentApplyClassBatchFragment newInstance(ManageParameterModel manageParameterModel) {
        Bundle args = new Bundle();
        args.putSerializable("PARAMETER_DATA", manageParameterModel);
        StudentApplyClassBatchFragment fragment = new StudentApplyClassBatchFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only builds the confirmation popup; the request runs only when OK is tapped, and cancelling
     * leaves the checks and data as they were. Example: status REFUSE with isBatch true gives the
     * title 批量拒绝 and the batch refuse text.
     */
    private void showOperationDialog(String status, final String check, boolean isBatch, View view) {
        String title, content;
        boolean isAgree = TextUtils.equals(status, AGREE);
        if (isAgree) {
            title = isBatch ? "批量同意" : "同意申请";
            content = isBatch ? "同意所有学生的入班申请，是否确认" : "同意该学生的入班申请，是否确认";
        } else {
            title = isBatch ? "批量拒绝" : "拒绝申请";
            content = isBatch ? "拒绝所有学生的入班申请，是否确认\n如有需要，可告知学生重新申请"
                    : "拒绝该学生的入班申请，是否确认\n 如有需要，可告知学生重新申请";
        }
        new XLAlertPopup.Builder(getContext(), view)
                .setTitle(title)
                .setContent(content)
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View view, boolean isOkClicked) {
                        if (isOkClicked) {
                            checkAllJoinClass(check, status);
                        }
                    }
                }).build()
                .show();
    }

    //初始化 Adapter后需要对CheckBoxHelper进行数据源的绑定
    public void bindCheckBoxHelper() {
        // A fresh pool on each call. mUserSelectedTopAdapter, mClassApplyAdapter, mDataHelper and
        // mCheckHelper must already exist, as initViews ensures by creating them first.
        mCheckBoxPool = new CheckBoxPool();
        mUserSelectedTopAdapter.setCheckBoxPool(mCheckBoxPool);
        mClassApplyAdapter.setCheckBoxPool(mCheckBoxPool);
        mDataHelper.setCheckBoxPool(mCheckBoxPool);
        // Every check change in the pool reaches mCheckHelper.notifyAdapter, which syncs the top
        // strip and redraws the lists.
        mCheckBoxPool.setCheckChangeListener(mCheckHelper);
    }


    @Override
    public void bindDatas() {
        //三个数据源都绑定
        mDataHelper.addAll(manageParamHelper.mData);
        // The same record list fills the id lookup pool, the visible list and the local search
        // source. The check of checkPosition comes after, so that record is already loaded when it
        // is checked.
        mClassApplyAdapter.addAll(manageParamHelper.mData);
        mCheckBoxPool.check(manageParamHelper.checkPosition);
        mSearchViewHelper.bindLocalSearchData(manageParamHelper.mData);
    }

    //复写下关于搜索的方法
    @Override
    protected void bindSearch() {
        // Search is local only: searchFromServer and onLoadMore do nothing, and isSearchFromLocal
        // returns true.
        mSearchViewHelper = new SearchViewHelper<ServerJoinClassRecord>(getContext(), bindView(R.id.search_select_base)) {

            @Override
            public XLBaseAdapter<ServerJoinClassRecord, XLBaseViewHolder> initSearchAdapter(List<ServerJoinClassRecord> searchData) {
                // A new adapter is built each time search results are shown. It gets the shared
                // pool and this fragment as its click listener, so checks and row buttons behave
                // as in the main list; mSearchApplyAdapter always points at the latest one.
                mSearchApplyAdapter = new ClassApplyAdapter(11);
                //设置数据
                mSearchApplyAdapter.setNewData(searchData);
                //设置统一的 的 选择器
                mSearchApplyAdapter.setCheckBoxPool(mCheckBoxPool);
                mSearchApplyAdapter.setOnItemChildClickListener(StudentApplyClassBatchFragment.this);
                return mSearchApplyAdapter;
            }

            @Override
            public void searchFromServer(String text) {
                //                这里只做本地搜索，所以这个方法是空的
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                //                这里没有从这个数据源拿数据的过程
            }

            @Override
            public boolean isSearchKeyContain(ServerJoinClassRecord recordId, String formatKey) {
                // A case-sensitive substring test on the user name.
                return recordId.getUserName().contains(formatKey);
            }

            @Override
            public boolean isSearchFromLocal() {
                return true;
            }
        };
    }

    //初始化界面
    @Override
    protected void initViews() {
        super.initViews();

        // The refuse button is made visible here; the agree action comes from title_right_text in
        // onClick.
        mTvRefuseApply.setVisibility(View.VISIBLE);
        mTvRefuseApply.setOnClickListener(this);
        //初始化下Adapter 是那种模式
        mClassApplyAdapter = new ClassApplyAdapter(11);
        mClassApplyAdapter.setOnItemChildClickListener(this);
        mUserSelectedTopAdapter = new UserSelectedTopAdapter<>();

        //Adapter初始化后需要初始化下CheckBox数据源
        mDataHelper = new ManageDataPool<>();

        // Listener for the shared pool. It fetches the record by id, adds it to or removes it from
        // the top adapter, then redraws the main list and the latest search list so their check
        // boxes match.
        mCheckHelper = new ManageCheckHelper() {
            @Override
            public void notifyAdapter(String id, boolean check) {
                ServerJoinClassRecord entity = mDataHelper.getDataById(id);
                if (check) {
                    mUserSelectedTopAdapter.add(entity);
                } else {
                    mUserSelectedTopAdapter.remove(entity);
                }
                mClassApplyAdapter.notifyDataSetChanged();
                mSearchApplyAdapter.notifyDataSetChanged();
                updateUI();
            }
        };
        mCheckHelper.bindView(mRvSelectBaseTop, mSelectBaseRecycler);
        mCheckHelper.bindAdapter(mUserSelectedTopAdapter, mClassApplyAdapter);
        //复写 绑定 查询 模块
        bindCheckBoxHelper();
        // Runs after bindCheckBoxHelper, so mCheckBoxPool is already set before the search helper
        // exists.
        bindSearch();
    }

    private void updateUI() {
    }

    @Override
    public boolean doAction(String action, Object o) {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            EventBusManager.post(SelectUserEvent.finish());
        } else if (v == mTvRefuseApply) {
            // With nothing checked, both agree and refuse do nothing. Otherwise the checked ids
            // are joined by CommonUtil.stringListToString, and isBatch is true only for more than
            // one. Example: two checked ids give the batch wording, one gives the single wording.
            if (mCheckBoxPool.getCheckedIds().size() <= 0) {
                return;
            }
            showOperationDialog(REFUSE, CommonUtil.stringListToString(mCheckBoxPool.getCheckedIds()),
                    mCheckBoxPool.getCheckedIds().size() > 1, v);
        } else if (v.getId() == R.id.title_right_text) {
            if (mCheckBoxPool.getCheckedIds().size() <= 0) {
                return;
            }
            showOperationDialog(AGREE, CommonUtil.stringListToString(mCheckBoxPool.getCheckedIds()),
                    mCheckBoxPool.getCheckedIds().size() > 1, v);
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // position indexes the data of whichever adapter fired, main or search, so the record is
        // taken from that adapter.
        Object o = adapter.getData().get(position);
        if (o == null) {
            return;
        }
        ServerJoinClassRecord entity = (ServerJoinClassRecord) o;
        // Tapping the row body or its check box toggles that record's id in the shared pool; any
        // other child view is treated as a decision button and read by its tag.
        if (view.getId() == R.id.rl_user_manange_content
                || view.getId() == R.id.cb_user_check) {
            mCheckBoxPool.changeCheck(entity.getId());
        } else {
            // Untagged views are ignored, and tag values other than 9 or 10 fall through the
            // switch with no action.
            if (view.getTag() == null) {
                return;
            }
            //按钮的tag：9 拒绝，10 同意
            switch (ConvertUtil.toInt(view.getTag().toString())) {
                case 9:
                    showOperationDialog(StudentApplyClassBatchFragment.REFUSE, entity.getId(), false, view);
                    break;
                case 10:
                    showOperationDialog(StudentApplyClassBatchFragment.AGREE, entity.getId(), false, view);
                    break;
            }
        }
    }
}
