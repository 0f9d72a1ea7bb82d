/*
 * Supplies the member search for adding activity managers. It reuses MemberContactAdapter but
 * replaces its colleague search with a register search scoped to one post, whose id is fixed at
 * construction. Each successful response is turned into UserInfo rows and handed back through
 * searchResult, and a failure goes through searchResultError.
 */
package net.fenrezo.space.adapter;

import android.content.Context;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.space.model.UserInfo;
import net.fenrezo.space.model.re.ReSearchRegister;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.util.SearchViewBaseAdapterImp;

/**
 * 管理成员界面使用
 */
public class ActManageAdapter extends MemberContactAdapter {

    private final String mPostId;

    public ActManageAdapter(Context context, SearchViewBaseAdapterImp.OnDataStatusListener listener, String postId, int type) {
        // The two empty strings are passed to the parent as they are; this class's search uses the
        // spaceId argument and mPostId instead.
        super(context, listener, "", "", type);
        this.mPostId = postId;
    }

    @Override
    protected void searchColleague(String keyWord, String spaceId, boolean isRefreshHighLight, boolean isMore) {
        Api.ready.searchRegister(spaceId, mPostId, keyWord).request(new ReqCallBack<ReSearchRegister>() {
            @Override
            public void onReqFailed(String errorMsg) {
                // A failure shows the server message as a toast and also reports the error to the
                // parent through searchResultError.
                ToastUtil.xToast(errorMsg);
                searchResultError();
            }

            @Override
            public void onReqSuccess(ReSearchRegister response) {
                ArrayList<UserInfo> contactList = new ArrayList<>();
                // A null or empty wrapper still reaches searchResult, with an empty list and the
                // no-member message, rather than being treated as an error.
                if (!CommonUtil.isEmpty(response.getWrapper())) {
                    for (ReSearchRegister.WrapperBean wrapperBean : response.getWrapper()) {
                        contactList.add(new UserInfo(wrapperBean));
                    }
                }
                searchResult(contactList, "暂无成员可邀请", isRefreshHighLight, isMore);
            }
        });
    }

    @Override
    public String getTitle() {
        return "添加管理成员";
    }

}
