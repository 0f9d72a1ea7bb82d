/*
 * Shows a school circle screen with two bottom tabs, both hosting IndexNewCircleFragment with
 * different circle arguments. The launching intent must carry the circle that show puts in;
 * initParams forces it to range 2 for the first tab and builds a range 3 circle with the same ids
 * and school id for the second. initFragmentTabHost passes those bundles as each tab's arguments
 * and uses each tab's tag as the action bar title when tabs switch. For parents and students the
 * tab host view is hidden.
 */
package net.fenrezo.xuelets.ui.activity.momentscircle;

import net.fenrezo.space.activity.CircleStarActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.DrawableRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import net.fenrezo.android.common.base.XLBaseActivity;
import androidx.fragment.app.FragmentTabHost;
import net.fenrezo.commons.widget.custom.XLActionbarLayout;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.fragment.IndexNewCircleFragment;
import net.fenrezo.xuelets.ui.model.M_CircleInfo;
import net.fenrezo.xuelets.utils.helper.CircleUtils;
import net.fenrezo.xuelets.utils.helper.XLLoginHelper;

public class CircleSchoolSpaceActivity extends XLBaseActivity {
    @BindView(R.id.xlab_circle_star)
    XLActionbarLayout mXLActionbarLayout;

    @BindView(android.R.id.tabhost)
    FragmentTabHost mFragmentTabHost;

    /**
     * 切换页面
     */
    private final String[] mTagArray = {"学校动态", "教师圈"};
    /**
     * The tag, fragment, icon and bundle arrays are read together by index; both tabs use the same
     * fragment class and differ only by bundle.
     */
    private final Class[] mFragmentArray = {IndexNewCircleFragment.class, IndexNewCircleFragment.class};
    private final int[] mDrawableArray = {R.drawable.selector_circle_school_bottom, R.drawable.selector_circle_teacher_bottom};
    /**
     * Filled in initParams, and must be filled before initFragmentTabHost passes these bundles as
     * fragment arguments.
     */
    private final Bundle[] mBundleArray = new Bundle[mTagArray.length];

    private M_CircleInfo mCircleInfo;


    /**
     * 初始化底部Tab
     */
    private View getTabItemView(final String tabName, @DrawableRes int iconID) {
        // Inflated with no parent, so the layout root itself must be a TextView; the icon is drawn
        // above the label.
        TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_circle_tab_bottom, null);
        textView.setCompoundDrawablesWithIntrinsicBounds(0, iconID, 0, 0);
        textView.setText(tabName);
        return textView;
    }

    /**
     * Puts the circle under the key initParams reads back.
     */
    public static void show(Context context, M_CircleInfo circleInfo) {
        Intent intent = new Intent(context, CircleSchoolSpaceActivity.class);
        intent.putExtra("PARAM_CURRENT_CIRCLE", circleInfo);
        context.startActivity(intent);
    }

    @OnClick
    public void finishActivity() {
        finish();
    }

    /**
     * 设置fragmentTab内容
     */
    void initFragmentTabHost() {
        // Tab contents are placed in the container with this id.
        mFragmentTabHost.setup(this, getSupportFragmentManager(), R.id.fl_tabcontent_circle_class_space);
        mFragmentTabHost.getTabWidget().setDividerDrawable(null);
        for (int index = 0; index < mFragmentArray.length; index++) {
            TabHost.TabSpec tabSpec = mFragmentTabHost.newTabSpec(mTagArray[index]);
            tabSpec.setIndicator(getTabItemView(mTagArray[index], mDrawableArray[index]));
            mFragmentTabHost.addTab(tabSpec, mFragmentArray[index], mBundleArray[index]);
            // The indicator is looked up by index, which matches the order tabs are added in.
            mFragmentTabHost.getTabWidget().getChildTabViewAt(index).setBackgroundColor(Color.WHITE);
        }
        mFragmentTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // Tags are the tab names, so switching tabs sets the action bar title to the tab's
                // name.
                mXLActionbarLayout.setTitle(tabId);
            }
        });
    }

    @Override
    protected void initParams() {
        mCircleInfo = (M_CircleInfo) getIntent().getSerializableExtra("PARAM_CURRENT_CIRCLE");
        // The first tab always gets the passed circle as range 2, whatever range it arrived with.
        mCircleInfo.setRange(2);
        Bundle bundle0 = new Bundle();
        bundle0.putSerializable("PARAM_CURRENT_CIRCLE", mCircleInfo);
        mBundleArray[0] = bundle0;

        // The second tab's circle shares the ids and school id but takes range 3 and the name
        // CircleUtils gives for type 3.
        M_CircleInfo ci = new M_CircleInfo();
        ci.circleName = CircleUtils.getCirNameByType(3);
        ci.setRange(3);
        ci.setCircleIds(mCircleInfo.getCircleIds());
        ci.setSchoolId(mCircleInfo.getSchoolId());
        Bundle bundle1 = new Bundle();
        bundle1.putSerializable("PARAM_CURRENT_CIRCLE", ci);
        mBundleArray[1] = bundle1;
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout.setTitle("学校动态");
        if (XLLoginHelper.getInstance().isParent() || XLLoginHelper.getInstance().isStudent()) {
            //家长、学生登录
            mFragmentTabHost.setVisibility(View.GONE);
        }
        // Tabs are set up for every role; only the host's visibility differs.
        initFragmentTabHost();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_class_space);
        setStatusBarColor();
    }

    @OnClick
    public void showSchoolStar() {
        // Opens the star screen for the passed circle's school.
        CircleStarActivity.showSchoolStar(this, mCircleInfo.getSchoolId());
    }
}
