/*
 * Pages through receive records for the class, grade and subject given by start. Pull-to-refresh
 * restarts at page 1, and load-more asks for the next page. Both go through receiveRecord, which
 * requests 20 rows per page. mPageIndex holds the page to fetch next and only advances when a page
 * returns rows. A refresh clears the adapter when its response arrives, so the list is replaced
 * rather than appended.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.ReceiveRecordAdapter;
import net.fenrezo.app.learnrecord.model.RE_ReceiveRecord;
import net.fenrezo.app.learnrecord.model.ReceiveRecordDTO;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

public class ReceiveRecordsActivity extends XLBaseActivity implements ILoadingIndicatorImp.IListener {

    public static final String PARAM_CLASS_ID = "PARAM_CLASS_ID";
    public static final String PARAM_SUBJECT_ID = "PARAM_SUBJECT_ID";
    public static final String PARAM_GRADE = "PARAM_GRADE";

    private String mClassId;
    private String mGrade;
    private String mSubjectId;

    private XLRecyclerView mRecyclerView;
    private ReceiveRecordAdapter mRecordAdapter;
    /**
     * The next page to request, 1-based. It is reset by a refresh and advanced only after a
     * non-empty page.
     */
    private int mPageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receve_record);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void initParams() {
        // These come from the extras set by start and are passed to the request unchanged.
        mClassId = getIntent().getStringExtra(PARAM_CLASS_ID);
        mGrade = getIntent().getStringExtra(PARAM_GRADE);
        mSubjectId = getIntent().getStringExtra(PARAM_SUBJECT_ID);
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // The first load goes through the view's refresh, the same entry point the error reload
        // uses.
        mRecyclerView.refresh();
    }

    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.xrv_receive_record);
        mRecyclerView.setAdapter(mRecordAdapter = new ReceiveRecordAdapter());
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                receiveRecord(false);
            }
        });
        mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                receiveRecord(true);
            }
        });
        mRecyclerView.setErrorReloadListener(this);
    }


    /**
     * Example: a refresh fetches page 1 and sets mPageIndex to 2. A load-more then fetches page 2
     * and sets it to 3. If page 3 is empty, noMoreLoading is shown and the index stays at 3.
     */
    public void receiveRecord(final boolean isLoadMore) {
        if (!isLoadMore) {
            mPageIndex = 1;
        }
        LearnRecordApi.ready.receiveRecords(mClassId, mGrade, mSubjectId, mPageIndex, 20)
                .requestV2(new ReqCallBackV2<RE_ReceiveRecord>() {
                    @Override
                    public void onReqSuccess(RE_ReceiveRecord result) {
                        RE_ReceiveRecord.Wrapper wrapper = result.wrapper;
                        // A response with no wrapper goes down the failure path with empty title
                        // and message.
                        if (wrapper == null) {
                            onReqFailed("", "");
                            return;
                        }
                        // This runs before rows are added because, on a refresh, it clears the old
                        // list. Adding first would wipe the new page.
                        loadComplete(isLoadMore);
                        ArrayList<ReceiveRecordDTO> records = wrapper.rows;
                        // An empty page means the list has ended on load-more. On refresh it means
                        // there is no data at all, and the list has already been cleared.
                        if (CommonUtil.isEmpty(records)) {
                            if (isLoadMore) {
                                mRecyclerView.noMoreLoading();
                            } else {
                                mRecyclerView.indicatorEmpty();
                            }
                            return;
                        }
                        mPageIndex++;
                        mRecordAdapter.addAll(records);
                    }

                    @Override
                    public void onReqFailed(String errorTitle, String errorMsg) {
                        // A failed refresh also clears the list before the error indicator is
                        // shown. A failed load-more keeps the rows already loaded.
                        loadComplete(isLoadMore);
                        mRecyclerView.indicatorError(errorTitle, errorMsg);
                    }
                });
    }

    /**
     * Ends the matching spinner. Only the refresh branch clears the adapter.
     */
    private void loadComplete(boolean isLoadMore) {
        if (isLoadMore) {
            mRecyclerView.loadMoreComplete();
        } else {
            mRecyclerView.refreshComplete();
            mRecordAdapter.clear();
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void onErrorReLoadData() {
        mRecyclerView.refresh();
    }

    /**
     * These three extras are the only input initParams reads.
     */
    public static void start(Context context, String classId, String grade, String subjectId) {
        Intent intent = new Intent(context, ReceiveRecordsActivity.class);
        intent.putExtra(PARAM_CLASS_ID, classId);
        intent.putExtra(PARAM_GRADE, grade);
        intent.putExtra(PARAM_SUBJECT_ID, subjectId);
        context.startActivity(intent);
    }
}
