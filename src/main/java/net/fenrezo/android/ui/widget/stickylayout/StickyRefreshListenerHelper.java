/*
 * Tracks which listeners must finish before a pull-to-refresh round counts as done, and reports
 * when it is. refresh() first rebuilds a temporary holder list from the ViewPager adapter's
 * fragments: all live fragments for ALL, or the primary item for CURRENT. It then calls onRefresh
 * on those temporary holders and on the registered ones, and each holder stores the returned
 * boolean as its completion flag. refreshComplete(listener) marks one holder done. Once no holder
 * in either list is incomplete, it notifies the StickyRefreshViewHelper and the complete listener.
 * Fragments from the pager are only included after setViewPager has been called.
 */
package net.fenrezo.android.ui.widget.stickylayout;

import android.util.SparseArray;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragmentPagerAdapter;
import net.fenrezo.android.common.tools.CommonUtil;

public class StickyRefreshListenerHelper {

    /**
     * Registered holders persist across refreshes, unlike mTempHolders, which refreshAllPage and
     * refreshCurrentPage replace on each refresh.
     */
    private final List<RefreshHolder> mRefreshHolders = new ArrayList<>();

    private OnRefreshCompleteListener mCompleteListener;
    private StickyRefreshViewHelper mRefreshViewHelper;

    private ViewPager mViewPager;
    /**
     * Defaults to CURRENT; with NONE, refresh() leaves mTempHolders as it was and only refreshes
     * holders.
     */
    public RefreshCallbackType mType = RefreshCallbackType.CURRENT;

    private List<RefreshHolder> mTempHolders = new ArrayList<>();

    /**
     * Matching uses RefreshHolder's equals(OnRefreshListener) overload, which compares references.
     * The registered list is searched before the temporary one, so a listener in both resolves to
     * its registered holder.
     */
    private RefreshHolder getHolderByListener(OnRefreshListener listener) {
        for (RefreshHolder refreshHolder : mRefreshHolders) {
            if (refreshHolder.equals(listener)) {
                return refreshHolder;
            }
        }
        if (!CommonUtil.isEmpty(mTempHolders)) {
            for (RefreshHolder refreshHolder : mTempHolders) {
                if (refreshHolder.equals(listener)) {
                    return refreshHolder;
                }
            }
        }
        return null;
    }

    private void refreshAllPage() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        SparseArray existFragments = null;
        if (mViewPager.getAdapter() instanceof XLBaseFragmentPagerAdapter) {
            XLBaseFragmentPagerAdapter adapter = (XLBaseFragmentPagerAdapter) mViewPager.getAdapter();
            existFragments = adapter.getExistFragments();
        } else if (mViewPager.getAdapter() instanceof BaseFragmentPagerAdapter) {
            BaseFragmentPagerAdapter adapter = (BaseFragmentPagerAdapter) mViewPager.getAdapter();
            existFragments = adapter.getExistFragments();
        }
        if (existFragments == null) {
            return;
        }
        // A fresh list drops the previous round's temporary holders. For example, 3 live fragments
        // of which 2 implement OnRefreshListener give 2 holders.
        mTempHolders = new ArrayList<>();
        for (int i = 0; i < existFragments.size(); i++) {
            if (existFragments.valueAt(i) instanceof OnRefreshListener) {
                mTempHolders.add(new RefreshHolder((OnRefreshListener) existFragments.valueAt(i)));
            }
        }
    }

    private void refreshCurrentPage() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        OnRefreshListener refreshListener = null;
        if (mViewPager.getAdapter() instanceof XLBaseFragmentPagerAdapter) {
            XLBaseFragmentPagerAdapter adapter = (XLBaseFragmentPagerAdapter) mViewPager.getAdapter();
            if (adapter.getCurrentPrimaryItem() instanceof OnRefreshListener) {
                refreshListener = (OnRefreshListener) adapter.getCurrentPrimaryItem();
            }
        } else if (mViewPager.getAdapter() instanceof BaseFragmentPagerAdapter) {
            BaseFragmentPagerAdapter adapter = (BaseFragmentPagerAdapter) mViewPager.getAdapter();
            if (adapter.getCurrentPrimaryItem() instanceof OnRefreshListener) {
                refreshListener = (OnRefreshListener) adapter.getCurrentPrimaryItem();
            }
        }
        // When no primary item implements the listener, this returns without replacing
        // mTempHolders.
        if (refreshListener == null) {
            return;
        }
        mTempHolders = new ArrayList<>();
        mTempHolders.add(new RefreshHolder(refreshListener));
    }

    /**
     * Temporary holders are refreshed before registered ones; each call overwrites that holder's
     * isComplete.
     */
    private void refreshHolders() {
        if (!CommonUtil.isEmpty(mTempHolders)) {
            for (RefreshHolder refreshHolder : mTempHolders) {
                refreshHolder.refresh();
            }
        }
        for (RefreshHolder refreshHolder : mRefreshHolders) {
            refreshHolder.refresh();
        }
    }

    /**
     * A listener already present in either list is not added again, including one currently held
     * only as a temporary holder.
     */
    public void addOnChildRefreshListener(OnRefreshListener listener) {
        RefreshHolder holder = getHolderByListener(listener);
        if (holder == null) {
            mRefreshHolders.add(new RefreshHolder(listener));
        }
    }

    public void refresh() {
        switch (mType) {
            case ALL:
                refreshAllPage();
                break;
            case CURRENT:
                refreshCurrentPage();
                break;
            default:
                break;
        }
        refreshHolders();
    }

    /**
     * The all-complete check still runs when the listener is unknown and holder is null, so such a
     * call can also finish the round.
     */
    public void refreshComplete(OnRefreshListener listener) {
        RefreshHolder holder = getHolderByListener(listener);
        if (holder != null) {
            holder.isComplete = true;
        }
        // Any incomplete holder ends the method, and nothing is notified until the last
        // outstanding listener reports.
        for (RefreshHolder refreshHolder : mRefreshHolders) {
            if (!refreshHolder.isComplete) {
                return;
            }
        }
        if (!CommonUtil.isEmpty(mTempHolders)) {
            for (RefreshHolder refreshHolder : mTempHolders) {
                if (!refreshHolder.isComplete) {
                    return;
                }
            }
        }
        if (mRefreshViewHelper != null) {
            mRefreshViewHelper.refreshComplete();
        }
        if (mCompleteListener != null) {
            mCompleteListener.onRefreshComplete();
        }
    }

    /**
     * Removal only affects the registered list; a holder found only among temporary holders stays
     * there.
     */
    public void removeOnChildRefreshListener(OnRefreshListener listener) {
        RefreshHolder holder = getHolderByListener(listener);
        if (holder != null) {
            mRefreshHolders.remove(holder);
        }
    }

    public void setCompleteListener(OnRefreshCompleteListener completeListener) {
        mCompleteListener = completeListener;
    }

    public void setRefreshViewHelper(StickyRefreshViewHelper refreshViewHelper) {
        mRefreshViewHelper = refreshViewHelper;
    }

    public void setType(RefreshCallbackType type) {
        mType = type;
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    public enum RefreshCallbackType {
        ALL,
        CURRENT,
        NONE,
    }

    public interface OnRefreshCompleteListener {

        void onRefreshComplete();
    }

    public interface OnRefreshListener {

        /**
         * The returned value becomes the holder's isComplete. True means the listener finished
         * synchronously; false means it must later call refreshComplete on the helper it receives.
         */
        boolean onRefresh(StickyRefreshListenerHelper helper);
    }

    private class RefreshHolder {

        OnRefreshListener mOnRefreshListener;
        /**
         * Starts true so a holder that has never been refreshed does not block completion.
         */
        boolean isComplete = true;

        RefreshHolder(OnRefreshListener onRefreshListener) {
            mOnRefreshListener = onRefreshListener;
        }

        private void refresh() {
            if (mOnRefreshListener != null) {
                isComplete = mOnRefreshListener.onRefresh(StickyRefreshListenerHelper.this);
            }
        }

        /**
         * This overload, rather than an override of Object.equals, makes the list search in
         * getHolderByListener match by listener identity.
         */
        public boolean equals(OnRefreshListener onRefreshListener) {
            return mOnRefreshListener == onRefreshListener;
        }
    }
}
