package net.fenrezo.xuelets.ui.widget.custom;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.b;
import butterknife.internal.c;

import net.fenrezo.commons.widget.custom.CircleImageView;
import net.fenrezo.xuelets.R;

public class ChallengeRankItemView$$ViewBinder<T extends ChallengeRankItemView> implements c<T> {
  @Override
  public Unbinder bind(b finder, final T target, Object source) {
    return new InnerUnbinder(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ChallengeRankItemView> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, b finder, Object source) {
      this.target = target;

      target.mIvHead = finder.a(source, R.id.iv_challenge_head, "field 'mIvHead'", CircleImageView.class);
      target.mIvRank = finder.a(source, R.id.iv_challenge_rank, "field 'mIvRank'", ImageView.class);
      target.mTvClass = finder.a(source, R.id.tv_challenge_class, "field 'mTvClass'", TextView.class);
      target.mTvSchool = finder.a(source, R.id.tv_challenge_school, "field 'mTvSchool'", TextView.class);
      target.mTvScore = finder.a(source, R.id.tv_challenge_score, "field 'mTvScore'", TextView.class);
      target.mIvScore = finder.a(source, R.id.iv_challenge_score, "field 'mIvScore'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Only the first unbind can succeed. target is cleared afterwards, so a second call throws
      // IllegalStateException.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mIvHead = null;
      target.mIvRank = null;
      target.mTvClass = null;
      target.mTvSchool = null;
      target.mTvScore = null;
      target.mIvScore = null;

      // Dropping target keeps this unbinder from holding the view.
      this.target = null;
    }
  }
}
