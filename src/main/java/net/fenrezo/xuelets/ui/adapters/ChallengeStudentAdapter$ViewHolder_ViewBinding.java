/*
 * Sets the rank, avatar, achievement icon, name and action views of a
 * ChallengeStudentAdapter.ViewHolder from its row view by id; unbind nulls all five and then the
 * target.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.ChallengeRankTextView;

// Generated code from Butter Knife. Do not modify!
public class ChallengeStudentAdapter$ViewHolder_ViewBinding<T extends ChallengeStudentAdapter.ViewHolder> implements Unbinder {
  private final Unbinder unbinder;

  public ChallengeStudentAdapter$ViewHolder_ViewBinding(T target, View source) {
    // The outer object only forwards unbind to this InnerUnbinder, which does all lookups now.
    this.unbinder = new InnerUnbinder<>(target, source);
  }

  @Override
  public void unbind() {
    unbinder.unbind();
  }

  protected static class InnerUnbinder<T extends ChallengeStudentAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(final T target, View source) {
      this.target = target;

      // findRequiredView throws when the id is absent, and the view must be a
      // ChallengeRankTextView in item_challenge_student.
      target.mTvRank = Utils.findRequiredViewAsType(source, R.id.tv_rank_challenge_student, "field 'mTvRank'", ChallengeRankTextView.class);
      // The remaining four lookups each throw in the same way if their id is missing or the view
      // has a different type.
      target.mIvHead = Utils.findRequiredViewAsType(source, R.id.iv_head_challenge_student, "field 'mIvHead'", ImageView.class);
      target.mIvAchievement = Utils.findRequiredViewAsType(source, R.id.iv_achieve_icon_challenge_student, "field 'mIvAchievement'", ImageView.class);
      target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name_challenge_student, "field 'mTvName'", TextView.class);
      target.mTvAction = Utils.findRequiredViewAsType(source, R.id.tv_action_challenge_student, "field 'mTvAction'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws because target was nulled by the first, whether it comes through
      // the outer wrapper or not.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Each field is nulled so the holder no longer keeps the row's views.
      target.mTvRank = null;
      target.mIvHead = null;
      target.mIvAchievement = null;
      target.mTvName = null;
      target.mTvAction = null;

      this.target = null;
    }
  }
}
