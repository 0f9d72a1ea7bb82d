/*
 * Shows a student's wrong-work summary across all subjects. fetchData requests the per-subject
 * list for the current user. It moves the combined "all subjects" entry to the head, hands the
 * full list to the host activity through IWrongDetailCommand, shows that entry's counts in a
 * lazily built header, and lists the remaining subjects in the adapter. A scroll helper watches
 * when the header's coach button scrolls out of view and tells the activity to show or hide its
 * own top button. For students, a sticky event supplies the wrong-task count shown in the header.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.BaseRecyclerScrollHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.MistakeDetailAllAdapter;
import net.fenrezo.app.learnrecord.event.WrongTaskCountEvent;
import net.fenrezo.app.learnrecord.imp.IWrongDetailCommand;
import net.fenrezo.app.learnrecord.model.RE_AllSubjectWrongWorkDetail;
import net.fenrezo.app.learnrecord.model.SubjectWrongWorkDetailDTO;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.WrongWorkHelper;
import net.fenrezo.app.learnrecord.view.MistakeDetailHeaderView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WrongWorkDetailAllFragment extends XLBaseFragment implements ILoadingIndicatorImp.IListener, OnRefreshListener {
    /**
     * Argument key under which newInstance stores the "all subjects" entry that the fragment
     * starts from.
     */
    private static final String PARAM_SUBJECT = "PARAM_SUBJECT";

    private XLRecyclerView mXLRecyclerView;
    private MistakeDetailHeaderView mMistakeDetailHeaderView;
    private SubjectWrongWorkDetailDTO mAllSubject;
    private MistakeDetailAllAdapter mAdapter;
    /**
     * Visibility reported to the activity for its top coach button; it starts hidden and the
     * scroll helper flips it.
     */
    private int mCoachBtnVisibility = View.GONE;
    private BaseRecyclerScrollHelper mRecyclerScrollHelper;
    /**
     * Last task count received from the event, kept so that a header built later can still show
     * it.
     */
    private int mWrongTaskCount;
    /**
     * Non-null while a request is in flight; fetchData uses it to drop repeat calls, and both
     * callbacks set it back to null.
     */
    private XLCall mXLCall;

    @Override
    protected int getLayoutId() {
        return R.layout.lr_fragment_mistake_detail;
    }

    @Override
    protected void initParams(@Nullable Bundle argument) {
        super.initParams(argument);
        if (argument != null) {
            mAllSubject = (SubjectWrongWorkDetailDTO) argument.getSerializable(PARAM_SUBJECT);
            // A bundle without the entry falls back to a freshly created all-subjects entry, so
            // the fetch always has something to match against.
            if (mAllSubject == null) {
                mAllSubject = SubjectWrongWorkDetailDTO.createAllSubjectDTO();
            }
        }

    }

    @Override
    protected void initViews() {
        mXLRecyclerView = bindView(R.id.xl_recycleview);
        mXLRecyclerView.getRecyclerView().setBackgroundResource(R.color.white);
        mXLRecyclerView.setPrimaryColors(ContextCompat.getColor(getContext(), R.color.white));
        mXLRecyclerView.setErrorReloadListener(this);
        mXLRecyclerView.setOnRefreshListener(this);
        // Pull-to-refresh stays off until the first successful load turns it on.
        mXLRecyclerView.setEnableRefresh(false);

        mAdapter = new MistakeDetailAllAdapter();
        mAdapter.setHeaderAndEmpty(true);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicks are forwarded only when the host activity implements IWrongDetailCommand;
                // otherwise they do nothing.
                if (getActivity() instanceof IWrongDetailCommand) {
                    ((IWrongDetailCommand) getActivity()).seletItem((SubjectWrongWorkDetailDTO) adapter.getItem(position));
                }
            }
        });
        mXLRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void bindDatas() {
        // Shows the loading state first; both the error reload and pull-to-refresh come back
        // through here.
        mXLRecyclerView.indicatorLoading();
        fetchData();
    }

    private void fetchData() {
        // A second call while a request is pending returns at once, so at most one request runs at
        // a time.
        if (mXLCall != null) {
            return;
        }
        String userId = LoginManager.getInstance().getChildrenStudentIdOrUserId();
        mXLCall = LearnRecordApi.ready.getAllSubjectWrongWork(userId).requestV2(this, new ReqCallBackV2<RE_AllSubjectWrongWorkDetail>() {
            @Override
            public void onReqSuccess(RE_AllSubjectWrongWorkDetail resultV2) {
                mXLCall = null;
                mXLRecyclerView.setEnableRefresh(true);
                mXLRecyclerView.refreshComplete();
                mAdapter.clear();
                if (CommonUtil.isEmpty(resultV2.wrapper)) {
                    mXLRecyclerView.indicatorEmpty();
                    return;
                }
                mXLRecyclerView.indicatorSuccess();
                // Matching uses SubjectWrongWorkDetailDTO equality. For [A, B, All, C] the index
                // is 2, so the server's copy replaces the local entry and is moved to the front,
                // giving [All, A, B, C]. At index 0 the list stays as it is. At -1 the local entry
                // is inserted at the front.
                int index = resultV2.wrapper.indexOf(mAllSubject);
                if (index >= 0) {
                    mAllSubject = resultV2.wrapper.get(index);
                    if (index != 0) {
                        resultV2.wrapper.remove(index);
                    }
                }
                if (index != 0) {
                    index = 0;
                    resultV2.wrapper.add(index, mAllSubject);
                }

                notifyParentListChanged(resultV2.wrapper);
                initHeaderView(mAllSubject);
                // After the reordering the all-subjects entry is always at 0, so the adapter gets
                // everything from position 1 on, and nothing when that entry is the only one.
                if (resultV2.wrapper.size() > 1) {
                    mAdapter.addAll(resultV2.wrapper.subList(index + 1, resultV2.wrapper.size()));
                }

            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                mXLCall = null;
                mAdapter.clear();
                mXLRecyclerView.refreshComplete();
                mXLRecyclerView.indicatorError(errorMessage, errorCode);
            }
        });
        // For students, a count of wrong tasks is also fetched alongside the list.
        if (LoginManager.getInstance().isStudent()) {
            WrongWorkHelper.fetchWrongTaskCount();
        }
    }

    private void initHeaderView(SubjectWrongWorkDetailDTO allSubject) {
        // The header is created and set up only once; later calls just rebind its numbers.
        if (mMistakeDetailHeaderView == null) {
            // Without a context nothing can be built, so the header is neither created nor bound
            // this time.
            if (getContext() == null) {
                return;
            }
            mMistakeDetailHeaderView = new MistakeDetailHeaderView(getContext());

            View viewWrongCoach = mMistakeDetailHeaderView.findViewById(R.id.tv_mistake_smartquestion);
            // The coach view's clicks come back to this fragment's onClick.
            viewWrongCoach.setOnClickListener(this);

            mAdapter.addHeaderView(mMistakeDetailHeaderView);
            // The threshold can only be computed once the coach view's position inside the header
            // is known, so the scroll helper is created in this callback.
            UIUtils.getViewCoord(viewWrongCoach,
                    mMistakeDetailHeaderView,
                    new UIUtils.IViewLocationListener() {
                        @Override
                        public void location(int left, int top) {
                            if (mRecyclerScrollHelper != null) {
                                mRecyclerScrollHelper.stopListen();
                            }

                            // Any earlier helper is stopped first. The new threshold is the coach
                            // view's bottom edge (its top plus its measured height), so the state
                            // changes once scrolling passes that edge.
                            mRecyclerScrollHelper = new BaseRecyclerScrollHelper(mXLRecyclerView.getRecyclerView(),
                                    top + viewWrongCoach.getMeasuredHeight());
                            mRecyclerScrollHelper.setStateChangeReplier(new BaseRecyclerScrollHelper.IStateChangeReplier() {
                                @Override
                                public void onChangeToReplace() {
                                    // Past the threshold the header button is out of sight, so the
                                    // activity is told to show its own copy; scrolling back hides
                                    // it again.
                                    mCoachBtnVisibility = View.VISIBLE;
                                    notifyParentCoachBtnChanged(getActivity());
                                }

                                @Override
                                public void onChangeToSource() {
                                    mCoachBtnVisibility = View.GONE;
                                    notifyParentCoachBtnChanged(getActivity());
                                }
                            });
                            mRecyclerScrollHelper.startListen();
                        }
                    });
        }

        // The task count is bound on every call, even when there is no subject entry to show.
        mMistakeDetailHeaderView.bindData(mWrongTaskCount);

        if (allSubject == null) {
            return;
        }
        mMistakeDetailHeaderView.bindData(allSubject.uncorrectedCount, allSubject.totalCount);

    }

    public static WrongWorkDetailAllFragment newInstance(SubjectWrongWorkDetailDTO allSubject) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_SUBJECT, allSubject);
        WrongWorkDetailAllFragment fragment = new WrongWorkDetailAllFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        // Only the coach view is handled here; every other click goes to the base class.
        if (v.getId() == R.id.tv_mistake_smartquestion) {
            if (getActivity() instanceof IWrongDetailCommand) {
                ((IWrongDetailCommand) getActivity()).onWrongCoachClick();
            }
            return;
        }
        super.onClick(v);
    }

    private void notifyParentCoachBtnChanged(Object activity) {
        if (activity instanceof IWrongDetailCommand) {
            ((IWrongDetailCommand) activity).updateWrongCoachTopBtnStatus(this, mCoachBtnVisibility);
        }
    }

    private void notifyParentListChanged(List<SubjectWrongWorkDetailDTO> list) {
        if (getActivity() instanceof IWrongDetailCommand) {
            ((IWrongDetailCommand) getActivity()).refreshData(list);
        }
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public boolean doAction(String action, Object obj) {
        // Here obj must be an IWrongDetailCommand. The adapter's own list is refilled from it in
        // place, and the all-subjects entry is pulled out into the header before the adapter is
        // notified.
        if (CommonUtil.equals(action, "COMMAND_NOTIFY_DATA_CHANGED")) {
            IWrongDetailCommand command = (IWrongDetailCommand) obj;
            if (command != null) {
                List<SubjectWrongWorkDetailDTO> oldList = mAdapter.getData();
                oldList.clear();
                oldList.addAll(command.getData());
                int index = oldList.indexOf(mAllSubject);
                if (index >= 0) {
                    mAllSubject = oldList.get(index);
                    oldList.remove(index);
                }
                initHeaderView(mAllSubject);
                mAdapter.notifyDataSetChanged();
            }
            return true;
        } else if (CommonUtil.equals("COMMAND_NOTIFY_PAGE_SELECT", action)) {
            notifyParentCoachBtnChanged(obj);
            return true;
        }
        // Returns true for the two known commands and false for anything else.
        return false;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        bindDatas();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onWrongTaskCountEvent(WrongTaskCountEvent event) {
        // Only students take the count, and only when the event says it belongs to the current
        // user.
        if (LoginManager.getInstance().isStudent() && event.isCurrentUserValid()) {
            mWrongTaskCount = event.taskCount;
            // If the header does not exist yet, the count waits in mWrongTaskCount until
            // initHeaderView binds it.
            if (mMistakeDetailHeaderView != null) {
                mMistakeDetailHeaderView.bindData(mWrongTaskCount);
            }
        }
    }

    @Override
    protected void registerEventSafe() {
        // Only students subscribe, matching the student-only fetch of the task count.
        if (LoginManager.getInstance().isStudent()) {
            EventBusManager.register(this);
        }
        // Resumes scroll tracking, which unRegisterEventSafe paused.
        if (mRecyclerScrollHelper != null) {
            mRecyclerScrollHelper.startListen();
        }
    }

    @Override
    protected void unRegisterEventSafe() {
        // Unregistering and stopping the helper pair with registerEventSafe, so scroll tracking
        // and events pause together.
        EventBusManager.unregister(this);
        if (mRecyclerScrollHelper != null) {
            mRecyclerScrollHelper.stopListen();
        }
    }
}
