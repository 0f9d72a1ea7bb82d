/*
 * Shows a learner's classroom performance as one tab per subject, filtered by a time period picked
 * from a title-bar popup. initParams builds the period options and initViews wires the pager
 * adapter, title arrow and loading indicator; bindDatas then shows loading and fetches the subject
 * list for the current period. On success the adapter is refilled with a leading "所有" tab plus the
 * returned subjects and the tabs are rebound; on failure the indicator shows the error, and its
 * retry calls bindDatas again. Picking a different period stores it, relabels the title and
 * fetches again.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.fragment.MyScoreFragment;
import net.fenrezo.app.learnrecord.model.RE_ClassRoomSubjectList;
import net.fenrezo.app.learnrecord.model.dto.SubjectDTO;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

/**
 * 备注: 课堂表现
 */
public class ClassRoomPerformanceActivity extends XLBaseSwipeBackActivity implements LoadingIndicatorView.IListener {

    /**
     * Period codes are sent both to getSubjectList and to each MyScoreFragment, so the list and
     * the scores use the same period.
     */
    private static final String PERIOD_TYPE_WEEK = "2";
    private static final String PERIOD_TYPE_MONTH = "3";
    private static final String PERIOD_TYPE_TERM = "4";      //默认周期 本学期

    private XLActionbarLayout mXLActionbarLayout;
    private XLTabLayoutV2 mTabLayout;
    private ViewPager mViewPager;

    private LoadingIndicatorView mLoadingIndicatorView;

    private BaseFragmentPagerAdapter<SubjectDTO, XLBaseFragment> mPagerAdapter;

    //当前时间周期
    private String mPeriodType = PERIOD_TYPE_TERM;

    /**
     * Keys are period codes and values are the labels; the popup hands the key back as the id in
     * onMenuClick.
     */
    private ArrayList<KeyValuePair> mPeriodList;

    public static void start(Context context) {
        context.startActivity(new Intent(context, ClassRoomPerformanceActivity.class));
    }

    @Override
    public void bindDatas() {
        // The indicator is put into loading before the request so a slow network shows progress
        // instead of the old content.
        mLoadingIndicatorView.loading();
        getAllSubjectId();
    }

    @Override
    protected void initParams() {
        mPeriodList = new ArrayList<>();
        mPeriodList.add(new KeyValuePair(PERIOD_TYPE_WEEK, "本周"));
        mPeriodList.add(new KeyValuePair(PERIOD_TYPE_MONTH, "本月"));
        mPeriodList.add(new KeyValuePair(PERIOD_TYPE_TERM, "本学期"));
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = bindView(R.id.xl_action_bar_classRoom);
        mTabLayout = bindView(R.id.tl_classRoom_performance);
        mViewPager = bindView(R.id.vp_classRoom_performance);
        mLoadingIndicatorView = bindView(R.id.loading_indicator_view);
        // Keeps horizontal drags on the pager from being taken as a swipe-back gesture.
        mSwipeBackHelper.addIgnoredViews(mViewPager);

        mPagerAdapter = new BaseFragmentPagerAdapter<SubjectDTO, XLBaseFragment>(getSupportFragmentManager()) {
            @NonNull
            @Override
            public XLBaseFragment createFragment(int position, SubjectDTO itemData) {
                // mPeriodType is read when each fragment is created, not when the adapter is
                // built.
                return MyScoreFragment.newInstance(itemData.subjectId, mPeriodType);
            }

            @Override
            public CharSequence getPageTitle(int position, SubjectDTO itemData) {
                return itemData.subjectName;
            }
        };
        mViewPager.setAdapter(mPagerAdapter);

        //给右上角文字后都添加一个 小箭头 圖標
        mXLActionbarLayout.setRightText("本学期");
        // Adds the triangle icon to the right of the period label to mark it as a dropdown.
        mXLActionbarLayout.getTitleRightTextView().setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.lr_icon_white_traingle, 0);
        mXLActionbarLayout.getTitleRightTextView().setCompoundDrawablePadding(DisplayUtil.dip2px(5));

        // Passing this registers onErrorReLoadData as the retry handler for the error state.
        mLoadingIndicatorView.readyForWork(this, mTabLayout, mViewPager);
    }

    private void getAllSubjectId() {
        LearnRecordApi.ready.getSubjectList(mPeriodType).requestV2(new ReqCallBackV2<RE_ClassRoomSubjectList>() {
            @Override
            public void onReqSuccess(RE_ClassRoomSubjectList result) {
                RE_ClassRoomSubjectList.WrapperBean wrapper = result.wrapper;
                // A response with no wrapper goes through the same error path as a failed request,
                // with empty code and message.
                if (wrapper == null) {
                    onReqFailed("", "");
                    return;
                }

                mLoadingIndicatorView.success();

                //重置viewpager
                mPagerAdapter.clear();
                // The "所有" entry is added first, so it always sits at position 0 ahead of the
                // server's subjects.
                mPagerAdapter.add(new SubjectDTO("所有"));
                mPagerAdapter.addAll(wrapper.details);
                // Tabs are rebound after the adapter is refilled so their titles match the new
                // pages.
                mTabLayout.bindViewPager(mViewPager);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLoadingIndicatorView.error(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            new XLMenuPopup.Builder(this, v)
                    .setOptionList(mPeriodList)
                    .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                        @Override
                        public void onMenuClick(String id, String optionName) {
                            // Choosing the period already shown returns early, so no request is
                            // sent.
                            if (CommonUtil.equals(mPeriodType, id)) {
                                //选择时间 没有变化 就不用处理
                                return;
                            }
                            // mPeriodType must be set before getAllSubjectId, because the request
                            // and new fragments read it.
                            mPeriodType = id;
                            // The title shows the label of the chosen option, replacing the
                            // initial "本学期".
                            mXLActionbarLayout.setRightText(optionName);
                            getAllSubjectId();
                        }
                    })
                    .build()
                    .show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classroom_performance);
        // Runs after setContentView so the status bar style applies to the inflated layout.
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    public void onErrorReLoadData() {
        // Retry restarts the full load, showing loading and re-requesting with the period
        // currently selected.
        bindDatas();
    }
}
