package net.fenrezo.xuelets.ui.widget.custom;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.b;
import butterknife.internal.c;

import net.fenrezo.xuelets.R;

/**
 * Binds tvRank and tvRankDesc from source by their ids.
 */
public class ChallengeRankTeacherView$$ViewBinder<T extends ChallengeRankTeacherView> implements c<T> {
  @Override
  public Unbinder bind(b finder, final T target, Object source) {
    return new InnerUnbinder(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ChallengeRankTeacherView> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, b finder, Object source) {
      this.target = target;

      target.tvRank = finder.a(source, R.id.tv_rank, "field 'tvRank'", TextView.class);
      target.tvRankDesc = finder.a(source, R.id.tv_rank_desc, "field 'tvRankDesc'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is nulled after the first unbind, so a repeated call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvRank = null;
      target.tvRankDesc = null;

      this.target = null;
    }
  }
}
