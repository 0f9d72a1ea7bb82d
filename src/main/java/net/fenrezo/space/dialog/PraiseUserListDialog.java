/*
 * Shows users who praised a post or one of its comments in a list dialog. Paging works by cursor:
 * a refresh sends no time, and a load-more sends the create time of the last loaded row. Parents
 * also send their role id. Results and errors go back through the shared recycler helper.
 */
package net.fenrezo.space.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.dialog.XLListDialog;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.space.adapter.PraiseUserAdapter;
import net.fenrezo.space.model.re.RE_PraiseUserList;
import net.fenrezo.space.util.Api;

public class PraiseUserListDialog extends XLListDialog {

    private String mPostId;
    private String mCommentId;

    public PraiseUserListDialog(@NonNull Context context, @NonNull String postId, @NonNull String commentId) {
        super(context, "点赞用户");
        mPostId = postId;
        mCommentId = commentId;
    }

    @Override
    protected void fetchData(boolean isRefresh) {
        // Stays null unless the logged-in user is a parent.
        String parentId = null;
        if (LoginManager.getInstance().isParent()) {
            parentId = LoginManager.getInstance().getIdByRole();
        }
        String createTime = null;
        // Load-more needs at least one loaded row: with three rows it reads the create time at
        // index 2, and with none get(-1) would throw.
        if (!isRefresh) {
            createTime = ((RE_PraiseUserList.UserListBean) mXLBaseAdapter.getData().get(mXLBaseAdapter.getDataSize() - 1)).getCreateTime();
        }
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        mRecyclerViewHelper.query(Api.ready.praiseUser(mPostId, mCommentId, createTime, parentId), new ReqCallBackV2<RE_PraiseUserList>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_PraiseUserList result) {
                mRecyclerViewHelper.handleDataSuccess(result.getUserList());
            }
        });
    }

    @Override
    protected XLBaseAdapter generateAdapter() {
        return new PraiseUserAdapter();
    }
}
