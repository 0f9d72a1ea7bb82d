/*
 * Hosts a stack of target-group pages in a ViewPager that cannot be swiped, with StackTabView
 * showing one tab per level. initViews builds the group presenter from the target type and way
 * read in initParams, seeds the stack with a top group named by the presenter, and only then sets
 * the adapter. Later levels are appended through pushStack. Page fragments come from the presenter
 * and are cached per group model, and every attached child is registered with the presenter and
 * given the target type. Search and show actions go to whichever page is current.
 */
package net.fenrezo.im.fragment;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.ui.widget.custom.NoScrollViewPager;
import net.fenrezo.im.R;
import net.fenrezo.im.util.notification.NotificationUtil;
import net.fenrezo.im.util.notification.SearchParamBundle;
import net.fenrezo.im.util.notification.target.ITargetGroupModel;
import net.fenrezo.im.util.notification.target.TargetContract;
import net.fenrezo.im.view.StackTabView;

/**
 * 控制target group层级的
 */

public class NotificationTargetGroupWrapperFragment extends XLBaseFragment implements TargetContract.TargetGroupView {
    /**
     * Argument keys written by newInstance and read back in initParams.
     */
    private static final String PARAM_TARGET_TYPE = "PARAM_TARGET_TYPE";
    private static final String PARAM_TARGET_WAY = "PARAM_TARGET_WAY";

    private StackTabView mStackTabView;
    private NoScrollViewPager mViewPager;
    private BaseFragmentPagerAdapter<ITargetGroupModel, NotificationTargetLayerFragment> mStackGroupAdapter;

    /**
     * Backing list handed to the pager adapter, so adding to it (or through the adapter) grows the
     * stack of pages; index 0 is the top group.
     */
    private List<ITargetGroupModel> mStackTabList;
    private int mTargetType;
    private String mByWay;

    // cache所有fragment
    private Map<ITargetGroupModel, NotificationTargetLayerFragment> mGroupFragmentCache;
    /**
     * Created in initViews from mTargetType and mByWay; it is null before that, which
     * onAttachFragment checks for.
     */
    private TargetContract.TargetGroupPresenter mGroupPresenter;

    /* ------------------------------------------------ Lifecycle ------------------------------------------------ */


    @Override
    protected int getLayoutId() {
        return R.layout.im_fragment_notification_target_group;
    }

    @Override
    protected void initParams(@Nullable Bundle bundle) {
        super.initParams(bundle);
        if (bundle != null) {
            // Without arguments these stay 0 and null and are still passed to
            // NotificationUtil.createGroupPresenter.
            mTargetType = bundle.getInt(PARAM_TARGET_TYPE);
            mByWay = bundle.getString(PARAM_TARGET_WAY);
        }
        // Both collections are created here, before initViews, because the adapter and
        // initTopGroup use them there.
        mStackTabList = new ArrayList<>(3);
        mGroupFragmentCache = new HashMap<>();
    }

    @Override
    protected void initViews() {
        //初始化TabView
        mStackTabView = (StackTabView) bindView(R.id.tab_layout);
        mStackTabView.setListener(new StackTabView.Listener() {
            @Override
            public void pop(int tabToBack) {
                // Tapping an earlier tab pops the stack back to that tab.
                mStackTabView.popTab(tabToBack);
            }
        });

        mViewPager = (NoScrollViewPager) bindView(R.id.view_pager);
        // Paging is driven only by the tab stack, never by a swipe gesture.
        mViewPager.setNoScroll(true);
        mStackTabView.bindViewPager(mViewPager);

        // createFragment runs only when the pager asks for a page, which happens after setAdapter,
        // so by then mGroupPresenter is already set even though it is assigned below this line.
        mStackGroupAdapter = new BaseFragmentPagerAdapter<ITargetGroupModel, NotificationTargetLayerFragment>(getChildFragmentManager(), mStackTabList) {
            @Override
            public CharSequence getPageTitle(int position, ITargetGroupModel data) {
                return data.getGroupName();
            }

            @NonNull
            @Override
            public NotificationTargetLayerFragment createFragment(int position, ITargetGroupModel data) {
                NotificationTargetLayerFragment fragment = null;
                // A cache hit returns the same fragment for an equal group model, so going back to
                // a level reuses its page instead of rebuilding it.
                if (mGroupFragmentCache.containsKey(data)) {
                    fragment = mGroupFragmentCache.get(data);
                }

                // A missing entry, or a key mapped to null, falls through to the presenter, and
                // the new fragment is cached under the model.
                if (fragment == null) {
                    fragment = mGroupPresenter.createTargetChildFragment(position, data);
                    mGroupFragmentCache.put(data, fragment);
                }

                return fragment;
            }

        };

        // This must come before initTopGroup, which asks the presenter for the top group name.
        mGroupPresenter = NotificationUtil.createGroupPresenter(mTargetType, mByWay);
        mGroupPresenter.setView(this);

        // init group top
        initTopGroup();
        // The adapter is set last, so the pager starts out with the top group already in the list.
        mViewPager.setAdapter(mStackGroupAdapter);
    }

    public static NotificationTargetGroupWrapperFragment newInstance(int targetType, String byWay) {
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_TARGET_TYPE, targetType);
        bundle.putString(PARAM_TARGET_WAY, byWay);

        NotificationTargetGroupWrapperFragment fragment = new NotificationTargetGroupWrapperFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // Only XLBaseFragment children are handed to the presenter; attaching is skipped while the
        // presenter is still null, for example when a child attaches before initViews has run.
        if (childFragment instanceof XLBaseFragment) {
            if (mGroupPresenter != null) {
                mGroupPresenter.attachFragment((XLBaseFragment) childFragment);
            }

            // Layer pages take the target type from this wrapper instead of reading it from their
            // own arguments.
            if (childFragment instanceof NotificationTargetLayerFragment) {
                ((NotificationTargetLayerFragment) childFragment).setTargetType(mTargetType);
            }
        }

    }

    @Override
    public void pushStack(@NonNull ITargetGroupModel groupModel) {
        // The tab view sees the adapter before the new group is appended as the last page.
        mStackTabView.checkStack(mStackGroupAdapter);
        mStackGroupAdapter.add(groupModel);
    }

    @Override
    public boolean doAction(String action, Object param) {
        // A search needs a SearchParamBundle and goes only to the current primary page. The action
        // counts as handled even when nothing could be sent.
        if (CommonUtil.equals(action, "ACTION_SEARCH")) {
            if (mStackGroupAdapter != null && param instanceof SearchParamBundle) {
                NotificationTargetLayerFragment currentFragment = mStackGroupAdapter.getCurrentPrimaryItem();
                NotificationTargetLayerFragment.dispatchSearchAction(currentFragment, ((SearchParamBundle) param));
            }
            return true;
        }

        return false;
    }

    @Override
    public void bindDatas() {
    }

    @Override
    protected void showToUserInViewPager() {
        super.showToUserInViewPager();
        if (mStackGroupAdapter != null && mViewPager != null) {
            // When this wrapper becomes visible in its parent pager, the page at the current index
            // receives ACTION_SHOW, which NotificationTargetItemFragment answers by refreshing its
            // list.
            doAction(mStackGroupAdapter.getExistFragment(mViewPager.getCurrentItem()), "ACTION_SHOW", null);
        }
    }

    /* ------------------------------------------------ 私有 方法 ------------------------------------------------ */

    private void initTopGroup() {
        // The top model takes its name from the presenter; it becomes the first entry of the tab
        // stack.
        ITargetGroupModel model = new NotificationUtil.TargetGroupTopModel(mGroupPresenter.getTopGroupName());
        mStackTabList.add(model);
    }

    public static void dispatchSearchAction(NotificationTargetGroupWrapperFragment fragment, @NonNull String key, @NonNull XLRecyclerViewHelper recyclerViewHelper) {
        // Wraps the key and result list helper in a SearchParamBundle and sends it to the given
        // fragment as ACTION_SEARCH through the base class's static doAction.
        doAction(fragment, "ACTION_SEARCH", new SearchParamBundle(key, recyclerViewHelper));
    }
}
