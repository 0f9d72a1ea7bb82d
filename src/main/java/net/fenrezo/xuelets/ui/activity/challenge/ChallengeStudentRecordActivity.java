/*
 * Shows a paged list of a student's challenge records, in attack mode when the record type extra
 * is "1" and in defense mode otherwise. One of two static launchers starts it, passing a
 * ChallengeParamHelper and the type as intent extras. initParams reads those extras, and initViews
 * depends on them to pick the title and adapter. Pull-to-refresh and load-more both go through one
 * request method that keeps mPageNo in step with what the list holds. A bus subscription lowers
 * the helper's student challenge count on matching events, and onDestroy unregisters it.
 */
package net.fenrezo.xuelets.ui.activity.challenge;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.commons.manager.RxBusManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.PopWindowUtils;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.commons.widget.custom.XLActionbarLayout;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.ChallengeAttackRecordAdapter;
import net.fenrezo.xuelets.ui.adapters.ChallengeDefenseRecordAdapter;
import net.fenrezo.xuelets.ui.model.M_ChallengeRecord;
import net.fenrezo.xuelets.ui.model.circle.ChallengeStudentBean;
import net.fenrezo.xuelets.ui.model.re.RE_ChallengeRecord;
import net.fenrezo.xuelets.ui.widget.event.ChallengeReduceCountEvent;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.xuelets.utils.helper.ChallengeParamHelper;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ChallengeStudentRecordActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {
    private static final String PARAM_RECORD_TYPE = "PARAM_RECORD_TYPE";
    private static final String PARAM_MONTH_SUBJECT = "PARAM_MONTH_SUBJECT";
    /**
     * A page returning fewer than this many items is treated as the last one in
     * resetRecyclerViewState.
     */
    private static final int PAGE_SIZE = 20;
    @BindView(R.id.rv_challenge_record)
    XRecyclerView mRecyclerView;

    @BindView(R.id.xlab_challenge_record)
    XLActionbarLayout mXLActionbarLayout;
    @BindView(R.id.liv_challenge_record)
    LoadingIndicatorView mLoadingIndicatorView;

    private String mRecordType;
    private ChallengeParamHelper mChallengeParamHelper;
    /**
     * This is a 1-based page index. A refresh resets it to 1, a load more raises it before the
     * request, and a failed load more lowers it again.
     */
    private int mPageNo = 1;

    private EfficientRecyclerAdapter<ChallengeStudentBean> mAdapter;

    /**
     * Kept so onDestroy can unregister the same observable that was registered.
     */
    private Observable<ChallengeReduceCountEvent> mObservable;

    /**
     * Serves both attack and defense lists, since mRecordType is passed through with the month
     * subject and current page. When isRefresh is true the rows are replaced; when it is false
     * they are appended.
     */
    private void getAttackRecord(final boolean isRefresh) {
        Api.ready().challengeAttackAndDefenseRecord(mChallengeParamHelper.mHelper.getMonthSubject(), mPageNo, mRecordType, new ReqCallBack<RE_ChallengeRecord>() {
            @Override
            public void onReqFailed(String errorMsg) {
                // On failure the list state is reset with a null list. For a load more, a size of
                // 0 is below PAGE_SIZE, so noMoreLoading stops further paging.
                resetRecyclerViewState(null, isRefresh);
                if (isRefresh) {
                    mLoadingIndicatorView.error(errorMsg);
                } else {
                    // Undoes the increment from onLoadMore so a later load more asks for the same
                    // page again.
                    mPageNo--;
                }
            }

            @Override
            public void onReqSuccess(RE_ChallengeRecord result) {
                // Stored on the same helper that startChallengeStudent later receives from the
                // defense list.
                mChallengeParamHelper.consumeIntegration = result.consumeIntegration;//挑战消耗的积分

                List<ChallengeStudentBean> challengeList = M_ChallengeRecord.toChallengeStudentBeanList(result.challengeList);
                // The empty indicator appears only for a refresh; an empty later page just ends
                // paging.
                if (CommonUtil.isEmpty(challengeList) && isRefresh) {
                    mLoadingIndicatorView.empty();
                }
                resetRecyclerViewState(challengeList, isRefresh);
                if (isRefresh) {
                    // The list is cleared only on refresh, so a load more appends. For example, a
                    // refresh returning 20 rows followed by page 2 returning 5 rows leaves 25
                    // rows, with noMoreLoading called.
                    mAdapter.clear();
                }
                mAdapter.addAll(challengeList);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initAdapter() {
        // Only the exact string "1" selects attack mode. Any other value, including a missing
        // extra (null), gets the defense adapter and its button listener.
        if ("1".equals(mRecordType)) {
            mAdapter = new ChallengeAttackRecordAdapter(new ArrayList<ChallengeStudentBean>());
        } else {
            mAdapter = new ChallengeDefenseRecordAdapter(new ArrayList<ChallengeStudentBean>());
            ((ChallengeDefenseRecordAdapter) mAdapter).setOnItemButtonClickListener(new ChallengeDefenseRecordAdapter.OnItemButtonClickListener() {
                @Override
                public void onButtonChallengeClicked(ChallengeStudentBean challengeStudentBean) {
                    // Copies the record's addScore, converted with ConvertUtil.toInt, into
                    // challengeScore before the bean is handed to the challenge start.
                    challengeStudentBean.challengeScore = ConvertUtil.toInt(challengeStudentBean.addScore);
                    // The record's challengeId becomes the helper's logId, so the started
                    // challenge is tied to this record.
                    mChallengeParamHelper.logId = challengeStudentBean.challengeId;
                    mChallengeParamHelper.startChallengeStudent(ChallengeStudentRecordActivity.this, challengeStudentBean, mRecyclerView);
                }

                @Override
                public void onButtonFlowerClicked(ChallengeStudentBean challengeStudentBean, final ChallengeDefenseRecordAdapter.ViewHolder viewHolder) {
                    // Requests the award for this record. On success only the clicked row's holder
                    // is updated, and the list is not reloaded.
                    Api.ready().getCloudAward(null, challengeStudentBean.challengeId, challengeStudentBean.monthsubject, new ReqCallBack<RE_Result>() {
                        @Override
                        public void onReqFailed(String errorMsg) {
                            showOpenApiErrorToast(errorMsg);
                        }

                        @Override
                        public void onReqSuccess(RE_Result result) {
                            viewHolder.onGetFlowers();
                        }
                    });
                }
            });
        }
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * A refresh always ends with refreshComplete, whatever the size. A load more of 20 items calls
     * loadMoreComplete; one of 7 items, or a null list, calls noMoreLoading.
     */
    private void resetRecyclerViewState(List<ChallengeStudentBean> challengeList, boolean isRefresh) {
        if (isRefresh) {
            mRecyclerView.refreshComplete();
        } else if (CommonUtil.getSize(challengeList) >= PAGE_SIZE) {
            mRecyclerView.loadMoreComplete();
        } else {
            mRecyclerView.noMoreLoading();
        }
    }

    /**
     * Puts the helper under "PARAM_HELPER" and the type "1"; initParams reads the helper back with
     * getSerializableExtra.
     */
    public static void startAttackRecord(final Context context, ChallengeParamHelper monthSubject) {
        Intent intent = new Intent(context, ChallengeStudentRecordActivity.class);
        intent.putExtra("PARAM_HELPER", monthSubject);
        intent.putExtra(PARAM_RECORD_TYPE, "1");
        context.startActivity(intent);
    }

    /**
     * Same as startAttackRecord except for type "2", which falls into the non-"1" defense
     * branches.
     */
    public static void startDefenseRecord(final Context context, ChallengeParamHelper defenseRecord) {
        Intent intent = new Intent(context, ChallengeStudentRecordActivity.class);
        intent.putExtra("PARAM_HELPER", defenseRecord);
        intent.putExtra(PARAM_RECORD_TYPE, "2");
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        final Intent intent = getIntent();
        // Without an intent, both the helper and the record type stay null.
        if (intent != null) {
            mChallengeParamHelper = (ChallengeParamHelper) intent.getSerializableExtra("PARAM_HELPER");
            mRecordType = intent.getStringExtra(PARAM_RECORD_TYPE);
        }
    }

    @Override
    protected void initViews() {
        // The title and the adapter choice both depend on whether mRecordType equals "1".
        mXLActionbarLayout.setTitle("1".equals(mRecordType) ? "挑战记录" : "防守记录");
        mLoadingIndicatorView.setErrorEmptyRefreshListener(this);
        mLoadingIndicatorView.addHookContentView(mRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        initAdapter();
        mRecyclerView.setRefreshListener(new XRecyclerView.RefreshListener() {
            @Override
            public void onRefresh() {
                // Every refresh starts again from the first page.
                mPageNo = 1;
                getAttackRecord(true);
            }
        });
        mRecyclerView.setLoadMoreListener(new XRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is raised before the request; the failure path in getAttackRecord
                // lowers it back.
                mPageNo++;
                getAttackRecord(false);
            }
        });
        //注册计数更新监听
        mObservable = RxBusManager.getInstance().register(ChallengeReduceCountEvent.class);
        // Events are handled on the main thread, and only events where isChallengeStudent is true
        // lower the count.
        mObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ChallengeReduceCountEvent>() {
                    @Override
                    public void call(ChallengeReduceCountEvent challengeReduceCountEvent) {
                        if (challengeReduceCountEvent.isChallengeStudent()) {
                            mChallengeParamHelper.mChallengeStudentCount--;
                        }
                    }
                });

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The left title image closes the screen. The right one shows an explanation popup whose
        // title and text resource follow the record type.
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.title_right_image:
                boolean isStart = "1".equals(mRecordType);
                String title = isStart ? "挑战记录说明" : "防守记录说明";
                int content = isStart ? R.string.challenge_attack_record_instruction : R.string.challenge_defense_record_instruction;
                PopWindowUtils.alert(this, mRecyclerView, title, getString(content), "确定", null);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_record);
        setStatusBarColor(getResources().getColor(R.color.bg_challenge_student));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters by the event class name together with the observable saved in initViews.
        RxBusManager.getInstance().unregister(ChallengeReduceCountEvent.class.getName(), mObservable);
    }

    @Override
    public void onErrorReLoadData() {
        // On retry from the error state, the indicator is set to success and the list is asked to
        // refresh again.
        mLoadingIndicatorView.success();
        mRecyclerView.refresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the list to refresh on each resume, including the first one after onCreate.
        mRecyclerView.refresh();
    }
}
