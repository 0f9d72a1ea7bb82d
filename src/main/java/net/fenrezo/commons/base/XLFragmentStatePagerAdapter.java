/*
 * Extends the state-saving fragment pager adapter so callers can ask which fragment the pager is
 * showing now. setPrimaryItem records the fragment before delegating, and getCurrentFragment
 * returns it; it stays null until the pager first sets a primary item.
 */
package net.fenrezo.commons.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

public abstract class XLFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    protected Fragment mCurrentFragment;

    public XLFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        mCurrentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }
}
