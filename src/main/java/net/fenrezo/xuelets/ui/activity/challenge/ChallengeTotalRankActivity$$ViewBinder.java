/*
 * Connects the rank screen's loading indicator, ranking list and empty-hint view to its fields,
 * and clears them again. bind creates an unbinder that looks each view up by id on the given
 * source; the unbinder nulls those fields once and refuses a second unbind.
 */
package net.fenrezo.xuelets.ui.activity.challenge;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.LoadingIndicatorView;

public class ChallengeTotalRankActivity$$ViewBinder<T extends ChallengeTotalRankActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ChallengeTotalRankActivity> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      this.target = target;

      // Each lookup is a required one, so the layout must contain all three ids; the two typed
      // lookups also check the view's class.
      target.mLoadingIndicatorView = finder.findRequiredViewAsType(source, R.id.liv_challenge, "field 'mLoadingIndicatorView'", LoadingIndicatorView.class);
      target.mRecycleView = finder.findRequiredViewAsType(source, R.id.rv_challenge_totalrank, "field 'mRecycleView'", XRecyclerView.class);
      target.mEmptyView = finder.findRequiredView(source, R.id.ll_challengeRank_emptyHint, "field 'mEmptyView'");
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is nulled at the end, so a second unbind call fails here instead of silently
      // passing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mLoadingIndicatorView = null;
      target.mRecycleView = null;
      target.mEmptyView = null;

      this.target = null;
    }
  }
}
