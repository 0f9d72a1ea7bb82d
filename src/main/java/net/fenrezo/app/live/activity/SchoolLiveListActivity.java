/*
 * Hosts a two-tab live screen, with classroom situations and school activities, on the base
 * activity's pager. bindDatas issues one merged request for both lists. Its success handler
 * decides for each tab whether exactly one item came back and stores that item's fields. updateUI
 * then refreshes the pager, so getFragment can read those fields and build either a single live
 * fragment or a list fragment. When exactly one activity exists, its camera list is fetched and
 * offered through the right title text, which switches the camera in the current live fragment.
 * Errors go to the loading indicator, whose retry refetches.
 */
package net.fenrezo.app.live.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.util.Pair;
import androidx.viewpager.widget.ViewPager;

import route.compiler.annotation.Route;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLCallMergerV2;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.live.constant.LiveTools;
import net.fenrezo.app.live.fragment.SchoolLiveFragment;
import net.fenrezo.app.live.fragment.SchoolLiveGradeListFragment;
import net.fenrezo.app.live.fragment.SchoolLiveListFragment;
import net.fenrezo.app.live.model.RE_ClassRoomSituation;
import net.fenrezo.app.live.model.RE_SchoolActivities;
import net.fenrezo.app.live.model.RE_SituationCameraList;
import net.fenrezo.app.live.util.SchoolLiveHelper;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.activity.CheckOnBaseActivity;
import net.fenrezo.app.oa.util.OAApi;

@Route("oa/schoolLiveList")
public class SchoolLiveListActivity extends CheckOnBaseActivity implements LoadingIndicatorView.IListener {

    /**
     * Outcome of the merged request for each tab: TYPE_SINGLE when exactly one entry returned,
     * TYPE_MUTIPLE for none or several. Both start as TYPE_MUTIPLE in initViews.
     */
    private static final int TYPE_SINGLE = 1;
    private static final int TYPE_MUTIPLE = 2;
    private String[] TABS = {"课堂情况", "学校活动"};
    /**
     * Fields of the sole class entry, filled only when the class list has exactly one item and
     * read by getFragment for tab 0. The device code and channel are also passed to the
     * single-activity fragment on tab 1.
     */
    private String mCurClassId;
    private String mCurClassName;
    private String mCurActivityId;
    private String mCurActivityName;
    private String mCurDeviceCode;
    private String mCurChannelId;
    private int mClassType;
    private int mActivityType;
    private String mAppType;
    /**
     * Notification type; opens the activity tab when it is "PARAM_TYPE_LIVE_ACTIVITY"
     */
    private String mLiveType;
    private static final int POSITION_CLASS = 0;
    private static final int POSITION_ACTIVITY = 1;
    /**
     * Camera choices for the single activity: keys combine device number and channel, and values
     * are device names. The list drives both the right-text popup and whether the right text shows
     * on tab 1.
     */
    private List<KeyValuePair> mSituationList = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, SchoolLiveListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        super.initParams();
        mAppType = ConfigManager.getAppType();
        // mIsFromNotification and mManager come from the base class. The stored type later decides
        // in updateUI whether to open on the activity tab.
        if (mIsFromNotification) {
            mLiveType = mManager.getNotifyParam("PARAM_TYPE");
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        mActionbarLayout.setTitle("校园直播");
        // The right text acts as the camera picker, and its clicks reach onClick below.
        mActionbarLayout.getTitleRightTextView().setOnClickListener(this);
        mClassType = TYPE_MUTIPLE;
        mActivityType = TYPE_MUTIPLE;

        // Binds the indicator to the pager, with this activity as its retry listener.
        mLoadingIndicatorView.readyForWork(this, mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The camera picker appears only on the activity tab and only after a camera list
                // has loaded; otherwise it is hidden.
                if (position == 1 && !CommonUtil.isEmpty(mSituationList)) {
                    mActionbarLayout.getTitleRightTextView().setVisibility(View.VISIBLE);
                } else {
                    mActionbarLayout.getTitleRightTextView().setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        fetchData();
    }

    private void fetchData() {
        // Shows the loading state before the merged call; success or error in the callback ends
        // it.
        mLoadingIndicatorView.loading();
        Pair<XLCall, ReqCallBackV2> pair = buildCall();
        pair.first.requestV2(this, pair.second);
    }

    private Pair<XLCall, ReqCallBackV2> buildCall() {

        String studentId = null;
        // For app type "3" the class query is scoped to the logged-in account's child student id;
        // other types pass null.
        if (mAppType.equals("3")) {
            studentId = LoginManager.getInstance().getChildrenStudentId();
        }
        final XLCall situationClassList = OAApi.ready.getClassRoomSituation(null, studentId);
        final XLCall situationActivityList = OAApi.ready.getSchoolActivities();

        // Merges both calls so one callback receives a map from each XLCall to its result. The two
        // call objects double as the map keys read in the handler.
        XLCallMergerV2 xlCallMerger = new XLCallMergerV2(situationClassList, situationActivityList);
        ReqCallBackV2 xlReqCallBack = new ReqCallBackV2<Map<XLCall, RE_Result>>() {
            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLoadingIndicatorView.error(errorCode, errorMessage);
            }

            @Override
            public void onReqSuccess(Map<XLCall, RE_Result> result) {
                mLoadingIndicatorView.success();
                final RE_ClassRoomSituation reClassRoomSituation = (RE_ClassRoomSituation) result.get(situationClassList);
                final RE_SchoolActivities reActivities = (RE_SchoolActivities) result.get(situationActivityList);

                // A null, empty or multi-entry class list gives a list page. Exactly one class
                // stores its name, id, device and channel so tab 0 can open its live view
                // directly.
                if (CommonUtil.isEmpty(reClassRoomSituation.wrapper) || reClassRoomSituation.wrapper.size() != 1) {
                    mClassType = TYPE_MUTIPLE;
                } else {
                    mClassType = TYPE_SINGLE;
                    RE_ClassRoomSituation.WrapperBean wrapperBean = reClassRoomSituation.wrapper.get(0);
                    mCurClassName = wrapperBean.className;
                    mCurClassId = wrapperBean.classId;
                    mCurDeviceCode = wrapperBean.deviceNum;
                    mCurChannelId = wrapperBean.channelId;

                }
                // The same rule applies to activities. A single activity also starts the camera
                // list request, which completes independently of updateUI below.
                if (CommonUtil.isEmpty(reActivities.wrapper) || reActivities.wrapper.size() != 1) {
                    mActivityType = TYPE_MUTIPLE;
                } else {
                    mActivityType = TYPE_SINGLE;
                    mCurActivityId = reActivities.wrapper.get(0).id;
                    mCurActivityName = reActivities.wrapper.get(0).activityName;
                    fetchCameraSituationList(mCurActivityId);
                }

                // Must follow the type decisions above, since refreshing the adapter leads
                // getFragment to read them.
                updateUI();

            }
        };
        return new Pair<>(xlCallMerger, xlReqCallBack);
    }

    private void fetchCameraSituationList(String id) {
        OAApi.ready.getSituationCameraList(id)
                .requestV2(this, new ReqCallBackV2<RE_SituationCameraList>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        SchoolLiveHelper.setTitleRightText(mActionbarLayout, "");
                    }

                    @Override
                    public void onReqSuccess(RE_SituationCameraList result) {
                        mSituationList.clear();
                        // A null wrapper leaves the list empty rather than throwing, so the empty
                        // branch below clears the label.
                        for (int i = 0; result.wrapper != null && i < result.wrapper.size(); i++) {
                            RE_SituationCameraList.WrapperBean bean = result.wrapper.get(i);
                            mSituationList.add(new KeyValuePair(LiveTools.castDeviceAndChannel(bean.deviceNum, bean.channelId), bean.deviceName));
                        }
                        if (CommonUtil.isEmpty(mSituationList)) {
                            SchoolLiveHelper.setTitleRightText(mActionbarLayout, "");
                        } else {
                            KeyValuePair firstEle = mSituationList.get(0);
                            SchoolLiveHelper.setTitleRightText(mActionbarLayout, firstEle.getValue());
                            // Forwards the first camera only when the pager already holds a
                            // SchoolLiveFragment at the activity position.
                            XLBaseFragment existFragment = (XLBaseFragment) mPagerAdapter.getExistFragment(POSITION_ACTIVITY);
                            if (existFragment instanceof SchoolLiveFragment) {
                                existFragment.doAction("1", firstEle.getKey());
                            }
                        }
                        // Reapplies visibility because this reply can arrive after the user has
                        // changed tabs: the picker is hidden on tab 0 and shown on the other tab.
                        if (mViewPager.getCurrentItem() == 0) {
                            mActionbarLayout.getTitleRightTextView().setVisibility(View.GONE);
                        } else {
                            mActionbarLayout.getTitleRightTextView().setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    private void updateUI() {
        // Reloads both tab titles, then notifies the adapter so it reflects the type fields just
        // stored.
        mPageTitles.clear();
        mPageTitles.addAll(Arrays.asList(TABS));
        mPagerAdapter.notifyDataSetChanged();
        // Opening from a notification of type "PARAM_TYPE_LIVE_ACTIVITY" selects the activity tab
        // once the pages are refreshed.
        if (CommonUtil.equals(mLiveType, "PARAM_TYPE_LIVE_ACTIVITY")) {
            mViewPager.setCurrentItem(1);
        }
    }

    @Override
    protected XLBaseFragment getFragment(int position, String title) {
        switch (position) {
            case 0:
                // On tab 0, app type "2" gets the grade list and app type "3" gets a single class
                // fragment. Other types use the single fragment only when exactly one class was
                // returned (1 equals TYPE_SINGLE), and the class list otherwise.
                if (mAppType.equals("2")) {
                    return SchoolLiveGradeListFragment.newInstance();
                } else if (mAppType.equals("3")) {
                    return SchoolLiveFragment.newInstance(mCurClassName, mCurClassId, 1, mCurDeviceCode, mCurChannelId);
                } else if (mClassType == 1) {
                    return SchoolLiveFragment.newInstance(mCurClassName, mCurClassId, 1, mCurDeviceCode, mCurChannelId);
                } else {
                    return SchoolLiveListFragment.newInstance(TYPE_SINGLE);
                }
            case 1:
                // Tab 1 follows mActivityType. The list fragments receive 1 on the class tab and 2
                // on the activity tab.
                if (mActivityType == TYPE_SINGLE) {
                    return SchoolLiveFragment.newInstance(mCurActivityName, mCurActivityId, 2, mCurDeviceCode, mCurChannelId);
                } else {
                    return SchoolLiveListFragment.newInstance(TYPE_MUTIPLE);
                }
            default:
                return SchoolLiveListFragment.newInstance(TYPE_MUTIPLE);
        }
    }

    @Override
    public void onErrorReLoadData() {
        fetchData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_right_text) {
            // No popup opens before a camera list has loaded.
            if (CommonUtil.isEmpty(mSituationList)) {
                return;
            }
            new XLMenuPopup.Builder(this, v).setOptionList(mSituationList)
                    .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                        @Override
                        public void onMenuClick(final String key, String value) {
                            // The pick goes to whichever page is current, if it is a
                            // SchoolLiveFragment. The label shows the chosen name either way.
                            XLBaseFragment currentPrimaryItem = (XLBaseFragment) mPagerAdapter.getCurrentPrimaryItem();
                            if (currentPrimaryItem instanceof SchoolLiveFragment) {
                                ((SchoolLiveFragment) currentPrimaryItem).doAction("1", key);
                            }
                            SchoolLiveHelper.setTitleRightText(mActionbarLayout, value);
                        }
                    }).build().show();
        }
    }
}
