/*
 * Base controller for a floating action button that is held only through a weak reference, so the
 * controller never keeps the view alive. attach and detach set and clear that reference, and the
 * button operations check isAttached first. Subclasses supply renderSafe for appearance and
 * refreshVisibleSafe for show and hide. changeFab runs both in that order, while refreshFabVisual
 * posts only the visibility step to the button's queue and does nothing unless a subclass enables
 * it. mIsFabBusy marks a posted refresh that hasn't run yet. DefaultMainFabStub renders nothing
 * and always hides the button.
 */
package net.fenrezo.android.extension.base;

import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.lang.ref.WeakReference;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;

/**
 * <pre>
 * 主页FAB的行为/外观 的实现：
 * 1. 外观：{@linkplain #renderSafe}
 * 2. 显示/隐藏：{@linkplain #refreshVisibleSafe}
 * </pre>
 */
public abstract class MainFabStubImpl implements IMainFabStub {

    public static final String TAG = "MainFabStubImpl";

    /**
     * 默认实现：隐藏FAB
     */
    public static class DefaultMainFabStub extends MainFabStubImpl {

        public static final String KEY = "DefaultMainFabStub";

        /**
         * Deliberately empty: the default stub changes no appearance.
         */
        @Override
        protected void renderSafe(@NonNull FloatingActionButton fab, Object caller, boolean fromFabListener) {

        }

        @Override
        protected void refreshVisibleSafe(@NonNull FloatingActionButton fab, Object caller, boolean fromFabListener) {
            fab.hide();
        }
    }

    private WeakReference<FloatingActionButton> mFabWeakRef;

    /**
     * -1 means no tab position has been set yet.
     */
    private int mCurChildTabPosition = -1;

    /**
     * 刷新显示状态的任务尚未执行完时为true
     *
     * @see #refreshFabVisual
     */
    private boolean mIsFabBusy;

    // <editor-fold desc="--------- F.A.B visibility and appearance, show ad hide ---------  ">

    @Override
    public void changeFab(int tabPosition, Object caller) {
        // The position is stored even when no button is attached, so subclasses can read it later.
        mCurChildTabPosition = tabPosition;
        if (isAttached()) {
            changeFabSafe(mFabWeakRef.get(), caller, false);
        }
    }

    /**
     * Passes true for fromFabListener and leaves the stored tab position unchanged.
     */
    public void changeFab(XLBaseFragment fragment) {
        if (isAttached()) {
            changeFabSafe(mFabWeakRef.get(), fragment, true);
        }
    }

    /**
     * Appearance is applied before visibility, so a shown button already has its new look.
     */
    protected void changeFabSafe(@NonNull FloatingActionButton fab, final Object caller, boolean fromFabListener) {
        renderSafe(fab, caller, fromFabListener);
        refreshVisibleSafe(fab, caller, fromFabListener);
    }

    protected abstract void renderSafe(@NonNull FloatingActionButton fab, final Object caller, boolean fromFabListener);

    protected abstract void refreshVisibleSafe(@NonNull FloatingActionButton fab, final Object caller, boolean fromFabListener);

    @Override
    public void refreshFabVisual(final Object caller) {
        // Callers that are fragments not currently visible are ignored before anything else is
        // checked.
        if (caller instanceof Fragment
                && !((Fragment) caller).isVisible()) {
            return;
        }

        if (!isAttached() || !isRefreshEnabled()) {
            return;
        }

        // Set before posting and cleared inside the task, even when the task's re-checks skip the
        // refresh.
        mIsFabBusy = true;

        // post runs the refresh later on the UI thread, through the button's message queue.
        getFab().post(new Runnable() {
            @Override
            public void run() {

                // Checked again because the button may have been detached or collected between
                // post and run.
                if (isAttached() && isRefreshEnabled()) {
                    refreshVisibleSafe(getFab(), caller, false);
                }

                mIsFabBusy = false;
            }
        });
    }

    /**
     * With the default false, refreshFabVisual does nothing and refreshFabVisualAfterHide only
     * hides the button.
     */
    protected boolean isRefreshEnabled() {
        return false;
    }

    /**
     * @see #refreshFabVisual
     */
    @Override
    public void refreshFabVisualAfterHide(final Object caller) {
        if (isAttached()) {
            FloatingActionButton fab = getFab();
            // The button is made VISIBLE first, so hide() has a shown button to hide and its
            // onHidden callback is reached.
            fab.setVisibility(View.VISIBLE);
            fab.hide(new FloatingActionButton.OnVisibilityChangedListener() {

                @Override
                public void onHidden(FloatingActionButton fab) {
                    // A posted refresh is still pending and will set visibility, so a second one
                    // isn't queued.
                    if (mIsFabBusy) {
                        return;
                    }
                    refreshFabVisual(caller);
                }
            });
        }
    }

    @Override
    public void setBadgeCount(@IntRange(from = 0) int badgeCount) {
        // Badges aren't supported in this base class; the call only logs an error.
        Log.e(TAG, "unsupported! setBadgeCount(); this=" + this);
    }

    @Override
    public void setFabClickable(boolean clickable) {
        // getFab returns null when nothing is attached, hence the check.
        ImageButton fab = getFab();
        if (fab != null) {
            fab.setClickable(clickable);
        }
    }

    protected FloatingActionButton getFab() {
        return mFabWeakRef != null ? mFabWeakRef.get() : null;
    }

    // </editor-fold desc="--------- F.A.B visibility and appearance, show ad hide ---------  ">


    // <editor-fold desc=" ---------   life-cycle management manually, attach or detach ---------  ">

    protected boolean isAttached() {
        return CommonUtil.isRefNotNull(mFabWeakRef);
    }

    public final void attach(FloatingActionButton fabIfYouHave) {
        // Any previous reference is cleared first, so passing null leaves the controller detached.
        detach();
        if (fabIfYouHave != null) {
            mFabWeakRef = new WeakReference<>(fabIfYouHave);
        }
    }

    public final void detach() {
        if (mFabWeakRef != null) {
            // The referent is cleared before the reference is dropped, so later isAttached calls
            // return false.
            mFabWeakRef.clear();
            mFabWeakRef = null;
        }
    }

    // </editor-fold desc=" ---------   life-cycle management manually, attach or detach ---------  ">


    // <editor-fold desc=" ---------   for：子（孙）类使用！ ---------  ">

    protected int getCurChildTabPosition() {
        // -1 until a tab position has been set through changeFab or setCurChildTabPosition.
        return mCurChildTabPosition;
    }

    protected void setCurChildTabPosition(int curChildTabPosition) {
        mCurChildTabPosition = curChildTabPosition;
    }

    // </editor-fold desc=" ---------   for：子（孙）类使用！ ---------  ">

}
