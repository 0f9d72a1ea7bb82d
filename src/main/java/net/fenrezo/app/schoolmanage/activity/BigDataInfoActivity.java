/*
 * Main big-data screen with one web fragment tab per item of a server-provided tab list, today's
 * date as the title, and a button that opens BigDataFilterActivity. When the tab list arrives, it
 * writes the user's role into the shared filter entity and builds the pager adapter over
 * mTabItemList. It then prunes that list against mAllTabItemList, keeping only tabs allowed for
 * the role, and today-only tabs only when today's data is shown. When the filter screen returns,
 * the tab set is recomputed, every created fragment gets a refresh action with the new entity, and
 * the title shows the chosen range.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import route.compiler.annotation.Route;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.fragment.BigDataInfoWebFragment;
import net.fenrezo.app.schoolmanage.model.LearnStatusFilterEntity;
import net.fenrezo.app.schoolmanage.model.RE_BigDataTabList;
import net.fenrezo.app.schoolmanage.util.LearnStatusFilterController;
import net.fenrezo.app.schoolmanage.util.SchoolManageApi;
import net.fenrezo.app.schoolmanage.util.pickTime.BigDataPickTimeHelper;

@Route("schoolmanage/bigDataInfo")
public class BigDataInfoActivity extends XLBaseNotifyActivity implements LoadingIndicatorView.IListener {

    /**
     * Request code that pairs the filter launch in onClick with the check in onActivityResult.
     */
    private static final int REQUEST_CODE_FILTER = 1;

    XLTabLayoutV2 mHsvTab;
    ViewPager mVpContent;
    LoadingIndicatorView mLlLoading;
    TextView mTvTitle;

    LearnStatusFilterEntity mFilterEntity;

    BaseFragmentPagerAdapter<RE_BigDataTabList.BidDataTabItem, BigDataInfoWebFragment> mPagerAdapter;
    /**
     * Visible tabs. addTab and removeTab change this list in place, and the adapter reads it for
     * its count and titles.
     */
    List<RE_BigDataTabList.BidDataTabItem> mTabItemList = new ArrayList<>();

    //模块下的所有tab原始列表
    List<RE_BigDataTabList.BidDataTabItem> mAllTabItemList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.big_data_info_activity);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarTextDark(this);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        if (viewId == R.id.title_left_image) {
            finish();
        } else if (viewId == R.id.title_right_image) {
            BigDataFilterActivity.start(this, mFilterEntity, REQUEST_CODE_FILTER);
        }
    }

    @Override
    public void bindDatas() {
        super.bindDatas();

        mLlLoading.loading();
        SchoolManageApi.ready.getBigDataTabList().requestV2(this, new ReqCallBackV2<RE_BigDataTabList>() {
            @Override
            public void onReqSuccess(RE_BigDataTabList result) {
                if (null == result.wrapper || CommonUtil.isEmpty(result.wrapper.tabList)) {
                    mLlLoading.empty();
                    return;
                }

                // Two separate copies. The full list stays untouched as the source every time
                // updateTabList recomputes the visible list.
                mAllTabItemList = new ArrayList<>(result.wrapper.tabList);
                mTabItemList = new ArrayList<>(result.wrapper.tabList);

                //预加载全部tab
                mVpContent.setOffscreenPageLimit(mTabItemList.size());

                // Runs before renderUI and updateTabList, because both fragment creation and the
                // role check read mSwitchType and role from mFilterEntity.
                initRole(result.wrapper.isHeadMaster);
                // The adapter is first built over every tab, and updateTabList then prunes the
                // list and notifies the adapter.
                renderUI();
                updateTabList();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLlLoading.error(errorCode, errorMessage);
            }
        });

    }

    /**
     * 非教育局：班主任 3，科任老师 2，appType 为 2 时为 1
     * 教育局：不区分角色
     */
    private void initRole(int isHeadMaster) {
        if (LoginManager.getInstance().isEducation()) {
            mFilterEntity.role = null;

        } else {
            if (ConfigManager.getAppType().equals("2")) {
                mFilterEntity.role = "1";
            } else {
                mFilterEntity.role = CommonUtil.isOne(isHeadMaster) ? "3" : "2";
            }
        }
        // The switch type mirrors the role. BigDataFilterActivity sends it to the identity request
        // and treats "1" as grades only.
        mFilterEntity.mSwitchType = mFilterEntity.role;
    }

    private void renderUI() {
        // getCount and getPageTitle read the mTabItemList field on each call, so they follow later
        // pruning and re-adding.
        mPagerAdapter = new BaseFragmentPagerAdapter<RE_BigDataTabList.BidDataTabItem, BigDataInfoWebFragment>(getSupportFragmentManager(), mTabItemList) {
            @Override
            public int getCount() {
                return mTabItemList.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTabItemList.get(position).name;
            }

            @NonNull
            @Override
            public BigDataInfoWebFragment createFragment(int position, RE_BigDataTabList.BidDataTabItem data) {
                // Each fragment gets the entity as it stands at creation. Later filter changes
                // reach it only through the refresh action.
                return BigDataInfoWebFragment.newInstance(data.url, mFilterEntity);
            }
        };

        mVpContent.setAdapter(mPagerAdapter);
        mHsvTab.bindViewPager(mVpContent);

        mLlLoading.success();
    }

    private boolean isTodayData() {
        //endDate == -1 是默认当天数据
        long dateTime = mFilterEntity.endDate == -1 ? System.currentTimeMillis() : mFilterEntity.endDate;
        // Only a daily period counts. For example, periodType 1 with endDate -1 is today's data,
        // but any other period type is not, whatever the date.
        return mFilterEntity.periodType == 1 && DateTimeUtil.isSameDay(System.currentTimeMillis(), dateTime);

    }

    private void updateTabList() {
        // Walks the full list in its original order. position is an index into that full list, not
        // into the visible one.
        for (int position = 0; position < mAllTabItemList.size(); position++) {
            RE_BigDataTabList.BidDataTabItem tabItem = mAllTabItemList.get(position);
            if (CommonUtil.isOne(tabItem.onlyToday)) {
                if (isTodayData()) {
                    checkTabRole(position, tabItem);
                } else {
                    removeTab(tabItem);
                }
            } else {
                checkTabRole(position, tabItem);
            }
        }
        mPagerAdapter.notifyDataSetChanged();
    }

    private void checkTabRole(int position, RE_BigDataTabList.BidDataTabItem tabItem) {
        List<String> roleList = tabItem.roles;
        // An empty roles list shows the tab to everyone. Otherwise the text for the current switch
        // type must appear in it.
        if (CommonUtil.isEmpty(roleList) || roleList.contains(LearnStatusFilterController.getRoleTextByKey(mFilterEntity.mSwitchType))) {
            addTab(position, tabItem);
        } else {
            removeTab(tabItem);
        }
    }

    private void addTab(int position, RE_BigDataTabList.BidDataTabItem item) {
        // The contains check keeps a tab from being added twice when the list is recomputed.
        if (!mTabItemList.contains(item)) {
            // Appends when earlier tabs were removed and position lies past the end. With A,C,D
            // visible, re-adding B from position 1 puts it back between A and C.
            if (mTabItemList.size() < position) {
                mTabItemList.add(item);
            } else {
                mTabItemList.add(position, item);
            }
        }
    }

    private void removeTab(RE_BigDataTabList.BidDataTabItem item) {
        mTabItemList.remove(item);
    }

    @Override
    protected void initParams() {
        super.initParams();
    }

    @Override
    protected void initViews() {
        mHsvTab = (XLTabLayoutV2) findViewById(R.id.hsv_bigDataInfo_tab);
        mVpContent = (ViewPager) findViewById(R.id.vp_bigDataInfo_content);
        mLlLoading = (LoadingIndicatorView) findViewById(R.id.ll_bigDataInfo_infoLoading);
        mLlLoading.readyForWork(this, mHsvTab, mVpContent);
        mTvTitle = (TextView) findViewById(R.id.title_text);
        mTvTitle.setVisibility(View.VISIBLE);

        // Fresh entity with its class defaults. The role is filled in only once the tab list has
        // loaded.
        mFilterEntity = new LearnStatusFilterEntity();
        // The title shows today's date until a filter result replaces it.
        mTvTitle.setText(DateTimeUtil.toYYYYMMddDot(System.currentTimeMillis()));

    }

    /**
     * 所有创建好的tab Fragment 都会响应参数变化
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_FILTER && resultCode == RESULT_OK) {
            mFilterEntity = (LearnStatusFilterEntity) data.getSerializableExtra(BigDataFilterActivity.PARAM_FILTER_DATA);
            // The filter can return before the tab list loads. The new entity is kept, and
            // initRole later writes the role into it.
            if (null == mPagerAdapter) {//数据尚未加载
                return;
            }

            // The tab set is recomputed even when no dates were chosen, so role and period changes
            // still prune or restore tabs.
            updateTabList();

            //都为默认数据，没有进行有效选择，不刷新
            if (mFilterEntity.startDate == -1 && mFilterEntity.endDate == -1) {
                return;
            }

            //刷新
            for (int position = 0; position < mPagerAdapter.getCount(); position++) {
                XLBaseFragment fragment = mPagerAdapter.getExistFragment(position);
                if (fragment != null) {
                    fragment.doAction("ACTION_REFRESH", mFilterEntity);
                }
            }

            // Title text is built from the chosen start, end and period type.
            String time = BigDataPickTimeHelper.dateToShowString(mFilterEntity.startDate, mFilterEntity.endDate, mFilterEntity.periodType);
            mTvTitle.setText(time);
        }
    }

    @Override
    public void onErrorReLoadData() {
        // A retry repeats the whole tab-list request and rebuilds the adapter.
        bindDatas();
    }
}
