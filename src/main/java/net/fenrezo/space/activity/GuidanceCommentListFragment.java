/*
 * Shows the comments of one guidance resource as a paged list inside a sticky layout, and lets
 * users reply to or delete comments. The resource comes in through the newInstance arguments.
 * fetchCommentList loads pages of 20 using the helper's page index, and it serves the first load,
 * sticky refresh, error retry and load more. The host activity, cast to XLBaseActivity, drives the
 * fragment through doAction. In return it is told of query failures, total record counts,
 * deletions and reply requests, so the host must be an XLBaseActivity.
 */
package net.fenrezo.space.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.dialog.BottomMenuDialog;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.BottomMenuOption;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.stickylayout.StickyRefreshListenerHelper;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.GuidanceCommentAdapter;
import net.fenrezo.space.model.M_GuidanceComment;
import net.fenrezo.space.model.M_GuidanceResource;
import net.fenrezo.space.model.re.RE_GuidanceAddComment;
import net.fenrezo.space.model.re.RE_GuidanceComment;
import net.fenrezo.space.util.Api;

public class GuidanceCommentListFragment extends XLBaseFragment implements StickyRefreshListenerHelper.OnRefreshListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Actions the host passes to doAction: reload from the start, or insert a newly posted
     * comment.
     */
    public static final String ACTION_REFRESH_COMMENT = "ACTION_REFRESH_COMMENT";
    public static final String ACTION_ADD_COMMENT = "ACTION_ADD_COMMENT";


    private XLRecyclerView mRvList;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private GuidanceCommentAdapter mAdapter;
    private StickyRefreshListenerHelper mStickyRefreshListenerHelper;
    /**
     * Set from the arguments in initParams; its resourceId keys every list and delete request, and
     * its userId grants delete rights.
     */
    private M_GuidanceResource mGuidanceResource;


    /**
     * The resource is stored as Serializable under the same key that initParams reads back.
     */
    public static GuidanceCommentListFragment newInstance(M_GuidanceResource guidanceDTO) {
        GuidanceCommentListFragment fragment = new GuidanceCommentListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("PARAM_GUIDANCE_DTO", guidanceDTO);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void bindDatas() {
        fetchCommentList(true);
    }

    @Override
    public boolean onRefresh(StickyRefreshListenerHelper stickyRefreshListenerHelper) {
        // Kept so that refreshComplete can tell the sticky layout its refresh has ended.
        mStickyRefreshListenerHelper = stickyRefreshListenerHelper;
        fetchCommentList(true);
        return true;
    }

    @Override
    public boolean doAction(String action, Object extra) {
        switch (action) {
            case ACTION_REFRESH_COMMENT:
                fetchCommentList(true);
                break;
            case ACTION_ADD_COMMENT: {
                RE_GuidanceAddComment reGuidanceAddComment = (RE_GuidanceAddComment) extra;
                // With no rows, the helper gets the whole new comment list so it can leave any
                // empty state; otherwise only the first element is inserted at the top. The extra
                // must be an RE_GuidanceAddComment with a non-empty wrapper.
                if (mAdapter.getDataSize() == 0) {
                    mRecyclerViewHelper.handleDataSuccess(reGuidanceAddComment.wrapper);
                } else {
                    mAdapter.addData(0, reGuidanceAddComment.wrapper.get(0));
                }
                break;
            }
        }
        // Returns false for every action, including the two handled here.
        return false;
    }


    private void fetchCommentList(boolean isRefresh) {
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        // setIsRefresh runs first so the page index the helper supplies matches refresh or load
        // more; each page holds 20 rows.
        mRecyclerViewHelper.query(Api.ready.guidanceCommentList(mGuidanceResource.resourceId, mRecyclerViewHelper.getPageIndex(), 20), new ReqCallBackV2<RE_GuidanceComment>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // Failures reach both the list state and the host activity.
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
                ((XLBaseActivity) getActivity()).doAction("ACTION_COMMENT_QUERY_FAIL", null);
            }

            @Override
            public void onReqSuccess(RE_GuidanceComment result) {
                ArrayList<M_GuidanceComment> commentList = null;
                // A missing wrapper passes a null list to the helper, and the host gets no record
                // count.
                if (result.wrapper != null) {
                    commentList = result.wrapper.rows;
                    ((XLBaseActivity) getActivity()).doAction("ACTION_REFRESH_COMMENT_TAB", result.wrapper.records);
                }
                mRecyclerViewHelper.handleDataSuccess(commentList);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guidance_comment_list;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        // Reads back the resource that newInstance stored.
        mGuidanceResource = (M_GuidanceResource) bundle.getSerializable("PARAM_GUIDANCE_DTO");
    }

    @Override
    protected void initViews() {
        mRvList = bindView(R.id.rv_guidanceDetail_list);
        mAdapter = new GuidanceCommentAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRvList, mAdapter, this);

        mRvList.setAdapter(mAdapter);
        // Retrying after an error reloads from the start rather than repeating the failed page.
        mRvList.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                fetchCommentList(true);
            }
        });
        // No refresh listener is set on the list; a refresh arrives through onRefresh from the
        // sticky layout.
        mRvList.setEnableOverScrollDragAct(false);
        mRvList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                fetchCommentList(false);
            }
        });

        mRecyclerViewHelper.setRefreshComplete(new XLRecyclerViewHelper.IRefreshComplete() {
            @Override
            public void refreshComplete() {
                // Null until the first sticky refresh; once set, it stays, so every later
                // completion is reported to it.
                if (mStickyRefreshListenerHelper != null) {
                    mStickyRefreshListenerHelper.refreshComplete(GuidanceCommentListFragment.this);
                }
            }
        });
    }

    /**
     * deletePos is the row index captured when the menu opened; that row is removed only after the
     * server confirms.
     */
    private void showDeleteDialog(View anchor, final int deletePos, final String commentId) {
        new XLAlertPopup.Builder(getActivity(), anchor)
                .setContent("确定删除该评论吗？")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View v, boolean isPositive) {
                        // The cancel button only closes the popup.
                        if (!isPositive) {
                            return;
                        }

                        displayLoadingDlg("删除中...");
                        // The request is tied to the lifecycle owner found for this context.
                        Api.ready.guidanceDeleteComment(mGuidanceResource.resourceId, commentId).requestV2(ContextUtil.getLifeCircleOwner(getContext()), new ReqCallBackV2<RE_Result>() {
                            @Override
                            public void onReqFailed(String errorCode, String errorMessage) {
                                dismissLoadingDlg();
                                ToastUtil.toastOnError(errorCode, errorMessage);
                            }

                            @Override
                            public void onReqSuccess(RE_Result result) {
                                dismissLoadingDlg();
                                ToastUtil.xToastGreen("删除成功");
                                ((XLBaseActivity) getActivity()).doAction("ACTION_TAB_LAYOUT", null);
                                // The host is told first; then the row at the captured position is
                                // removed from the adapter.
                                mAdapter.remove(deletePos);
                            }
                        });
                    }
                }).build().show();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, final View view, final int position) {
        // Rows with no data item are ignored.
        final M_GuidanceComment data = (M_GuidanceComment) adapter.getItem(position);
        if (data == null) {
            return;
        }
        BottomMenuDialog.Builder builder = BottomMenuDialog.from(getActivity());
        // Reply is always offered, and the host receives the comment to reply to.
        builder.addOption("回复", new BottomMenuOption.BottomMenuClickListener() {
            @Override
            public void onClick() {
                ((XLBaseActivity) getActivity()).doAction("ACTION_COMMENT_REPLY", data);
            }
        });

        String userId = LoginManager.getInstance().getUserId();
        // Delete is offered only to the resource owner or the comment's author; the ids are
        // compared without regard to case.
        if (CommonUtil.equalsIgnoreCase(userId, mGuidanceResource.userId) ||
                CommonUtil.equalsIgnoreCase(userId, data.userId)) {
            builder.addOption("删除", new BottomMenuOption.BottomMenuClickListener() {
                @Override
                public void onClick() {
                    // Passes the clicked view as the popup anchor, along with the row position and
                    // the comment id.
                    showDeleteDialog(view, position, data.id);
                }
            });
        }

        builder.build()
                .show();
    }
}
