/*
 * A FragmentStatePagerAdapter built from a FragmentManager that reports zero pages, so a pager
 * using it asks getItem for no fragment.
 */
package net.fenrezo.xuelets.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class SubjectiveInfoAdapter extends FragmentStatePagerAdapter {

    public SubjectiveInfoAdapter(FragmentManager fm){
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
