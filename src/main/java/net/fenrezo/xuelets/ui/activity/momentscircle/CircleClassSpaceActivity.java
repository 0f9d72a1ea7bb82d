/*
 * Shows a class circle as two bottom tabs in a FragmentTabHost: the circle feed and the class
 * member list. show passes an M_CircleInfo, and initParams builds one argument Bundle per tab,
 * giving the circle info to the first tab and the first circle id, as the class id, to the second.
 * initViews then creates the tabs from the parallel arrays. Switching tabs retitles the action bar
 * and changes the right icon, and showClassStar opens the star ranking for the same class id.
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
import net.fenrezo.xuelets.ui.fragment.CircleClassMemberFragment;
import net.fenrezo.xuelets.ui.fragment.IndexNewCircleFragment;
import net.fenrezo.xuelets.ui.model.M_CircleInfo;

public class CircleClassSpaceActivity extends XLBaseActivity {


    @BindView(R.id.xlab_circle_star)
    XLActionbarLayout mXLActionbarLayout;
    @BindView(android.R.id.tabhost)
    FragmentTabHost mFragmentTabHost;

    /**
     * The four arrays are indexed together, so they must keep the same length and order; each tag
     * is also the tab's label and the title set on tab change.
     */
    private String[] mTagArray = new String[]{"班级圈", "班级成员"};
    private Class[] mFragmentArray = new Class[]{IndexNewCircleFragment.class, CircleClassMemberFragment.class};
    private int[] mDrawableArray = new int[]{R.drawable.selector_circle_class_bottom, R.drawable.selector_member_class_bottom};
    /**
     * Sized from the tag array and filled in initParams before initViews reads it.
     */
    private Bundle[] mBundleArray = new Bundle[mTagArray.length];

    private M_CircleInfo mCircleInfo;
    private String mClassId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_class_space);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
        mCircleInfo = (M_CircleInfo) getIntent().getSerializableExtra("PARAM_CURRENT_CIRCLE");
        // The extra is read a second time; the circle must have at least one id, and the first one
        // is cast to String as the class id.
        mClassId = (String) ((M_CircleInfo) getIntent().getSerializableExtra("PARAM_CURRENT_CIRCLE")).getCircleIds().get(0);
        Bundle bundle = new Bundle();
        bundle.putSerializable("PARAM_CURRENT_CIRCLE", mCircleInfo);
        mBundleArray[0] = bundle;

        Bundle bundleMember = new Bundle();
        bundleMember.putString("PARAM_CLASS_ID", mClassId);
        mBundleArray[1] = bundleMember;

    }

    @Override
    protected void initViews() {
        initFragmentTabHost();
    }

    @OnClick
    public void finishActivity() {
        finish();
    }

    public static void show(Context context, M_CircleInfo circleInfo) {
        Intent intent = new Intent(context, CircleClassSpaceActivity.class);
        intent.putExtra("PARAM_CURRENT_CIRCLE", circleInfo);
        context.startActivity(intent);
    }


    void initFragmentTabHost() {
        // setup must run before addTab.
        mFragmentTabHost.setup(this, getSupportFragmentManager(), R.id.fl_tabcontent_circle_class_space);
        mFragmentTabHost.getTabWidget().setDividerDrawable(null);

        for (int i = 0; i < mFragmentArray.length; i++) {
            // Index i takes the matching entry from each array, e.g. i = 1 pairs "班级成员" with
            // CircleClassMemberFragment and the member bundle.
            TabHost.TabSpec tabSpec = mFragmentTabHost.newTabSpec(mTagArray[i]).setIndicator(getTabItemView(mTagArray[i], mDrawableArray[i]));
            mFragmentTabHost.addTab(tabSpec, mFragmentArray[i], mBundleArray[i]);
            // Each tab view gets a white background after it is added.
            mFragmentTabHost.getTabWidget().getChildTabViewAt(i).setBackgroundColor(Color.WHITE);
        }
        mFragmentTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                mXLActionbarLayout.setTitle(s);
                // The first tab shows the ranking icon; other tabs hide the right icon, although
                // its image is switched as well.
                if (mTagArray[0].equals(s)) {
                    mXLActionbarLayout.getTitleRightImageView().setVisibility(View.VISIBLE);
                    mXLActionbarLayout.getTitleRightImageView().setImageResource(R.mipmap.ic_circle_rank_white);
                } else {
                    mXLActionbarLayout.getTitleRightImageView().setVisibility(View.GONE);
                    mXLActionbarLayout.getTitleRightImageView().setImageResource(R.mipmap.ic_search_white);
                }
            }
        });
    }


    private View getTabItemView(String title, @DrawableRes int drawableRes) {
        // The inflated root is cast to TextView, so that layout's root must be a TextView.
        View view = LayoutInflater.from(this).inflate(R.layout.item_circle_tab_bottom, null);
        TextView tv = (TextView) view;
        // The drawable is placed above the text, in the top slot.
        tv.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0);
        tv.setText(title);

        return tv;
    }

    @OnClick
    public void showClassStar() {
        // Uses the class id taken from the first circle id in initParams.
        CircleStarActivity.showClassStar(this, mClassId);
    }
}
