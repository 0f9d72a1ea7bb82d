/*
 * Shows a parent the homework of the currently selected child, filtered by whether it has been
 * submitted (mIsCommit). getWorkList sends the child's student id, the school id and the flag as
 * "1" or "0". XLRecyclerViewHelper then renders the result or the error state, and bindDatas shows
 * cached data first. The header switcher flips the flag and refreshes the list, and a
 * ChangeChildEvent from RxBusManager refreshes it when the child changes. The bus subscription
 * lives from onCreate to onDestroy, outside the view lifetime, which is why view fields are
 * null-checked.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import net.fenrezo.android.common.event.ChangeChildEvent;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.base.BaseMainFragment;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.SmartWorkStudentActivity;
import net.fenrezo.xuelets.homework.adapter.IndexWorkListAdapter;
import net.fenrezo.xuelets.homework.model.M_WorkInfos;
import net.fenrezo.xuelets.homework.model.RE_GetWorkInfos;
import net.fenrezo.xuelets.homework.util.Api;

/**
 * 家长端-作业
 */
public class IndexWorkListParentFragment extends BaseMainFragment implements LoadingIndicatorView.IListener {
    private static final String WORK_TYPE = "workType";
    private static final String SUBJECT_NAME = "subjectName";
    private XLRecyclerView mRvUnDoRecycle;
    private IndexWorkListAdapter mAdapter;
    private XLRecyclerViewHelper mHelper;

    private TextView mCommitSwitcher;
    private boolean mIsCommit = false;
    /**
     * Kept so the same observable can be handed back to unregister in onDestroy.
     */
    private Observable<ChangeChildEvent> mChangeChildEventObservable;

    /**
     * 获取作业列表
     */
    private void getWorkList() {
        // The switcher icon is updated before the request so it matches the filter being fetched.
        refreshCommitSwitcher();

        mHelper.query(
                Api.ready.getWorkList(LoginManager.getInstance().getChildrenStudentId(), LoginManager.getInstance().getSchoolId(), mIsCommit ? "1" : "0")
                , new ReqCallBackV2<RE_GetWorkInfos>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // The helper shows its error state and the toast reports the server
                        // message. A retry arrives through onErrorReLoadData.
                        mHelper.handleDataFail(errorCode, errorMessage);
                        ToastUtil.toastOnError(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_GetWorkInfos response) {
                        // Only the work list from the response is passed to the helper.
                        mHelper.handleDataSuccess(response.getWorkInfos());
                    }
                }
        );
    }

    private void jumpToWorkInfo(M_WorkInfos data) {
        HashMap<String, String> params = new HashMap<>();
        // Every route that takes parameters receives the work id as notifyId.
        params.put("notifyId", data.getWorkId());
        // Types "12" and "10" both branch on task status. Status 3 opens the unfinished-coaching
        // page without parameters, and any other status opens the matching result page. For
        // example, type "12" with status 2 routes to wrongCoachResult with notifyId.
        if (CommonUtil.equals(data.getWorkType(), String.valueOf(12))) {
            //错题按任务状态跳转
            if (3 == data.getTaskStatus()) {
                XLRouteHelper.want("learnRecord/unDoCoach").go(this);
            } else {
                XLRouteHelper.want("learnRecord/wrongCoachResult").param(params).go(this);
            }
        } else if (TextUtils.equals("10", data.getWorkType())) {
            //辅导按任务状态跳转
            if (3 == data.getTaskStatus()) {
                XLRouteHelper.want("learnRecord/unDoCoach").go(this);
            } else {
                XLRouteHelper.want("learnRecord/coachResult").param(params).go(this);
            }
        } else if (TextUtils.equals("11", data.getWorkType())) {
            // Type "11" opens its own activity, passing only the work id.
            SmartWorkStudentActivity.start(getMyContext(), data.getWorkId());
        } else {
            // All other types open the generic detail page, which also receives the work type and
            // the subject name.
            params.put(WORK_TYPE, data.getWorkType());
            params.put(SUBJECT_NAME, data.getSubjectName());
            XLRouteHelper.want("homeWork/studentHomeWorkDetail").param(params).go(this);
        }
    }

    public static IndexWorkListParentFragment newInstance() {
        Bundle args = new Bundle();
        IndexWorkListParentFragment fragment = new IndexWorkListParentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void refreshCommitSwitcher() {
        // Can be reached from the cache callback or a request before initViews has bound the
        // header, in which case it returns without effect.
        if (mCommitSwitcher == null) {
            return;
        }
        // Only the icon reflects the filter. The label is the same in both states.
        int drawableId = mIsCommit ? R.mipmap.hw_ic_home_work_commit : R.mipmap.hw_ic_list_work_all;
        mCommitSwitcher.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
        mCommitSwitcher.setText("已交");
    }

    private void registerObservable() {
        mChangeChildEventObservable = RxBusManager.getInstance().register(ChangeChildEvent.class);
        // Events are handled on the main thread because they touch the list view.
        mChangeChildEventObservable.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<ChangeChildEvent>() {
            @Override
            public void call(ChangeChildEvent changeChildEvent) {
                // The subscription starts in onCreate, before initViews, so the list may not exist
                // yet.
                if (mRvUnDoRecycle != null) {
                    mRvUnDoRecycle.refresh();
                }
            }
        });
    }

    private void switchWorkStatus() {
        refreshCommitSwitcher();

        // The refresh listener registered in initViews calls getWorkList, which reads the flipped
        // flag.
        mRvUnDoRecycle.refresh();
    }

    private void unRegisterObservable() {
        // Skipped when registration never happened.
        if (mChangeChildEventObservable != null) {
            RxBusManager.getInstance().unregister(ChangeChildEvent.class, mChangeChildEventObservable);
        }
    }

    @Override
    public boolean doAction(String action, Object data) {
        // Handles no actions. When the study page forwards an action here, it gets false back.
        return false;
    }

    @Override
    public void bindDatas() {
        // Cached data is rendered first, with the switcher icon synced, and then a fresh request
        // is issued.
        mHelper.loadCache(new XLRecyclerViewHelper.IDataConvert<RE_GetWorkInfos>() {
            @Override
            public List getRenderList(RE_GetWorkInfos response) {
                refreshCommitSwitcher();
                return response.getWorkInfos();
            }
        });
        getWorkList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hw_fragment_parent_index_work_list;
    }

    @Override
    protected void initViews() {
        mRvUnDoRecycle = (XLRecyclerView) bindView(R.id.rv_un_do_recycle);
        mAdapter = new IndexWorkListAdapter();
        mRvUnDoRecycle.setAdapter(mAdapter);
        mHelper = new XLRecyclerViewHelper(mRvUnDoRecycle, mAdapter, this);
        mRvUnDoRecycle.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getWorkList();
            }
        });


        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                M_WorkInfos data = mAdapter.getItem(position);
                if (data == null) {
                    return;
                }
                jumpToWorkInfo(data);
            }
        });

        // The header is inflated without a parent, so its layout params are set by hand below to
        // make it span the full width.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.head_view_work_list, null);
        TextView unDone = (TextView) headerView.findViewById(R.id.tv_top_filter);
        // This parent view hides the top filter and keeps only the submitted switcher.
        unDone.setVisibility(View.GONE);

        mCommitSwitcher = (TextView) headerView.findViewById(R.id.commit_switcher);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerView.setLayoutParams(layoutParams);
        // Switcher clicks are delivered to onClick below through this fragment.
        mCommitSwitcher.setOnClickListener(this);

        // Keeps the header shown alongside the empty view, so the switcher stays usable when a
        // filter returns nothing.
        mAdapter.setHeaderAndEmpty(true);
        mAdapter.addHeaderView(headerView);
    }

    @Override
    public void scrollToTop() {
        mRvUnDoRecycle.scrollToTop();
    }

    @Override
    public void onErrorReLoadData() {
        // Retrying from the loading indicator's error state repeats the request with the current
        // filter.
        getWorkList();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.commit_switcher) {
            // Toggles the flag before refreshing so that both the icon and the request use the new
            // value.
            mIsCommit = !mIsCommit;
            switchWorkStatus();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered once per fragment instance and paired with unregistration in onDestroy.
        registerObservable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops child-change events from reaching this fragment once it is destroyed.
        unRegisterObservable();
    }
}
