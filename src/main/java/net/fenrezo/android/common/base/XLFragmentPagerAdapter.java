package net.fenrezo.android.common.base;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.lang.ref.WeakReference;

/**
 * A FragmentPagerAdapter that remembers the page of each position, so callers can reach a page
 * (getItem, getMyFragment) without making a second one. Pages are held weakly.
 */
public abstract class XLFragmentPagerAdapter<T extends Fragment> extends FragmentPagerAdapter {
    private final SparseArray<WeakReference<T>> mFragments = new SparseArray<>();

    public XLFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Makes the page of the position; called once per position while its page lives.
     */
    protected abstract T getFragmentItem(int position);

    @Override
    public T getItem(int position) {
        T fragment = getMyFragment(position);
        if (fragment == null) {
            fragment = getFragmentItem(position);
            mFragments.put(position, new WeakReference<>(fragment));
        }
        return fragment;
    }

    /**
     * The pager may hand back a page the FragmentManager kept (after a restore), so that is the one
     * remembered.
     */
    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        mFragments.put(position, new WeakReference<>((T) item));
        return item;
    }

    /**
     * The page of the position if it has been made and is still alive, else null.
     */
    public T getMyFragment(int position) {
        WeakReference<T> reference = mFragments.get(position);
        return reference == null ? null : reference.get();
    }

    public SparseArray<WeakReference<T>> getFragments() {
        return mFragments;
    }
}
