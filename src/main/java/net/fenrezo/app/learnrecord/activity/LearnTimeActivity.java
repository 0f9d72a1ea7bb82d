/*
 * Shows a swipe-back screen with one tab per subject for the signed-in user's school and grade,
 * each tab hosting a LearnTimeFragment built from the subject id and the date wrapper passed in
 * through the intent. The subject list is requested when data binding starts and again when the
 * loading view asks for a reload after an error. On success a locally made "所有" entry is put in
 * front of the fetched subjects, and the tab layout is then bound to the pager. The adapter is
 * filled inside that success callback, so it must already exist by the time the request returns.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.custom.NoScrollViewPager;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.fragment.LearnTimeFragment;
import net.fenrezo.app.learnrecord.model.RE_BigDataNewDate;
import net.fenrezo.app.learnrecord.model.dto.SubjectDTO;
import net.fenrezo.app.learnrecord.model.dto.SubjectListDTO;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

public class LearnTimeActivity extends XLBaseSwipeBackActivity implements LoadingIndicatorView.IListener {

    public static final String DATA_NEW_DATE = "DATA_NEW_DATE";

    /**
     * Read from the intent extra; it stays null when the screen was started without DATA_NEW_DATE,
     * and that null is what each fragment then receives.
     */
    private RE_BigDataNewDate.WrapperBean mBigDataNewDate;
    private LoadingIndicatorView mLoadMoreView;
    private NoScrollViewPager mViewPager;
    private XLTabLayoutV2 mTableLayout;
    private BaseFragmentPagerAdapter<SubjectDTO, XLBaseFragment> mFragmentPagerAdapter;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_time);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void initParams() {
        mBigDataNewDate = (RE_BigDataNewDate.WrapperBean) getIntent().getSerializableExtra(DATA_NEW_DATE);
    }

    @Override
    protected void initViews() {
        mTableLayout = bindView(R.id.tl_learn_time);
        mLoadMoreView = bindView(R.id.load_more_view);
        mViewPager = bindView(R.id.vp_learn_time);
        mSwipeBackHelper.addScrollViews(new View[]{mViewPager});

        // Pages come from the SubjectDTO items added later: the tab title is the subject name and
        // the page is a fragment for that subject.
        mFragmentPagerAdapter = new BaseFragmentPagerAdapter<SubjectDTO, XLBaseFragment>(getSupportFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position, SubjectDTO subjectDTO) {
                return subjectDTO.subjectName;
            }

            @Override
            public @NonNull XLBaseFragment createFragment(int position, SubjectDTO subjectDTO) {
                return LearnTimeFragment.newInstance(subjectDTO.subjectId, mBigDataNewDate);
            }
        };
        mViewPager.setAdapter(mFragmentPagerAdapter);
        // This activity is passed as the listener, so the indicator's reload action reaches
        // onErrorReLoadData below.
        mLoadMoreView.readyForWork(this, mTableLayout, mViewPager);
    }

    @Override
    public void bindDatas() {
        mLoadMoreView.loading();
        getSubjectDetail();
    }

    /**
     * Retry path: shows loading again and repeats the same subject request.
     */
    @Override
    public void onErrorReLoadData() {
        mLoadMoreView.loading();
        getSubjectDetail();
    }

    private void getSubjectDetail() {
        LearnRecordApi.ready.getSubjectList(LoginManager.getInstance().getSchoolId(), LoginManager.getInstance().getGradeId()).requestV2(this, new ReqCallBackV2<SubjectListDTO>() {
            @Override
            public void onReqSuccess(SubjectListDTO subjectListDTO) {
                mLoadMoreView.success();
                // Added before addAll so that this synthetic entry sits at position 0, ahead of
                // every fetched subject.
                mFragmentPagerAdapter.add(new SubjectDTO("所有"));
                mFragmentPagerAdapter.addAll(subjectListDTO.subjectList);
                // The tabs are bound only after the adapter holds its pages, so the tab titles are
                // read from the filled adapter.
                mTableLayout.bindViewPager(mViewPager);

            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLoadMoreView.error(errorCode, errorMessage);
            }
        });
    }

    /**
     * Entry point that packs the date wrapper under DATA_NEW_DATE, where initParams reads it back.
     */
    public static void start(Context context, RE_BigDataNewDate.WrapperBean bigDataNewDate) {
        Intent intent = new Intent(context, LearnTimeActivity.class);
        intent.putExtra(DATA_NEW_DATE, bigDataNewDate);
        context.startActivity(intent);
    }
}
