/*
 * Hosts a four-tab pager where the user picks teachers to invite to a lesson plan, and each tab is
 * backed by its own fragment. A caller opens the screen for a result through one of the start
 * methods. initParams reads the lesson plan ID and area code from the launching Intent and fixes
 * the tab titles. initViews builds a pager adapter that turns each title into a fragment given
 * those two values, then binds the tab layout to the pager so tab taps and swipes stay in step.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.CornerTabLayout;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.fragment.TeachPlanAddTeacherAreaFragment;
import net.fenrezo.app.schoolmanage.fragment.TeachPlanAddTeacherGroupFragment;
import net.fenrezo.app.schoolmanage.fragment.TeachPlanAddTeacherRecentFragment;
import net.fenrezo.app.schoolmanage.fragment.TeachPlanAddTeacherSchoolFragment;

public class TeachPlanAddTeacherActivity extends XLBaseActivity {

    /**
     * The tab titles are also the keys that createFragment switches on, so changing one of these
     * strings changes both the label shown and the fragment that tab gets.
     */
    private static final String TAB_RECENTLY = "最近邀请";
    private static final String TAB_SCHOOL = "本校教师";
    private static final String TAB_AREA = "本学区教师";
    private static final String TAB_GROUP = "互动课堂组";
    private static final String PARAM_LESSON_PLAN_ID = "PARAM_LESSON_PLAN_ID";
    private static final String PARAM_AREA_CODE = "PARAM_AREA_CODE";
    private static final String PARAM_INVITED_TEACHERS = "PARAM_INVITED_TEACHERS";

    private CornerTabLayout mCornerTabLayout;

    private ViewPager mViewPager;

    protected List<String> mPageTitles = new ArrayList<>();
    private BaseFragmentPagerAdapter<String, XLBaseFragment> mPagerAdapter;

    private String mLessonPlanId;
    private String mAreaCode;

    public static void start(Activity fromActivity, String lessonPlanId, String areaCode, int requestCode) {
        Intent intent = new Intent(fromActivity, TeachPlanAddTeacherActivity.class);
        intent.putExtra(PARAM_LESSON_PLAN_ID, lessonPlanId);
        intent.putExtra(PARAM_AREA_CODE, areaCode);
        fromActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * This overload puts no extras on the Intent, so getStringExtra in initParams returns null for
     * both the lesson plan ID and the area code, and every tab fragment is created with nulls.
     */
    public static void start(Fragment fromFragment, int requestCode) {
        fromFragment.startActivityForResult(new Intent(fromFragment.getContext(), TeachPlanAddTeacherActivity.class), requestCode);
    }

    @Override
    protected void initParams() {
        mLessonPlanId = getIntent().getStringExtra(PARAM_LESSON_PLAN_ID);
        mAreaCode = getIntent().getStringExtra(PARAM_AREA_CODE);

        // The tab order follows this list, because the pager adapter is built from it and creates
        // one fragment per title.
        mPageTitles.addAll(Arrays.asList(TAB_RECENTLY, TAB_SCHOOL, TAB_AREA, TAB_GROUP));
    }

    @Override
    protected void initViews() {
        mCornerTabLayout = bindView(R.id.xlTab_teach_plan_add);
        mCornerTabLayout.setIndicatorDrawableId(R.drawable.round_square_4285f4_12);

        mViewPager = bindView(R.id.vp_teach_plan_add);
        // The adapter shows each title string as its own tab label and maps it to a fragment, so
        // the four tabs come only from mPageTitles.
        mPagerAdapter = new BaseFragmentPagerAdapter<String, XLBaseFragment>(getSupportFragmentManager(), mPageTitles) {

            @Override
            public CharSequence getPageTitle(int position, String item) {
                return item;
            }

            @NonNull
            @Override
            public XLBaseFragment createFragment(int index, String pageTitle) {
                // Appending an empty string turns a null title into the text "null", because
                // switching on a null String throws NullPointerException. That text, and any other
                // unknown title, falls through to default and gets the recent-invites fragment.
                switch (pageTitle + "") {
                    case TAB_SCHOOL:
                        return TeachPlanAddTeacherSchoolFragment.newInstance(mLessonPlanId, mAreaCode);
                    case TAB_AREA:
                        return TeachPlanAddTeacherAreaFragment.newInstance(mLessonPlanId, mAreaCode);
                    case TAB_GROUP:
                        return TeachPlanAddTeacherGroupFragment.newInstance(mLessonPlanId, mAreaCode);
                    case TAB_RECENTLY:
                    default:
                        return TeachPlanAddTeacherRecentFragment.newInstance(mLessonPlanId, mAreaCode);
                }
            }
        };
        mViewPager.setAdapter(mPagerAdapter);
        mCornerTabLayout.bindViewPager(mViewPager);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the title bar's left image is handled here, and other ids reach only super.onClick.
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the tab and pager ids that initViews looks up with bindView.
        setContentView(R.layout.sm_activity_teach_plan_add_teacher);
        StatusBarUtil.setTransparent(this);
    }
}
