/*
 * Base class for main-screen fragments. While attached, it keeps the host context as an
 * IMainFragmentListener, and it also defines shared action string constants. mParent stays null
 * when the host doesn't implement the interface and is reset on detach, so subclasses must
 * null-check it.
 */
package net.fenrezo.android.extension.base;

import android.content.Context;

import net.fenrezo.android.common.base.XLBaseFragment;

public abstract class BaseMainFragment extends XLBaseFragment {

    public static final String ACTION_AFTER_SET_ACTIONBAR = "ACTION_AFTER_SET_ACTIONBAR";

    public static final String ACTION_RESET_VIEWPAGER = "ACTION_RESET_VIEWPAGER";

    /**
     * 判断是否显示FloatingActionButton
     */
    public static final String ACTION_IS_SHOW_FAB = "ACTION_IS_SHOW_FAB";

    public static final String ACTION_FRAGMENT_SELECTED = "ACTION_FRAGMENT_SELECTED";
    protected IMainFragmentListener mParent;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IMainFragmentListener) {
            mParent = (IMainFragmentListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mParent != null) {
            mParent = null;
        }
    }

}
