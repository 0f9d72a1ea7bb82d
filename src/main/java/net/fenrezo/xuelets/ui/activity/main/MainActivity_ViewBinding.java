/*
 * Butter Knife binding that finds nine views in MainActivity's layout and assigns them to its
 * fields, then sets those fields back to null in unbind. Each lookup is "required", so a missing
 * ID or wrong view type throws while binding, and the quoted field name appears in that error.
 */
package net.fenrezo.xuelets.ui.activity.main;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.fenrezo.android.common.redpoint.RedPointView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.ui.widget.custom.BadgeFab;
import net.fenrezo.android.ui.widget.custom.IconTextTableLayout;
import net.fenrezo.android.ui.widget.custom.MainNavigationAddView;
import net.fenrezo.xuelets.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Uses the window's decor view as the search root, so any view in the activity's window can be
   * found.
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mActionbarLayout = Utils.findRequiredViewAsType(source, R.id.rl_main_actionbar, "field 'mActionbarLayout'", XLActionbarLayout.class);
    target.mChildTabLayout = Utils.findRequiredViewAsType(source, R.id.xlab_main, "field 'mChildTabLayout'", XLTabLayoutV2.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.fl_main_tab, "field 'mTabLayout'", IconTextTableLayout.class);
    target.mFab = Utils.findRequiredViewAsType(source, R.id.fab_main, "field 'mFab'", BadgeFab.class);
    target.mNavigationAddView = Utils.findRequiredViewAsType(source, R.id.nav_main_add, "field 'mNavigationAddView'", MainNavigationAddView.class);
    // The search container and search icon are bound as plain View with no type check.
    target.mActionBarSearchContainer = Utils.findRequiredView(source, R.id.ll_actionBar_searchContainer, "field 'mActionBarSearchContainer'");
    target.mActionBarSearch = Utils.findRequiredView(source, R.id.iv_actionBar_search, "field 'mActionBarSearch'");
    target.mActionBarSignInRed = Utils.findRequiredViewAsType(source, R.id.iv_actionBar_signInRed, "field 'mActionBarSignInRed'", RedPointView.class);
    target.mViewShadowTop = Utils.findRequiredView(source, R.id.view_shadow_top, "field 'mViewShadowTop'");
  }

  /**
   * Can run only once: the target reference is cleared first, so a second call hits the null check
   * and throws.
   */
  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field stops the activity from holding on to views after unbinding.
    target.mActionbarLayout = null;
    target.mChildTabLayout = null;
    target.mTabLayout = null;
    target.mFab = null;
    target.mNavigationAddView = null;
    target.mActionBarSearchContainer = null;
    target.mActionBarSearch = null;
    target.mActionBarSignInRed = null;
    target.mViewShadowTop = null;
  }
}
