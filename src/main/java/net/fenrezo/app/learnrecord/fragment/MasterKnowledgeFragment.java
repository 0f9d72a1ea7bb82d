/*
 * Shows a paged, pull-to-refresh list of knowledge points for one subject, with a horizontal
 * subject selector and a hint banner counting points left out of the list. getData picks one of
 * two endpoints: getKnowledge when a period type was passed in, and getTermKnowledge otherwise.
 * Both share mPage and mKnowledgeArrayList, and both handle a reply the same way: reset on
 * refresh, append on load-more, show the empty state, then update the banner. initParams must run
 * before bindDatas, which wraps the lists initParams built in adapters and then starts the first
 * load. Picking a subject, pulling to refresh or retrying after an error all lead back to getData.
 */
package net.fenrezo.app.learnrecord.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.android.ui.widget.recyclerviewdecoration.StickyHeaderDecoration;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.KnowledgePointDetailActivity;
import net.fenrezo.app.learnrecord.adapter.DetailKnowledgeAdapter;
import net.fenrezo.app.learnrecord.adapter.SubjectSelectAdapter;
import net.fenrezo.app.learnrecord.model.Knowledge;
import net.fenrezo.app.learnrecord.model.KnowledgeList;
import net.fenrezo.app.learnrecord.model.RE_KnowledgeDetailDto;
import net.fenrezo.app.learnrecord.model.Re_KnowledegDetail;
import net.fenrezo.app.learnrecord.model.SubLevel;
import net.fenrezo.app.learnrecord.model.SubjectListCount;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.QuestionUtil;

public class MasterKnowledgeFragment extends XLBaseFragment implements LoadingIndicatorView.IListener {

    /**
     * Page size sent with each request; mPage moves on by one only when a page comes back with
     * items.
     */
    private static final int PARAM_PER_PAGE = 20;

    /**
     * Argument keys written by newInstance and read back by initParams; both sides must use these
     * same constants.
     */
    private static final String PARAM_PERIOD_TYPE = "PARAM_PERIOD_TYPE";

    private static final String PARAM_IS_MASTER = "PARAM_IS_MASTER";

    private static final String PARAM_MASTER_COUNT = "PARAM_MASTER_COUNT";

    private static final String PARAM_SUBJECT_ID = "PARAM_SUBJECT_ID";

    private XRecyclerView mRvMaster;

    private RelativeLayout mRelativeLayout;

    private LoadingIndicatorView              mLoadingIndicatorView;
    private RecyclerView                      mRvSubject;
    private DetailKnowledgeAdapter            mAdapter;
    /**
     * Backing list given to DetailKnowledgeAdapter; it is cleared and refilled in place, so the
     * adapter keeps the same instance.
     */
    private ArrayList<Knowledge>              mKnowledgeArrayList;
    /**
     * Chips for mRvSubject; filled once, from the first non-empty subject counts a refresh in
     * getKnowledge receives.
     */
    private ArrayList<SubjectListCount.SubjectCountListBean> mArrayListSubject;
    /**
     * May start empty; getKnowledge then adopts the first returned subject's id, and a chip tap
     * replaces it.
     */
    private String                            mSubjectId;
    private String                            isMaster;
    private String                            mPeriodType;
    private SubjectSelectAdapter              mSubjectSelectAdapter;
    /**
     * 1-based page for the next request; reset to 1 on every fetch that is not a load-more.
     */
    private int                               mPage = 1;
    private TextView                          mTextViewCount;
    /**
     * Total from the arguments; getTermKnowledge subtracts the returned totalSize from it to get
     * the banner count.
     */
    private int                               mCount;
    private StickyHeaderDecoration            mSectionDecor;

    /**
     * Stores the four values as fragment arguments so they come back after re-creation; an empty
     * or null periodId makes getData use the term endpoint.
     */
    public static MasterKnowledgeFragment newInstance(String subjectId, String isMaster, String periodId, int masterCount) {
        Bundle bundle = new Bundle();
        MasterKnowledgeFragment answerSheetFragment = new MasterKnowledgeFragment();
        bundle.putString(PARAM_SUBJECT_ID, subjectId);
        bundle.putString(PARAM_IS_MASTER, isMaster);
        bundle.putString(PARAM_PERIOD_TYPE, periodId);
        bundle.putInt(PARAM_MASTER_COUNT, masterCount);
        answerSheetFragment.setArguments(bundle);
        return answerSheetFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_un_matser_knowledge;
    }

    @Override
    protected void initParams(@Nullable Bundle param) {
        super.initParams(param);
        // param is read without a null check, so the fragment must be created with arguments, as
        // newInstance does.
        mSubjectId = param.getString(PARAM_SUBJECT_ID);
        isMaster = param.getString(PARAM_IS_MASTER);
        mPeriodType = param.getString(PARAM_PERIOD_TYPE);
        mCount = param.getInt(PARAM_MASTER_COUNT);
        // Lists are created here, before bindDatas wraps them in adapters.
        mKnowledgeArrayList = new ArrayList<>();
        mArrayListSubject = new ArrayList<>();
    }

    @Override
    protected void initViews() {
        mRvMaster = bindView(R.id.rv_un_master_knowledge);
        LinearLayoutManager mangerMaster = new LinearLayoutManager(getActivity());
        mangerMaster.setOrientation(LinearLayoutManager.VERTICAL);
        mRvMaster.setLayoutManager(mangerMaster);

        // The banner and its hint text are both registered for clicks, which onClick handles.
        mRelativeLayout = bindViewWithClick(R.id.rl_master_hint);
        bindViewWithClick(R.id.tv_hint_text);
        mTextViewCount = bindView(R.id.tv_hint_count);
        mLoadingIndicatorView = bindView(R.id.load_more_view);

        mRvSubject = bindView(R.id.rv_subject_select);
        LinearLayoutManager mangerSubject = new LinearLayoutManager(getActivity());
        mangerSubject.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvSubject.setLayoutManager(mangerSubject);

        // Registers this fragment as the indicator's listener; onErrorReLoadData below is this
        // fragment's side of that listener.
        mLoadingIndicatorView.readyForWork(this, mRvMaster);
    }

    /**
     * Requests one page for the current subject and period type; a refresh restarts from page 1
     * and replaces the list, while load-more appends the next page.
     */
    private void getKnowledge(final boolean isLoadMore) {
        if (!isLoadMore) {
            mPage = 1;
        }
        LearnRecordApi.ready.getKnowledge(mSubjectId, isMaster, mPage, PARAM_PER_PAGE, LoginManager.getInstance().getChildrenStudentId(), mPeriodType)
                .request(new ReqCallBack<RE_KnowledgeDetailDto>() {

                    @Override
                    public void onReqSuccess(RE_KnowledgeDetailDto result) {
                        if (!isLoadMore) {
                            mKnowledgeArrayList.clear();
                            // Subject counts are read only on refresh; load-more replies leave the
                            // chips as they are.
                            final List<SubjectListCount.SubjectCountListBean> tempSubjectArrayList = result.subjectKnowledgeCounts;
                            mRvMaster.refreshComplete();
                            mRvMaster.setLoadingMoreEnabled(true);
                            if (!CommonUtil.isEmpty(tempSubjectArrayList)) {
                                // With no subject chosen yet, the first returned subject becomes
                                // the current one, so later pages and item clicks use it.
                                if (TextUtils.isEmpty(mSubjectId)) {
                                    mSubjectId = tempSubjectArrayList.get(0).getSubjectId();
                                }
                                // Chips are added only while the chip list is empty, so later
                                // refreshes never duplicate them; QuestionUtil.setCheckSubject
                                // then receives the current id and the chip list.
                                if (CommonUtil.isEmpty(mArrayListSubject)) {
                                    mArrayListSubject.addAll(tempSubjectArrayList);
                                    mSubjectSelectAdapter.notifyDataSetChanged();
                                    QuestionUtil.setCheckSubject(mSubjectId, mArrayListSubject);
                                }
                            }
                        } else {
                            mRvMaster.loadMoreComplete();
                        }

                        mLoadingIndicatorView.success();
                        // An empty page during load-more tells the list there is nothing more; an
                        // empty page on refresh leaves mPage at 1.
                        if (!CommonUtil.isEmpty(result.knowledgeList)) {
                            mPage++;
                            // Items are nested as list, sub level, then knowledges, and are
                            // flattened in order into one list, skipping empty levels; for
                            // example, sub levels with 3 and 2 items add 5 entries.
                            for (int i = 0; i < result.knowledgeList.size(); i++) {
                                KnowledgeList knowledgeKedList = result.knowledgeList.get(i);
                                if (!CommonUtil.isEmpty(knowledgeKedList.subLevel)) {
                                    for (int j = 0; j < knowledgeKedList.subLevel.size(); j++) {
                                        SubLevel subLevel = knowledgeKedList.subLevel.get(j);
                                        if (!CommonUtil.isEmpty(subLevel.knowledges)) {
                                            mKnowledgeArrayList.addAll(subLevel.knowledges);
                                        }
                                    }
                                }
                            }
                        } else if (isLoadMore) {
                            mRvMaster.noMoreLoading();
                        }
                        // Checked on the whole list, so an empty load-more page after earlier
                        // items does not show the empty state.
                        if (CommonUtil.isEmpty(mKnowledgeArrayList)) {
                            mLoadingIndicatorView.empty();
                            mLoadingIndicatorView.setEmptyIcon(R.mipmap.ic_white_book);
                            mLoadingIndicatorView.setEmptyText("暂无相关信息");
                        }
                        // Points left out of the list are the count QuestionUtil.SubjectCount
                        // gives for this subject minus the server's totalSize, so 12 and 9 give a
                        // banner reading 3. The banner shows only on refresh, and any load-more
                        // hides it.
                        int subjectCount = QuestionUtil.SubjectCount(result.subjectId, result.subjectKnowledgeCounts) - result.totalSize;
                        if (subjectCount > 0 && !isLoadMore) {
                            mTextViewCount.setText(String.format("有%s个练习的知识点未在教材中", subjectCount));
                            mRelativeLayout.setVisibility(View.VISIBLE);
                        } else {
                            mRelativeLayout.setVisibility(View.GONE);
                        }
                        // Notified once, after every change, so the list and its sticky headers
                        // redraw from the final data.
                        mAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // Ends whichever loading state this call began before switching the
                        // indicator to its error view.
                        completeLoading(isLoadMore);
                        mLoadingIndicatorView.error();
                        ToastUtil.xToast(errorMsg, "服务器错误");
                    }
                });
    }


    /**
     * Same paging and list handling as getKnowledge, but the items arrive as one flat list in
     * result.wrapper, the id comes from getChildrenStudentIdOrUserId, and no subject chips are
     * filled.
     */
    private void getTermKnowledge(final boolean isLoadMore) {
        if (!isLoadMore) {
            mPage = 1;
        }
        LearnRecordApi.ready.getTermKnowledge(isMaster, mSubjectId, mPage, PARAM_PER_PAGE, LoginManager.getInstance().getChildrenStudentIdOrUserId()).request(new ReqCallBack<Re_KnowledegDetail>() {

            @Override
            public void onReqSuccess(Re_KnowledegDetail result) {
                if (!isLoadMore) {
                    mKnowledgeArrayList.clear();
                    mRvMaster.refreshComplete();
                    mRvMaster.setLoadingMoreEnabled(true);
                } else {
                    mRvMaster.loadMoreComplete();
                }
                mLoadingIndicatorView.success();
                final List<Knowledge> knowledgeList = result.wrapper.knowledgeList;
                if (!CommonUtil.isEmpty(knowledgeList)) {
                    mPage++;
                    mKnowledgeArrayList.addAll(knowledgeList);
                } else if (isLoadMore) {
                    mRvMaster.noMoreLoading();
                }
                if (CommonUtil.isEmpty(mKnowledgeArrayList)) {
                    mLoadingIndicatorView.empty();
                    mLoadingIndicatorView.setEmptyIcon(R.mipmap.ic_white_book);
                    mLoadingIndicatorView.setEmptyText("暂无相关信息");
                }
                // Here the banner count starts from mCount out of the arguments, so mCount 10 and
                // totalSize 7 give 3.
                int subjectCount = mCount - result.wrapper.totalSize;
                if (subjectCount > 0 && !isLoadMore) {
                    mTextViewCount.setText(String.format("有%s个练习的知识点未在教材中", subjectCount));
                    mRelativeLayout.setVisibility(View.VISIBLE);
                } else {
                    mRelativeLayout.setVisibility(View.GONE);
                }
                mAdapter.notifyDataSetChanged();

            }

            @Override
            public void onReqFailed(String errorMsg) {
                completeLoading(isLoadMore);
                mLoadingIndicatorView.error();
                ToastUtil.xToast(errorMsg, "服务器错误");
            }
        });
    }

    /** Ends the list's refresh, which lets it load more again, or its load-more. */
    private void completeLoading(boolean isLoadMore) {
        if (isLoadMore) {
            mRvMaster.loadMoreComplete();
        } else {
            mRvMaster.refreshComplete();
            mRvMaster.setLoadingMoreEnabled(true);
        }
    }

    @Override
    public void bindDatas() {
        mAdapter = new DetailKnowledgeAdapter(getActivity(), mKnowledgeArrayList);
        mRvMaster.setAdapter(mAdapter);

        mSubjectSelectAdapter = new SubjectSelectAdapter(mArrayListSubject);
        mRvSubject.setAdapter(mSubjectSelectAdapter);

        // A pull to refresh reloads page 1 and turns off load-more until the reply or failure
        // turns it back on.
        mRvMaster.setRefreshListener(new XRecyclerView.RefreshListener() {

            @Override
            public void onRefresh() {
                getData(false);
                // 刷新时，隐藏加载更多
                mRvMaster.setLoadingMoreEnabled(false);
            }
        });
        // Load-more asks for page mPage, which the previous successful page has already advanced.
        mRvMaster.setLoadMoreListener(new XRecyclerView.LoadMoreListener() {

            @Override
            public void onLoadMore() {
                getData(true);
            }
        });
        mAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<Knowledge>() {
            @Override
            public void onItemClick(EfficientAdapter<Knowledge> adapter, View view, Knowledge data, int position) {
                // 行为收集
                BJDotServiceCluster.getInstance().writeDotCluster("3100002", 6);
                // Opens the detail screen with the current mSubjectId, not an id taken from the
                // item, and with the item's knowledgeId as text.
                KnowledgePointDetailActivity.start(getActivity(), mSubjectId, data.knowledgeId + "");
            }
        });

        // The decoration is built over mAdapter, so its headers follow the same list the adapter
        // shows.
        mSectionDecor = new StickyHeaderDecoration(mAdapter);
        mRvMaster.addItemDecoration(mSectionDecor);

        mSubjectSelectAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<SubjectListCount.SubjectCountListBean>() {
            @Override
            public void onItemClick(EfficientAdapter<SubjectListCount.SubjectCountListBean> adapter, View view, SubjectListCount.SubjectCountListBean data, int position) {
                mSubjectId = data.getSubjectId();
                // Checks only the tapped chip and unchecks every other one, so a single subject is
                // marked.
                for (int i = 0; i < mArrayListSubject.size(); i++) {
                    if (i == position) {
                        mArrayListSubject.get(i).setCheck(true);
                    } else {
                        mArrayListSubject.get(i).setCheck(false);
                    }
                }
                mSubjectSelectAdapter.notifyDataSetChanged();
                // Scrolls back to the top, then starts a list refresh for the newly chosen
                // subject.
                mRvMaster.scrollToPosition(0);
                mRvMaster.refresh();
            }
        });

        // First load, with the indicator showing progress until a reply arrives.
        mLoadingIndicatorView.loading();
        getData(false);

    }


    /**
     * Handles no actions and always reports them as not consumed.
     */
    @Override
    public boolean doAction(String actionName, Object data) {
        return false;
    }


    /**
     * Retry after an error: shows progress again and reloads page 1.
     */
    @Override
    public void onErrorReLoadData() {
        mLoadingIndicatorView.loading();
        getData(false);

    }

    /**
     * An empty or null period type selects the term endpoint; any other value selects
     * getKnowledge, which also sends it.
     */
    private void getData(boolean isLoadMore) {
        if (TextUtils.isEmpty(mPeriodType)) {
            getTermKnowledge(isLoadMore);
        } else {
            getKnowledge(isLoadMore);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the hint text hides the banner until a later refresh finds a positive count; a
        // tap on the banner itself changes nothing.
        int id = v.getId();
        if (id == R.id.tv_hint_text) {
            mRelativeLayout.setVisibility(View.GONE);
        } else if (id == R.id.rl_master_hint) {
        }
    }
}
