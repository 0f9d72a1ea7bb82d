/*
 * Ties a tab bar to a fragment switcher. The constructor asks the caller's callback for the tab
 * list, binds that list to the IconTextTableLayout and registers an inner wrapper as the tab
 * callback. On a tab click the wrapper switches the shown fragment to the one keyed by the tab's
 * id and then forwards the click. Fragments are built through generateFragment, which also goes
 * through the wrapper. Replacing the caller's callback with setTabFragmentCallback therefore
 * changes both later click handling and later fragment creation.
 */
package net.fenrezo.android.ui.tools;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.IdRes;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.widget.custom.IconTextTableLayout;

public class TabFragmentHelper {

    private final XLFragmentSwitcher mFragmentSwitcher;
    private final IconTextTableLayout mIconTextTableLayout;
    private final TabFragmentCallbackWrapper mTabFragmentCallbackWrapper = new TabFragmentCallbackWrapper();

    public TabFragmentHelper(@NonNull TabFragmentCallback tabFragmentCallback, @NonNull IconTextTableLayout iconTextTableLayout, @NonNull FragmentManager fragmentManager, @IdRes int containerStubId) {
        // Passes 4 as maxCount to the fragment switcher.
        this(tabFragmentCallback, iconTextTableLayout, fragmentManager, containerStubId, 4);
    }

    public TabFragmentHelper(@NonNull TabFragmentCallback tabFragmentCallback, @NonNull IconTextTableLayout iconTextTableLayout, @NonNull FragmentManager fragmentManager, @IdRes int containerStubId, int maxCount) {
        // Must be set before bindData below, because the wrapper's createTabList reads this
        // callback.
        mTabFragmentCallbackWrapper.mTabFragmentCallback = tabFragmentCallback;
        mFragmentSwitcher = new XLFragmentSwitcher(fragmentManager, containerStubId, maxCount);
        iconTextTableLayout.bindData(mTabFragmentCallbackWrapper.createTabList());
        iconTextTableLayout.setTabCallback(mTabFragmentCallbackWrapper);
        mIconTextTableLayout = iconTextTableLayout;
    }

    public void setTabFragmentCallback(@NonNull TabFragmentCallback tabFragmentCallback) {
        mTabFragmentCallbackWrapper.mTabFragmentCallback = tabFragmentCallback;
    }

    /**
     * Sends the action to the fragment the switcher currently holds; does nothing when there is
     * none.
     */
    public void actionCurrentFragment(String action, Object param) {
        XLBaseFragment fragment = getCurrentFragment();
        if (fragment == null) {
            return;
        }
        fragment.doAction(action, param);
    }

    public XLBaseFragment getCurrentFragment() {
        return mFragmentSwitcher.getCurrentFragment();
    }

    public String getCurrentFragmentName() {
        return mFragmentSwitcher.getCurrentFragmentName();
    }

    public String getCurrentKey() {
        return mFragmentSwitcher.getCurrentKey();
    }

    public XLBaseFragment getFragment(String key) {
        return mFragmentSwitcher.getFragment(key);
    }

    public IconTextTableLayout.TabItem getTabItem(String id) {
        return mIconTextTableLayout.getTabItem(id);
    }

    /**
     * Returns the tab layout's result; no fragment is switched directly here.
     */
    public boolean changePageByPos(int index) {
        return mIconTextTableLayout.selectByPos(index);
    }

    public boolean changePageById(String id) {
        return mIconTextTableLayout.selectById(id);
    }

    private class XLFragmentSwitcher extends FragmentSwitcher<String, XLBaseFragment> {

        public XLFragmentSwitcher(FragmentManager fragmentManager, @IdRes int containerStubId, int maxCount) {
            super(fragmentManager, containerStubId, maxCount);
        }

        @Override
        protected XLBaseFragment generateFragment(String id) {
            return mTabFragmentCallbackWrapper.generateFragment(id);
        }
    }

    /**
     * Sits between the tab layout and the caller's callback so the fragment switch happens before
     * the caller hears of a click; the callback field is read on every call, so a replacement
     * takes effect immediately.
     */
    private class TabFragmentCallbackWrapper implements TabFragmentCallback {
        private TabFragmentCallback mTabFragmentCallback;

        @Override
        public void onClick(View v, int pos, IconTextTableLayout.TabItem tabItem) {
            // Switches only when the clicked id differs from the current key, so tapping the tab
            // already shown does not switch again; the caller's onClick runs in both cases.
            if (!CommonUtil.equals(mFragmentSwitcher.getCurrentKey(), tabItem.getId())) {
                mFragmentSwitcher.changeFragment(tabItem.getId());
            }
            mTabFragmentCallback.onClick(v, pos, tabItem);
        }

        @Override
        public void onRepeatClick(View v, int pos, IconTextTableLayout.TabItem tabItem) {
            mTabFragmentCallback.onRepeatClick(v, pos, tabItem);
        }

        @Override
        public boolean canClick(View v, int pos, IconTextTableLayout.TabItem tab) {
            return mTabFragmentCallback.canClick(v, pos, tab);
        }

        @Override
        public List<IconTextTableLayout.TabItem> createTabList() {
            List<IconTextTableLayout.TabItem> tabList = mTabFragmentCallback.createTabList();
            // For a CallBackWithPlaceHolder and a non-empty list, it reports whether any tab is a
            // placeholder, stopping the scan at the first one found; the list is returned
            // unchanged in every case.
            if (mTabFragmentCallback instanceof CallBackWithPlaceHolder && !CommonUtil.isEmpty(tabList)) {
                boolean hasPlaceHolder = false;
                for (IconTextTableLayout.TabItem tabItem : tabList) {
                    if (tabItem.isPlaceHolder()) {
                        hasPlaceHolder = true;
                        break;
                    }
                }
                ((CallBackWithPlaceHolder) mTabFragmentCallback).hasPlaceHolder(hasPlaceHolder);
                return tabList;
            }
            return tabList;
        }

        @Override
        public XLBaseFragment generateFragment(String id) {
            return mTabFragmentCallback.generateFragment(id);
        }
    }

    /**
     * Caller contract: supplies the tab list when the helper is built and builds a non-null
     * fragment for a tab id.
     */
    public interface TabFragmentCallback extends IconTextTableLayout.ITabCallback {

        List<IconTextTableLayout.TabItem> createTabList();

        @NonNull
        XLBaseFragment generateFragment(String id);
    }

    /**
     * Variant that is told, when a non-empty tab list is created, whether that list contains a
     * placeholder tab.
     */
    public interface CallBackWithPlaceHolder extends TabFragmentCallback {
        void hasPlaceHolder(boolean hasPlaceHolder);
    }
}
