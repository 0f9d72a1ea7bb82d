/*
 * A ViewPager adapter that keeps one Fragment per page inside a FragmentManager, naming each by a
 * tag built from the container id and a per-adapter item id. instantiateItem and destroyItem queue
 * attach, add, detach and remove steps in one shared pending transaction, which finishUpdate
 * commits. Pages the pager drops, for example when they move out of range, are only detached and
 * recorded, so returning to them reattaches the same fragment. removeExistAll marks tags for
 * removal. getItemPosition and destroyItem then remove the attached ones, and
 * removeDetachedFragment removes the detached ones. The position-to-tag map and the detached tags
 * are saved to and restored from a Bundle.
 */
package net.fenrezo.android.common.base;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.MainThread;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import net.fenrezo.android.common.tools.CommonUtil;

/**
 * Subclasses only supply new fragments through getFragmentItem. Lookup and reuse always go through
 * the FragmentManager by tag.
 */
public abstract class XLBaseFragmentPagerAdapter<T extends Fragment> extends PagerAdapter {

    private static final String TAG = "xlb-fragpager-adapter";
    private static final boolean DEBUG = false;
    /**
     * Tags of fragments detached by destroyItem and not yet reattached. These fragments still live
     * in the FragmentManager.
     */
    private final Set<String> mDetachedFragmentTagSet;
    /**
     * Tags marked for full removal. A tag leaves this set in destroyItem, in
     * removeDetachedFragment, or when instantiateItem creates a fresh fragment under it.
     */
    private final Set<String> mRemovingFragmentTagSet;
    private final FragmentManager mFragmentManager;
    /**
     * Position-to-tag map, filled only when a fragment is newly added, not when an existing one is
     * reattached.
     */
    private final SparseArray<String> mFragmentTags;
    private boolean mNotifyChanged = true;
    /**
     * Shared pending transaction. Several methods open it lazily, and finishUpdate or
     * removeDetachedFragment commits it and sets it back to null.
     */
    private FragmentTransaction mCurTransaction = null;
    /**
     * High 32 bits of every item id, so two adapters in the same container produce different tags.
     */
    private int mAdapterId;
    /**
     * The cast gives 0 to 999, so the base is 1 to 1000 and the first adapter gets an id from 2 to
     * 1001.
     */
    private static final AtomicInteger mAdapterIdBase = new AtomicInteger((int) (Math.random() * 1000) + 1);
    @Nullable
    private T mCurrentPrimaryItem = null;

    public XLBaseFragmentPagerAdapter(@NonNull FragmentManager fm) {
        mFragmentManager = fm;
        mFragmentTags = new SparseArray<>();
        mDetachedFragmentTagSet = new HashSet<>();
        mRemovingFragmentTagSet = new HashSet<>();
        mAdapterId = mAdapterIdBase.incrementAndGet();
    }

    /**
     * Example: view id 100 and item id 21474836482 give "android:switcher:100:21474836482".
     */
    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    @NonNull
    private T getItem(int position) {
        return getFragmentItem(position);
    }

    @NonNull
    protected abstract T getFragmentItem(int position);

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        // The container id is part of every fragment tag, so without an id the tags could not tell
        // pagers apart.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }

        final long itemId = getItemId(position);

        final String tag = makeFragmentName(container.getId(), itemId);
        // Being shown again means the tag is no longer a detached candidate for
        // removeDetachedFragment.
        mDetachedFragmentTagSet.remove(tag);
        // Do we already have this fragment?
        Fragment fragment = mFragmentManager.findFragmentByTag(tag);
        // Found fragments were detached earlier or re-created by the FragmentManager after a
        // restore. They are reattached, and their position entry is left as it was.
        if (fragment != null) {
            mCurTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            // A new fragment is added under this tag and recorded at this position. Any stale
            // removal mark for the tag is dropped, so the new fragment is not removed.
            mCurTransaction.add(container.getId(), fragment, tag);
            mFragmentTags.put(position, tag);
            mRemovingFragmentTagSet.remove(tag);
        }
        // Pages other than the primary start with menu and user-visible hint off. setPrimaryItem
        // turns them on for the page in front.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }

        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        String tag = mFragmentTags.get(position);
        Fragment fragment = (Fragment) object;
        boolean success;
        // If the tag recorded for this position differs from the fragment's own tag, the
        // fragment's tag is used for the removal check instead.
        if (!CommonUtil.equals(tag, fragment.getTag())) {
            Log.e(TAG, "destroyItem cannt find tag in mFragmentTags #" + getItemId(position) + ": f=" + object + " v=" + fragment.getView());
            success = mRemovingFragmentTagSet.remove(fragment.getTag());
        } else {
            success = mRemovingFragmentTagSet.remove(tag);
        }

        // The result is true only if the tag was marked for removal. A marked fragment is removed
        // outright. Any other fragment is only detached so it can be reattached later.
        if (success) {
            //通过removeExistItem/removeExistAll移除的情况
            mCurTransaction.remove((Fragment) object);
            mFragmentTags.remove(position);
        } else {
            //由ViewPager在内部销毁，比如超出一屏了
            mCurTransaction.detach((Fragment) object);
            // Kept so that a later removeExistAll can remove this fragment even though the pager
            // will not destroy it again.
            mDetachedFragmentTagSet.add(fragment.getTag());
        }
    }

    /**
     * Removes only the tags that are both marked and detached. Marked fragments that are still
     * attached wait for destroyItem. Example: removing {a,b} and detached {b,c} remove only b,
     * leaving removing {a} and detached {c}.
     */
    @MainThread
    private void removeDetachedFragment() {
        if (mRemovingFragmentTagSet.isEmpty() || mDetachedFragmentTagSet.isEmpty()) {
            return;
        }
        Set<String> tmpStringSet = new HashSet<>(this.mRemovingFragmentTagSet);
        tmpStringSet.retainAll(mDetachedFragmentTagSet);
        if (tmpStringSet.isEmpty()) {
            return;
        }

        boolean isTransChanged = false;
        for (String fragmentTag : tmpStringSet) {
            Fragment item = mFragmentManager.findFragmentByTag(fragmentTag);
            if (item != null) {
                if (mCurTransaction == null) {
                    mCurTransaction = mFragmentManager.beginTransaction();
                }
                mCurTransaction.remove(item);
                isTransChanged = true;
            }
        }
        if (isTransChanged && mCurTransaction != null) {
            // Committing here also runs any steps already queued in the shared transaction by
            // instantiateItem or destroyItem.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
        mRemovingFragmentTagSet.removeAll(tmpStringSet);
        mDetachedFragmentTagSet.removeAll(tmpStringSet);

        //清理SparseArray
        SparseIntArray tmpIntArray = new SparseIntArray(tmpStringSet.size());
        for (int i = 0, size = mFragmentTags.size(); i < size; i++) {
            if (tmpStringSet.contains(mFragmentTags.valueAt(i))) {
                tmpIntArray.put(mFragmentTags.keyAt(i), i);
            }
        }
        for (int i = 0, size = tmpIntArray.size(); i < size; i++) {
            mFragmentTags.remove(tmpIntArray.keyAt(i));
        }
    }

    @Deprecated
    @MainThread
    private void removeExistItem(int position) {
        // Marks only this position's tag; a position with no recorded tag just triggers the
        // cleanup and the notify.
        String fragmentTag = mFragmentTags.get(position);
        if (fragmentTag != null) {
            mRemovingFragmentTagSet.add(fragmentTag);
        }
        removeDetachedFragment();
        if (mNotifyChanged) {
            notifyDataSetChanged();
        }
    }

    @Nullable
    public T getCurrentPrimaryItem() {
        return mCurrentPrimaryItem;
    }

    //Fragment的获取是直接通过mFragmentManager来获取！！！！

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return ((Fragment) object).getView() == view;
    }

    public void setNotifyChanged(boolean enable) {
        // When false, removeExistAll does not call notifyDataSetChanged, and attached marked
        // fragments stay until the pager next asks for item positions.
        mNotifyChanged = enable;
    }

    @MainThread
    public void removeExistAll() {
        for (int i = 0, size = mFragmentTags.size(); i < size; i++) {
            mRemovingFragmentTagSet.add(mFragmentTags.valueAt(i));
        }
        removeDetachedFragment();
        if (mNotifyChanged) {
            notifyDataSetChanged();
        }
    }

    @NonNull
    public SparseArray<T> getExistFragments() {
        SparseArray<T> sparseArray = new SparseArray<>(mFragmentTags.size());
        for (int i = 0, size = mFragmentTags.size(); i < size; i++) {
            String tag = mFragmentTags.valueAt(i);
            if (!TextUtils.isEmpty(tag)) {
                T fragment = (T) mFragmentManager.findFragmentByTag(tag);
                if (fragment != null) {
                    sparseArray.put(mFragmentTags.keyAt(i), fragment);
                }
            }
        }
        return sparseArray;
    }

    @Nullable
    public T getExistFragment(int position) {
        if (mFragmentTags.size() <= 0) {
            return null;
        }
        String tag = mFragmentTags.get(position);
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        T existFragment = (T) mFragmentManager.findFragmentByTag(tag);
        return existFragment;
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        // Detached removals run first and may commit the shared transaction themselves. Whatever
        // is still pending is committed after that.
        removeDetachedFragment();
        if (mCurTransaction != null) {
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager destroy this page. Every other fragment keeps the base
        // PagerAdapter answer.
        if (mRemovingFragmentTagSet.contains(((Fragment) object).getTag())) {
            // POSITION_NONE
            return -2;
        }
        return super.getItemPosition(object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;
        // Menu visibility and user-visible hint move from the old primary to the new one. The
        // switch happens only when the primary actually changes.
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            mCurrentPrimaryItem = (T) fragment;
        }
    }

    private boolean mRestoreDisabled;

    /** Saved page state is then ignored: the pages are built anew after a restore. */
    public void disableRestore() {
        mRestoreDisabled = true;
    }

    @Override
    public void restoreState(Parcelable maybeState, ClassLoader loader) {
        // Restoring the adapter id makes item ids, and so tags, match the fragments the
        // FragmentManager re-creates. Removal marks are not restored.
        if (mRestoreDisabled || !(maybeState instanceof Bundle)) {
            return;
        }
        Bundle state = (Bundle) maybeState;
        state.setClassLoader(loader);
        mAdapterId = state.getInt("aid", mAdapterId);
        mFragmentTags.clear();
        mDetachedFragmentTagSet.clear();
        Iterable<String> keys = state.keySet();
        for (String key : keys) {
            if (key.startsWith("ftk")) {
                // Example: key "ftk3" becomes position 3.
                int idx = Integer.parseInt(key.substring(3));
                String tag = state.getString(key, "");
                mFragmentTags.put(idx, tag);
            }
        }
        String[] detachedTags = state.getStringArray("dfts");
        if (!CommonUtil.isEmpty(detachedTags)) {
            Collections.addAll(mDetachedFragmentTagSet, detachedTags);
        }
    }

    @Override
    public Parcelable saveState() {
        Bundle state = new Bundle();
        state.putInt("aid", mAdapterId);
        // Empty tags are skipped, so they are never restored.
        if (mFragmentTags.size() > 0) {
            for (int i = 0, size = mFragmentTags.size(); i < size; i++) {
                String tag = mFragmentTags.valueAt(i);
                if (!TextUtils.isEmpty(tag)) {
                    final String key = "ftk" + mFragmentTags.keyAt(i);
                    state.putString(key, tag);
                }
            }
        }
        if (!mDetachedFragmentTagSet.isEmpty()) {
            state.putStringArray("dfts", mDetachedFragmentTagSet.toArray(new String[mDetachedFragmentTagSet.size()]));
        }
        return state;
    }

    public long getItemId(int position) {
        // Example: adapter id 5 and position 2 give (5 << 32) + 2 = 21474836482.
        return ((long) mAdapterId << 32) + position;
    }
}
