/*
 * A four-tab management screen. The tab titles serve both as page titles and as the keys
 * createFragment switches on to build each page's fragment. The pager keeps all four pages alive
 * and is bound to the tab layout and registered with the swipe-back helper.
 */
package net.fenrezo.app.schoolmanage.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import route.compiler.annotation.Route;

import java.util.Arrays;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.app.schoolmanage.R;
import net.fenrezo.app.schoolmanage.fragment.EducationDutyManageFragment;
import net.fenrezo.app.schoolmanage.fragment.ManageGroupFragment;
import net.fenrezo.app.schoolmanage.fragment.ManageMemberFragment;
import net.fenrezo.app.schoolmanage.fragment.MemberLeaveFragment;

/**
 * An education bureau's own management: its organizations, members, duties and members who left, one tab each.
 */
@Route("manage/institusionManage")
public class InternalManageActivity extends XLBaseNotifySwipeBackActivity {
    /**
     * These strings are both the shown tab titles and the switch keys in createFragment. They must
     * stay distinct, because duplicate case labels do not compile.
     */
    private static final String TAB_GROUP = "机构";
    private static final String TAB_MEMBER = "成员";
    private static final String TAB_DUTY = "职务";
    private static final String TAB_LEAVE = "离职";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_activity_internal_manage);
        StatusBarUtil.setTranslucent(this);
    }

    @Override
    protected void initViews() {
        XLTabLayoutV2 tabLayout = bindView(R.id.tab_internal_manage);
        ViewPager viewPager = bindView(R.id.vp_internal_manage);
        viewPager.setAdapter(new BaseFragmentPagerAdapter<String, XLBaseFragment>(getSupportFragmentManager(), Arrays.asList(TAB_GROUP, TAB_MEMBER, TAB_DUTY, TAB_LEAVE)) {
            @NonNull
            @Override
            public XLBaseFragment createFragment(int position, String title) {
                switch (title) {
                    case TAB_MEMBER:
                        return ManageMemberFragment.newInstance();
                    case TAB_DUTY:
                        return EducationDutyManageFragment.newInstance();
                    case TAB_LEAVE:
                        return MemberLeaveFragment.newInstance();
                    case TAB_GROUP:
                    // Any title without its own case falls back to the organization page.
                    default:
                        return ManageGroupFragment.newInstance();
                }
            }

            @Override
            public CharSequence getPageTitle(int position, String title) {
                // The tab shows the title string itself.
                return title;
            }
        });
        // A limit of 3 with four pages means every page stays within range of the current one, so
        // no tab's fragment is torn down when switching.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.bindViewPager(viewPager);
        // Registers the pager with the swipe-back helper as a scrolling child.
        getSwipeBackHelper().addScrollViews(new View[]{viewPager});
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }
}
