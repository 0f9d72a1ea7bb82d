/*
 * Shows the current flash-card tasks for one subject in a refreshable list, with a header
 * comparing finished cards against total cards. The subject id and name come from notification
 * parameters in initParams and are reused for the list request, the header and the practice
 * launch. fetchData runs on every onResume, on pull-to-refresh and on error reload, so the list
 * reloads each time the screen comes back to the foreground. That includes returning from the
 * practice screen started with REQUEST_CODE_TO_PRACTICE.
 */
package net.fenrezo.xuelets.card.activity;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import androidx.annotation.NonNull;

import route.compiler.annotation.Route;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.card.adapter.CardCurrentTaskAdapter;
import net.fenrezo.xuelets.card.model.RE_CurrentTask;
import net.fenrezo.xuelets.card.view.CardCurrentTaskHeaderView;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.util.MagicApi;

/**
 * Path：net.fenrezo.xuelets.card.activity
 */
@Route("happyCard/task")
public class CardCurrentTaskActivity extends XLBaseNotifyActivity implements ILoadingIndicatorImp.IListener, OnRefreshLoadMoreListener {

    /**
     * Runs each query and turns its success or failure into list content or an error state; it is
     * created in initViews, and every fetchData call goes through it.
     */
    private XLRecyclerViewHelper mRecyclerViewHelper;
    //RecyclerView
    private XLRecyclerView mCardCurrentTaskRecyclerView;
    private CardCurrentTaskAdapter mCardCurrentTaskAdapter;

    /**
     * Both stay null unless the activity was opened from a notification, and a null id is then
     * passed as is to the task request and to the practice screen.
     */
    private String mSubjectId;
    private String mSubjectName;

    /**
     * Request code handed to FlashCardAnswerActivity.startPractice when the do-task button is
     * tapped.
     */
    public static final int REQUEST_CODE_TO_PRACTICE = 1003;

    @Override
    protected void initParams() {
        super.initParams();
        if (mIsFromNotification) {
            mSubjectId = getNotifyParam("subjectId");
            mSubjectName = getNotifyParam("subjectName");
        }
    }

    @Override
    protected void initViews() {
        mCardCurrentTaskAdapter = new CardCurrentTaskAdapter();
        mCardCurrentTaskRecyclerView = bindView(R.id.rv_currentTask_list);

        mCardCurrentTaskRecyclerView.setAdapter(mCardCurrentTaskAdapter);
        mRecyclerViewHelper = new XLRecyclerViewHelper(mCardCurrentTaskRecyclerView, mCardCurrentTaskAdapter, this);

        mCardCurrentTaskRecyclerView.setErrorReloadListener(this);
        mCardCurrentTaskRecyclerView.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_image) {
            // The hint popup is anchored to the list view and shows fixed text, so it needs no
            // data from the activity.
            XLAlertPopup.Builder builder = new XLAlertPopup.Builder(this, mCardCurrentTaskRecyclerView);
            builder.setContent("消除单张卡片满 7 天才能彻底消灭它哦").build().show();
        } else if (v.getId() == R.id.tv_currentTask_do) {
            // Practice uses the subject id and name captured in initParams, not anything from the
            // loaded task list.
            FlashCardAnswerActivity.startPractice(this, null, mSubjectId, mSubjectName, false, REQUEST_CODE_TO_PRACTICE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_current_task);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here rather than once in initViews keeps the task counts current after coming
        // back from practice.
        fetchData();
    }


    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        fetchData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

    }

    private void fetchData() {
        //当前任务
        ReqCallBackV2<RE_CurrentTask> callBack = new ReqCallBackV2<RE_CurrentTask>() {
            @Override
            public void onReqSuccess(RE_CurrentTask result) {
                // The old header is cleared first because every successful fetch builds a new one;
                // without this, repeated refreshes would stack headers above the list.
                mCardCurrentTaskAdapter.removeAllHeaderView();
                // With a null wrapper no header is added and the helper gets an empty list.
                if (result.wrapper != null) {
                    CardCurrentTaskHeaderView headerView = new CardCurrentTaskHeaderView(CardCurrentTaskActivity.this);
                    // The header gets the subject from initParams and the counts straight from the
                    // response, e.g. finishCards 3 and totalCards 10 for three of ten cards done.
                    headerView.setData(mSubjectName, mSubjectId, result.wrapper.finishCards, result.wrapper.totalCards);
                    mCardCurrentTaskAdapter.addHeaderView(headerView);
                    mRecyclerViewHelper.handleDataSuccess(result.wrapper.currentTasks);
                } else {
                    mRecyclerViewHelper.handleDataSuccess(new ArrayList<>());
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        };
        // The request is scoped to mSubjectId, and the header and list only change when the
        // callback runs.
        mRecyclerViewHelper.query(MagicApi.ready.currentTasks(mSubjectId), callBack);
    }
}
