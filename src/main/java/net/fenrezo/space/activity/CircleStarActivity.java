/*
 * Shows popularity ranking pages for one or more spaces. Static launchers pack an ArrayList of
 * Entity, each holding a range type and a space id, into the intent; initParams reads it back.
 * initViews then builds one CircleStarFragment page per entity, titling each tab with
 * getRangeTypeDesc. With at most one page the tabs are hidden, and the action bar title depends on
 * how many entities arrived.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.io.Serializable;
import java.util.ArrayList;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.app.space.R;
import net.fenrezo.space.fragment.CircleStarFragment;

public class CircleStarActivity extends XLBaseActivity {


    /**
     * Intent extra key for the serialized Entity list.
     */
    private static final String PARAM_ENTITY = "PARAM_ENTITY";


    private BaseFragmentPagerAdapter<Entity, XLBaseFragment> mPagerAdapter;
    private ArrayList<Entity> mEntities;

    private XLActionbarLayout mXLActionbar;
    private XLTabLayoutV2 mTabLayoutV2;
    private ViewPager mViewPager;


    /**
     * Range type 1 has no branch of its own in getRangeTypeDesc, so it gets the class label.
     */
    public static void showClassStar(Context context, String classSpaceId) {
        Intent intent = new Intent(context, CircleStarActivity.class);
        ArrayList<Entity> entities = new ArrayList<>(1);
        entities.add(new Entity(1, classSpaceId));
        intent.putExtra(PARAM_ENTITY, entities);
        context.startActivity(intent);
    }

    public static void showSchoolStar(Context context, String schoolSpaceId) {
        Intent intent = new Intent(context, CircleStarActivity.class);
        ArrayList<Entity> entities = new ArrayList<>(1);
        entities.add(new Entity(2, schoolSpaceId));
        intent.putExtra(PARAM_ENTITY, entities);
        context.startActivity(intent);
    }

    /**
     * Builds two pages, the school page first and the teacher page second, so the tabs appear in
     * that order.
     */
    public static void showStarForSchoolAndTeacher(Context context, String schoolSpaceId, String teacherSpaceId) {
        Intent intent = new Intent(context, CircleStarActivity.class);
        ArrayList<Entity> entities = new ArrayList<>(2);
        entities.add(new Entity(2, schoolSpaceId));
        entities.add(new Entity(3, teacherSpaceId));
        intent.putExtra(PARAM_ENTITY, entities);
        context.startActivity(intent);
    }

    @Override
    protected void initParams() {
        // This is null if the activity was started without the extra, and then no pages are added.
        mEntities = (ArrayList<Entity>) getIntent().getSerializableExtra(PARAM_ENTITY);
    }

    @Override
    protected void initViews() {
        mXLActionbar = bindView(R.id.xlab_circle_star);
        mTabLayoutV2 = bindView(R.id.tabLayout_star);
        mViewPager = bindView(R.id.vp_circle_star);

        setActionTitle();

        mPagerAdapter = new BaseFragmentPagerAdapter<Entity, XLBaseFragment>(getSupportFragmentManager()) {
            @Override
            public XLBaseFragment createFragment(int position, Entity item) {
                // Every page passes 2 as the first argument, together with its own space id and
                // range type.
                return CircleStarFragment.newInstance(2, item.spaceId, item.rangeType);
            }

            @Override
            public CharSequence getPageTitle(int position, Entity item) {
                return getRangeTypeDesc(item.rangeType);
            }
        };

        if (!CommonUtil.isEmpty(mEntities)) {
            mPagerAdapter.addAll(mEntities);
        }

        // Zero or one page hides the tabs; two pages bind them to the pager.
        if (mPagerAdapter.getCount() <= 1) {
            mTabLayoutV2.setVisibility(View.GONE);
        } else {
            mTabLayoutV2.bindViewPager(mViewPager);
        }
        mViewPager.setAdapter(mPagerAdapter);
    }

    /**
     * Exactly one entity gives that range's label plus a ranking suffix (showSchoolStar gives
     * "学校之星热度榜"); none or several give the general title.
     */
    private void setActionTitle() {
        String title;
        if (CommonUtil.getSize(mEntities) == 1) {
            int rangeType = mEntities.get(0).rangeType;
            title = getRangeTypeDesc(rangeType) + "热度榜";
        } else {
            title = "热度之星";
        }
        mXLActionbar.setTitle(title);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.title_left_image) {
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_star);
        setStatusBarColor();
    }

    // 2: 学校, 3: 教师, 其余: 班级
    private String getRangeTypeDesc(int rangeType) {
        // Any type other than 2 or 3 falls through to the class label.
        if (rangeType == 2) {
            return "学校之星";
        } else if (rangeType == 3) {
            return "教师之星";
        } else {
            return "班级之星";
        }
    }

    /**
     * Serializable so the list can travel as an intent extra.
     */
    private static class Entity implements Serializable {
        final int rangeType;
        final String spaceId;

        private Entity(int rangeType, String spaceId) {
            this.rangeType = rangeType;
            this.spaceId = spaceId;
        }
    }
}
