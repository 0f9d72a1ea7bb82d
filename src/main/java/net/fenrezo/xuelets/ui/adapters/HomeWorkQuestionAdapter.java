/*
 * Pages through homework question fragments with a FragmentStatePagerAdapter, fed a ready-made
 * list through add. getItem first looks in a SparseArray of weak references keyed by position. It
 * falls back to the list only when no live fragment is cached, and then records the one it
 * returns. add creates that cache, and until add is called getCount reports zero.
 */
package net.fenrezo.xuelets.ui.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.xuelets.ui.fragment.HomeWorkQuestionFragment;

/**
 * 答题卡 适配器
 * 更新题目使用 {@link #add(List)}
 */
public class HomeWorkQuestionAdapter extends FragmentStatePagerAdapter {

    private List<HomeWorkQuestionFragment> fragments = new ArrayList<>();

    /**
     * Holds fragments weakly by page position, with an initial capacity of the list size.
     */
    private SparseArray<WeakReference<HomeWorkQuestionFragment>> mFragmentList;

    public HomeWorkQuestionAdapter(FragmentManager fm) {
        super(fm);
    }

    public HomeWorkQuestionAdapter(Fragment fragment) {
        super(fragment.getChildFragmentManager());
    }

    /**
     * 设置底层数据
     *
     * @param items 数据
     */
    public void add(List<HomeWorkQuestionFragment> items) {
        this.fragments = items;
        // The cache is rebuilt empty for each new list, so a position cannot return a fragment
        // belonging to the previous list.
        mFragmentList = new SparseArray<>(fragments.size());
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public HomeWorkQuestionFragment getItem(int position) {
        WeakReference<HomeWorkQuestionFragment> weakReference = mFragmentList.get(position);
        HomeWorkQuestionFragment fragment;
        // Both checks are needed: an entry is absent for a position not yet requested, and present
        // but cleared once its fragment has been collected.
        if(weakReference != null && weakReference.get() != null){
            fragment = weakReference.get();
        }else{
            fragment = fragments.get(position);
            // A missing or cleared entry is refilled here from fragments, so a page at a given
            // position is always fragments.get(position).
            mFragmentList.put(position, new WeakReference<>(fragment));
        }

        return fragment;
    }
}
