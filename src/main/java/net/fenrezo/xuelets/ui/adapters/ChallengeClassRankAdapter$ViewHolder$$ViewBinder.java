package net.fenrezo.xuelets.ui.adapters;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.b;
import butterknife.internal.c;

import net.fenrezo.xuelets.R;

/**
 * Only mIvHead is bound here. The other views in this holder are reached by id.
 */
public class ChallengeClassRankAdapter$ViewHolder$$ViewBinder<T extends ChallengeClassRankAdapter.ViewHolder>
  implements c<T> {
  @Override
  public Unbinder bind(b finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ChallengeClassRankAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(final T target, b finder, Object source) {
      this.target = target;

      target.mIvHead = finder.a(source, R.id.iv_head_challenge_studentRank, "field 'mIvHead'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Unbinding works once. A second call throws, because target is already null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mIvHead = null;

      this.target = null;
    }
  }
}
