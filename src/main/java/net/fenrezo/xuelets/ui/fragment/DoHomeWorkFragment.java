/*
 * Shows one homework to a student. Work info and publisher come from the fragment arguments, and
 * the work detail is fetched from the server. Two child containers are then filled: a top panel
 * chosen by finish and submit status, and a question list for certain work types. The loading
 * indicator wraps the content view and calls back here to reload after an error. A bus
 * subscription lives from onCreate to onDestroy; on a sync event for the same work it updates the
 * submit count and rebuilds the top panel. initViews must run before bindDatas, because the fetch
 * needs the ids and the indicator it sets.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.M_Question_work;
import net.fenrezo.xuelets.ui.model.M_WorkDetail;
import net.fenrezo.xuelets.ui.model.M_WorkInfos;
import net.fenrezo.xuelets.ui.model.re.RE_GetWorkDetail;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;
import net.fenrezo.xuelets.ui.widget.event.HomeWorkSyscEvent;
import net.fenrezo.xuelets.utils.Api;

import rx.functions.Action1;
import rx.Observable;

/**
 * 做作业只有一个页面 根据不同类型的作业 选择不同的fragment展示
 */

public class DoHomeWorkFragment extends XLBaseFragment implements OverDateFragment.OnLookAnswerListener, UnSubmitFragment.OnUpDateListener, LoadingIndicatorView.IListener {

    /**
     * Argument key for the publisher, read back in initViews; the tags that follow name the
     * top-panel fragments in the child back stack.
     */
    public static final String PARAM_PUBLISHER = "PARAM_PUBLISHER";
    public static final String TAG_UNSUBMIT = "un_submit";
    public static final String TAG_HADSUBMIT = "had_submit";
    public static final String TAG_OVERDATE = "over_date";
    public static final String TAG_HADCORRECT = "had_correct";
    private static final String PARAM_WORK_INFO = "PARAM_WORK_INFO";
    /**
     * Tag used only for the question list fragment.
     */
    private static final String TAT_LISTFRA = "list_fra";
    private String workId;
    private M_WorkDetail workDetail;
    private String workType;
    private boolean isDone;
    private String subStatus;
    private String finishStatus;
    private String correctStatus;
    private M_WorkInfos mWorkInfo;
    private View mContentContainerView;
    private LoadingIndicatorView mLoadingIndicator;
    private M_WorkInfos.Publisher mPublisher;
    private Fragment contentFragment;
    private List<M_Question_work> questions;
    private Observable<HomeWorkSyscEvent> circleObs;

    /**
     * Reads mWorkInfo, so it relies on initViews having found work info in the arguments.
     */
    private boolean isTakeWork() {
        return "1".equals(mWorkInfo.getTakeWorkStatus());
    }

    /**
     * Both objects go in as Serializable under the keys that initViews reads back.
     */
    public static DoHomeWorkFragment newInstance(M_WorkInfos work, M_WorkInfos.Publisher publisher) {
        DoHomeWorkFragment fragment = new DoHomeWorkFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_WORK_INFO, work);
        bundle.putSerializable(PARAM_PUBLISHER, publisher);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A null fragment means no transaction. commitAllowingStateLoss does not throw after the state
     * is saved, as commit would, so late network callbacks can still push.
     */
    private void pushToContainer(int newContainerId, Fragment newFragment, String tag) {
        if (newFragment != null) {
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            ft.replace(newContainerId, newFragment, tag);
            ft.addToBackStack(tag);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * 监听作业同步事件
     */
    private void registerObservable() {
        // Registered under the event class name; the returned observable is kept because
        // unregister needs the same instance.
        circleObs = RxBusManager.getInstance().register(HomeWorkSyscEvent.class.getName(), HomeWorkSyscEvent.class);
        circleObs.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Action1<HomeWorkSyscEvent>() {
            @Override
            public void call(HomeWorkSyscEvent event) {
                // Events for any other work are ignored.
                if (workId.equals(event.getWorkId())) {
                    if (contentFragment != null && contentFragment instanceof HomeWorkListFragment) {
                        // dealData returns the new submitted count, which is stored as a string on
                        // the detail for the top panel to show.
                        int subNum = ((HomeWorkListFragment) contentFragment).dealData(event);
                        if (workDetail != null) {
                            workDetail.setSubmitAmout(String.valueOf(subNum));
                        }
                    }
                    // Rebuilds the top panel as done, even when no list fragment exists.
                    showTopView(workDetail, true);
                }
            }
        });
    }

    private void showContentView(String workType) {
        String TAG = null;
        // Work types 2, 3, 4, 5 and 7 get the list. Any other type leaves contentFragment as it
        // was, so on the first load nothing is pushed.
        if ("2".equals(workType) || "4".equals(workType) || "5".equals(workType) || "3".equals(workType) || "7".equals(workType)) {
            contentFragment = HomeWorkListFragment.newInstance(workDetail, workType, workId, correctStatus, isTakeWork(), subStatus, mPublisher, finishStatus);
            TAG = TAT_LISTFRA;
        }
        pushToContainer(R.id.fl_content_container, contentFragment, TAG);
    }

    private void showTopView(M_WorkDetail workDetail, boolean isDone) {
        if (workDetail != null) {
            // The panel is skipped only when take-work status and subStatus are both "1"; for
            // example, take-work "1" with subStatus "0" still shows it.
            if (!"1".equals(workDetail.getTakeWorkStatus()) || !"1".equals(subStatus)) {
                String TAG = null;
                XLBaseFragment containerFragment = null;
                // A finishStatus of "1" shows the overdue panel, with this as its look-answer
                // listener. "0" or empty branches on subStatus. Any other value leaves the
                // fragment null, so nothing is pushed.
                if ("1".equals(finishStatus)) {
                    containerFragment = OverDateFragment.newInstance(workDetail, this);
                    TAG = TAG_OVERDATE;
                } else if ("0".equals(finishStatus) || TextUtils.isEmpty(finishStatus)) {
                    if ("0".equals(subStatus) || TextUtils.isEmpty(subStatus)) {
                        // This fragment is passed as the update listener, so onReBind runs when
                        // that panel reports an update.
                        containerFragment = UnSubmitFragment.newInstance(workDetail, isDone, workId, workType, finishStatus, questions, this, isTakeWork());
                        TAG = TAG_UNSUBMIT;
                    } else if ("1".equals(subStatus)) {
                        containerFragment = AlreadySumbitFragment.newInstance(workDetail);
                        TAG = TAG_HADSUBMIT;
                    }
                }
                pushToContainer(R.id.topview_container, containerFragment, TAG);
            }
        }
    }

    /**
     * 解除作业同步事件监听
     */
    private void unRegisterObservable() {
        if (circleObs != null) {
            RxBusManager.getInstance().unregister(HomeWorkSyscEvent.class.getName(), circleObs);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fra_dohomework_student_homework;
    }

    @Override
    protected void initViews() {
        mLoadingIndicator = bindView(R.id.studentHomeWork_loadingIndicator);
        mContentContainerView = bindView(R.id.studentHomeWork_content);
        // This fragment becomes the indicator's listener, so its error reload reaches
        // onErrorReLoadData.
        mLoadingIndicator.readyForWork(this, mContentContainerView);
        if (getArguments() != null) {
            mWorkInfo = (M_WorkInfos) getArguments().getSerializable(PARAM_WORK_INFO);
            if (mWorkInfo != null) {
                workId = mWorkInfo.getWorkId();
                workType = mWorkInfo.getWorkType();
                subStatus = mWorkInfo.getSubStatus();
                finishStatus = mWorkInfo.getFinishStatus();
                correctStatus = mWorkInfo.getCorrectStatus();
            }
            mPublisher = (M_WorkInfos.Publisher) getArguments().getSerializable(PARAM_PUBLISHER);
        }
    }

    @Override
    public void bindDatas() {
        getWorkDetail(workId, workType);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes before any view exists; onDestroy undoes it.
        registerObservable();
    }

    @Override
    public void onLookAnswer() {
        // Forwarded from the overdue panel to the question list, when one is shown.
        if (contentFragment != null && contentFragment instanceof HomeWorkListFragment) {
            ((HomeWorkListFragment) contentFragment).lookAnswer();
        }
    }

    @Override
    public void onReBind() {
        // Setting subStatus to "1" before refetching makes showTopView pick the already-submitted
        // panel when finishStatus is "0" or empty.
        subStatus = "1";

        bindDatas();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterObservable();
    }

    @Override
    public boolean doAction(String action, Object obj) {
        // The action and object are ignored; any action triggers a refetch and returns true.
        getWorkDetail(workId, workType);


        return true;
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    public void getWorkDetail(String workId,
                              final String workType) {
        // Shown until either callback switches the indicator.
        mLoadingIndicator.loading();
        Api.ready().getWorkDetail(workId, workType,
                new ReqCallBack<RE_GetWorkDetail>() {
                    @Override
                    public void onReqFailed(String errorMsg) {
                        mLoadingIndicator.error();
                        if (!TextUtils.isEmpty(errorMsg)) {
                            ToastUtil.shortShow(getActivity(), errorMsg);
                        }
                    }

                    @Override
                    public void onReqSuccess(RE_GetWorkDetail result) {
                        // Success is set first, then turned into error below when the detail is
                        // null or has no questions. workDetail is still overwritten, possibly with
                        // null.
                        mLoadingIndicator.success();
                        workDetail = result.getWorkDetail();
                        if (result.getWorkDetail() == null || CommonUtil.isEmpty(result.getWorkDetail().getQuestions())) {
                            mLoadingIndicator.error();
                            return;
                        }
                        questions = workDetail.getQuestions();
                        int subAmount = ConvertUtil.toIntForServer(workDetail.getSubmitAmout());
                        // A nonzero submit amount marks the work as done, so "3" gives true and
                        // "0" gives false.
                        isDone = subAmount == 0 ? false : true;
                        // The top panel is pushed before the content list, and both run on every
                        // successful fetch.
                        showTopView(workDetail, isDone);
                        showContentView(workType);

                    }
                });
    }
}
