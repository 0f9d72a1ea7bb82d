/*
 * Abstract screen that shows contacts as tabbed pages chosen by the logged-in user's role.
 * initParams picks a matching pair of tab-title and query-type arrays for that role and reads the
 * page type from the launching intent. initViews binds the tab bar and pager, then builds one
 * ContactListFragment per tab, each given the query type at the same index. Clicking the title
 * bar's left image closes the screen, and clicking the right image opens the contact search,
 * passing the page type along.
 */
package net.fenrezo.im.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.CornerTabLayout;
import net.fenrezo.android.ui.widget.custom.NoScrollViewPager;
import net.fenrezo.im.R;
import net.fenrezo.im.contact.interfaces.IContactListProcessor;
import net.fenrezo.im.fragment.ContactListFragment;

public abstract class BaseContactListActivity extends XLBaseActivity implements IContactListProcessor {

    public static final String PARAM_PAGE_TYPE = "PARAM_PAGE_TYPE";

    public static final String TYPE_CONTACT_SHOW = "TYPE_CONTACT_SHOW";
    public static final String TYPE_CONTACT_SELECT = "TYPE_CONTACT_SELECT";

    /**
     * Each tab array runs parallel to the query-type array below it, so index i gives the title of
     * page i and the query type its fragment loads; for example, a parent gets three pages, and
     * the second page uses query type 3.
     */
    private static final String[] TAB_TEACHER = {"同事", "学生"};
    private static final Integer[] TEACHER_QUERY_TYPE = {1, 2};

    private static final String[] TAB_STUDENT = {"教师", "家庭"};
    private static final Integer[] STUDENT_QUERY_TYPE = {1, 3};

    private static final String[] TAB_PARENT = {"教师", "家庭", "班级家长"};
    private static final Integer[] PARENT_QUERY_TYPE = {1, 3, 4};

    private static final String[] TAB_ORG = {"同事"};
    private static final Integer[] ORG_QUERY_TYPE = {1};

    private CornerTabLayout mCornerTabLayout;
    private String[] mPageItems;
    public Integer[] mQueryTypes;

    private NoScrollViewPager mViewpager;

    private String mPageType;
	public static final int REQUEST_CODE_SEARCH = 1000;

    /**
     * Needs mPageItems and mQueryTypes already set by initParams; if either is still null,
     * building the adapter or a fragment throws a NullPointerException.
     */
    private void initViewpager() {
        // The adapter's page count is mPageItems.length, so mQueryTypes must be at least that long
        // or createFragment goes out of bounds.
        FixCountFragmentPagerAdapter adapter =
                new FixCountFragmentPagerAdapter<XLBaseFragment>(getSupportFragmentManager(), mPageItems.length) {
                    @Override
                    public CharSequence getPageTitle(int position) {
                        return mPageItems[position];
                    }

                    @NonNull
                    @Override
                    protected XLBaseFragment createFragment(int position) {
                        return ContactListFragment.newInstance(mQueryTypes[position]);
                    }
                };
        mViewpager.setAdapter(adapter);
        // The tab bar is hidden when there is one page, which among these arrays happens only for
        // the org role, and is otherwise bound to the pager.
        if (mPageItems.length <= 1) {
            mCornerTabLayout.setVisibility(View.GONE);
        } else {
            mCornerTabLayout.setVisibility(View.VISIBLE);
            mCornerTabLayout.bindViewPager(mViewpager);
        }
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
    }

    @Override
    protected void initParams() {
        // Roles are checked in order teacher, student, parent, so the first match wins, and any
        // user matching none of them falls through to the single org tab.
        if (LoginManager.getInstance().isTeacher()) {
            mPageItems = TAB_TEACHER;
            mQueryTypes = TEACHER_QUERY_TYPE;
        } else if (LoginManager.getInstance().isStudent()) {
            mPageItems = TAB_STUDENT;
            mQueryTypes = STUDENT_QUERY_TYPE;
        } else if (LoginManager.getInstance().isParent()) {
            mPageItems = TAB_PARENT;
            mQueryTypes = PARENT_QUERY_TYPE;
        } else {
            //org
            mPageItems = TAB_ORG;
            mQueryTypes = ORG_QUERY_TYPE;
        }
        // The page type is null if the intent carries no PARAM_PAGE_TYPE extra; here it is only
        // passed on to the search screen.
        mPageType = getIntent().getStringExtra(PARAM_PAGE_TYPE);

    }

    @Override
    protected void initViews() {
        mCornerTabLayout = (CornerTabLayout) bindView(R.id.tab_contactList_layout);
        mCornerTabLayout.setIndicatorDrawableId(R.drawable.ui_bg_homepage_indicator_selector);
        mViewpager = (NoScrollViewPager) bindView(R.id.vp_content);
        mViewpager.setNoScroll(true);
        initViewpager();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.title_left_image) {
            finish();
            return;
        } else if (i == R.id.title_right_image) {
            // The search screen is started with REQUEST_CODE_SEARCH so that its returned result
            // can be told apart by that code.
            ContactListSearchActivity.start(this, mPageType,REQUEST_CODE_SEARCH);
            return;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list_v2);
        //沉浸式状态栏修改为浅色主题
        StatusBarUtil.whiteStatusBarAndDarkIcon(this);
    }

}
