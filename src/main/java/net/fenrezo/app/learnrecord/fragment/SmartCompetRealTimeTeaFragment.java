/*
 * Shows a teacher's live competition standings in a list and handles the buttons on each row:
 * setting classes, opening the score, record and reward screens, and claiming unclaimed points.
 * One request fills the adapter with a score bean and the teacher's class list. mXLCall holds that
 * request while it runs, so refresh skips a second load during it. A parent fragment passed in
 * through doAction("action_refresh") gets "action_refresh_complete" when a load ends, whether it
 * succeeded or failed. Claim success, event-bus events and the return from the class-setting
 * screen all lead to refresh, which also asks a SmartCompetitionFragment parent to refresh.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.ui.widget.FlowLayoutV2;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.CompetitionCreditActivity;
import net.fenrezo.app.learnrecord.activity.ReceiveRecordsActivity;
import net.fenrezo.app.learnrecord.activity.ReceiveRewardsActivity;
import net.fenrezo.app.learnrecord.activity.SmartCompetClassScoreActivity;
import net.fenrezo.app.learnrecord.adapter.SmartCompetRealTeaAdapter;
import net.fenrezo.app.learnrecord.event.SmartCompetRewardsChangeEvent;
import net.fenrezo.app.learnrecord.model.RE_ReceiveResult;
import net.fenrezo.app.learnrecord.model.RE_SmartCompetReal;
import net.fenrezo.app.learnrecord.model.RefreshSmartCompetitionEvent;
import net.fenrezo.app.learnrecord.model.SmartCompetTeaClassBean;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

public class SmartCompetRealTimeTeaFragment extends XLBaseFragment {
    /**
     * Request code for the class-setting screen; onActivityResult refreshes on it whatever the
     * resultCode is.
     */
    private static final int RC_SET_TEACLASS = 1;

    private XLRecyclerView mRecyclerView;
    /**
     * Handle of the load request while it runs, null otherwise; refresh checks it to avoid a
     * duplicate load, and doAction cancels it before loading again.
     */
    private XLCall mXLCall;
    private SmartCompetRealTeaAdapter mAdapter;
    /**
     * Set only by doAction("action_refresh") when arg is an XLBaseFragment; until then it is null
     * and finished loads notify nobody.
     */
    private XLBaseFragment mParentFragment;

    /**
     * Compared with wrapper.status in onReceiveScoreClick; any status other than "0" or "1",
     * including "2", falls through to the plain-text failure popup.
     */
    public static final String RECEIVE_REWARD_SUCCESS = "0";//领奖成功
    public static final String RECEIVE_REWARD_FAIL_TEACHERES = "1";//其他老师已领取
    public static final String RECEIVE_REWARD_FAIL_OUTTIME = "2";//已过既得积分领取时间

    public static SmartCompetRealTimeTeaFragment newInstance() {
        return new SmartCompetRealTimeTeaFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lr_fragment_smart_compet_real;
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.xl_recycleview);

        // Pull-to-refresh and load-more are both off, so reloads come only from doAction, the
        // event subscribers and claim or class-setting results.
        mRecyclerView.setEnableRefresh(false);
        mRecyclerView.setEnableLoadmore(false);

        mAdapter = new SmartCompetRealTeaAdapter.SmartCompetRealTeaAdapterImp();
        // One listener routes every child click by view id; the row actions read the item at
        // position and act only when it is a SmartCompetTeaClassBean, so any other kind of item
        // there is ignored.
        mAdapter.getBaseAdapter().setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                if (id == R.id.tv_set_teaclass) {
                    //设置班级
                    onSetTeaClassClick();
                } else if (id == R.id.tv_receive_record) {
                    //领取记录
                    Object object = mAdapter.getBaseAdapter().getItem(position);
                    if (object instanceof SmartCompetTeaClassBean) {
                        onReceiveRecordClick((SmartCompetTeaClassBean) object);
                    }
                } else if (id == R.id.tv_receive_score) {
                    //领取积分
                    Object object = mAdapter.getBaseAdapter().getItem(position);
                    if (object instanceof SmartCompetTeaClassBean) {
                        onReceiveScoreClick((SmartCompetTeaClassBean) object);
                    }
                } else if (id == R.id.tv_classname_subject) {
                    //跳到班级详情
                    Object object = mAdapter.getBaseAdapter().getItem(position);
                    if (object instanceof SmartCompetTeaClassBean) {
                        onClassScoreInfoItemClick((SmartCompetTeaClassBean) object);
                    }
                } else if (id == R.id.ll_weekly_score) {
                    //查看周积分
                    onWeeklyScoreClick();
                } else if (id == R.id.ll_quarter_score) {
                    //查看期积分
                    onQuarterScoreClick();
                } else if (id == R.id.tv_get_prize) {
                    //领取禾币 -- 领奖记录
                    onGetPrizeClick();
                }
            }
        });
        mAdapter.bindAdapter(mRecyclerView);
    }

    @Override
    protected void registerEventSafe() {
        EventBusManager.register(this);
    }

    @Override
    protected void unRegisterEventSafe() {
        EventBusManager.unregister(this);
    }

    @Override
    public void bindDatas() {
        loadData();
    }

    private void loadData() {
        // Passes the fragment to requestV2 and keeps the returned call, so refresh and doAction
        // can tell that a load is still running.
        mXLCall = LearnRecordApi.ready.smartCompetReal(null).requestV2(this, new ReqCallBackV2<RE_SmartCompetReal>() {
            @Override
            public void onReqFailed(String errorMessage, String requestUrl) {
                // Completion is reported before the alive check, so the parent learns the load
                // ended even when the activity is gone.
                loadComplete();
                if (!isActAlive()) {
                    return;
                }
                // Empty errorMessage gets a fixed text; this is always the case when onReqSuccess
                // forwards a missing wrapper.
                ToastUtil.toastBottom(getActivity(), TextUtils.isEmpty(errorMessage) ? "获取实时赛况失败" : errorMessage);
            }

            @Override
            public void onReqSuccess(RE_SmartCompetReal result) {
                // A reply without wrapper counts as a failure, so loadComplete still runs, once,
                // through onReqFailed.
                if (result.wrapper == null) {
                    onReqFailed(null, null);
                    return;
                }
                loadComplete();
                mAdapter.setScoreBean(result.wrapper);
                mAdapter.addTeaClassList(result.wrapper.tchClassInfos);
            }
        });
    }

    private void loadComplete() {
        // Clearing the handle lets the next refresh start a new load.
        mXLCall = null;
        if (mParentFragment != null) {
            mParentFragment.doAction("action_refresh_complete", this);
        }
    }

    //周积分
    private void onWeeklyScoreClick() {
        // Opens the same screen as the quarter view; only the type string picks the weekly board.
        CompetitionCreditActivity.start(getContext(), "TYPE_TEACHER_WEEKLY");
    }

    //期积分
    private void onQuarterScoreClick() {
        CompetitionCreditActivity.start(getContext(), "TYPE_TEACHER_SEASON");
    }

    //领到禾币
    private void onGetPrizeClick() {
        ReceiveRewardsActivity.start(getContext());
    }

    //领取记录
    private void onReceiveRecordClick(SmartCompetTeaClassBean bean) {
        // Identifies the class by id, grade and subject, the same three values the claim request
        // sends.
        ReceiveRecordsActivity.start(getContext(), bean.classId, bean.grade, bean.subjectId);
    }

    //班级成绩
    private void onClassScoreInfoItemClick(SmartCompetTeaClassBean bean) {
        SmartCompetClassScoreActivity.start(getActivity(), bean.classInfo, bean.classId, bean.grade, bean.subjectId);
    }

    //领取积分
    private void onReceiveScoreClick(SmartCompetTeaClassBean bean) {
        // The dialog is shown before the request, and each callback path dismisses it first.
        displayLoadingDlg("领取中");
        // Claims bean.unclaimedScore for that class. It uses the requestV2 overload without the
        // fragment and keeps no handle, so doAction does not cancel it and refresh does not wait
        // for it.
        LearnRecordApi.ready.receiveScore(bean.classId, bean.grade, bean.subjectId, bean.unclaimedScore).requestV2(new ReqCallBackV2<RE_ReceiveResult>() {

            @Override
            public void onReqFailed(String errorMessage, String requestUrl) {
                dismissLoadingDlg();
                // Reached with an empty message both from the server and from a reply that had no
                // wrapper.
                if (TextUtils.isEmpty(errorMessage)) {
                    ToastUtil.shortShow(getActivity(), "领取失败，请重试");
                } else {
                    ToastUtil.shortShow(getActivity(), errorMessage);
                }
            }

            @Override
            public void onReqSuccess(RE_ReceiveResult result) {
                dismissLoadingDlg();
                RE_ReceiveResult.WrapperBean wrapper = result.wrapper;
                if (wrapper == null) {
                    // Empty strings send a missing wrapper to the generic retry toast.
                    onReqFailed("", "");
                    return;
                }
                //实际有数据成功
                if (CommonUtil.equals(wrapper.status, RECEIVE_REWARD_SUCCESS)) {
                    ToastUtil.shortShow(getActivity(), "领取成功");
                    EventBusManager.post(new RefreshSmartCompetitionEvent());
                    refresh();
                } else if (!isActAlive()) {
                    return;
                } else if (CommonUtil.equals(wrapper.status, RECEIVE_REWARD_FAIL_TEACHERES)) {
                    showReceiveFailPop(wrapper);
                } else {
                    showReceiveFailPop(wrapper.content);
                }
            }
        });

    }


    //分班回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes for any result code, including when the class screen was closed without
        // changes.
        if (RC_SET_TEACLASS == requestCode) {
            refresh();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //设置班级
    private void onSetTeaClassClick() {
        // Started through this fragment with RC_SET_TEACLASS, so the result comes back to
        // onActivityResult.
        XLRouteHelper.want("user/userInitAddClass").requestCode(RC_SET_TEACLASS).by(this).go();
    }


    /**
     * Both subscribers run on the main thread and just call refresh, so they share its guard
     * against running loads.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshSmartCompetiton(RefreshSmartCompetitionEvent event) {
        refresh();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRewardsChangedEvent(SmartCompetRewardsChangeEvent event) {
        refresh();
    }


    /**
     * The parent refresh is asked for on every call, but a local load starts only when none is
     * running. For example, two events in a row give two parent refresh calls and one load.
     */
    private void refresh() {
        if (mParentFragment instanceof SmartCompetitionFragment) {
            ((SmartCompetitionFragment) mParentFragment).refresh();
        }
        if (mXLCall != null) {
            return;
        }
        loadData();
    }


    @Override
    public boolean doAction(String action, Object arg) {
        // Unlike refresh, this cancels any running load and always starts a new one, and it
        // records the caller as the parent that gets the completion callback.
        if (CommonUtil.equals(action, "action_refresh")) {
            if (arg instanceof XLBaseFragment) {
                mParentFragment = (XLBaseFragment) arg;
            }
            if (mXLCall != null) {
                mXLCall.cancel();
                mXLCall = null;
            }
            loadData();
            return true;
        }
        return false;
    }


    /**
     * Popup for the "claimed by another teacher" case: wrapper.content becomes the title and each
     * teacher name becomes a padded chip in a flow layout.
     */
    public void showReceiveFailPop(final RE_ReceiveResult.WrapperBean wrapper) {
        new XLPopup.Builder(getActivity(), rootView)
                .setLayout(R.layout.ll_receive_reward_fail)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View contentView, final PopupWindow popup) {
                        TextView tvTitle = contentView.findViewById(R.id.tv_text_title);
                        FlowLayoutV2 flowLayout = contentView.findViewById(R.id.fl_text_container);
                        TextView tvSure = contentView.findViewById(R.id.tv_sure);

                        ArrayList<String> teacherNames = wrapper.teacherName;
                        flowLayout.setChildSpacing(DisplayUtil.dip2px(10));
                        if (!CommonUtil.isEmpty(teacherNames)) {
                            // At most six names are shown: with 9 names the first 6 become chips,
                            // with 3 names all 3 do.
                            final int MAX_COUNT = 6;
                            int count = teacherNames.size() > MAX_COUNT ? MAX_COUNT : teacherNames.size();
                            for (int i = 0; i < count; i++) {
                                TextView textView = new TextView(getActivity());
                                textView.setText(teacherNames.get(i));
                                textView.setPadding(DisplayUtil.dip2px(20), DisplayUtil.dip2px(4), DisplayUtil.dip2px(20), DisplayUtil.dip2px(4));
                                Drawable drawable = getResources().getDrawable(R.drawable.round_square_dfdfdf);
                                textView.setBackgroundDrawable(drawable);
                                flowLayout.addView(textView);
                            }
                        }
                        tvTitle.setText(wrapper.content);
                        // The confirm button only closes the popup; nothing is refreshed.
                        tvSure.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popup.dismiss();
                            }
                        });

                    }
                })
                .build()
                .showFullScreen();
    }

    /**
     * Used for every failure status except "1"; the content is shown under a fixed title with a
     * single confirm button.
     */
    public void showReceiveFailPop(String content) {
        new XLAlertPopup.Builder(getActivity(), rootView)
                .setPositiveText("完成")
                .setTitle("领取失败")
                .setContent(content)
                .build()
                .show();
    }
}
