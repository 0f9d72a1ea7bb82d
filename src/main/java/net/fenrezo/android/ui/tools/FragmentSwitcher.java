/*
 * Switches one container between fragments keyed by K, creating each through generateFragment the
 * first time and reusing it afterwards. Fragments are cached in a WeakHashMap and added with a tag
 * built from the container id and the key. changeFragment detaches the current fragment and adds
 * or reattaches the new one, so fragments that are switched away keep their instance but lose
 * their views.
 */
package net.fenrezo.android.ui.tools;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.WeakHashMap;

/**
 * Fragment 切换
 *
 */
public abstract class FragmentSwitcher<K, T extends Fragment> {
    public static final String CUR_KEY = "tag_curkey";

    /**
     * Keys are held weakly, so an entry can disappear once its key is no longer referenced
     * elsewhere, and getFragment then builds a new fragment.
     */
    private final WeakHashMap<K, T> mFragmentWeakReference;
    private final int mContainerId;
    private final FragmentManager mFragmentManager;

    private K mCurrentKey;
    private T mCurrentFragment;

    public FragmentSwitcher(FragmentManager fragmentManager, @IdRes int containerId) {
        this(fragmentManager, containerId, 1);
    }

    public FragmentSwitcher(FragmentManager fragmentManager, @IdRes int containerId, int initSize) {
        mFragmentManager = fragmentManager;
        mContainerId = containerId;
        mFragmentWeakReference = new WeakHashMap<K, T>(initSize, 1f);
    }

    protected abstract T generateFragment(K k);

    public T getFragment(K k) {
        T fragment = mFragmentWeakReference.get(k);

        if (fragment == null) {
            // A fragment already holding this tag, such as one the manager restored, is removed
            // synchronously so the new one can take the tag.
            Fragment fmByTag = mFragmentManager.findFragmentByTag(gneTag(k));
            if (fmByTag != null) {
                // 移除fragmentManager中的缓存
                mFragmentManager.beginTransaction().remove(fmByTag).commitNowAllowingStateLoss();
            }
            fragment = generateFragment(k);
            mFragmentWeakReference.put(k, fragment);
        }

        return fragment;
    }

    private String gneTag(K k) {
        // Uses the key's string form; container 42 and key "home" give
        // "android:fmswitcher:42:home".
        return "android:" + "fmswitcher:" + mContainerId + ":" + k;
    }

    public void changeFragment(K k) {
        T newFragment = getFragment(k);

        // Runs pending transactions first so isDetached reflects what has been committed.
        mFragmentManager.executePendingTransactions();
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (newFragment.isDetached()) {
            transaction = transaction.attach(newFragment);
        } else {
            transaction = transaction.add(mContainerId, newFragment, gneTag(k));
        }
        if (mCurrentFragment != null) {
            transaction.detach(mCurrentFragment);
        }
        // Commits even after state is saved; such a switch can be lost when the activity is
        // restored.
        transaction.commitAllowingStateLoss();

        mCurrentKey = k;
        mCurrentFragment = newFragment;
    }

    public K getCurrentKey() {
        return mCurrentKey;
    }

    public T getCurrentFragment() {
        return mCurrentFragment;
    }

    public String getCurrentFragmentName() {

        // Reported when no fragment has been shown yet.
        String name = "UNKNOW";

        if (mCurrentFragment != null) {
            name = mCurrentFragment.getClass().getName();
        }
        return name;
    }
}
