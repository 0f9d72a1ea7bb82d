package net.fenrezo.xuelets.ui.widget.custom;

import butterknife.Unbinder;
import butterknife.internal.b;
import butterknife.internal.c;

import net.fenrezo.xuelets.R;

/**
 * Binds the three slot views from rl_challenge_1 to rl_challenge_3 in source.
 */
public class ChallengeRankView$$ViewBinder<T extends ChallengeRankView> implements c<T> {
  @Override
  public Unbinder bind(b finder, final T target, Object source) {
    return new InnerUnbinder(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ChallengeRankView> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, b finder, Object source) {
      this.target = target;

      target.mRankItemView1 = finder.a(source, R.id.rl_challenge_1, "field 'mRankItemView1'", ChallengeRankItemView.class);
      target.mRankItemView2 = finder.a(source, R.id.rl_challenge_2, "field 'mRankItemView2'", ChallengeRankItemView.class);
      target.mRankItemView3 = finder.a(source, R.id.rl_challenge_3, "field 'mRankItemView3'", ChallengeRankItemView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // target is cleared after the first unbind, so a repeated call throws IllegalStateException.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Clearing the fields stops the row from keeping slot references after unbind.
      target.mRankItemView1 = null;
      target.mRankItemView2 = null;
      target.mRankItemView3 = null;

      this.target = null;
    }
  }
}
