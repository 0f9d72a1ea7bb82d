/*
 * Entry fragment that first asks the server whether the current student is a group leader, with a
 * loading indicator over the content while the request runs. Leaders get a two-tab pager. Everyone
 * else gets a single list fragment placed straight into a container, with the tab area hidden.
 * Errors show on the indicator, and its reload reruns bindDatas. scrollToTop forwards to the
 * current page of whichever holder was created.
 */
package net.fenrezo.xuelets.qualitywork.fragment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.tools.FragmentSwitcher;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.model.RE_GroupLeader;
import net.fenrezo.xuelets.qualitywork.util.Api;

public class QualityEvalFragment extends XLBaseFragment implements LoadingIndicatorView.IListener {

    /**
     * Compared with the groupLeader value from the server. Any other value takes the non-leader
     * path.
     */
    public static final int GROUP_LEADER = 1;
    public static final int GROUP_STUDENT = 0;
    public static final int EVAL_METHOD_SELF = 1;
    public static final int EVAL_METHOD_EACH = 2;

    private XLTabLayoutV2 mXLTabLayoutV2;
    private ViewPager mViewPager;
    private LoadingIndicatorView mIndicatorView;
    private FragmentSwitcher<Integer, XLBaseFragment> mFragmentSwitchHelper;
    private FixCountFragmentPagerAdapter<XLBaseFragment> mPagerAdapter;
    /**
     * Indexed by pager position, so its length must match the pager count of 2.
     */
    private final String[] mPageTitle = {"学生自评", "学生互评"};

    private void initAdapter(int isLeader) {
        if (isLeader == GROUP_LEADER) {
            //如果是组长,就显示顶部标签,里面分两页
            bindView(R.id.ll_qualityEvalue).setVisibility(View.VISIBLE);
            // Each successful load calls initAdapter again and builds a new pager adapter or
            // switcher.
            mPagerAdapter = new FixCountFragmentPagerAdapter<XLBaseFragment>(getChildFragmentManager(), 2) {
                @Override
                public CharSequence getPageTitle(int position) {
                    return mPageTitle[position]; // title数量与创建fragment数量一致
                }

                @Override
                @NonNull
                protected XLBaseFragment createFragment(int position) {
                    // Positions 0 and 1 build list fragments with the method values 2 and 3. Any
                    // other position returns null, and only 0 and 1 are expected with a count of
                    // 2.
                    switch (position) {
                        case 0:
                            return QualityEvalListFragment.newInstance(EVAL_METHOD_EACH);
                        case 1:
                            return QualityEvalListFragment.newInstance(3);
                        default:
                            return null;
                    }
                }
            };
            mViewPager.setAdapter(mPagerAdapter);
            mXLTabLayoutV2.bindViewPager(mViewPager);
        } else {
            //如果不是组长,就同样采用切换的adapter,只是顶部不用展示了
            bindView(R.id.ll_qualityEvalue).setVisibility(View.GONE);
            // Places the list in fl_qualityEvalue_root. It generates the same list fragment for
            // any tag, and changeFragment(0) shows it.
            mFragmentSwitchHelper = new FragmentSwitcher<Integer, XLBaseFragment>(getChildFragmentManager(), R.id.fl_qualityEvalue_root, 1) {
                @Override
                protected XLBaseFragment generateFragment(Integer fragmentTag) {
                    return QualityEvalListFragment.newInstance(EVAL_METHOD_EACH);
                }
            };
            mFragmentSwitchHelper.changeFragment(0);
        }
    }

    public static QualityEvalFragment newInstance() {
        QualityEvalFragment fragment = new QualityEvalFragment();
        return fragment;
    }

    @Override
    public void bindDatas() {
        mIndicatorView.loading();
        // Uses the child's student id or the user's own id from the login as the id to check.
        Api.ready.checkGroupLeader(LoginManager.getInstance().getChildrenStudentIdOrUserId())
                .requestV2(this, new ReqCallBackV2<RE_GroupLeader>() {
                    @Override
                    public void onReqFailed(String errorCode, String errorMessage) {
                        mIndicatorView.error(errorCode, errorMessage);
                    }

                    @Override
                    public void onReqSuccess(RE_GroupLeader response) {
                        mIndicatorView.success();
                        // response.wrapper is read without a null check.
                        initAdapter(response.wrapper.getGroupLeader());
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hw_fragment_quality_evalue;

    }

    @Override
    protected void initViews() {
        mXLTabLayoutV2 = (XLTabLayoutV2) bindView(R.id.xl_qualityEvalue_tabindicator);
        mViewPager = (ViewPager) bindView(R.id.vp_qualityEvalue_viewPager);
        mIndicatorView = (LoadingIndicatorView) bindView(R.id.load_qualityEvalue_view);
        View contentView = bindView(R.id.ll_qualityEvalue);
        // ll_qualityEvalue is both the indicator's content view and the tab area that initAdapter
        // shows or hides.
        mIndicatorView.readyForWork(this, contentView);
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public boolean doAction(String action, Object data) {

        return false;
    }

    @Override
    public void scrollToTop() {
        // Prefers the switcher, then the pager's current page. Before the leader check succeeds,
        // neither exists and null is passed on.
        Fragment curPage = mFragmentSwitchHelper != null ? mFragmentSwitchHelper.getCurrentFragment() :
                mPagerAdapter != null ? mPagerAdapter.getCurrentPrimaryItem() : null;
        dispatchScrollToTop(curPage);
    }
}
