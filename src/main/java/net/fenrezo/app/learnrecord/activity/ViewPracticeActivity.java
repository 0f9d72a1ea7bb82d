/*
 * Shows a student's practice questions as a swipeable card carousel. start passes a subject name,
 * which initParams reads and initViews puts into the action bar title. bindDatas requests the
 * question list for the logged-in child student and moves the loading indicator to error, empty or
 * success. On success, one fragment is built per question and handed to a pager adapter. The pager
 * is sized, given a zoom-out page transformer and keeps two offscreen pages on each side. A failed
 * load re-runs bindDatas through the indicator's reload callback, and the ripple background
 * animates until the activity is destroyed.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLFragmentPagerAdapter;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.RippleBackground;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.fragment.ViewPractiseFragment;
import net.fenrezo.app.learnrecord.model.dto.QuestionListDTO;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;

public class ViewPracticeActivity extends XLBaseActivity implements ViewPager.OnPageChangeListener, LoadingIndicatorView.IListener {
    private static final String SUBJECT_NAME = "SUBJECT_NAME";

    private XLActionbarLayout mXLActionbarLayout;
    private LoadingIndicatorView mLoadingIndicatorView;
    private ViewPager mViewPagerPractise;
    private RippleBackground mRippleBackground;

    private String mSubjectName;

    /**
     * Computed once when the class loads: screen width minus 37 dp on each side. For example, if
     * dip2px(37) returns 111 on a 1080-pixel screen, this gives 1080 - 222 = 858.
     */
    private static final int WIDTH = DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(37) * 2;

    private int mCount;
    private RelativeLayout mRlContainer;
    private List<ViewPractiseFragment> mViewPractiseFragments;
    private XLFragmentPagerAdapter mPagerAdapter;

    /**
     * Shrinks and fades pages as they move away from the centre, so the current card stands out
     * from its neighbours.
     */
    class ZoomOutPageTransformer implements ViewPager.PageTransformer {
        private static final float MIN_SCALE = 0.85f;
        private static final float MAX_SCALE = 1.0f;
        private static final float MAX_ALPHA = 1.0f;
        private static final float MIN_ALPHA = 0.5f;

        @Override
        public void transformPage(View page, float position) {
            // Position 0 is the centred page and ±1 is one page away. At 0.5, the scale is 0.85 +
            // 0.15 * 0.5 = 0.925 and the alpha is 0.5 + 0.5 * 0.5 = 0.75.
            if (position <= 1 && position >= -1) {
                float scaleWidth = MIN_SCALE + (MAX_SCALE - MIN_SCALE) * (1 - Math.abs(position));
                float alpha = MIN_ALPHA + (MAX_ALPHA - MIN_ALPHA) * (1 - Math.abs(position));
                page.setAlpha(alpha);
                page.setScaleX(scaleWidth);

                // Nudges side pages by at most 2 pixels toward the centre. Position exactly 0
                // keeps whatever translation it already had.
                if (position > 0) {
                    page.setTranslationX(-scaleWidth * 2);
                } else if (position < 0) {
                    page.setTranslationX(scaleWidth * 2);
                }

                page.setScaleY(scaleWidth);
            } else {
                page.setScaleX(MIN_SCALE);
                page.setScaleY(MIN_SCALE);
                page.setAlpha(MIN_ALPHA);
            }
        }
    }


    @Override
    protected void initParams() {
        mSubjectName = getIntent().getStringExtra(SUBJECT_NAME);
    }

    @Override
    protected void initViews() {
        mRippleBackground = bindView(R.id.ripple_root);
        mRippleBackground.setRippleRadius(DisplayUtil.getScreenWidth() / 2);
        mRippleBackground.startRippleAnimation();

        mRlContainer = bindView(R.id.fr_vp_container);

        mLoadingIndicatorView = bindView(R.id.load_practise);
        mLoadingIndicatorView.readyForWork(this, mRippleBackground);

        mViewPagerPractise = bindView(R.id.vp_practise_question);
        mXLActionbarLayout = bindView(R.id.action_bar_practise);
        // If the SUBJECT_NAME extra was not supplied, mSubjectName is null and String.format
        // writes "null" into the title.
        mXLActionbarLayout.setTitle(String.format("正在练习：%s", mSubjectName));
        // Forward touches on the container to the pager so side pages can be swiped too
        mRlContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returns the pager's own result, so the container consumes the touch only when
                // the pager handles it.
                return mViewPagerPractise.onTouchEvent(event);
            }
        });
    }

    /**
     * Entry point for other screens. The subject name is used only for the title.
     */
    public static void start(Context context, String subjectName) {
        Intent intent = new Intent(context, ViewPracticeActivity.class);
        intent.putExtra(SUBJECT_NAME, subjectName);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The action bar's left image acts as the back button.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_view_practise);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color18a0f6));
    }

    @Override
    public void bindDatas() {
        // Shows the loading state before the request. Both callbacks below replace it with error,
        // empty or success.
        mLoadingIndicatorView.loading();
        LearnRecordApi.ready
                .viewPractise(LoginManager.getInstance().getChildrenStudentId())
                .requestV2(this, new ReqCallBackV2<QuestionListDTO>() {
                    @Override
                    public void onReqFailed(String errorMessage, String originResponse) {
                        showOpenApiErrorToast(errorMessage);
                        mLoadingIndicatorView.error(errorMessage, originResponse);
                    }

                    @Override
                    public void onReqSuccess(QuestionListDTO result) {
                        // A null response or an empty question list shows the empty state, and no
                        // pager is built.
                        if (result == null || CommonUtil.isEmpty(result.queList)) {
                            mLoadingIndicatorView.empty();
                            return;
                        }
                        generateFragment(result.queList);
                    }
                });
    }


    /**
     * Each fragment gets its zero-based index and the total count along with its question. The
     * count is stored in mCount, which the adapter's getCount reads.
     */
    private void generateFragment(List<QuestionListDTO.QuestionDTO> queList) {
        mCount = queList.size();
        mViewPractiseFragments = new ArrayList<>(mCount);
        ViewPractiseFragment fr;
        for (int i = 0; i < mCount; i++) {
            fr = ViewPractiseFragment.newInstance(i, mCount, queList.get(i));
            mViewPractiseFragments.add(fr);
        }
        initViewPager();
    }

    private void initViewPager() {
        mLoadingIndicatorView.success();
        // The adapter reads mViewPractiseFragments and mCount directly, so both must be filled
        // before setAdapter. That is why this runs only from generateFragment.
        mPagerAdapter = new XLFragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getFragmentItem(int position) {
                return mViewPractiseFragments.get(position);
            }

            @Override
            public int getCount() {
                return mCount;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return "";
            }
        };
        // Keeps a 5:7 card shape, but it divides first. With WIDTH 858, the height is 858 / 5 =
        // 171, times 7 = 1197, not 1201.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(WIDTH, WIDTH / 5 * 7);
        mViewPagerPractise.setLayoutParams(params);
        mViewPagerPractise.setAdapter(mPagerAdapter);
        mViewPagerPractise.setPageTransformer(true, new ZoomOutPageTransformer());
        // Keeps two pages on each side of the current one alive, so nearby cards are not rebuilt
        // while swiping.
        mViewPagerPractise.setOffscreenPageLimit(2);
        mViewPagerPractise.addOnPageChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ripple animation started in initViews.
        mRippleBackground.stopRippleAnimation();
    }

    @Override
    public void onErrorReLoadData() {
        // Called by the loading indicator to retry after an error. It repeats the whole request
        // and, on success, rebuilds the fragments and adapter.
        bindDatas();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Redraws the container on every scroll step. The null check skips this if a scroll event
        // arrives before initViews has bound the container.
        if (mRlContainer != null) {
            mRlContainer.invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
