package net.fenrezo.android.common.base;

import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * {@link XLBaseFragmentPagerAdapter} over a list of page data: one page per item, its fragment made
 * by {@link #createFragment(int, Object)} and its title by {@link #getPageTitle(int, Object)}.
 * Changes to the list through this adapter notify the pager unless turned off with
 * {@link #setNotifyOnChange(boolean)}; clearing the list removes the existing fragments.
 */
public abstract class BaseFragmentPagerAdapter<D, T extends Fragment> extends XLBaseFragmentPagerAdapter<T> {
    private final List<D> mData;
    private boolean mNotifyOnChange = true;

    public BaseFragmentPagerAdapter(@NonNull FragmentManager fm) {
        this(fm, null);
    }

    public BaseFragmentPagerAdapter(@NonNull FragmentManager fm, @Nullable List<D> data) {
        super(fm);
        mData = data == null ? new ArrayList<D>() : data;
    }

    @NonNull
    public abstract T createFragment(int position, D item);

    @Nullable
    public CharSequence getPageTitle(int position, D item) {
        return null;
    }

    @NonNull
    @Override
    protected T getFragmentItem(int position) {
        return createFragment(position, mData.get(position));
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        if (position < 0 || position >= mData.size()) {
            return null;
        }
        return getPageTitle(position, mData.get(position));
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * The live list; changes made to it directly need a notifyDataSetChanged.
     */
    @NonNull
    public List<D> getData() {
        return mData;
    }

    @Nullable
    public D getItemData(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /**
     * The data of the page the pager shows, or null before one is shown.
     */
    @Nullable
    public D getCurrentPrimaryData() {
        T current = getCurrentPrimaryItem();
        if (current == null) {
            return null;
        }
        SparseArray<T> fragments = getExistFragments();
        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.valueAt(i) == current) {
                return getItemData(fragments.keyAt(i));
            }
        }
        return null;
    }

    /**
     * The fragments made so far, in page order.
     */
    @NonNull
    public List<T> getAllFragment() {
        SparseArray<T> fragments = getExistFragments();
        List<T> list = new ArrayList<>(fragments.size());
        for (int i = 0; i < fragments.size(); i++) {
            list.add(fragments.valueAt(i));
        }
        return list;
    }

    public void setNotifyOnChange(boolean notifyOnChange) {
        mNotifyOnChange = notifyOnChange;
    }

    public void add(D item) {
        mData.add(item);
        notifyIfNeed();
    }

    public void addAll(@Nullable Collection<? extends D> items) {
        if (items != null) {
            mData.addAll(items);
        }
        notifyIfNeed();
    }

    public void clear() {
        mData.clear();
        removeAllPages();
    }

    public void clearAndAddAll(@Nullable Collection<? extends D> items) {
        mData.clear();
        if (items != null) {
            mData.addAll(items);
        }
        removeAllPages();
    }

    private void removeAllPages() {
        // removeExistAll marks every existing fragment for removal and notifies when allowed.
        setNotifyChanged(mNotifyOnChange);
        removeExistAll();
        setNotifyChanged(true);
    }

    private void notifyIfNeed() {
        if (mNotifyOnChange) {
            notifyDataSetChanged();
        }
    }
}
