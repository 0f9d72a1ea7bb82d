/*
 * Shows mastered or weak knowledge points, chosen by the launch extra, in subject tabs. The
 * subject list for the user's school and grade is fetched; an "all" tab goes first, followed by
 * one tab per subject. Child fragments call back through scroll to slide the bottom container out
 * or back, and through itemClick to jump to a subject tab. The action button opens a parent or a
 * student flow depending on the login role.
 */
package net.fenrezo.app.learnrecord.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import java.util.ArrayList;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.custom.NoScrollViewPager;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.fragment.AllSubjectKnowledgeDetailFragment;
import net.fenrezo.app.learnrecord.fragment.BaseKnowledgeDetailFragment;
import net.fenrezo.app.learnrecord.fragment.KnowledgeDetailFragment;
import net.fenrezo.app.learnrecord.model.RE_BigDataNewDate.WrapperBean;
import net.fenrezo.app.learnrecord.model.dto.SubjectDTO;
import net.fenrezo.app.learnrecord.model.dto.SubjectListDTO;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

public class KnowledgeDetailActivity extends XLBaseSwipeBackActivity implements BaseKnowledgeDetailFragment.IBaseKnowledgeDetailListener, LoadingIndicatorView.IListener {
    public static final String MASTER_TYPE = "TYPE_MASTER";
    public static final String PARAM_MASTER = "1";      //掌握
    public static final String PARAM_UN_MASTER = "0";   //未掌握
    public static final String PARAM_NOT_IN_TERM = "";  //不限
    public static final String DATA_NEW_DATE = "DATA_NEW_DATE";
    /**
     * Scroll distance in pixels, 8 dp converted in initViews, that a child scroll must exceed
     * before the container slides.
     */
    public int SCROLL_MOVE_LENGTH;
    /**
     * True while the container is showing. It turns false only after the hide animation ends.
     */
    private boolean mIsVisible = true;
    /**
     * Set while the slide runs; scroll ignores input until onAnimationEnd clears it.
     */
    private boolean mIsInAnimator;
    private ObjectAnimator mAnimator;
    /**
     * Last dy passed to scroll. onAnimationEnd reads it to tell a finished hide from a finished
     * reveal.
     */
    private int mDy;

    private RelativeLayout mRlContainer;
    private XLActionbarLayout mActionBar;
    private XLTabLayoutV2 mTableLayout;
    private NoScrollViewPager mViewPager;
    private BaseFragmentPagerAdapter<SubjectDTO, XLBaseFragment> mFragmentPagerAdapter;
    private LoadingIndicatorView mLoadingIndicatorView;

    private String mMasterType = PARAM_UN_MASTER;
    private WrapperBean mBigDataNewDate;

    public static void start(Context context, String masterType, WrapperBean bigDataNewDate) {
        Intent intent = new Intent(context, KnowledgeDetailActivity.class);
        intent.putExtra(MASTER_TYPE, masterType);
        intent.putExtra(DATA_NEW_DATE, bigDataNewDate);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_detail);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    public void bindDatas() {
        // Only PARAM_MASTER selects the mastered title; any other value shows the weak-point
        // title.
        if (CommonUtil.equals(mMasterType, PARAM_MASTER)) {
            mActionBar.setTitle("已掌握知识点详情");
        } else {
            mActionBar.setTitle("薄弱知识点详情");
        }
        getSubjectDetail();
    }

    @Override
    protected void initParams() {
        mMasterType = getIntent().getStringExtra(MASTER_TYPE);
        mBigDataNewDate = (WrapperBean) getIntent().getSerializableExtra(DATA_NEW_DATE);
    }

    @Override
    protected void initViews() {
        mActionBar = (XLActionbarLayout) bindView(R.id.xl_actionbar_knowledgeDetail);
        mTableLayout = (XLTabLayoutV2) bindView(R.id.tl_knowledge_detail);
        mViewPager = (NoScrollViewPager) bindView(R.id.vp_knowledge_detail);
        mRlContainer = (RelativeLayout) bindView(R.id.rl_knowledgeDetail_container);
        bindViewWithClick(R.id.tv_go_smartQuestion);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.load_more_view);

        SCROLL_MOVE_LENGTH = DisplayUtil.dip2px(8);
        mFragmentPagerAdapter = new BaseFragmentPagerAdapter<SubjectDTO, XLBaseFragment>(getSupportFragmentManager()) {
            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public XLBaseFragment createFragment(int position, SubjectDTO itemData) {
                if (position == 0) {
                    // Page 0 is the "all" tab, which receives a copy of the adapter's whole list,
                    // including the placeholder "所有" entry at index 0. Every other page is keyed
                    // by its subject id.
                    return AllSubjectKnowledgeDetailFragment.newInstance(mMasterType, new ArrayList<>(mFragmentPagerAdapter.getData()), mBigDataNewDate);
                }
                return KnowledgeDetailFragment.newInstance(mMasterType, itemData.subjectId, mBigDataNewDate);
            }

            @Override
            public CharSequence getPageTitle(int position, SubjectDTO itemData) {
                return itemData.subjectName;
            }
        };
        mViewPager.setAdapter(mFragmentPagerAdapter);
        mSwipeBackHelper.addScrollViews(mViewPager);
        // Posted to the container's message queue, so the animator is built after views are set
        // up. Until then mAnimator is null and scroll returns early. The animator moves the
        // container from 0 down by lr_knowledge_detail_bar over 300 ms.
        mRlContainer.post(new Runnable() {
            @Override
            public void run() {
                mAnimator = ObjectAnimator.ofFloat(mRlContainer,
                        "translationY", 0,
                        getResources().getDimensionPixelSize(R.dimen.lr_knowledge_detail_bar));
                mAnimator.setDuration(300);
                mAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mIsInAnimator = false;
                        // This listener fires after both start and reverse. A negative mDy means a
                        // reveal just finished, so the container stays; otherwise the hide slide
                        // finished, and the container is removed from layout.
                        if (mDy < 0) {
                            return;
                        }
                        if (mIsVisible) {
                            mRlContainer.setVisibility(View.GONE);
                            mIsVisible = false;
                        }
                    }
                });
            }
        });
        // The indicator stays in loading state until getSubjectDetail reports success or error.
        mLoadingIndicatorView.readyForWork(this, mTableLayout, mViewPager);
        mLoadingIndicatorView.loading();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.title_left_image) {
            finish();
        } else if (i == R.id.tv_go_smartQuestion) {
            onSmartQuestionClick();
        }
    }

    private void onSmartQuestionClick() {
        // Parents go to the parent smart-question screen, and everyone else goes to the coaching
        // screen.
        if (LoginManager.getInstance().isParent()) {
            ParentCreateSmartQuestionActivity.start(this, true);
        } else {
            SmartCoachPropActivity.start(this);
        }
    }

    private void getSubjectDetail() {
        // The subject list is scoped to the logged-in user's school and grade.
        LearnRecordApi.ready.getSubjectList(LoginManager.getInstance().getSchoolId(), LoginManager.getInstance().getGradeId())
                .requestV2(this, new ReqCallBackV2<SubjectListDTO>() {
                    @Override
                    public void onReqSuccess(SubjectListDTO result) {
                        mLoadingIndicatorView.success();
                        // The "所有" entry is added before the subjects so it sits at index 0, where
                        // createFragment builds the all-subjects page. Tabs are bound only after
                        // the adapter is notified, so they see the full list.
                        mFragmentPagerAdapter.add(new SubjectDTO("所有"));
                        mFragmentPagerAdapter.addAll(result.subjectList);
                        mFragmentPagerAdapter.notifyDataSetChanged();
                        mTableLayout.bindViewPager(mViewPager);
                    }

                    @Override
                    public void onReqFailed(String errCode, String errMessage) {
                        mLoadingIndicatorView.error(errCode, errMessage);
                    }
                });
    }

    @Override
    public void onErrorReLoadData() {
        // Retry path after an error: it shows loading again and repeats the request.
        mLoadingIndicatorView.loading();
        getSubjectDetail();
    }

    @Override
    public void itemClick(String subjectId) {
        // Scans the tabs in order and smoothly switches to the first one whose subjectId matches.
        // With no match, the current tab stays.
        if (CommonUtil.isEmpty(mFragmentPagerAdapter.getData())) {
            return;
        }
        for (int i = 0; i < mFragmentPagerAdapter.getCount(); i++) {
            if (CommonUtil.equals(mFragmentPagerAdapter.getItemData(i).subjectId, subjectId)) {
                mViewPager.setCurrentItem(i, true);
                return;
            }
        }
    }

    @Override
    public void scroll(int dy) {
        // Before the posted runnable has built the animator, scrolls are ignored.
        if (mAnimator == null) {
            return;
        }
        if (mIsInAnimator) {
            return;
        }
        mDy = dy;
        // Example: at a density where 8 dp is 24 px, dy 30 while visible starts the hide slide,
        // and dy -30 while hidden shows the container and reverses the slide. Any dy from -24 to
        // 24 is ignored.
        if (dy > SCROLL_MOVE_LENGTH) {
            if (mIsVisible) {
                mIsInAnimator = true;
                mAnimator.start();
            }
        } else if (dy < -SCROLL_MOVE_LENGTH) {
            if (mIsVisible) {
                //do nothing
            } else {
                mIsInAnimator = true;
                mIsVisible = true;
                // The container is made visible and mIsVisible is set before reversing, so the
                // slide back is seen. mIsVisible is already true by the time onAnimationEnd runs.
                mRlContainer.setVisibility(View.VISIBLE);
                mAnimator.reverse();
            }
        }
    }
}
