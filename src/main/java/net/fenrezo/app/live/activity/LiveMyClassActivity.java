/*
 * Hosts two tabs, the user's live classes and their live records, in a ViewPager bound to a corner
 * tab layout. bindDatas requests the live filter options and passes them to every fragment the
 * pager adapter holds, via doAction with ACTION_FETCH_FILTER. A doAction call with ACTION_REFRESH
 * repeats that request and hand-off, and the add button opens the screen for creating a new live
 * class.
 */
package net.fenrezo.app.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import route.compiler.annotation.Route;

import java.util.Arrays;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.CornerTabLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.live.fragment.MyLiveListFragment;
import net.fenrezo.app.live.fragment.MyLiveRecordListFragment;
import net.fenrezo.app.live.model.RE_getLiveFilters;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.util.OAApi;

@Route("oa/liveMyClass")
public class LiveMyClassActivity extends XLBaseNotifyActivity {
    /**
     * ACTION_FETCH_FILTER goes to the fragments with the filter wrapper as its parameter;
     * ACTION_REFRESH is handled by this activity's doAction.
     */
    public static final String ACTION_FETCH_FILTER = "ACTION_FETCH_FILTER";
    public static final String ACTION_REFRESH = "ACTION_REFRESH";

    /**
     * The title order fixes the tabs: position 0 is the live list and position 1 the record list.
     */
    private List<String> mTitleArrays = Arrays.asList("我的直播", "直播记录");
    private CornerTabLayout mCornerTabLayout;
    protected BaseFragmentPagerAdapter mPagerAdapter;
    private ViewPager mViewPager;

    public static void start(Context context) {
        Intent intent = new Intent(context, LiveMyClassActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        super.initParams();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_activity_live_my_class);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initViews() {
        mCornerTabLayout = bindView(R.id.ctl_live_my_class);
        View view = bindViewWithClick(R.id.iv_live_add_new_class);
        UIUtils.trySetRippleBg(view);
        mCornerTabLayout.setIndicatorDrawableId(R.drawable.oa_bg_live_tab_indicatior_selected);
        mViewPager = (ViewPager) bindView(R.id.vp_live_my_class);
        mPagerAdapter = new BaseFragmentPagerAdapter<String, XLBaseFragment>(getSupportFragmentManager(), mTitleArrays) {

            @Override
            @NonNull
            public XLBaseFragment createFragment(int position, String item) {
                if (position == 0) {
                    return MyLiveListFragment.newInstance();
                } else {
                    return MyLiveRecordListFragment.newInstance();
                }
            }

            @Override
            public CharSequence getPageTitle(int position, String titleString) {
                return titleString;
            }
        };
        mViewPager.setAdapter(mPagerAdapter);
        mCornerTabLayout.bindViewPager(mViewPager);
    }

    @Override
    public void bindDatas() {
        // The filter options are the only data this activity loads itself; each tab loads its own
        // list.
        fetchFilterData();
    }

    private void fetchFilterData() {
        OAApi.ready.getLiveFilters(null,1).requestV2(this, new ReqCallBackV2<RE_getLiveFilters>() {
            @Override
            public void onReqFailed(String errCode, String errMessage) {
                ToastUtil.toastOnError(errCode, errMessage);
            }

            @Override
            public void onReqSuccess(RE_getLiveFilters result) {
                // If the adapter holds no fragments yet, the response is dropped and nothing
                // receives the filters.
                List<XLBaseFragment> allFragment = mPagerAdapter.getAllFragment();
                if (CommonUtil.isEmpty(mPagerAdapter.getAllFragment())) {
                    return;
                }
                for (XLBaseFragment fragment : allFragment) {
                    fragment.doAction(ACTION_FETCH_FILTER, result.wrapper);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.title_left_image) {
            finish();
        } else if (viewId == R.id.iv_live_add_new_class) {
            LiveEditActivity.startForCreate(this);
        }
    }

    @Override
    public boolean doAction(String action, Object params) {
        // The base class sees every action first, and the method returns false whatever the
        // action.
        super.doAction(action, params);
        if (TextUtils.equals(action, ACTION_REFRESH)) {
            fetchFilterData();
        }
        return false;
    }
}
