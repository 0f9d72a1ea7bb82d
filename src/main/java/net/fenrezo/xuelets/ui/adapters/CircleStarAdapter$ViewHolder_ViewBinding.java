/*
 * Binds the rank text and avatar of a CircleStarAdapter.ViewHolder to its row view by id, and
 * clears them once on unbind.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.fenrezo.xuelets.R;

/**
 * A thin wrapper: binding and the once-only unbind both live in InnerUnbinder.
 */
public class CircleStarAdapter$ViewHolder_ViewBinding<T extends CircleStarAdapter.ViewHolder> implements Unbinder {
    private final Unbinder unbinder;

    public CircleStarAdapter$ViewHolder_ViewBinding(T target, View source) {
      this.unbinder = new InnerUnbinder<>(target, source);
    }

    @Override
    public void unbind() {
      unbinder.unbind();
    }

    protected static class InnerUnbinder<T extends CircleStarAdapter.ViewHolder> implements Unbinder {
      protected T target;

      protected InnerUnbinder(T target, View source) {
        this.target = target;

        // Each lookup throws if its id is absent or the view is not the given class, so both views
        // must exist in the row.
        target.mTvRank = Utils.findRequiredViewAsType(source, R.id.tv_rank_circle_star, "field 'mTvRank'", TextView.class);
        target.mIvHead = Utils.findRequiredViewAsType(source, R.id.iv_head_circle_star, "field 'mIvHead'", ImageView.class);
      }

      @Override
      public void unbind() {
        T target = this.target;
        // A second unbind throws, since target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Dropping the view references means the holder no longer retains the views after
        // unbinding.
        target.mTvRank = null;
        target.mIvHead = null;

        this.target = null;
      }
    }
}
