package net.fenrezo.commons.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.r;
import android.support.v4.app.u;
import android.view.ViewGroup;

public abstract class XLFragmentStatePagerAdapter extends u {
    protected Fragment mCurrentFragment;

    public XLFragmentStatePagerAdapter(r fm) {
        super(fm);
    }

    /**
     * Null until the first setPrimaryItem call; afterwards it holds the last object passed there.
     */
    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The object is cast without a check, so a non-Fragment item throws ClassCastException
        // here.
        mCurrentFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }
}
