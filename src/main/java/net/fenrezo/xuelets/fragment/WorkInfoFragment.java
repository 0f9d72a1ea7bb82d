/*
 * Shows a pull-to-refresh list of work info items with paging. bindData builds the adapter and
 * hooks refresh and load-more to getWorkInfos. A refresh sends "0" as the paging value. Load-more
 * sends last_time, the publish time of the last item loaded. Each successful response grows
 * workInfoses and moves last_time forward.
 */
package net.fenrezo.xuelets.fragment;

import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.VPullListView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.adapters.WorkInfoAdapter;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;
import net.fenrezo.android.common.login.model.M_User;
import net.fenrezo.xuelets.ui.model.M_WorkInfos;
import net.fenrezo.xuelets.model.re.RE_GetWorkInfos;

public class WorkInfoFragment extends XLBaseFragment {
    VPullListView mListView;
    WorkInfoAdapter workInfoAdapter;
    List<M_WorkInfos> workInfoses = new ArrayList<>();
    private String mSchoolID;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_workinfo;
    }

    @Override
    protected void initViews() {
        mListView = bindView(R.id.workinfo_listview);
    }

    /**
     * Paging cursor. "0" means start over, and otherwise it holds the getPubTime of the last item.
     */
    String last_time = "0";
    /**
     * The length argument carries the paging value. The value "0" alone marks a refresh; any other
     * value is a load-more.
     */
    final void getWorkInfos(String length, String push_type, String age) {
        // If nothing has loaded yet, load-more sends last_time "0" and is treated as a refresh.
        final boolean isPull = "0".equals(length);//是否是下拉刷新
        XLApiHelper.getInstance(getActivity()).getWorkInfos(length, push_type, age, new ReqCallBack<RE_GetWorkInfos>() {
            @Override
            public void onReqSuccess(RE_GetWorkInfos result) {
                // The matching spinner is stopped first, on both success and failure, so the list
                // never stays stuck loading.
                if (isPull) {
                    mListView.onRefreshComplete();
                } else {
                    mListView.onLoadMoreComplete(false);
                }
                // A null result only stops the spinner and leaves the list and cursor as they
                // were.
                if (result != null) {
                    if (isPull) {
                        // A refresh drops the earlier items and resets the cursor before the new
                        // page is appended.
                        workInfoses.clear();
                        last_time = "0";
                    }
                    workInfoses.addAll(result.getWorkInfos());
                    if (!workInfoses.isEmpty()) {
                        // For example, if the last loaded item has pubTime "T", the next load-more
                        // sends "T" as length.
                        last_time = workInfoses.get(workInfoses.size()-1).getPubTime();
                    }
                    // Hands the adapter the whole accumulated list, not just the page that just
                    // arrived.
                    workInfoAdapter.addAll(workInfoses);
                    if (isPull) {
                        mListView.setAdapter(workInfoAdapter);
                    }
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                if (isPull) {
                    mListView.onRefreshComplete();
                } else {
                    mListView.onLoadMoreComplete(false);
                }
            }
        });
    }

    @Override
    public void bindData() {

        M_User user = XLLoginHelper.getInstance().getLoginInfo().getUser();
        mSchoolID = user != null ? user.getSchoolId() : null;
        if (TextUtils.isEmpty(mSchoolID)) {
            mSchoolID = user != null ? user.getRelativeid() : null;
        }

        workInfoAdapter = new WorkInfoAdapter(getContext());
        // The adapter is created here, and getWorkInfos uses it, so refresh and load-more must not
        // fire before bindData. mListView already exists because the base class runs initViews
        // before bindData.
        mListView.setAdapter(workInfoAdapter);
        mListView.setOnRefreshListener(new VPullListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onLoadMore() {
                getWorkInfos(last_time, "", "");
            }

            @Override
            public void onRefresh() {
                // Refresh also sends "0" as age, while load-more sends an empty age.
                getWorkInfos("0", "", "0");
            }
        });

    }

    @Override
    public boolean doAction(String action, Object result) {
        return true;
    }

    @Override
    public void onClick(View v) {

    }
}
