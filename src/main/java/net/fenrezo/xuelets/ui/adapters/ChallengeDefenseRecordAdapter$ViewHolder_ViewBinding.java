/*
 * Sets the avatar, achievement icon, name and action views of a
 * ChallengeDefenseRecordAdapter.ViewHolder from its row view, and nulls them on unbind.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.fenrezo.xuelets.R;

// Generated code from Butter Knife. Do not modify!
public class ChallengeDefenseRecordAdapter$ViewHolder_ViewBinding<T extends ChallengeDefenseRecordAdapter.ViewHolder> implements Unbinder {
  private final Unbinder unbinder;

  public ChallengeDefenseRecordAdapter$ViewHolder_ViewBinding(T target, View source) {
    // All views are looked up at construction, so a missing id fails as soon as the holder is
    // bound.
    this.unbinder = new InnerUnbinder<>(target, source);
  }

  @Override
  public void unbind() {
    unbinder.unbind();
  }

  protected static class InnerUnbinder<T extends ChallengeDefenseRecordAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(final T target, View source) {
      this.target = target;

      // findRequiredView throws when the id is absent, so item_challenge_defense_record must
      // contain all four views.
      target.mIvHead = Utils.findRequiredViewAsType(source, R.id.iv_head_challenge_defense_record, "field 'mIvHead'", ImageView.class);
      target.mIvAchievement = Utils.findRequiredViewAsType(source, R.id.iv_achieve_icon_challenge_defense_record, "field 'mIvAchievement'", ImageView.class);
      // A view of the wrong class also throws here, since each lookup checks the type given as its
      // last argument.
      target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name_challenge_defense_record, "field 'mTvName'", TextView.class);
      target.mTvAction = Utils.findRequiredViewAsType(source, R.id.tv_action_challenge_defense_record, "field 'mTvAction'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // unbind works once; the second call finds target null and throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mIvHead = null;
      target.mIvAchievement = null;
      target.mTvName = null;
      target.mTvAction = null;

      // Nulled last, after the fields, so this object also stops holding the holder.
      this.target = null;
    }
  }
}
