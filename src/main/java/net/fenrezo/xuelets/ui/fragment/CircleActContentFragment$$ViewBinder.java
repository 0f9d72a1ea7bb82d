/*
 * Binds the fragment's two view fields, the XRecyclerView and the LoadingIndicatorView, by looking
 * up their ids in the given source when an unbinder is created, and hands back an unbinder that
 * clears them again.
 */
package net.fenrezo.xuelets.ui.fragment;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.commons.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;

public class CircleActContentFragment$$ViewBinder<T extends CircleActContentFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new CircleActContentFragment$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends CircleActContentFragment> implements Unbinder {
    protected T target;

    /**
     * The lookups are required ones, so the layout must contain both ids with these view types.
     */
    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      target.mXRecyclerView = finder.findRequiredViewAsType(source, R.id.xrc_circle, "field 'mXRecyclerView'", XRecyclerView.class);
      target.mLoadingIndicatorView = finder.findRequiredViewAsType(source, R.id.fr_circle_act_content, "field 'mLoadingIndicatorView'", LoadingIndicatorView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind call throws, because target is nulled on the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mXRecyclerView = null;
      target.mLoadingIndicatorView = null;

      this.target = null;
    }
  }
}
