/*
 * Shows a paged list of comments for either a lesson plan or a teaching record, chosen by mType.
 * When the screen is opened from a notification, its parameters come from string notify params.
 * Otherwise they come from the intent extras set by start or startFromTeachDetail. Every refresh
 * or load-more goes through getData, which picks one of two endpoints that share mPageHelper for
 * paging. Both success paths clear the list on refresh, then append rows, or show an empty or
 * no-more state when a page has no rows.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import route.compiler.annotation.Route;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.List;

import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.adapter.CommentListAdapter;
import net.fenrezo.app.schoolmanage.model.CommentList;
import net.fenrezo.app.schoolmanage.model.re.RE_CommentList;
import net.fenrezo.app.schoolmanage.model.re.RE_LogCommentList;
import net.fenrezo.app.schoolmanage.util.PageHelper;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;

@Route("schoolmanage/commentList")
public class CommentListActivity extends XLBaseNotifyActivity implements ILoadingIndicatorImp.IListener, OnRefreshLoadMoreListener {
    private static final String PARAM_ID = "PARAM_ID";
    private static final String PARAM_TYPE = "PARAM_TYPE";

    XLActionbarLayout mActionBar;
    XLRecyclerView mRvCommentList;
    CommentListAdapter mCommentListAdapter;

    /**
     * 点评 ：0，备课；1，授课
     */
    private static final int TYPE_PLAN = 0;
    private static final int TYPE_TEACH = 1;
    String mId;
    int mType;
    /**
     * Used only to pick the title. In plan mode, 1 gives the reflection-comment title, and 0 keeps
     * the layout's title.
     */
    private int mCurrentPosition;

    PageHelper mPageHelper;

    /**
     * Opens in plan mode with the given id; position 1 selects the reflection title.
     */
    public static void start(Context context, String planId, int position) {
        Intent intent = new Intent(context, CommentListActivity.class);
        intent.putExtra(PARAM_ID, planId);
        intent.putExtra(PARAM_TYPE, TYPE_PLAN);
        intent.putExtra("PARAM_POSITION", position);
        context.startActivity(intent);
    }

    /**
     * Opens in teach mode; no position extra is put, so it falls back to 0.
     */
    public static void startFromTeachDetail(Context context, String teachId) {
        Intent intent = new Intent(context, CommentListActivity.class);
        intent.putExtra(PARAM_ID, teachId);
        intent.putExtra(PARAM_TYPE, TYPE_TEACH);
        context.startActivity(intent);
    }

    @Override
    public void bindDatas() {
        mRvCommentList.refresh();
    }

    @Override
    protected void initParams() {
        super.initParams();

        if (mIsFromNotification) {
            mId = getNotifyParam(PARAM_ID);
            // Notification params arrive as strings. A missing type means TYPE_PLAN; any other
            // value is parsed with Integer.valueOf, which throws NumberFormatException on
            // non-numeric text.
            mType = TextUtils.isEmpty(getNotifyParam(PARAM_TYPE)) ? TYPE_PLAN : Integer.valueOf(getNotifyParam(PARAM_TYPE));
            // Type 2 is neither constant. It sets position 1 to get the reflection title, and
            // since it is not TYPE_TEACH, getData still uses the plan request.
            mCurrentPosition = mType == 2 ? 1 : 0;
        } else {
            mId = getIntent().getStringExtra(PARAM_ID);
            mType = getIntent().getIntExtra(PARAM_TYPE, TYPE_PLAN);
            mCurrentPosition = getIntent().getIntExtra("PARAM_POSITION", 0);
        }
        mPageHelper = new PageHelper();
    }

    @Override
    protected void initViews() {
        mActionBar = (XLActionbarLayout) bindView(R.id.actionBar_comment_list);

        mRvCommentList = (XLRecyclerView) bindView(R.id.rv_comment_list);
        mCommentListAdapter = new CommentListAdapter(this);
        mRvCommentList.setAdapter(mCommentListAdapter);
        mRvCommentList.setErrorReloadListener(this);
        mRvCommentList.setOnRefreshLoadMoreListener(this);
        mRvCommentList.refresh();

        // The title is chosen after refresh is started; it depends only on mType and
        // mCurrentPosition.
        if (this.mType == TYPE_TEACH) {
            //来自授课详情，表示直接点评授课环节
            mActionBar.setTitle("授课点评");
        } else {
            if (this.mCurrentPosition == 1) {
                mActionBar.setTitle("教学反思点评");
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        setStatusBarColor(getResources().getColor(R.color.gray));
    }

    @Override
    public void onErrorReLoadData() {
        mRvCommentList.refresh();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        getData(true);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getData(false);
    }

    /**
     * 获取数据，刷新或者加载更多
     *
     * @param isLoadMore 是否是加载更多
     */
    private void getData(final boolean isLoadMore) {
        // isLoadMore decides which page mPageHelper hands out and whether the adapter is cleared
        // in loadComplete.
        if (mType == TYPE_TEACH) {
            getByTeachDetail(isLoadMore);
        } else {
            getByPlan(isLoadMore);
        }
    }

    private void getByPlan(final boolean isLoadMore) {
        // The page number comes from mPageHelper.getPage. setPageBaseDTO updates the helper only
        // after a successful response with a wrapper.
        SchoolManageApi.ready.commentList(mId, "", "", mPageHelper.getPage(isLoadMore))
                .requestV2(new ReqCallBackV2<RE_CommentList>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        // The adapter is cleared even on a failed load-more, so the error
                        // indicator replaces every row already loaded.
                        mCommentListAdapter.clear();
                        loadComplete(isLoadMore);
                        mRvCommentList.indicatorError(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_CommentList result) {
                        RE_CommentList.WrapperBean wrapper = result.wrapper;
                        if (wrapper == null) {
                            onReqFailed("", "");
                            return;
                        }
                        // loadComplete runs before addAll because on refresh it clears the
                        // adapter. Calling it after would wipe the page just received.
                        loadComplete(isLoadMore);
                        mPageHelper.setPageBaseDTO(wrapper);
                        List<CommentList> lists = wrapper.rows;
                        // An empty first page shows the no-comment image. An empty later page only
                        // ends load-more and keeps the earlier rows.
                        if (CommonUtil.isEmpty(lists)) {
                            if (isLoadMore) {
                                mRvCommentList.noMoreLoading();
                            } else {
                                mRvCommentList.indicatorEmpty(getResources().getDrawable(R.mipmap.sm_ic_no_comment));
                            }
                            return;
                        }

                        mCommentListAdapter.addAll(lists);
                    }
                });
    }

    private void getByTeachDetail(final boolean isLoadMore) {
        // Same flow as getByPlan, but it uses the teaching-record endpoint and its RowsBean row
        // type.
        SchoolManageApi.ready.getPageLogCommentsList(mId, mPageHelper.getPage(isLoadMore))
                .requestV2(new ReqCallBackV2<RE_LogCommentList>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mCommentListAdapter.clear();
                        loadComplete(isLoadMore);
                        mRvCommentList.indicatorError(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_LogCommentList result) {
                        RE_LogCommentList.WrapperBean wrapper = result.wrapper;
                        if (wrapper == null) {
                            onReqFailed("", "");
                            return;
                        }
                        loadComplete(isLoadMore);
                        mPageHelper.setPageBaseDTO(wrapper);
                        List<RE_LogCommentList.WrapperBean.RowsBean> lists = wrapper.rows;
                        if (CommonUtil.isEmpty(lists)) {
                            if (isLoadMore) {
                                mRvCommentList.noMoreLoading();
                            } else {
                                mRvCommentList.indicatorEmpty(getResources().getDrawable(R.mipmap.sm_ic_no_comment));
                            }
                            return;
                        }

                        mCommentListAdapter.addAll(lists);
                    }
                });
    }

    /**
     * Load-more only stops the footer. A refresh clears old rows before stopping the header, so
     * new results replace the list rather than adding to it.
     */
    private void loadComplete(boolean isLoadMore) {
        if (isLoadMore) {
            mRvCommentList.loadMoreComplete();
        } else {
            mCommentListAdapter.clear();
            mRvCommentList.refreshComplete();
        }
    }
}
