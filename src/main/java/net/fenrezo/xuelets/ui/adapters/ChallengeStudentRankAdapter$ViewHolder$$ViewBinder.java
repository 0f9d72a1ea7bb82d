package net.fenrezo.xuelets.ui.adapters;

import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.xuelets.R;

// Generated code from Butter Knife. Do not modify!
public class ChallengeStudentRankAdapter$ViewHolder$$ViewBinder<T extends ChallengeStudentRankAdapter.ViewHolder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ChallengeStudentRankAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      // Only the avatar is required here. If any of the three row layouts lacks it, binding
      // throws.
      target.mIvHead = finder.findRequiredView(source, R.id.iv_head_challenge_studentRank, "field 'mIvHead'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mIvHead = null;

      this.target = null;
    }
  }
}
