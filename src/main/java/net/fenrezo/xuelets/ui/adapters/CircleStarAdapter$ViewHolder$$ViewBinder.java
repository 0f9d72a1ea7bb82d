package net.fenrezo.xuelets.ui.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.b;
import butterknife.internal.c;

import net.fenrezo.xuelets.R;

public class CircleStarAdapter$ViewHolder$$ViewBinder<T extends CircleStarAdapter.ViewHolder> implements c<T> {

    @Override
    public Unbinder bind(b finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends CircleStarAdapter.ViewHolder> implements Unbinder {
      protected T target;

      protected InnerUnbinder(T target, b finder, Object source) {
        this.target = target;

        target.mTvRank = finder.a(source, R.id.tv_rank_circle_star, "field 'mTvRank'", TextView.class);
        target.mIvHead = finder.a(source, R.id.iv_head_circle_star, "field 'mIvHead'", ImageView.class);
      }

      @Override
      public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Dropping the view references means the holder no longer retains the views after
        // unbinding.
        target.mTvRank = null;
        target.mIvHead = null;

        this.target = null;
      }
    }
}
