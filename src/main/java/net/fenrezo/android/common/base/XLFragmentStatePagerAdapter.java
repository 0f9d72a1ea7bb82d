/*
 * Lets callers ask which page fragment the pager last made primary: setPrimaryItem records that
 * fragment before delegating, and getCurrentFragment returns it, which is null until the pager
 * first calls setPrimaryItem.
 */
package net.fenrezo.android.common.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

public abstract class XLFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    protected Fragment mCurrentFragment;

    public XLFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        mCurrentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }
}
