/*
 * Runs a person picker for approvals and for logs. Its arguments supply preselected user ids, a
 * single-select flag and a mode in mFrom: 0 for normal selection, 1 for log recipients, 2 for
 * forwarding a log. It loads school members or education members depending on the login role. Each
 * result set goes through preProcessList, which restores selections and applies the log-mode
 * filters. The loaded list feeds the main adapter, and server search results feed a second
 * adapter. A click on either list updates the item flag, mSelectedSet (user ids) and
 * mResultSelectedList (items) together, then reports the count to the hosting
 * ApproveSelectPersonActivity. In mode 2, doAction commits by sending only the newly chosen ids to
 * the server.
 */
package net.fenrezo.app.oa.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.activity.ApproveSelectPersonActivity;
import net.fenrezo.app.oa.adapter.ApproveSelectPersonAdatper;
import net.fenrezo.app.oa.model.IApproveSelectPersonItem;
import net.fenrezo.app.oa.model.RE_EduMember;
import net.fenrezo.app.oa.model.RE_SchoolMember;
import net.fenrezo.app.oa.util.Api;

public class ApproveSelectPersonFragment extends BaseSearchFragment<IApproveSelectPersonItem> implements ILoadingIndicatorImp.IListener, BaseQuickAdapter.OnItemClickListener {
    private static final String TOAST_SELECT_MAX_PRE_LOG = "收件人最多添加%s人";
    public static final String ACTION_COMMIT = "ACTION_COMMIT";

    /**
     * In single-select mode a click commits at once and preselected people are hidden rather than
     * checked.
     */
    private boolean mSingleSelect;
    /**
     * Selected user ids shared by both lists. It drives the count and, in forward mode, the ids
     * sent on commit.
     */
    private Set<String> mSelectedSet = new HashSet<>();
    private ApproveSelectPersonAdatper mAdatper;
    private ApproveSelectPersonAdatper mSearchAdapter;
    /**
     * Selected items, read by the host through getResultSelectedList.
     */
    private ArrayList<IApproveSelectPersonItem> mResultSelectedList = new ArrayList<>();
    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mViewHelper;
    /**
     * Null when the hosting activity is another type, so every call on it is guarded.
     */
    private ApproveSelectPersonActivity mSelectPersonActivity;

    private int mFrom;  //默认0正常选人；1发起日志选人；2转发日志

    private String mLogId;
    private String mLogCreatorUId;
    /**
     * Ids that already received the log, used only in mode 2. It stays null when none are passed.
     */
    private Set<String> mLogReceiverUids;

    public static ApproveSelectPersonFragment newInstance(Bundle args) {
        ApproveSelectPersonFragment fragment = new ApproveSelectPersonFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oa_frag_approve_selectperson;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);

        ArrayList<String> selectedList = null;
        if (bundle != null) {
            selectedList = bundle.getStringArrayList("PARAM_SELECTED_LIST");
            mSingleSelect = bundle.getBoolean("PARAM_SELECTED_SINGLE", false);
            mFrom = bundle.getInt("PARAM_FROM", 0);

            // Log id, creator and previous receivers are read only in forward mode.
            if (fromLogForward()) {
                mLogId = bundle.getString("PARAM_LOGID");
                mLogCreatorUId = bundle.getString("PARAM_CREATE_UID");
                ArrayList<String> alReceivedUIds = bundle.getStringArrayList("PARAM_RECEIVE_UID");
                if (!CommonUtil.isEmpty(alReceivedUIds)) {
                    mLogReceiverUids = new HashSet<>(alReceivedUIds);
                }
            }
        }
        // Preselected ids enter the set before any list loads. preProcessList later marks or hides
        // the matching rows.
        if (!CommonUtil.isEmpty(selectedList)) {
            mSelectedSet.addAll(selectedList);
            updateSelectNumUI();
        }
    }

    @Override
    protected XLBaseAdapter<IApproveSelectPersonItem, XLBaseViewHolder> initSearchAdapter(List<IApproveSelectPersonItem> filterAcList) {
        // The single search adapter is reused, and each search replaces its data.
        mSearchAdapter.setNewData(filterAcList);
        return mSearchAdapter;
    }

    @Override
    protected void initViews() {
        // Created before super.initViews so that it already exists when initSearchAdapter
        // dereferences it.
        mSearchAdapter = new ApproveSelectPersonAdatper(mSingleSelect);
        mSearchAdapter.setOnItemClickListener(this);
        super.initViews();

        mAdatper = new ApproveSelectPersonAdatper(mSingleSelect);
        mAdatper.setOnItemClickListener(this);
        mRecyclerView = bindView(R.id.xlRv_oaApprove_selectPerson);
        mViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdatper, this);
        mRecyclerView.setErrorReloadListener(this);
        mRecyclerView.setEnableOverScrollDragAct(false);
        mRecyclerView.setAdapter(mAdatper);
    }

    @Override
    public void bindDatas() {
        mRecyclerView.indicatorLoading();
        fetchData();
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        IApproveSelectPersonItem item = (IApproveSelectPersonItem) adapter.getItem(position);
        if (item == null) {
            return;
        }

        // A single selection replaces any earlier result and triggers the host's commit directly.
        // mSelectedSet is left untouched.
        if (mSingleSelect) {
            mResultSelectedList.clear();
            mResultSelectedList.add(item);
            if (mSelectPersonActivity != null) {
                mSelectPersonActivity.onCommitClick();
            }
        } else {
            //日志转发  忽略无效点击
            if (fromLogForward() && !item.isEnable()) {
                return;
            }
            //数量上限检测
            if (!item.isSelected() && getSelectSize() >= 20) {
                if (fromLog()) {
                    ToastUtil.xToast(String.format(TOAST_SELECT_MAX_PRE_LOG, 20));
                } else {
                    ToastUtil.xToast(String.format("最多可选%s人", 20));
                }

                return;
            }
            item.setSelected(!item.isSelected());
            adapter.notifyItemChanged(position);

            // A click from the search list toggles a separate object. The new flag is copied to
            // the first main-list row with the same user id so both lists agree.
            if (adapter != mAdatper) {
                for (int i = 0; i < mAdatper.getData().size(); i++) {
                    if (CommonUtil.equals(mAdatper.getData().get(i).getUserId(), item.getUserId())) {
                        mAdatper.getData().get(i).setSelected(item.isSelected());
                        mAdatper.notifyActualItemChanged(i);
                        break;
                    }
                }
            }

            // The item list and the id set change in step here.
            if (item.isSelected()) {
                mResultSelectedList.add(item);
                mSelectedSet.add(item.getUserId());
            } else {
                mResultSelectedList.remove(item);
                mSelectedSet.remove(item.getUserId());
            }
            updateSelectNumUI();
        }
    }

    public ArrayList<IApproveSelectPersonItem> getResultSelectedList() {
        return mResultSelectedList;
    }

    public Set<String> getSelectedSet() {
        return mSelectedSet;
    }

    private void fetchData() {
        if (isSchoolDuty()) {
            fetchSchoolMember();
        } else {
            fetchEduMember();
        }
    }

    /**
     * Modes 1 and 2 use getEducationMember2 and mode 0 uses getEducationMember. A null name means
     * no filter.
     */
    private XLCall<RE_EduMember> buildEduMemberCall(String nameLike) {
        if (fromLog()) {
            return Api.ready.getEducationMember2(nameLike);
        }
        return Api.ready.getEducationMember(nameLike);
    }

    private void fetchEduMember() {
        mViewHelper.query(buildEduMemberCall(null), new ReqCallBackV2<RE_EduMember>() {
            @Override
            public void onReqFailed(String errorMsg, String url) {
                mViewHelper.handleDataFail(errorMsg, url);
            }

            @Override
            public void onReqSuccess(RE_EduMember result) {
                preProcessList(result.wrapper);
                mViewHelper.handleDataSuccess(result.wrapper);
                mRecyclerView.loadMoreComplete();
            }
        });
    }

    private boolean fromLog() {
        return mFrom == 1 || fromLogForward();
    }

    private boolean fromLogForward() {
        return mFrom == 2;
    }

    private boolean isSchoolDuty() {
        return LoginManager.getInstance().isSchoolRole();
    }

    private void fetchSchoolMember() {
        mViewHelper.query(Api.ready.getSchoolMember(null), new ReqCallBackV2<RE_SchoolMember>() {
            @Override
            public void onReqFailed(String errorMsg, String url) {
                mViewHelper.handleDataFail(errorMsg, url);
            }

            @Override
            public void onReqSuccess(RE_SchoolMember result) {
                preProcessList(result.wrapper);
                mViewHelper.handleDataSuccess(result.wrapper);
            }
        });
    }

    /**
     * Changes the given list in place before it is shown, then refreshes the count. A null or
     * empty list returns early and leaves the count unchanged.
     */
    private <T extends IApproveSelectPersonItem> void preProcessList(List<T> wrapper) {
        if (CommonUtil.isEmpty(wrapper)) {
            return;
        }

        //回填选中的人员
        if (!CommonUtil.isEmpty(mSelectedSet)) {
            // In single-select mode, preselected people are dropped from the list so they cannot
            // be picked again. Multi-select instead sets each row's flag from the set.
            if (mSingleSelect) {
                //单选  移除已选中的人员
                ListIterator<T> it = wrapper.listIterator();
                while (it.hasNext()) {
                    T item = it.next();
                    if (mSelectedSet.contains(item.getUserId())) {
                        it.remove();
                    }
                }
            } else {
                for (T item : wrapper) {
                    item.setSelected(mSelectedSet.contains(item.getUserId()));
                }
            }
        }

        // Mode 1 removes the current user from the list and from the set. Mode 2 marks earlier
        // receivers selected and disabled, enables everyone else, and removes the current user and
        // the log creator unless their row is already selected.
        if (fromLog()) {
            //日志选人过滤掉自己
            ListIterator<T> it = wrapper.listIterator();
            while (it.hasNext()) {
                IApproveSelectPersonItem item = it.next();
                boolean isMe = CommonUtil.equals(item.getUserId(), LoginManager.getInstance().getUserId());
                if (fromLogForward()) {
                    //转发标记已发送者不可选
                    if (!CommonUtil.isEmpty(mLogReceiverUids)) {
                        if (mLogReceiverUids.contains(item.getUserId())) {
                            item.setSelected(true);
                            item.setEnable(false);
                        }else{
                            item.setEnable(true);
                        }
                    }
                    //过滤掉无关人员 除非转发之前已经选择
                    if ((isMe || CommonUtil.equals(item.getUserId(), mLogCreatorUId)) && !item.isSelected()) {
                        it.remove();
                    }
                } else {
                    if (isMe) {
                        it.remove();
                        // Dropping a preselected id for the current user keeps the count equal to
                        // the people who can actually be shown.
                        mSelectedSet.remove(item.getUserId());
                    }
                }
            }
        }

        updateSelectNumUI();
    }

    private void updateSelectNumUI() {
        if (mSelectPersonActivity != null) {
            mSelectPersonActivity.onSelectNumChanged(getSelectSize());
        }
    }

    private int getSelectSize() {
        // In forward mode, earlier receivers count toward the limit. For example, 3 earlier
        // receivers plus 2 ids in the set gives 5. Other modes count only the set.
        return fromLogForward() ? mSelectedSet.size() + CommonUtil.getSize(mLogReceiverUids) : mSelectedSet.size();
    }

    @Override
    protected void searchFromServerImpl(String keyword, boolean clearFilter) {

        // Clearing the filter returns an empty result without sending a request.
        if (clearFilter) {
            mSearchViewHelper.onSearchFromServerResult(Collections.<IApproveSelectPersonItem>emptyList(), true);
            return;
        }

        // An empty keyword becomes null, so the request matches the unfiltered fetch.
        if (TextUtils.isEmpty(keyword)) {
            keyword = null;
        }

        if (isSchoolDuty()) {
            Api.ready.getSchoolMember(keyword).requestV2(this, new ReqCallBackV2<RE_SchoolMember>() {
                @Override
                public void onReqFailed(String errorMsg, String url) {
                    ToastUtil.xToast(errorMsg, "请求失败");
                    mSearchViewHelper.onSearchFromServerResult(Collections.<IApproveSelectPersonItem>emptyList(), false);
                }

                @Override
                public void onReqSuccess(RE_SchoolMember result) {
                    if (CommonUtil.isEmpty(result.wrapper)) {
                        mSearchViewHelper.onSearchFromServerResult(Collections.<IApproveSelectPersonItem>emptyList(), false);
                        return;
                    }

                    handleSearchResult(result.wrapper);
                }
            });
            return;
        }

        buildEduMemberCall(keyword).requestV2(this, new ReqCallBackV2<RE_EduMember>() {
            @Override
            public void onReqFailed(String errorMsg, String url) {
                ToastUtil.xToast(errorMsg, "请求失败");
                mSearchViewHelper.onSearchFromServerResult(Collections.<IApproveSelectPersonItem>emptyList(), false);
            }

            @Override
            public void onReqSuccess(RE_EduMember result) {
                if (CommonUtil.isEmpty(result.wrapper)) {
                    mSearchViewHelper.onSearchFromServerResult(Collections.<IApproveSelectPersonItem>emptyList(), false);
                    return;
                }

                handleSearchResult(result.wrapper);
            }
        });

    }

    @SuppressWarnings("unchecked")
    private <T extends IApproveSelectPersonItem> void handleSearchResult(List<T> wrapper) {
        preProcessList(wrapper);

        // List<T> is not a List<IApproveSelectPersonItem>, so the list is passed to the helper
        // through a raw cast.
        mSearchViewHelper.onSearchFromServerResult((List<IApproveSelectPersonItem>) (List) wrapper, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host reference is kept only when the activity has the expected type.
        if (getActivity() instanceof ApproveSelectPersonActivity) {
            mSelectPersonActivity = (ApproveSelectPersonActivity) getActivity();
        }
    }

    @Override
    public boolean doAction(String action, Object args) {

        // Only a commit in forward mode is handled, and it returns true. Anything else returns
        // false so the caller can handle it.
        if (CommonUtil.equals(action, ACTION_COMMIT) && fromLogForward()) {
            if (!CommonUtil.isEmpty(mSelectedSet) && !CommonUtil.isEmpty(mLogReceiverUids)) {
                // Removes earlier receivers from the set, which changes it, so only new recipients
                // are sent.
                mSelectedSet.removeAll(mLogReceiverUids);
            }
            // With no new recipients, the screen just closes without a request.
            if (CommonUtil.isEmpty(mSelectedSet)) {
                if (mSelectPersonActivity != null) {
                    mSelectPersonActivity.finish();
                }
            } else {
                ApproveSelectPersonFragment.this.displayLoadingDlg("转发中...");
                String receiverUIds = CommonUtil.stringListToString(new ArrayList<>(mSelectedSet));
                Api.ready.retransmitLog(mLogId, receiverUIds).requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqFailed(String errorMsg, String url) {
                        ApproveSelectPersonFragment.this.dismissLoadingDlg();
                        ToastUtil.xToast(errorMsg, "转发失败");
                    }

                    @Override
                    public void onReqSuccess(RE_Result result) {
                        ApproveSelectPersonFragment.this.dismissLoadingDlg();
                        ToastUtil.xToastGreen("转发成功");
                        if (mSelectPersonActivity != null) {
                            // RESULT_OK is set only after the server accepts the forward. On
                            // failure a toast appears and the screen stays open.
                            mSelectPersonActivity.setResult(Activity.RESULT_OK);
                            mSelectPersonActivity.finish();
                        }
                    }
                });
            }
            return true;
        }
        return false;
    }
}
