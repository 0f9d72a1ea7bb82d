package net.fenrezo.xuelets.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.aj;
import android.support.v4.app.ay;

/**
 * Holds no pages: getCount is always zero and getItem always returns null.
 */
public class SubjectiveInfoAdapter extends ay {

    public SubjectiveInfoAdapter(aj fm){
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return null;
    }

    @Override
    public int getCount() {
        return 0;
    }
}
