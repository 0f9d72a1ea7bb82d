/*
 * Shows, in a list dialog titled for liking users, who praised a guidance resource. The base
 * dialog calls fetchData for refresh and load-more and generateAdapter for the rows. Each fetch
 * asks the guidance praise API for the helper's current page of 20 and hands the rows back to the
 * helper.
 */
package net.fenrezo.space.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.dialog.XLListDialog;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.space.adapter.GuidanceLikeUserListAdapter;
import net.fenrezo.space.model.re.RE_GuidancePraiseList;
import net.fenrezo.space.util.Api;

public class GuidanceLikeUserListDialog extends XLListDialog {
    private String mResourceId;

    public GuidanceLikeUserListDialog(@NonNull Context context, String resourceId) {
        super(context, "点赞用户");
        mResourceId = resourceId;
    }

    @Override
    protected void fetchData(boolean isRefresh) {
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        mRecyclerViewHelper.query(Api.ready.guidancePraiseList(mResourceId, mRecyclerViewHelper.getPageIndex(), 20), new ReqCallBackV2<RE_GuidancePraiseList>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(RE_GuidancePraiseList result) {
                // A reply with no wrapper is sent down the failure path with an empty code and
                // message, so the helper handles it like a failed request.
                if (result.wrapper == null) {
                    onReqFailed("", "");
                } else {
                    mRecyclerViewHelper.handleDataSuccess(result.wrapper.rows);
                }
            }
        });
    }

    @Override
    protected XLBaseAdapter generateAdapter() {
        return new GuidanceLikeUserListAdapter();
    }
}
