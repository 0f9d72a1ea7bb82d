/*
 * Hosts a view pager of student live-class list fragments with its tab strip hidden, and closes
 * when the title's back image is tapped. The pager adapter makes one page per entry in the title
 * list and builds each page's fragment from its position.
 */
package net.fenrezo.app.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import route.compiler.annotation.Route;

import java.util.Arrays;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.CornerTabLayout;
import net.fenrezo.app.live.fragment.StudentClassLiveListFragment;
import net.fenrezo.app.oa.R;

@Route("oa/liveStudent")
public class LiveStudentActivity extends XLBaseNotifyActivity {


    private ViewPager mViewPager;
    private CornerTabLayout mCornerTabLayout;
    /**
     * Each title becomes one pager page; with this single entry the pager has one page.
     */
    private List<String> mTitleArrays = Arrays.asList("所属班级直播课");

    protected BaseFragmentPagerAdapter mPagerAdapter;

    @Override
    protected void initParams() {
        super.initParams();
    }

    /**
     * Launches the screen with no extras.
     */
    public static void start(Context context) {
        Intent i = new Intent(context, LiveStudentActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void initViews() {

        mCornerTabLayout = bindView(R.id.ctl_live_student);
        mCornerTabLayout.setIndicatorDrawableId(R.drawable.oa_bg_live_tab_indicatior_selected);
        // The tab strip stays hidden, although it is still bound to the pager below.
        mCornerTabLayout.setVisibility(View.GONE);
        mViewPager = bindView(R.id.vp_live_student);

        mPagerAdapter = new BaseFragmentPagerAdapter<String, XLBaseFragment>(getSupportFragmentManager(), mTitleArrays) {

            @Override
            public CharSequence getPageTitle(int position, String s) {
                return s;
            }

            @NonNull
            @Override
            public XLBaseFragment createFragment(int position, String content) {
                // Position 0 gets newInstance(false) and any other position gets
                // newInstance(true).
                return position == 0 ? StudentClassLiveListFragment.newInstance(false) : StudentClassLiveListFragment.newInstance(true);
            }
        };

        mViewPager.setAdapter(mPagerAdapter);

        mCornerTabLayout.bindViewPager(mViewPager);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_activity_class_live_student);
        StatusBarUtil.setTransparent(this);
    }
}
