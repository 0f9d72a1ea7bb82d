/*
 * Switches one container between fragments indexed by position. getFragment returns a cached
 * instance from a sparse array of weak references, or asks the subclass to create one and caches
 * it. changeFragment attaches or adds the target and detaches the current fragment in a single
 * commit that tolerates state loss. The current fragment and position are tracked here, not read
 * back from the FragmentManager.
 */
package net.fenrezo.android.extension.helper;

import android.util.SparseArray;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.ref.WeakReference;

import net.fenrezo.android.common.tools.CommonUtil;

/**
 * description: fragment切换辅助类
 */
@Deprecated
public abstract class XLFragmentSwitchHelper<T extends Fragment> {
    private FragmentManager mFragmentManager;
    private int mContainerId;

    /**
     * Weak references let unused fragments be collected; getFragment then creates a new one for
     * that position. mCurrentFragment holds the shown fragment strongly.
     */
    private SparseArray<WeakReference<T>> mFragmentWeakReference;
    private int mCurrentPosition;//当前选中项，切换的时候需保存；
    private T mCurrentFragment;//下一步优化，是不是可以利用mFragmentWeakReference保存

    /**
     * @param fm             fragment 所在的管理器
     * @param containerId    加载fragment的容器id（一般都是用LinearLayout / FrameLayout）
     * @param totalListCount 总共的fragment个数，该参数用于初始化弱引用集合
     */
    public XLFragmentSwitchHelper(FragmentManager fm, @IdRes int containerId, int totalListCount) {
        mFragmentManager = fm;
        mContainerId = containerId;
        mFragmentWeakReference = new SparseArray<>(totalListCount);
    }

    /**
     * @param position 更新fragment
     */
    public void changeFragment(int position) {
        T fragment = getFragment(position);
        // Asking for the position already shown returns early, with no transaction.
        if (fragment == mCurrentFragment) {
            return;
        }

        //add first
        FragmentTransaction transaction = mFragmentManager.beginTransaction();

        // A fragment this helper detached earlier is reattached rather than added a second time.
        if (fragment.isDetached()) {
            transaction = transaction.attach(fragment);
        } else {
            transaction = transaction.add(mContainerId, fragment);
        }

        //hide last
        if (mCurrentFragment == null) {
            transaction.commitAllowingStateLoss();
        } else {
            // Detaching keeps the old fragment in the manager but tears down its view. Allowing
            // state loss lets the commit go ahead after the state is saved, at the risk of the
            // change not being restored.
            transaction.detach(mCurrentFragment)
                    .commitAllowingStateLoss();
        }

        // save current position & fragment
        mCurrentPosition = position;
        mCurrentFragment = fragment;
    }

    /**
     * @return 获取当前显示的fragment
     */
    public T getCurrentFragment() {
        return mCurrentFragment;
    }

    /**
     * @return 获取当前显示的fragment的类名
     */
    public String getCurrentFragmentName() {
        // Returns "UNKNOW" until the first switch.
        return mCurrentFragment == null ? "UNKNOW" : mCurrentFragment.getClass().getName();
    }

    /**
     * @return 获取当前显示fragment的对应position
     */
    public int getCurrentPosition() {
        return mCurrentPosition;
    }


    /**
     * 获取对应position的fragment，没有则生成
     *
     * @return 对应position的fragment
     */
    public T getFragment(int position) {
        T rtnFragment;

        // A position whose reference is missing or rejected by isRefNotNull gets a freshly
        // generated fragment, which replaces the stored reference.
        if (CommonUtil.isRefNotNull(mFragmentWeakReference.get(position))) {
            rtnFragment = mFragmentWeakReference.get(position).get();
        } else {
            rtnFragment = generateFragment(position);
            mFragmentWeakReference.put(position, new WeakReference<>(rtnFragment));

        }
        return rtnFragment;
    }

    /**
     * 生成对应position的Fragment引用，一般是需要override使用
     *
     * @param position fragment对应的position
     * @return 生成对应position的子类型fragment实例
     */
    protected abstract T generateFragment(int position);
}
