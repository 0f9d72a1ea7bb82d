/*
 * Base class that describes the pages of a tabbed pager. Subclasses give the count, the titles and
 * either makeFragment or makeView, and isFragment chooses between the two. getFragment and getView
 * build each page once per position and then return the cached instance.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class TablePagerAdapter {

    private SparseArray<Fragment> mFragmentSparseArray = new SparseArray<>();
    private SparseArray<View> mViewSparseArray = new SparseArray<>();

    public abstract String getTitle(int pos);

    public abstract int getCount();

    public Fragment makeFragment(int pos) {
        return null;
    }

    public View makeView(int pos) {
        return null;
    }

    /**
     * Fragment mode by default. Override to return false and supply makeView instead.
     */
    public boolean isFragment() {
        return true;
    }

    public Fragment getFragment(int pos) {
        Fragment fragment = mFragmentSparseArray.get(pos);
        // A null from makeFragment is stored, but it reads back as null, so makeFragment is called
        // again next time. getView behaves the same way.
        if (fragment == null) {
            fragment = makeFragment(pos);
            mFragmentSparseArray.put(pos, fragment);
        }
        return fragment;
    }

    public View getView(int pos) {
        View view = mViewSparseArray.get(pos);
        if (view == null) {
            view = makeView(pos);
            mViewSparseArray.put(pos, view);
        }
        return view;
    }
}
