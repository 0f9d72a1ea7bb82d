/*
 * Shows one subject's wrong questions in a paged, pull-to-refresh list, with a header summarising
 * that subject's counts and a coaching button. The subject comes in through the fragment arguments
 * and fixes the WrongQuestionHelper that pages the questions. Each load runs fetchData, which asks
 * that helper for a page, re-requests the subject summary for the header and, for students, the
 * wrong-task count that returns through a sticky event. A scroll helper tracks whether the
 * header's coaching button has scrolled past. Each change is reported to the host through
 * IWrongDetailCommand, which also receives the subject summary and the button clicks.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.BaseRecyclerScrollHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.LearnQuestionActivity;
import net.fenrezo.app.learnrecord.adapter.MistakeDetailSubjectAdapter;
import net.fenrezo.app.learnrecord.event.WrongTaskCountEvent;
import net.fenrezo.app.learnrecord.imp.IWrongDetailCommand;
import net.fenrezo.app.learnrecord.model.RE_OneSubjectWrongWorkDetail;
import net.fenrezo.app.learnrecord.model.RE_WrongTaskQuestion;
import net.fenrezo.app.learnrecord.model.SubjectWrongWorkDetailDTO;
import net.fenrezo.app.learnrecord.util.LearnHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.WrongQuestionHelper;
import net.fenrezo.app.learnrecord.util.WrongWorkHelper;
import net.fenrezo.app.learnrecord.view.MistakeDetailHeaderView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WrongWorkDetailSubjectFragment extends XLBaseFragment implements ILoadingIndicatorImp.IListener, OnRefreshLoadMoreListener {
    /**
     * Argument key for the serialized subject; newInstance writes it and initParams reads it back.
     */
    private static final String PARAM_SUBJECT = "PARAM_SUBJECT";

    /**
     * A null subject is allowed here; initParams then replaces it with an empty DTO.
     */
    public static WrongWorkDetailSubjectFragment newInstance(SubjectWrongWorkDetailDTO subject) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_SUBJECT, subject);
        WrongWorkDetailSubjectFragment fragment = new WrongWorkDetailSubjectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * True only from bindDatas until the first page callback, so the full-screen loading indicator
     * is ended exactly once, by success or by error.
     */
    private boolean mIndicator;

    private XLRecyclerView mXLRecyclerView;
    private MistakeDetailSubjectAdapter mAdapter;

    private MistakeDetailHeaderView mMistakeDetailHeaderView;
    private BaseRecyclerScrollHelper mRecyclerScrollHelper;
    /**
     * Last count taken from WrongTaskCountEvent, kept so bindHeaderView can re-apply it whenever
     * the header is rebound.
     */
    private int mWrongTaskCount;
    private SubjectWrongWorkDetailDTO mSubject;
    /**
     * This page's coaching-button visibility as last reported to the parent; it starts hidden
     * until the scroll helper reports a change.
     */
    private int mCoachBtnVisibility = View.GONE;

    private WrongQuestionHelper mWrongQuestionHelper;


    @Override
    protected int getLayoutId() {
        return R.layout.lr_fragment_mistake_detail;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        if (bundle != null) {
            mSubject = (SubjectWrongWorkDetailDTO) bundle.getSerializable(PARAM_SUBJECT);
        }
        // Fallback so later reads of mSubject.subjectId cannot hit a null subject; the helper is
        // built from this id once, so the subject id cannot change for the fragment's lifetime.
        if (mSubject == null) {
            mSubject = new SubjectWrongWorkDetailDTO();
        }
        mWrongQuestionHelper = new WrongQuestionHelper(mSubject.subjectId);
    }

    @Override
    protected void initViews() {
        mXLRecyclerView = (XLRecyclerView) bindView(R.id.xl_recycleview);
        mXLRecyclerView.getRecyclerView().setBackgroundResource(R.color.white);
        bindView(R.id.view_bg).setVisibility(View.VISIBLE);
        mXLRecyclerView.setPrimaryColors(ContextCompat.getColor(getContext(), R.color.white));
        mXLRecyclerView.setErrorReloadListener(this);
        mXLRecyclerView.setOnRefreshLoadMoreListener(this);
        mAdapter = new MistakeDetailSubjectAdapter();
        // On a tap, the helper is stashed through WrongWorkHelper before the question screen
        // opens. The tapped position is used directly as questionIndex into the list built from
        // mAdapter.getData().
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                WrongWorkHelper.putTempWrongQues(mWrongQuestionHelper);
                LearnQuestionActivity.LearnQuestionParam param = new LearnQuestionActivity.LearnQuestionParam();
                param.mCoachMode = 1;
                param.isViewWrong = true;
                param.showAnswer = true;
                param.questionIndex = position;
                // Converted from the adapter's current data into a fresh list for the question
                // screen.
                param.questionList = new ArrayList<>(LearnHelper.toMQuestionListByWrongTask(mAdapter.getData()));
                // Started with RC_LEARNQUESTION so onActivityResult can recognise the return and
                // reload the list.
                LearnHelper.startSmartQuestionActivity(WrongWorkDetailSubjectFragment.this, param, RC_LEARNQUESTION);
            }
        });
        mXLRecyclerView.setAdapter(mAdapter);
        initHeaderView();
    }

    private void initHeaderView() {
        // The header is built and wired only once; later calls only rebind its data.
        if (mMistakeDetailHeaderView == null) {
            mMistakeDetailHeaderView = new MistakeDetailHeaderView(getContext());
            final View viewWrongCoach = mMistakeDetailHeaderView.findViewById(R.id.tv_mistake_smartquestion);
            viewWrongCoach.setOnClickListener(this);
            mAdapter.addHeaderView(mMistakeDetailHeaderView);
            // Once the coaching button's offset inside the header is known, the scroll threshold
            // is its bottom edge. For example, y = 200 and a measured height of 48 give 248.
            UIUtils.getViewCoord(viewWrongCoach, mMistakeDetailHeaderView, new UIUtils.IViewLocationListener() {
                @Override
                public void location(int x, int y) {
                    // A previous scroll helper is stopped first so two listeners never report to
                    // the parent at once.
                    if (mRecyclerScrollHelper != null) {
                        mRecyclerScrollHelper.stopListen();
                    }
                    mRecyclerScrollHelper = new BaseRecyclerScrollHelper(mXLRecyclerView.getRecyclerView(), y + viewWrongCoach.getMeasuredHeight());
                    mRecyclerScrollHelper.setStateChangeReplier(new BaseRecyclerScrollHelper.IStateChangeReplier() {
                        @Override
                        public void onChangeToReplace() {
                            // In the replace state the parent is told to show its own coaching
                            // button; returning to the source state hides it again.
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
        bindHeaderView();
    }

    /**
     * The task count is always rebound, but the subject's uncorrected and total counts only when a
     * subject is present.
     */
    private void bindHeaderView() {
        if (mMistakeDetailHeaderView == null) {
            return;
        }
        mMistakeDetailHeaderView.bindData(mWrongTaskCount);
        if (mSubject == null) {
            return;
        }
        mMistakeDetailHeaderView.bindData(mSubject.uncorrectedCount, mSubject.totalCount);
    }

    /**
     * The parent may be the host activity or an object passed through doAction; anything not
     * implementing IWrongDetailCommand is ignored.
     */
    private void notifyParentCoachBtnChanged(Object parent) {
        if (parent instanceof IWrongDetailCommand) {
            ((IWrongDetailCommand) parent).updateWrongCoachTopBtnStatus(this, mCoachBtnVisibility);
        }
    }

    @Override
    public void bindDatas() {
        // Initial load, also reused by error retry: shows the loading indicator and loads the
        // first page as a refresh.
        mXLRecyclerView.indicatorLoading();
        mIndicator = true;
        fetchData(false);
    }

    private static final int RC_LEARNQUESTION = 333;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list is reloaded from the helper's data whatever the result code, so it shows the
        // helper's current contents on return.
        if (requestCode == RC_LEARNQUESTION) {
            mAdapter.clearAndAddAll(mWrongQuestionHelper.mData);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        // The header's coaching button was wired to this fragment in initHeaderView; its click is
        // forwarded to the host activity.
        if (view.getId() == R.id.tv_mistake_smartquestion) {
            if (getActivity() instanceof IWrongDetailCommand) {
                ((IWrongDetailCommand) getActivity()).onWrongCoachClick();
            }
        } else {
            super.onClick(view);
        }
    }

    @Override
    public void onErrorReLoadData() {
        // Retry from the error view repeats the full initial load, indicator included.
        bindDatas();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        fetchData(true);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData(false);
    }

    /**
     * Sends three independent requests, so their callbacks can arrive in any order.
     */
    private void fetchData(final boolean isLoadMore) {
        mWrongQuestionHelper.fetchData(isLoadMore, new ReqCallBackV2<RE_WrongTaskQuestion>() {
            @Override
            public void onReqSuccess(RE_WrongTaskQuestion result) {
                if (mIndicator) {
                    mXLRecyclerView.indicatorSuccess();
                    mIndicator = false;
                }
                // The adapter is replaced with the helper's whole mData instead of appending the
                // page, so refresh and load-more both show exactly what the helper holds.
                mAdapter.clearAndAddAll(mWrongQuestionHelper.mData);
                // When the helper reports no more pages, load-more also marks the list as
                // finished; a refresh only ends its spinner.
                if (!mWrongQuestionHelper.hasMore()) {
                    if (isLoadMore) {
                        mXLRecyclerView.noMoreLoading();
                        mXLRecyclerView.loadMoreComplete();
                    } else {
                        mXLRecyclerView.refreshComplete();
                    }
                    return;
                }
                if (isLoadMore) {
                    mXLRecyclerView.loadMoreComplete();
                } else {
                    mXLRecyclerView.refreshComplete();
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // Only a failure on the initial load shows the error view; later failures just
                // stop the spinner and keep the current list.
                if (mIndicator) {
                    mIndicator = false;
                    mXLRecyclerView.indicatorError(errorCode, errorMessage);
                }
                if (isLoadMore) {
                    mXLRecyclerView.loadMoreComplete();
                } else {
                    mXLRecyclerView.refreshComplete();
                }
            }
        });

        String studentId = LoginManager.getInstance().getChildrenStudentIdOrUserId();
        // Refreshes the subject summary for the header; a response without a wrapper counts as a
        // failure.
        LearnRecordApi.ready.getOneSubjectWrongWork(studentId, mSubject.subjectId).requestV2(new ReqCallBackV2<RE_OneSubjectWrongWorkDetail>() {
            @Override
            public void onReqSuccess(RE_OneSubjectWrongWorkDetail result) {
                SubjectWrongWorkDetailDTO subject = result.wrapper;
                if (subject == null) {
                    onReqFailed("", "");
                    return;
                }
                mSubject = subject;
                // The host gets the fresh subject before the header is rebound.
                if (getActivity() instanceof IWrongDetailCommand) {
                    ((IWrongDetailCommand) getActivity()).refreshData(mSubject);
                }
                bindHeaderView();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
            }
        });

        // The count is not returned here; it arrives later through onWrongTaskCountEvent.
        if (LoginManager.getInstance().isStudent()) {
            WrongWorkHelper.fetchWrongTaskCount();
        }
    }


    @Override
    public boolean doAction(String action, Object param) {
        // The host supplies a possibly updated subject based on the current one; a null result
        // keeps the current subject. The action is reported as handled either way.
        if (CommonUtil.equals(action, "COMMAND_NOTIFY_DATA_CHANGED")) {
            IWrongDetailCommand target = (IWrongDetailCommand) param;
            if (target != null) {
                SubjectWrongWorkDetailDTO subject = target.getData(mSubject);
                if (subject != null) {
                    mSubject = subject;
                    bindHeaderView();
                }
            }
            return true;
        } else if (CommonUtil.equals("COMMAND_NOTIFY_PAGE_SELECT", action)) {
            notifyParentCoachBtnChanged(param);
            return true;
        }
        return false;
    }

    /**
     * Because the subscription is sticky, the latest count is delivered on registration even if it
     * was posted earlier. It is applied only for students whose event matches the current user,
     * and it is stored even before the header exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onWrongTaskCountEvent(WrongTaskCountEvent event) {
        if (LoginManager.getInstance().isStudent() && event.isCurrentUserValid()) {
            mWrongTaskCount = event.taskCount;
            if (mMistakeDetailHeaderView == null) {
                return;
            }
            mMistakeDetailHeaderView.bindData(mWrongTaskCount);
        }
    }

    @Override
    protected void registerEventSafe() {
        // Only students subscribe, matching the only caller of fetchWrongTaskCount. Scroll
        // tracking resumes if a helper was already created.
        if (LoginManager.getInstance().isStudent()) {
            EventBusManager.register(this);
        }
        if (mRecyclerScrollHelper != null) {
            mRecyclerScrollHelper.startListen();
        }
    }

    @Override
    protected void unRegisterEventSafe() {
        // Unregistration is unconditional, whether or not registerEventSafe subscribed; scroll
        // tracking stops until the next register call.
        EventBusManager.unregister(this);
        if (mRecyclerScrollHelper != null) {
            mRecyclerScrollHelper.stopListen();
        }
    }

}
