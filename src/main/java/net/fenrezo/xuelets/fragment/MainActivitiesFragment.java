/*
 * Lists activities in a pull-to-refresh list. initViews creates the adapter once, attaches it,
 * locks load-more and starts a refresh, and a refresh calls getActiveList. A successful response
 * replaces every adapter item. Tapping an item opens ActiveActivity for that item's activity, and
 * the premium-course container opens PrestigiousSchoolLessonActivity.
 */
package net.fenrezo.xuelets.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.VPullListView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.common.ActiveActivity;
import net.fenrezo.xuelets.activity.yunstuday.PrestigiousSchoolLessonActivity;
import net.fenrezo.xuelets.adapters.HuodongsAdapter;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.xuelets.model.re.RE_GetActiveList;
import net.fenrezo.xuelets.view.HuodongView;
import net.fenrezo.xuelets.view.HuodongView.HuodongViewListener;

public class MainActivitiesFragment extends XLBaseFragment implements View.OnClickListener, HuodongViewListener {
    public static final String className = MainActivitiesFragment.class.getName();
    protected VPullListView vPullListView;
    protected HuodongsAdapter huodongsAdapter;

    public MainActivitiesFragment() {
    }

    public static MainActivitiesFragment newInstance() {
        MainActivitiesFragment hdFragment = new MainActivitiesFragment();
        // Only the no-argument factory sets the reset flag; the Bundle factory leaves it at the
        // base class default.
        hdFragment.setIsNeedReset(true);
        return hdFragment;
    }

    public static MainActivitiesFragment newInstance(Bundle args) {
        MainActivitiesFragment hdFragment = new MainActivitiesFragment();
        hdFragment.setArguments(args);
        return hdFragment;
    }

    @Override
    public boolean doAction(String className, Object data) {
        // Always returns true, whatever action or data is passed.
        boolean bContinue = true;
        return bContinue;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.constraint_jingpinkecheng:
                turnToActivity(PrestigiousSchoolLessonActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_activities;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initViews() {
        // The adapter is created only when missing, so a rebuilt view reuses the same adapter and
        // its items, and the listener is registered only once.
        if (null == huodongsAdapter) {
            huodongsAdapter = new HuodongsAdapter(getActivity());
            huodongsAdapter.setListener(this);
        }
        vPullListView = (VPullListView) bindView(R.id.listview_khdt);
        vPullListView.setAdapter(huodongsAdapter);
        vPullListView.setAdapter(huodongsAdapter);
        // Load-more is locked and onLoadMore does nothing, so data arrives only through a full
        // refresh.
        vPullListView.lockLoadMore();
        vPullListView.setOnRefreshListener(new VPullListView.OnRefreshLoadingMoreListener() {
            @Override
            public void onRefresh() {
                getActiveList();
            }

            @Override
            public void onLoadMore() {

            }
        });
        vPullListView.goTop();
        vPullListView.refresh();
    }

    @Override
    public void bindData() {


    }

    @Override
    public void onClick(HuodongView v) {
        // Opens ActiveActivity with 0 and the active object carried by the tapped item view.
        ActiveActivity.show(getActivity(), 0, v.getActive());
    }

    protected void getActiveList() {
        // 读取活动列表
        XLApiHelper.getInstance(getActivity()).getActiveList(new ReqCallBack<RE_GetActiveList>() {
            @Override
            public void onReqSuccess(RE_GetActiveList retValue) {
                // A successful response clears the adapter and adds the whole returned list, so
                // nothing is paged or merged. A null list leaves the old items in place.
                if (null != huodongsAdapter && null != retValue.getActiveList()) {
                    huodongsAdapter.removeAll();
                    huodongsAdapter.addActives(retValue.getActiveList());
                    vPullListView.setAdapter(huodongsAdapter);
                }
                // The refresh indicator is stopped on success, on a null list and on failure
                // alike, so it never stays spinning after a response.
                vPullListView.onRefreshComplete();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                vPullListView.onRefreshComplete();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
