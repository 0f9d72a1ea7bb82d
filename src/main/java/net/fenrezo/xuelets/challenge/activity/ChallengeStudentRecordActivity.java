/*
 * Shows one student's challenge records as a paged list, in attack mode when the intent's record
 * type is "1" and in defense mode otherwise, using the ChallengeParamHelper that the same intent
 * carries. Each refresh or load-more sends the record-page call and an upgrade check together
 * through XLCallMerger. The record result goes to XLRecyclerViewHelper, and the upgrade flag
 * decides whether defense actions are blocked. In defense mode a row's action button either claims
 * an award, refuses with a toast when the server disallows challenging, or starts a
 * counter-challenge, while tapping any row opens the result screen. Bus registrations made in
 * initViews are released in onDestroy.
 */
package net.fenrezo.xuelets.challenge.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.event.AppCenterRefreshEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CallBackUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.ViewUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.update.XLAppUpdateHelper;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLCallMerger;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.http.callback.ReqMergedCallBackAdapter;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.adapter.ChallengeAttackRecordAdapter;
import net.fenrezo.xuelets.challenge.adapter.ChallengeDefenseRecordAdapter;
import net.fenrezo.xuelets.challenge.event.ChallengeReduceCountEvent;
import net.fenrezo.xuelets.challenge.model.AccAwardDTO;
import net.fenrezo.xuelets.challenge.model.ChallengeAward;
import net.fenrezo.xuelets.challenge.model.ChallengeStudentBean;
import net.fenrezo.xuelets.challenge.model.M_ChallengeRecord;
import net.fenrezo.xuelets.challenge.model.re.RE_ChallengeRecord;
import net.fenrezo.xuelets.challenge.model.re.RE_ReceiveAward;
import net.fenrezo.xuelets.challenge.model.re.RE_UpGrade;
import net.fenrezo.xuelets.challenge.util.ChallengeApi;
import net.fenrezo.xuelets.challenge.util.ChallengeParamHelper;
import net.fenrezo.xuelets.challenge.view.AchieveRewardDialog;

import org.greenrobot.eventbus.Subscribe;

/**
 * 挑战记录 / 防守记录
 */
public class ChallengeStudentRecordActivity extends XLBaseActivity implements ILoadingIndicatorImp.IListener {

    /**
     * Chosen once in initAdapter according to the record type; getLastTime reads its data for
     * paging, and getAttackRecord checks its concrete class before pushing extra fields into it.
     */
    private XLBaseAdapter<ChallengeStudentBean, XLBaseViewHolder> mAdapter;

    XLRecyclerView mRecyclerView;//recyclerView

    XLActionbarLayout mXLActionbarLayout;

    private XLRecyclerViewHelper mXLRecyclerViewHelper;

    /**
     * "1" selects attack records and the attack title; any other value, including null when the
     * extra is absent, selects defense mode.
     */
    private String mRecordType;

    /**
     * Read back from the intent; callMerge takes the month subject from it, and the defense action
     * writes logId into it before starting a challenge.
     */
    private ChallengeParamHelper mChallengeParamHelper;

    private static final String PARAM_MONTH_SUBJECT = "PARAM_MONTH_SUBJECT";

    private static final String PARAM_RECORD_TYPE = "PARAM_RECORD_TYPE";

    /**
     * Updated only by a successful upgrade check in callMerge and starts false; while true,
     * needUpGrade blocks every defense action with an upgrade prompt.
     */
    protected boolean mUpGrade;

    /**
     * Exists only in defense mode, which is the only mode that can claim awards; it collects the
     * awards returned by claims.
     */
    AchieveRewardDialog mAchieveRewardDialog;

    /**
     * Copied from the server's challenge flag on each successful record page; when false, the
     * defense action shows a toast instead of starting a challenge.
     */
    private boolean mCouldChallenge;

    /**
     * Kept so that onDestroy can unregister this same observable from RxBusManager.
     */
    private Observable<ChallengeReduceCountEvent> mObservable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_record);
        setStatusBarColor(getResources().getColor(R.color.color20a9ff));
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // Keys match those written by startAttackRecord and startDefenseRecord.
            mChallengeParamHelper = (ChallengeParamHelper) intent.getSerializableExtra("PARAM_HELPER");
            mRecordType = intent.getStringExtra(PARAM_RECORD_TYPE);
        }
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.rv_challenge_record);
        mXLActionbarLayout = bindView(R.id.xlab_challenge_record);
        // The reward dialog is only needed for defense-mode award claims.
        if (!"1".equals(mRecordType)) {
            mAchieveRewardDialog = new AchieveRewardDialog(this);
        }

        mXLActionbarLayout.setTitle("1".equals(mRecordType)
                ? "挑战记录"
                : "防守记录");
        // initAdapter must run before the helper is built because the helper takes mAdapter, and
        // initAdapter uses mRecyclerView, so the views are bound first.
        initAdapter();
        mXLRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter);
        // A refresh passes true, which resets the paging cursor; load-more passes false to
        // continue after the last loaded row.
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                callMerge(true);
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                callMerge(false);
            }
        });
        // The refresh is requested only after both listeners are in place.
        mRecyclerView.refresh();
        // Load errors are routed back to onErrorReLoadData in this activity.
        mRecyclerView.setErrorReloadListener(this);
        mAdapter.addFooterView(getFootView());

        mObservable = RxBusManager.getInstance().register(ChallengeReduceCountEvent.class);
        mObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ChallengeReduceCountEvent>() {
                    @Override
                    public void call(ChallengeReduceCountEvent event) {
                        if (!event.isChallengeClassmate()) {
                        }
                    }
                });

        // Registration lets onAppCenterRefreshEvent receive events; it is undone in onDestroy.
        EventBusManager.register(this);
    }

    @Subscribe
    public void onAppCenterRefreshEvent(AppCenterRefreshEvent event) {
        mRecyclerView.refresh();
    }

    @NonNull
    private View getFootView() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_challenge_history_foot,
                null, true);

        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        return view;
    }

    /**
     * Merging the calls gives onComplete one map holding both results, keyed by the call objects
     * built here. setIsRefresh first tells the helper whether the coming data belongs to a refresh
     * or a load-more.
     */
    protected void callMerge(boolean refresh) {
        mXLRecyclerViewHelper.setIsRefresh(refresh);

        XLCall<RE_ChallengeRecord> challengeAttackAndDefenseRecord = ChallengeApi.ready.challengeAttackAndDefenseRecord(
                mChallengeParamHelper.mHelper.getMonthSubject(),
                getLastTime(refresh),
                mRecordType);

        XLCall<RE_UpGrade> upGrade = ChallengeApi.ready.upGrade();

        new XLCallMerger()
                .setCalls(challengeAttackAndDefenseRecord,
                        upGrade)
                .request(this, new ReqMergedCallBackAdapter() {
                    @Override
                    public void onComplete(@NonNull Map<XLCall, RE_Result> map) {
                        getAttackRecord(map.get(challengeAttackAndDefenseRecord));
                        // A failed upgrade check leaves mUpGrade at its previous value.
                        if (map.get(upGrade).isSuccess()) {
                            mUpGrade = ((RE_UpGrade) map.get(upGrade)).upgrade;
                        }
                    }
                });
    }

    /**
     * Builds the paging cursor. It is empty on refresh or when nothing is loaded yet; otherwise it
     * is the challengeTime of the last loaded row. For example, rows with times 300, 200 and 100
     * give "100".
     */
    private String getLastTime(boolean refresh) {
        if (refresh) {
            return "";
        }
        List<ChallengeStudentBean> data = mAdapter.getData();
        if (CommonUtil.isEmpty(data)) {
            return "";
        }

        return "" + data.get(data.size() - 1).challengeTime;
    }

    /**
     * On success, the server list is converted to beans and the challenge flag is stored before
     * the page goes to the helper. The subject name (attack) or receive state (defense) is then
     * pushed into the matching adapter. On failure, the server message goes to the helper.
     */
    private void getAttackRecord(RE_Result result) {
        if (CallBackUtil.isCallBackSuccess(result, RE_ChallengeRecord.class)) {
            RE_ChallengeRecord challengeRecord = (RE_ChallengeRecord) result;
            List<ChallengeStudentBean> list = M_ChallengeRecord.toChallengeStudentBeanList(challengeRecord.challengeList);
            mCouldChallenge = challengeRecord.challenge;

            mXLRecyclerViewHelper.handleDataSuccess(list);

            if (mAdapter instanceof ChallengeAttackRecordAdapter) {
                ((ChallengeAttackRecordAdapter) mAdapter).setSubjectName(challengeRecord.subjectName);
            }
            if (mAdapter instanceof ChallengeDefenseRecordAdapter) {
                ((ChallengeDefenseRecordAdapter) mAdapter).setCanReceive(challengeRecord.received);
            }
        } else {
            mXLRecyclerViewHelper.handleDataFail(result.getMessage(), null);
        }
    }

    /**
     * Attack mode gets only the row click. Defense mode also gets a child-click handler for the
     * action button. Both modes open the result screen on a row click.
     */
    private void initAdapter() {
        if ("1".equals(mRecordType)) {
            mAdapter = new ChallengeAttackRecordAdapter();
        } else {
            // 防守记录
            mAdapter = new ChallengeDefenseRecordAdapter();
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    final ChallengeStudentBean item = (ChallengeStudentBean) adapter.getItem(position);
                    if (view.getId() == R.id.tv_action_challenge_defense_record) {
                        //不能连续点击
                        if (ViewUtil.isDoubleClick(view)) {
                            return;
                        }

                        // The upgrade check comes before any branch, so no award claim or
                        // challenge starts while an upgrade is pending.
                        if (needUpGrade(view)) {
                            return;
                        }

                        // A result of one claims the award for that record. Otherwise a challenge
                        // is refused when mCouldChallenge is false, and started when it is true.
                        if (CommonUtil.isOne(item.result)) {
                            ChallengeApi.ready.getCloudAward(null,
                                    item.challengeId,
                                    item.monthsubject)
                                    .requestV2(
                                            ChallengeStudentRecordActivity.this,
                                            new ReqCallBackV2<RE_ReceiveAward>() {
                                                @Override
                                                public void onReqFailed(String errorCode,
                                                                        String errorMessage) {
                                                    showOpenApiErrorToast(errorCode);
                                                }

                                                @Override
                                                public void onReqSuccess(RE_ReceiveAward result) {
                                                    // Marks the row locally and redraws the list so the
                                                    // claimed state shows without reloading.
                                                    item.flowerStatus = "1";
                                                    ((ChallengeDefenseRecordAdapter) mAdapter).setCanReceive(result.received);
                                                    mAdapter.notifyDataSetChanged();
                                                    AccAwardDTO accAwardDTO = result.accAwardDTO;
                                                    // Awards pile up in one dialog; it is shown only if
                                                    // not already visible, so quick successive claims
                                                    // add to the open dialog.
                                                    if (accAwardDTO != null) {
                                                        mAchieveRewardDialog.addAward(new ChallengeAward(accAwardDTO));
                                                        if (!mAchieveRewardDialog.isShowing()) {
                                                            mAchieveRewardDialog.show();
                                                        }
                                                    }
                                                }
                                            });
                        } else if (!mCouldChallenge) {
                            ToastUtil.shortShow(ChallengeStudentRecordActivity.this, "防守记录不在当前月，无法挑战");
                        } else {
                            // The string addScore is converted with ConvertUtil.toInt into the
                            // score the challenge starts with.
                            item.challengeScore = ConvertUtil.toInt(item.addScore);
                            // logId on the shared helper is set to this record before the
                            // challenge starts.
                            mChallengeParamHelper.logId = item.challengeId;
                            mChallengeParamHelper
                                    .startChallengeStudent(ChallengeStudentRecordActivity.this,
                                            item,
                                            mRecyclerView);
                        }
                    }
                }
            });
        }

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Applies in both modes; the challenge type comes from the bean's own conversion.
                final ChallengeStudentBean item = (ChallengeStudentBean) adapter.getItem(position);

                ChallengeResultV2Activity.start(ChallengeStudentRecordActivity.this,
                        item.challengeId,
                        item.monthsubject,
                        item.convertChallengeType());
            }
        });

        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Returns true after showing an upgrade popup anchored on the tapped view when mUpGrade is
     * set; confirming starts the app update with the current version. Returns false otherwise, and
     * the caller stops only on true.
     */
    private boolean needUpGrade(View view) {
        if (mUpGrade) {
            new XLAlertPopup.Builder(this, view)
                    .setDrawableRes(R.mipmap.ch_ic_blue_rocket_bug)
                    .setContent("请升级到最新版本使用金榜题名")
                    .setPositiveText("去升级")
                    .setTouchOutsideCancelable(true)
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View view, boolean isConfirm) {
                            if (isConfirm) {
                                XLAppUpdateHelper.updateVersion(ChallengeStudentRecordActivity.this,
                                        SettingUtil.getAppVersion(),
                                        false);
                            }
                        }
                    })
                    .build()
                    .show();
            return true;
        }
        return false;
    }

    @Override
    public void onErrorReLoadData() {
        mRecyclerView.refresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        // The left title image closes the screen; the right one shows the defense instruction text
        // in both modes, anchored on the list.
        if (i == R.id.title_left_image) {
            finish();
        } else if (i == R.id.title_right_image) {
            int text = R.string.challenge_defense_record_instruction;

            new XLAlertPopup.Builder(this, mRecyclerView)
                    .setTitle("说明")
                    .setContent(getString(text))
                    .build()
                    .show();
        }
    }

    /**
     * Opens this screen in attack mode by passing record type "1".
     */
    public static void startAttackRecord(Context context, ChallengeParamHelper helper) {
        Intent intent = new Intent(context, ChallengeStudentRecordActivity.class);
        intent.putExtra("PARAM_HELPER", helper);
        intent.putExtra(PARAM_RECORD_TYPE, "1");
        context.startActivity(intent);
    }

    /**
     * Opens this screen in defense mode by passing record type "2".
     */
    public static void startDefenseRecord(Context context, ChallengeParamHelper helper) {
        Intent intent = new Intent(context, ChallengeStudentRecordActivity.class);
        intent.putExtra("PARAM_HELPER", helper);
        intent.putExtra(PARAM_RECORD_TYPE, "2");
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases both bus registrations made in initViews so the destroyed activity gets no
        // further events.
        RxBusManager.getInstance()
                .unregister(ChallengeReduceCountEvent.class, mObservable);
        EventBusManager.unregister(this);
    }
}
