/*
 * Feeds a ViewPager with question fragments that are supplied whole through add. getItem keeps a
 * position-keyed cache of weak references and falls back to the list when an entry is missing or
 * has been cleared. add must run before getItem, because the cache is only created there.
 */
package net.fenrezo.xuelets.adapters;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.xuelets.activity.StudentHomeWork.HomeWorkQuestionFragment;

public class HomeWorkQuestionAdapter extends FragmentPagerAdapter {

	private SparseArray<WeakReference<HomeWorkQuestionFragment>> mFragmentList;
	private List<HomeWorkQuestionFragment> fragments;

	public HomeWorkQuestionAdapter(FragmentManager fm) {
		super(fm);
		fragments = new ArrayList<>();
	}

	public void add(List<HomeWorkQuestionFragment> list) {
		// The caller's list is kept as is, and the cache is recreated empty, sized to the new
		// list.
		fragments = list;
		mFragmentList = new SparseArray<WeakReference<HomeWorkQuestionFragment>>(list.size());
		notifyDataSetChanged();
	}

	@Override
	public HomeWorkQuestionFragment getItem(int position) {
		HomeWorkQuestionFragment fragment = null;
		WeakReference<HomeWorkQuestionFragment> weakReference = mFragmentList.get(position);
		// On a cache miss or a cleared reference, the fragment is taken from the list and cached
		// again under the same position.
		if ((weakReference == null || weakReference.get() == null)) {
			fragment = fragments.get(position);
			mFragmentList.put(position, new WeakReference<HomeWorkQuestionFragment>(fragment));
		} else {
			fragment = weakReference.get();
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}
}
