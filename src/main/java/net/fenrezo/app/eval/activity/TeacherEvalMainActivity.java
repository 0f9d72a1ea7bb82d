/*
 * Hosts the evaluation list tabs, built from three fixed titles. initParams picks the visible
 * titles by role. A school manager gets only the first title. Other users get all three, minus the
 * first without evaluation-management rights. It also finds which visible tab matches the page
 * type a notification asked for. initViews builds a pager with one TeachEvalListFragment per
 * visible title and hides the tab bar when only one title remains.
 */
package net.fenrezo.app.eval.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import route.compiler.annotation.Route;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.TeachAuthUtil;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.app.eval.fragment.TeachEvalListFragment;
import net.fenrezo.app.schoolmanage.R;

@Route(value = "schoolmanage/teacherEvalMain")
public class TeacherEvalMainActivity extends XLBaseNotifyActivity {

    private XLTabLayoutV2 mXLTabLayoutV2;
    private ViewPager mViewPager;
    protected BaseFragmentPagerAdapter mPagerAdapter;

    private List<String> mPageTitles = new ArrayList<>();
    /**
     * Index 0, 1 and 2 here match list types 0, 1 and 2 in createFragment. They also match the
     * notification's "PARAM_TYPE_EVAL" value.
     */
    private String[] mTitleArrays = new String[]{
            "我发起的", "我参评的", "我考评的"
    };
    private int mInitPage = 0;

    public static void start(Context context) {
        context.startActivity(new Intent(context, TeacherEvalMainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sm_activity_teacher_eval_main);
        StatusBarUtil.whiteStatusBarAndDarkIcon(this);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // pageType is used as an index into mTitleArrays, so a notification value must parse to 0,
        // 1 or 2. Other text throws in Integer.valueOf, and other numbers throw on the array
        // access.
        int pageType = mIsFromNotification ? Integer.valueOf(getNotifyParam("PARAM_TYPE_EVAL")) : 0;
        if (LoginManager.getInstance().isSchoolManager()) {
            mPageTitles.add(mTitleArrays[0]);
        } else {
            mPageTitles.addAll(Arrays.asList(mTitleArrays));
            if (!TeachAuthUtil.canManageEvaluation()) {
                mPageTitles.remove(0);
            }
        }

        // Matching is by title, not by index, because removing the first title shifts positions.
        // Example: a user without management rights and pageType 2 sees ["我参评的","我考评的"], so the
        // match is at i=1 and mInitPage becomes 1. If the requested title was removed, nothing
        // matches and mInitPage stays 0.
        for (int i = 0; i < mPageTitles.size(); i++) {
            if (CommonUtil.equals(mPageTitles.get(i), mTitleArrays[pageType])) {
                mInitPage = i;
                break;
            }
        }
    }

    @Override
    protected void initViews() {
        mXLTabLayoutV2 = bindView(R.id.tab_teacher_eval_main);
        mViewPager = bindView(R.id.vp_teacher_eval_main);

        // With a single visible title the pager still holds that one page; only the tab strip is
        // hidden.
        if (mPageTitles.size() <= 1) {
            //只有一个选项，不显示tab
            mXLTabLayoutV2.setVisibility(View.GONE);
        }

        mPagerAdapter = new BaseFragmentPagerAdapter<String, XLBaseFragment>(
                getSupportFragmentManager(), mPageTitles) {
            @NonNull
            @Override
            public XLBaseFragment createFragment(int position, String model) {
                // For a school manager the model is not checked at all, which agrees with
                // initParams giving them only the first title.
                if (LoginManager.getInstance().isSchoolManager()) {
                    // 校长 查看本校评价应该是查看发起
                    return TeachEvalListFragment.newInstance(0);
                }

                if (TextUtils.equals(model, mTitleArrays[0])) {
                    return TeachEvalListFragment.newInstance(0);
                } else if (TextUtils.equals(model, mTitleArrays[1])) {
                    return TeachEvalListFragment.newInstance(1);
                }
                // Any title other than the first two, which in practice is the third, maps to list
                // type 2.
                return TeachEvalListFragment.newInstance(2);
            }

            @Override
            public CharSequence getPageTitle(int position, String model) {
                return model;
            }
        };
        mViewPager.setAdapter(mPagerAdapter);
        mXLTabLayoutV2.bindViewPager(mViewPager);
        // The initial page is set after the adapter and tab binding, so the tab strip shows the
        // same selection as the pager.
        mViewPager.setCurrentItem(mInitPage);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        }
    }
}
