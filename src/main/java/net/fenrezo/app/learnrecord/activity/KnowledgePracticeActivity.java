/*
 * Shows one knowledge point's practice questions as a paged list below a header with the point's
 * name and description. initParams reads the point id and period type that start put into the
 * Intent. initViews wires the list, the header and the refresh and load-more listeners, then
 * starts both requests. getKnowledgePracticeList loads pages into mArrayList, the same list the
 * adapter holds, and getPracticeCount fills the header. mPage is the paging cursor they share: a
 * refresh resets it to 1 and each non-empty page advances it.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.adapter.KnowledgePracticeAdapter;
import net.fenrezo.app.learnrecord.model.KnowledgePracticeList;
import net.fenrezo.app.learnrecord.model.PracticeCountDetail;
import net.fenrezo.app.learnrecord.model.PracticeDetail;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

/**
 * 描述: 知识点练习页面
 */
public class KnowledgePracticeActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {

    /**
     * Intent extra key for the knowledge point id, read back in initParams.
     */
    private static final String PARAM_KP_ID = "PARAM_KP_ID";
    /**
     * Page size sent with every list request.
     */
    private static final int PARAM_PER_PAGE = 20;
    private static final String PARAM_PERIOD_TYPE = "PARAM_PERIOD_TYPE";

    private LoadingIndicatorView mLoadMoreView;
    private XRecyclerView mRvKnowledgePractice;
    private TextView mTvKnowledgeTitle;
    private MagicImageTextView mTvKnowledgeContent;

    private View mHeadView;
    /**
     * Next page to request. It starts at 1, goes back to 1 on refresh and advances only after a
     * non-empty page arrives.
     */
    private int mPage = 1;
    /**
     * Backing list given to the adapter. It is cleared and refilled in place so the adapter keeps
     * working on the same instance.
     */
    private ArrayList<PracticeDetail> mArrayList;
    private KnowledgePracticeAdapter mKnowledgePracticeAdapter;
    private String mKpId;
    private String mPeriodType;

    /**
     * Puts both values into the Intent as extras. If either is null, initParams leaves the
     * matching field null.
     */
    public static void start(Context context, String kpId, String periodType) {
        Intent starter = new Intent(context, KnowledgePracticeActivity.class);
        starter.putExtra(PARAM_KP_ID, kpId);
        starter.putExtra(PARAM_PERIOD_TYPE, periodType);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_practive);
        setStatusBarColor(getResources().getColor(R.color.color_01A5FF));
    }

    @Override
    protected void initParams() {
        mArrayList = new ArrayList<>();
        mPeriodType = getIntent().getStringExtra(PARAM_PERIOD_TYPE);
        mKpId = getIntent().getStringExtra(PARAM_KP_ID);
    }

    @Override
    protected void initViews() {
        mRvKnowledgePractice = bindView(R.id.rv_knowledge_practice);
        mLoadMoreView = bindView(R.id.load_more_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvKnowledgePractice.setLayoutManager(linearLayoutManager);
        mHeadView = View.inflate(this, R.layout.item_knowledge_point, null);
        // A view inflated without a parent gets no layout params from its XML, so the header is
        // given full width and content height here.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mHeadView.setLayoutParams(layoutParams);
        mTvKnowledgeTitle = (TextView) mHeadView.findViewById(R.id.tv_knowledge_title);
        mTvKnowledgeContent = (MagicImageTextView) mHeadView.findViewById(R.id.tv_knowledge_content);
        // Registers this activity as the indicator's listener, which is how onErrorReLoadData gets
        // called after a failed load.
        mLoadMoreView.readyForWork(this, mRvKnowledgePractice);
        mKnowledgePracticeAdapter = new KnowledgePracticeAdapter(mArrayList);
        mRvKnowledgePractice.setAdapter(mKnowledgePracticeAdapter);
        mRvKnowledgePractice.setRefreshListener(new XRecyclerView.RefreshListener() {

            @Override
            public void onRefresh() {
                getKnowledgePracticeList(false);
            }
        });
        mRvKnowledgePractice.setLoadMoreListener(new XRecyclerView.LoadMoreListener() {

            @Override
            public void onLoadMore() {
                getKnowledgePracticeList(true);
            }
        });
        mRvKnowledgePractice.addHeaderView(mHeadView);
        // Starts the first list load. The header request below runs alongside it, not after it.
        mRvKnowledgePractice.refresh();
        getPracticeCount();
    }

    /**
     * Loads one page of questions. When isLoadMore is false it restarts from page 1 and replaces
     * the rows; when true it appends the page at mPage.
     */
    private void getKnowledgePracticeList(final boolean isLoadMore) {
        if (!isLoadMore) {
            mPage = 1;
        }
        LearnRecordApi.ready.getPracticeList(mKpId, mPage, PARAM_PER_PAGE,
                LoginManager.getInstance().getChildrenStudentIdOrUserId(), mPeriodType)
                .request(new ReqCallBack<KnowledgePracticeList>() {
                    @Override
                    public void onReqSuccess(KnowledgePracticeList result) {
                        mLoadMoreView.success();
                        ArrayList<PracticeDetail> dataList = result.getQuestions().getDataList();
                        if (isLoadMore) {
                            mRvKnowledgePractice.loadMoreComplete();
                        } else {
                            // Old rows are dropped only after the new first page has arrived, so
                            // the list stays filled while a refresh runs.
                            mArrayList.clear();
                            mRvKnowledgePractice.refreshComplete();
                        }
                        // Example: a refresh that returns 20 items leaves mPage at 2. A following
                        // load-more with 20 items sets it to 3. An empty load-more then marks the
                        // end and leaves mPage at 3. An empty refresh only leaves the list empty
                        // and does not mark the end.
                        if (!CommonUtil.isEmpty(dataList)) {
                            mArrayList.addAll(dataList);
                            mPage++;
                        } else {
                            if (isLoadMore) {
                                mRvKnowledgePractice.noMoreLoading();
                            }
                        }
                        // A single full notify covers every case above: clear, append or no
                        // change.
                        mKnowledgePracticeAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        mLoadMoreView.error();
                        ToastUtil.xToast(errorMsg,"服务器错误");
                    }
                });
    }

    /**
     * 获取知识点练习数量以及描述
     */
    private void getPracticeCount() {
        // Uses the child student id alone, while the list request uses the id that falls back to
        // the user id.
        LearnRecordApi.ready.getPracticeCount(mKpId, LoginManager.getInstance().getChildrenStudentId(), mPeriodType).request(new ReqCallBack<PracticeCountDetail>() {
            @Override
            public void onReqSuccess(PracticeCountDetail result) {
                mTvKnowledgeTitle.setText(result.getKnowledgeName());
                mTvKnowledgeContent.bindData(result.getKnowledgeDesc());
            }

            // Failures are ignored, so the header keeps whatever text it already shows.
            @Override
            public void onReqFailed(String errorMsg) {

            }
        });
    }

    /**
     * Handles the title bar. The left image closes the page, and the right image opens a popup
     * explaining how mastery of a knowledge point is judged; tapping outside the popup closes it.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.title_left_image) {
            finish();
        } else if (vId == R.id.title_right_image) {
            new XLAlertPopup.Builder(KnowledgePracticeActivity.this, rootView)
                    .setTouchOutsideCancelable(true)
                    .setTitle("知识点说明")
                    .setContent("以IRT项目反应理论及艾宾浩斯遗忘曲线为理论基础，通过大数据技术充分考量学生的学习能力、题目难易程度、遗忘程度等客观学习因素，科学的分析得出学生对于该知识点掌握的概率，当掌握概率≥75%时，表明该学生对该知识点已掌握。")
                    .setPositiveText("我知道了")
                    .build()
                    .show();
        }
    }

    /**
     * Retry path after an error: shows loading again, reloads the list from page 1 and refetches
     * the header.
     */
    @Override
    public void onErrorReLoadData() {
        mLoadMoreView.loading();
        getKnowledgePracticeList(false);
        getPracticeCount();
    }
}
