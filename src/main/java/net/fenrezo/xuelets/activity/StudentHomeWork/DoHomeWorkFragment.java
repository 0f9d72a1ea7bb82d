/*
 * Hosts one homework's screen: a status panel on top and a question list below, filled from a
 * work-detail request. initViews reads the work info from the fragment arguments or the host
 * intent and subscribes to homework sync events; bindData then requests the detail. On success
 * showTopView picks the status panel and showContentView pushes the list for templates "2", "4"
 * and "5". Sync events for this work let the list update itself and report a new submit count,
 * which redraws the top panel. Child panels call back through onLookAnswer and onReBind.
 */
package net.fenrezo.xuelets.activity.StudentHomeWork;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import java.util.List;

import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.Convert;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.fragment.AlreadySumbitFragment;
import net.fenrezo.xuelets.fragment.XLBaseFragment;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.model.M_Question_work;
import net.fenrezo.xuelets.model.M_WorkDetail;
import net.fenrezo.xuelets.model.M_WorkInfos;
import net.fenrezo.xuelets.model.re.RE_GetWorkDetail;
import net.fenrezo.xuelets.ui.widget.event.HomeWorkSyscEvent;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class DoHomeWorkFragment extends XLBaseFragment implements OverDateFragment.OnLookAnswerListener, UnSubmitFragment.OnUpDateLinster {
    private static final String TAT_LISTFRA = "list_fra";

    public static final String TAG_UNSUBMIT = "un_submit";
    public static final String TAG_OVERDATE = "over_date";
    public static final String TAG_HADSUBMIT = "had_submit";
    public static final String TAG_HADCORRECT = "had_correct";

    /**
     * True once a loaded detail reports a nonzero submit amount; passed to the unsubmitted panel
     * as its "done" flag.
     */
    boolean isDone;
    /**
     * String status flags are compared with "0" and "1"; an empty or null value counts the same as
     * "0".
     */
    private String finishStatus;
    private String subStatus;
    private String workType;
    String workId;
    M_WorkDetail workDetail;
    private M_WorkInfos.Publisher publisher;
    /**
     * The center fragment, set only for templates "2", "4" and "5"; read by the sync handler and
     * onLookAnswer.
     */
    Fragment contentFragment;
    private M_WorkInfos mWorkInfo;

    private Observable<HomeWorkSyscEvent> circleObs;
    List<M_Question_work> questions;

    /**
     * True only for the exact string "1"; needs mWorkInfo, which initViews sets.
     */
    private boolean isTakeWork() {
        return "1".equals(mWorkInfo.getTakeWorkStatus());
    }

    public static DoHomeWorkFragment newInstance(M_WorkInfos mWorkInfo) {
        DoHomeWorkFragment fragment = new DoHomeWorkFragment();
        Bundle args = new Bundle();
        args.putSerializable("workInfo", mWorkInfo);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 顶部view
     *
     * @param done true 已有提交
     */
    final void showTopView(M_WorkDetail mWorkDetail, boolean done) {
        // Nothing is drawn before the detail arrives.
        if (mWorkDetail == null) return;

        Fragment topFrag = null;
        String topTag = null;

        // The checks run in priority order, so correction wins over expiry: take-work status "1",
        // subStatus "1" and finishStatus "1" give CorrectFragment, not OverDateFragment.
        if ("1".equals(mWorkDetail.getTakeWorkStatus()) && "1".equals(subStatus)) {
            topFrag = CorrectFragment.newInstance(mWorkDetail, publisher);
            topTag = DoHomeWorkFragment.TAG_HADCORRECT;
        } else if ("1".equals(finishStatus)) {/* 过期*/
            topFrag = OverDateFragment.newInstance(mWorkDetail, mWorkInfo, DoHomeWorkFragment.this);
            topTag = DoHomeWorkFragment.TAG_OVERDATE;
        } else if ("0".equals(finishStatus) || TextUtils.isEmpty(finishStatus)) {
            // A subStatus other than "0", "1" or empty leaves topFrag null, so the previous top
            // panel stays in place.
            if ("0".equals(subStatus) || TextUtils.isEmpty(subStatus)) {/* 未提交*/
                topFrag = UnSubmitFragment.newInstance(mWorkDetail, done, workId, workType, finishStatus, questions,
                        this, isTakeWork());
                topTag = DoHomeWorkFragment.TAG_UNSUBMIT;
            } else if ("1".equals(subStatus)) {/* 已提交*/
                topFrag = AlreadySumbitFragment.newInstance(mWorkDetail);
                topTag = DoHomeWorkFragment.TAG_HADSUBMIT;
            }
        }

        pushToContainer(R.id.fl_top_frag, topFrag, topTag);
    }

    /**
     * 中部列表
     *
     * @param status 作业类型
     */
    final void showContentView(String status) {
        String centerTag = null;

        // For any other template contentFragment keeps its earlier value, which is null on the
        // first load, so nothing is pushed then.
        if ("2".equals(status)
                || "4".equals(status)
                || "5".equals(status)) {
            contentFragment = HomeWorkListFragment.newInstance(
                    workDetail, status, workId, finishStatus, isTakeWork(), subStatus);
            centerTag = DoHomeWorkFragment.TAT_LISTFRA;
        }

        pushToContainer(R.id.fl_center_frag, contentFragment, centerTag);
    }

    /**
     * A null fragment is a no-op. commitAllowingStateLoss lets a commit coming from a network
     * callback still run after the state has been saved.
     */
    private void pushToContainer(int container, Fragment fragment, String tag) {
        if (fragment != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(container, fragment, tag);
            transaction.addToBackStack(tag);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dohomework_new;
    }

    @Override
    protected void initViews() {
        // Reads this fragment's arguments when they hold the work info, else the host activity's
        // intent extras. Missing extras leave every field null.
        Bundle args = getArguments();
        Bundle extras = (args != null && args.containsKey("workInfo")) ? args : getActivity().getIntent().getExtras();
        if (extras != null) {
            mWorkInfo = (M_WorkInfos) extras.getSerializable("workInfo");
            if (mWorkInfo != null) {
                workId = mWorkInfo.getWorkId();
                workType = mWorkInfo.getWorkType();
                publisher = mWorkInfo.getPublisher();
                subStatus = mWorkInfo.getSubStatus();
                finishStatus = mWorkInfo.getFinishStatus();
            }
        }
        // This runs after the fields are read because the event handler compares against workId.
        registerObservable();
    }

    /**
     * 刷新更新list信息
     */
    private void registerObservable() {
        // The subscription is keyed by the event class name. Delivery moves to the main thread
        // because the handler changes fragments and their views.
        circleObs = RxBusManager.getInstance().register(HomeWorkSyscEvent.class.getName(), HomeWorkSyscEvent.class);
        circleObs.observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<HomeWorkSyscEvent>() {
            @Override
            public void call(HomeWorkSyscEvent event) {
                // Only events for this work are handled. The list applies the event and returns
                // its submit count, which is written back into workDetail before the top panel is
                // redrawn with done = true.
                if (workId.equals(event.getWorkId())) {
                    if ((contentFragment != null) && (contentFragment instanceof HomeWorkListFragment)) {
                        // 列表处理事件并返回提交数
                        HomeWorkListFragment fragment = (HomeWorkListFragment) contentFragment;
                        int dealData = fragment.dealData(event);
                        workDetail.setSubmitAmout(String.valueOf(dealData));
                    }
                    showTopView(workDetail, true);
                }
            }
        });
    }

    private void unRegisterObservable() {
        // The null check covers a destroy that happens before initViews has registered.
        if (circleObs != null)
            RxBusManager.getInstance().unregister(HomeWorkSyscEvent.class.getName(), circleObs);
    }

    @Override
    public boolean doAction(String actionName, Object obj) {
        return true;
    }

    @Override
    public void bindData() {
        // Relies on initViews having filled workId, publisher and workType.
        getWorkDetail(workId, publisher.getUserId(), workType);
    }

    /**
     * SMId carries the work id and templateId the work type. The loading dialog is dismissed on
     * both success and failure.
     */
    public void getWorkDetail(String SMId, String userId, final String templateId) {
        displayLoadingDlg("正在加载中");
        XLApiHelper.getInstance(getActivity()).getWorkDetail(SMId, userId, templateId, new ReqCallBack<RE_GetWorkDetail>() {
            @Override
            public void onReqSuccess(RE_GetWorkDetail result) {
                dismissLoadingDlg();
                workDetail = result.getWorkDetail();
                questions = workDetail.getQuestions();
                // For example, "0" gives isDone false and "3" gives true.
                int submitCount = Convert.toInt(workDetail.getSubmitAmout());
                isDone = submitCount != 0;
                showTopView(workDetail, isDone);
                // The template id doubles as the status that picks the center list.
                showContentView(templateId);
            }

            @Override
            public void onReqFailed(String errorMsg) {
                dismissLoadingDlg();
                // An empty error message shows no toast.
                if (!TextUtils.isEmpty(errorMsg))
                    ToastUtil.shortShow(getActivity(), errorMsg);
            }
        });
    }

    @Override
    public void onLookAnswer() {
        if ((contentFragment != null) && (contentFragment instanceof HomeWorkListFragment)) {
            HomeWorkListFragment fragment = (HomeWorkListFragment) contentFragment;
            fragment.lookAnswer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the bus subscription so no event reaches this destroyed fragment.
        unRegisterObservable();
    }

    @Override
    public void onReBind() {
        subStatus = "1";
        bindData();
    }
}
