/*
 * Shows one school's teachers and students on two pager tabs, with the school name as the title
 * and a chosen tab opened first. The start overloads put the school id, the name and an optional
 * tab index in the intent. initParams reads them back, initViews sets the title, and bindDatas
 * builds a fragment for each tab from the school id, then moves to the requested tab.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.Arrays;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.fragment.SchoolDetailStudentListFragment;
import net.fenrezo.app.schoolmanage.fragment.SchoolDetailTeacherListFragment;

public class SchoolDetailListActivity extends XLBaseActivity {
    //---------------------------params
    private static final String PARAM_SCHOOL_ID = "PARAM_SCHOOL_ID";
    private static final String PARAM_SCHOOL_NAME = "PARAM_SCHOOL_NAME";
    /**
     * Optional extra; when it is absent, the screen opens on the teacher tab.
     */
    private static final String PARAM_TAB_POS = "PARAM_TAB_POS";
    //---------------------------params end

    public static final int POSITION_TEACHER = 0;
    /**
     * Tab indexes. They must match the order of PAGE_TITLES, because createFragment switches on
     * position.
     */
    public static final int POSITION_STUDENT = 1;

    private static final String[] PAGE_TITLES = {"学校教师", "学校学生"};


    private XLActionbarLayout mActionbarLayout;
    private ViewPager mViewPager;
    private XLTabLayoutV2 mXLTabLayout;

    private String mSchoolId;
    private String mSchoolName;
    private int mTabPosition;

    /**
     * Opens on the teacher tab, because no tab index is put in the intent.
     */
    public static void start(Context context, String schoolId, String schoolName) {
        Intent intent = new Intent(context, SchoolDetailListActivity.class);
        intent.putExtra(PARAM_SCHOOL_ID, schoolId);
        intent.putExtra(PARAM_SCHOOL_NAME, schoolName);
        context.startActivity(intent);
    }

    /**
     * tabPosition should be POSITION_TEACHER or POSITION_STUDENT; ViewPager.setCurrentItem clamps
     * any other value to the nearest page.
     */
    public static void start(Context context, String schoolId, String schoolName,int tabPosition) {
        Intent intent = new Intent(context, SchoolDetailListActivity.class);
        intent.putExtra(PARAM_SCHOOL_ID, schoolId);
        intent.putExtra(PARAM_SCHOOL_NAME, schoolName);
        intent.putExtra(PARAM_TAB_POS, tabPosition);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_detail_list);
        StatusBarUtil.setColor(this, Color.parseColor("#4D5C78"));
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        // Without an intent, the fields keep their defaults: null id and name, and tab 0.
        if (intent != null) {
            mSchoolId = intent.getStringExtra(PARAM_SCHOOL_ID);
            mSchoolName = intent.getStringExtra(PARAM_SCHOOL_NAME);
            mTabPosition = intent.getIntExtra(PARAM_TAB_POS, POSITION_TEACHER);
        }
    }

    @Override
    protected void initViews() {
        mActionbarLayout = bindView(R.id.xlab_school_detail);
        mViewPager = bindView(R.id.vp_school_detail);
        mXLTabLayout = bindView(R.id.tab_school_detail);
        mActionbarLayout.setTitle(mSchoolName);
    }

    @Override
    public void bindDatas() {
        // Both tabs get a fragment for the same school id.
        mViewPager.setAdapter(new BaseFragmentPagerAdapter<String, Fragment>(getSupportFragmentManager(), Arrays.asList(PAGE_TITLES)) {
            @NonNull
            @Override
            public Fragment createFragment(int position, String data) {
                Fragment fragment;
                switch (position) {
                    case POSITION_STUDENT:
                        fragment = SchoolDetailStudentListFragment.newInstance(mSchoolId);
                        break;
                    case POSITION_TEACHER:
                    // Any position other than 1 falls back to the teacher list.
                    default:
                        fragment = SchoolDetailTeacherListFragment.newInstance(mSchoolId);
                        break;
                }
                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position, String data) {
                return data;
            }
        });
        mXLTabLayout.bindViewPager(mViewPager);

        // Must come after setAdapter, because ViewPager ignores setCurrentItem while it has no
        // adapter. For example, start(..., 1) shows the student list first.
        mViewPager.setCurrentItem(mTabPosition);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon in the title bar is handled; it closes the screen.
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
