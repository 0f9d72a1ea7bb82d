/*
 * Shows one evaluation's progress as a two-page pager (by teacher and by indicator), with the
 * evaluation name and a status icon in the title bar. The fields come either from a notification
 * payload or from the extras that start and startByTopic put on the intent. initViews builds the
 * fragment adapter from the fields and page titles that initParams fills. A status change sent
 * through doAction swaps the title icon. Selecting a page asks that page's already-created
 * fragment to reload with ACTION_REFRESH_DATA.
 */
package net.fenrezo.app.eval.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import route.compiler.annotation.Route;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.app.eval.constant.EvalConstants;
import net.fenrezo.app.eval.fragment.BaseEvalIndexFragment;
import net.fenrezo.app.eval.fragment.EvalProcessByTeacherFragment;
import net.fenrezo.app.schoolmanage.R;

@Route("schoolmanage/teacherEvalOtherIng")
public class EvalProcessActivity extends XLBaseNotifyActivity {
    /**
     * Sent to the fragment of a newly selected page, with a null payload.
     */
    public static final String ACTION_REFRESH_DATA = "ACTION_REFRESH_DATA";
    /**
     * Handled in doAction; the payload's string form must parse as an int status.
     */
    public static final String ACTION_REFRESH_STATUS = "ACTION_REFRESH_STATUS";

    private static final String PARAM_EVAL_ID = "PARAM_EVAL_ID";
    private static final String PARAM_SCHOOL_ID = "PARAM_SCHOOL_ID";
    private static final String PARAM_EVAL_NAME = "PARAM_EVAL_NAME";
    private static final String PARAM_EVAL_STATUS = "PARAM_EVAL_STATUS";
    private static final String PARAM_EVAL_BY_TOPIC = "PARAM_EVAL_BY_TOPIC";


    private String mEvalId;
    private String mSchoolId;
    private String mEvalName;
    private int mEvalStatus;

    private TextView mTvTitle;

    private List<String> mPageTitles = new ArrayList<>();
    /**
     * The titles also act as page keys: createFragment compares a page's title with element 0 to
     * choose the fragment type, so editing this text or its order changes what each tab shows.
     */
    private String[] mTitleArrays = new String[]{"按教师", "按指标"};

    private XLTabLayoutV2 mXLTabLayoutV2;
    private ViewPager mViewPager;

    protected BaseFragmentPagerAdapter mPagerAdapter;
    /**
     * Read only from the intent extra, so a launch from a notification always opens on the first
     * page.
     */
    private boolean isStartByTopic = false;

    public static void start(Context context, String evalId, String schoolId, String evalName, int evalStatus) {
        Intent intent = new Intent(context, EvalProcessActivity.class);
        intent.putExtra(PARAM_EVAL_ID, evalId);
        intent.putExtra(PARAM_SCHOOL_ID, schoolId);
        intent.putExtra(PARAM_EVAL_NAME, evalName);
        intent.putExtra(PARAM_EVAL_STATUS, evalStatus);
        context.startActivity(intent);
    }

    /**
     * Same extras as start plus the by-topic flag, which makes initViews open the second
     * (indicator) page.
     */
    public static void startByTopic(Context context, String evalId, String schoolId, String evalName, int evalStatus) {
        Intent intent = new Intent(context, EvalProcessActivity.class);
        intent.putExtra(PARAM_EVAL_ID, evalId);
        intent.putExtra(PARAM_SCHOOL_ID, schoolId);
        intent.putExtra(PARAM_EVAL_NAME, evalName);
        intent.putExtra(PARAM_EVAL_STATUS, evalStatus);
        intent.putExtra(PARAM_EVAL_BY_TOPIC, true);
        context.startActivity(intent);
    }

    @Override
    public boolean doAction(String action, Object biData) {
        super.doAction(action, biData);
        switch (action) {
            case ACTION_REFRESH_STATUS:
                // Integer.valueOf on biData.toString(): a null payload throws NullPointerException
                // and non-numeric text throws NumberFormatException. For example, "5" sets status
                // 5, and the next line replaces only the right-hand drawable with that status's
                // icon. doAction returns false for every action.
                mEvalStatus = Integer.valueOf(biData.toString());
                mTvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, EvalConstants.getEvalStatusIcon(mEvalStatus), 0);
                break;
        }
        return false;
    }

    @Override
    protected void initParams() {
        super.initParams();
        if (mIsFromNotification) {
            mEvalName = getNotifyParam("PARAM_EVAL_TITLE");
            mEvalId = getNotifyParam("PARAM_EVAL_ID");
            // Status 2 is the fallback given to ConvertUtil.toInt, matching the default the intent
            // path uses.
            mEvalStatus = ConvertUtil.toInt(getNotifyParam("PARAM_EVAL_STATUS"), 2);
            mSchoolId = getNotifyParam("PARAM_EVAL_SCHOOL_ID");
        } else {
            mEvalId = getIntent().getStringExtra(PARAM_EVAL_ID);
            mSchoolId = getIntent().getStringExtra(PARAM_SCHOOL_ID);
            mEvalName = getIntent().getStringExtra(PARAM_EVAL_NAME);
            mEvalStatus = getIntent().getIntExtra(PARAM_EVAL_STATUS, 2);
            isStartByTopic = getIntent().getBooleanExtra(PARAM_EVAL_BY_TOPIC, false);
        }
        // Either launch path may leave the school id empty; in that case the logged-in user's
        // school is used.
        if (TextUtils.isEmpty(mSchoolId)) {
            mSchoolId = LoginManager.getInstance().getSchoolId();
        }
        // The pager adapter is built over this list in initViews, so the list must be filled
        // first.
        mPageTitles.addAll(Arrays.asList(mTitleArrays));
    }

    @Override
    protected void initViews() {
        mTvTitle = (TextView) bindView(R.id.title_text);
        mTvTitle.setText(mEvalName);
        mTvTitle.setCompoundDrawablePadding(DisplayUtil.dip2px(10));
        mTvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, EvalConstants.getEvalStatusIcon(mEvalStatus), 0);
        mXLTabLayoutV2 = (XLTabLayoutV2) bindView(R.id.tab_eval_process);
        mViewPager = (ViewPager) bindView(R.id.vp_eval_process);
        mPagerAdapter = new BaseFragmentPagerAdapter<String, XLBaseFragment>(getSupportFragmentManager(), mPageTitles) {
            @Override
            public @NonNull
            XLBaseFragment createFragment(int position, String pageTitle) {
                // The fragment is chosen by matching the title text, not the position.
                if (TextUtils.equals(pageTitle, mTitleArrays[0])) {
                    return EvalProcessByTeacherFragment.newInstance(mEvalId, mSchoolId, mEvalStatus);
                } else {
                    // Any title other than the first gets the indicator fragment, built with the
                    // current user's id.
                    return BaseEvalIndexFragment.newInstance(2, mEvalStatus, mEvalId, LoginManager.getInstance().getUserId(), mSchoolId, 2);
                }
            }

            @Override
            public CharSequence getPageTitle(int position, String pageTitle) {
                return pageTitle;
            }
        };
        mViewPager.setAdapter(mPagerAdapter);
        mXLTabLayoutV2.bindViewPager(mViewPager);
        // The jump runs after setAdapter and bindViewPager, so that page 1 exists and the tab
        // strip follows it.
        if (isStartByTopic) {
            mViewPager.setCurrentItem(1);
        }
        // The listener is added after the initial jump, so opening on page 1 does not send a
        // refresh to that fragment.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // getExistFragment may return null for a page whose fragment has not been created
                // yet, so the refresh is skipped then.
                XLBaseFragment fragment = (XLBaseFragment) mPagerAdapter.getExistFragment(position);
                if (fragment != null) {
                    fragment.doAction(ACTION_REFRESH_DATA, null);
                }
            }
        });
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
        setContentView(R.layout.sm_activity_eval_process);
        StatusBarUtil.whiteStatusBarAndDarkIcon(this);
    }

}
