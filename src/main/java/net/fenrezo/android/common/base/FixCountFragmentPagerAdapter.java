/*
 * Pager adapter with a fixed page count whose items are just the indices 0 to count-1, so
 * subclasses only build a fragment per position.
 */
package net.fenrezo.android.common.base;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

/**
 * Fragment 数量固定的 {@link BaseFragmentPagerAdapter}
 * 只需要实现 {@link #createFragment(int)}
 */
public abstract class FixCountFragmentPagerAdapter<T extends Fragment> extends BaseFragmentPagerAdapter<Object, T> {

    /**
     * @param fm    FragmentManager
     * @param count pager数量
     */
    public FixCountFragmentPagerAdapter(FragmentManager fm, @IntRange(from = 1) int count) {
        super(fm, new ArrayList<>(count));
        if (count <= 0) {
            return;
        }
        // Notification is paused while the indices are added and restored after the loop; with
        // count 3 the items are 0, 1 and 2.
        setNotifyOnChange(false);
        for (int i = 0; i < count; i++) {
            this.add(i);
        }
        setNotifyOnChange(true);
    }

    @NonNull
    @Override
    public final T createFragment(int position, Object item) {
        return createFragment(position);
    }

    @NonNull
    protected abstract T createFragment(int position);

    @Override
    public final int getCount() {
        return super.getCount();
    }
}
