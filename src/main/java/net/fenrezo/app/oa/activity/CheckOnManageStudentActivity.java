/*
 * Builds a tabbed check-on screen for a student: the statistics tab always comes first, and a
 * leave-apply tab follows only when StudentCheckOnUtil.hasLeaveApplyList() is true. The tab texts
 * in mPageTabs drive both the pager's fragments and the tab titles. A floating button for creating
 * a leave application shows only while the leave-apply tab is selected, and tapping it opens the
 * create screen.
 */
package net.fenrezo.app.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import route.compiler.annotation.Route;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.extension.utils.StudentCheckOnUtil;
import net.fenrezo.android.ui.widget.custom.NoScrollViewPager;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.fragment.StuCheckOnLeaveApplyListFragment;
import net.fenrezo.app.oa.fragment.StuCheckOnStatisticsByStuFragment;

/**
 * A student's own check-on: the statistics of the student's attendance and, where the school
 * offers it, the student's leave applications with a button to apply.
 */
@Route("oa/checkOnManageStudent")
public class CheckOnManageStudentActivity extends XLBaseActivity {

    private static final String TAB_STATISTIC = "考勤统计";
    private static final String TAB_LEAVE_APPLY = "请假申请";

    /**
     * Filled in initParams; the adapter built in initViews pages over it, so it has to be filled
     * first. Index 0 is always the statistics tab.
     */
    private final List<String> mPageTabs = new ArrayList<>();
    private XLTabLayoutV2 mTabLayoutV2;
    private NoScrollViewPager mViewPager;
    private FloatingActionButton mFabCreateLeaveApply;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CheckOnManageStudentActivity.class));
    }

    @Override
    protected void initParams() {
        mPageTabs.add(TAB_STATISTIC);
        // Without this tab the list holds one entry and the apply button never shows.
        if (StudentCheckOnUtil.hasLeaveApplyList()) {
            mPageTabs.add(TAB_LEAVE_APPLY);
        }
    }

    @Override
    protected void initViews() {
        mTabLayoutV2 = bindView(R.id.xlTab_stuCheckOn);
        mViewPager = bindView(R.id.vp_stuCheckOn);
        mFabCreateLeaveApply = bindViewWithClick(R.id.fab_stuCheckOn_createLeaveApply);
        // The screen-level loading indicator is hidden for good.
        bindView(R.id.indicator_stuCheckOn).setVisibility(View.GONE);
        mViewPager.setAdapter(new BaseFragmentPagerAdapter<String, XLBaseFragment>(getSupportFragmentManager(), mPageTabs) {
            @NonNull
            @Override
            public XLBaseFragment createFragment(int position, String item) {
                // The fragment is chosen by tab text rather than position, so adding or reordering
                // tabs needs no index changes here.
                return TAB_LEAVE_APPLY.equals(item) ? StuCheckOnLeaveApplyListFragment.newInstance()
                        : StuCheckOnStatisticsByStuFragment.newInstance();
            }

            @Override
            public CharSequence getPageTitle(int position, String item) {
                return item;
            }
        });
        mTabLayoutV2.bindViewPager(mViewPager);
        // The apply button belongs to the leave-apply tab only.
        mViewPager.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshFab(position);
            }
        });
        // The page-change listener is not called for the page shown at start, so the button is set
        // once for page 0, which hides it because that page is statistics.
        refreshFab(0);
    }

    private void refreshFab(int position) {
        // position indexes mPageTabs, the same list the adapter pages over.
        mFabCreateLeaveApply.setVisibility(TAB_LEAVE_APPLY.equals(mPageTabs.get(position)) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.fab_stuCheckOn_createLeaveApply) {
            StuCheckOnLeaveApplyCreateActivity.startForCreate(this, v);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_activity_student_check_on);
        StatusBarUtil.setTranslucent(this);
    }
}
