/*
 * Binds the head image of one ChallengeStudentRankAdapter row holder. The outer binding builds an
 * InnerUnbinder that sets the holder's mIvHead from the row view, and its unbind only delegates to
 * that inner one, which clears the field.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.fenrezo.xuelets.R;

// Generated code from Butter Knife. Do not modify!
public class ChallengeStudentRankAdapter$ViewHolder_ViewBinding<T extends ChallengeStudentRankAdapter.ViewHolder> implements Unbinder {
  /**
   * This field is final, so each binding serves exactly one holder, and unbind always reaches the
   * InnerUnbinder created in the constructor.
   */
  private final Unbinder unbinder;

  public ChallengeStudentRankAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.unbinder = new InnerUnbinder<>(target, source);
  }

  @Override
  public void unbind() {
    unbinder.unbind();
  }

  protected static class InnerUnbinder<T extends ChallengeStudentRankAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(final T target, View source) {
      this.target = target;

      target.mIvHead = Utils.findRequiredViewAsType(source, R.id.iv_head_challenge_studentRank, "field 'mIvHead'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Calling unbind twice throws, since the first call set target to null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mIvHead = null;

      this.target = null;
    }
  }
}
