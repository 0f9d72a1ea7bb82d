/*
 * Lists work info entries in a pull-to-refresh list with paging. A refresh requests from time "0"
 * and replaces the held data. A load-more requests from last_time, the pubTime of the last entry
 * held, and appends. Both paths go through getWorkInfos, which stops the list's refresh or
 * load-more indicator whether the request succeeds or fails.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.VPullListView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.adapters.WorkInfoAdapter;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.xuelets.ui.model.M_WorkInfos;
import net.fenrezo.xuelets.ui.model.re.RE_GetWorkInfos;
import net.fenrezo.xuelets.utils.Api;
import net.fenrezo.android.common.login.LoginManager;

public class WorkInfoFragment extends XLBaseFragment {

    private List<M_WorkInfos> workInfoses = new ArrayList<>();
    private WorkInfoAdapter workInfoAdapter;
    private String mSchoolID;
    private VPullListView mListView;
    /**
     * This is the paging cursor. "0" means start from the beginning and also marks a request as a
     * refresh.
     */
    private String last_time = "0";


    @Override
    protected int getLayoutId() {
        return R.layout.fra_workinfo;
    }

    @Override
    protected void initViews() {

        mListView = (VPullListView) bindView(R.id.list_work_info);
    }

    @Override
    public void bindDatas() {
        M_User user = LoginManager.getInstance().getUser();
        // Falls back to the user's relative id when there is no school id, and stays null when
        // there is no user.
        mSchoolID = user != null ? user.getSchoolId() : null;
        if (TextUtils.isEmpty(mSchoolID)) {
            mSchoolID = user != null ? user.getRelativeid() : null;
        }

        workInfoAdapter = new WorkInfoAdapter(getContext());
        mListView.setAdapter(workInfoAdapter);
        mListView.setOnRefreshListener(new VPullListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onLoadMore() {
                // Until the first non-empty load, last_time is still "0", so a load-more at that
                // point is handled as a refresh.
                getWorkInfos(last_time, "", "");
            }

            @Override
            public void onRefresh() {
                getWorkInfos("0", "", "0");
            }
        });
    }

    @Override
    public boolean doAction(String action, Object param) {
        return true;
    }


    @Override
    public void onClick(View v) {

    }

    private void getWorkInfos(String lasttime, String subject, String stage) {
        // Refresh or load-more is decided by the cursor value, not by which gesture called this.
        final boolean isnew = "0".equals(lasttime);
        Api.ready().getWorkInfos(lasttime, subject, stage, new ReqCallBack<RE_GetWorkInfos>() {
            @Override
            public void onReqSuccess(RE_GetWorkInfos data) {
                if (isnew) {
                    mListView.onRefreshComplete();
                } else {
                    mListView.onLoadMoreComplete(false);
                }
                if (data != null) {
                    if (isnew) {
                        // On a refresh, the held list and the cursor restart before the new page
                        // is added.
                        workInfoses.clear();
                        last_time = "0";
                    }
                    workInfoses.addAll(data.getWorkInfos());
                    if (!workInfoses.isEmpty()) {
                        // The cursor becomes the last held entry's pubTime, which the next
                        // load-more sends. An empty refresh leaves it at "0".
                        last_time = workInfoses.get(workInfoses.size() - 1).getPubTime();
                    }
                    // The whole accumulated list is passed, not only the new page. On a refresh,
                    // the adapter is also set on the list again.
                    workInfoAdapter.addAll(workInfoses);
                    if (isnew)
                        mListView.setAdapter(workInfoAdapter);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // A failed request only stops the indicator; the held entries and the cursor stay
                // as they were.
                if (isnew) {
                    mListView.onRefreshComplete();
                } else {
                    mListView.onLoadMoreComplete(false);
                }
            }
        });
    }

}
