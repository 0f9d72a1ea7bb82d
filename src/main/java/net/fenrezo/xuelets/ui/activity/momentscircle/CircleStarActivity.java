/*
 * Shows a star ranking for one range (class, school or teacher) by hosting a CircleStarFragment in
 * the fl_star_rank frame. Each static show method puts a range type and id into the launching
 * intent. initParams reads them back, and initViews chooses the action bar title from the type and
 * installs the fragment, so initViews relies on initParams having run first.
 */
package net.fenrezo.xuelets.ui.activity.momentscircle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import net.fenrezo.commons.base.XLBaseActivity;
import net.fenrezo.commons.widget.custom.XLActionbarLayout;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.fragment.CircleStarFragment;

/**
 * 之星热度榜，rangeType:1班级,2学校,3老师.
 */
public class CircleStarActivity extends XLBaseActivity {
    private static String mTittle;

    public static final String PARAM_RANGE_TYPE = "PARAM_RANGE_TYPE";
    public static final String PARAM_RANGE_ID = "PARAM_RANGE_ID";

    @BindView(R.id.xlab_circle_star)
    XLActionbarLayout mXLActionbar;

    private final String[] mPageTitleArray = {"热度Top10", "活跃Top10"};

    private int mRangeType;
    private String mRangeId;

    /**
     * replace drops whatever fragment already sits in fl_star_rank and adds this one under the
     * tag; commit schedules the change rather than running it at once.
     */
    private void push(Fragment to, String tag) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fl_star_rank, to, tag);
        fragmentTransaction.commit();
    }

    /**
     * Range type 1 pairs with a class id; the two sibling methods below use 3 with a teacher id
     * and 2 with a school id.
     */
    public static void showClassStar(Context context, String classId) {
        Intent intent = new Intent(context, CircleStarActivity.class);
        intent.putExtra(PARAM_RANGE_TYPE, 1);
        intent.putExtra(PARAM_RANGE_ID, classId);
        context.startActivity(intent);
    }

    public static void showTeacherStar(Context context, String teacherId) {
        Intent intent = new Intent(context, CircleStarActivity.class);
        intent.putExtra(PARAM_RANGE_TYPE, 3);
        intent.putExtra(PARAM_RANGE_ID, teacherId);
        context.startActivity(intent);
    }

    public static void showSchoolStar(Context context, String schoolId) {
        Intent intent = new Intent(context, CircleStarActivity.class);
        intent.putExtra(PARAM_RANGE_TYPE, 2);
        intent.putExtra(PARAM_RANGE_ID, schoolId);
        context.startActivity(intent);
    }

    @OnClick
    public void finishActivity() {
        finish();
    }

    @Override
    protected void initParams() {
        // A launch without the type extra falls back to 2, which takes the school branch in
        // initViews; a missing id stays null.
        mRangeType = getIntent().getIntExtra(PARAM_RANGE_TYPE, 2);
        mRangeId = getIntent().getStringExtra(PARAM_RANGE_ID);
    }

    @Override
    protected void initViews() {
        // Only type 2 gets the school title; every other value, whatever its range, gets the class
        // title.
        if (mRangeType == 2) {
            mTittle = "学校之星热度榜";
        } else {
            mTittle = "班级之星热度榜";
        }
        mXLActionbar.setTitle(mTittle);

        // The range type and id read from the intent are handed on unchanged, so the fragment
        // decides what to load.
        push(CircleStarFragment.newInstance(2, mRangeType, mRangeId), CircleStarFragment.class.getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_star);
        setStatusBarColor();
    }
}
