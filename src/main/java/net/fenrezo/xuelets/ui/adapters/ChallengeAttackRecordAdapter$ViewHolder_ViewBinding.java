/*
 * Fills the three view fields of a ChallengeAttackRecordAdapter.ViewHolder from its row view by
 * id, and clears them again on unbind.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.fenrezo.xuelets.R;

/**
 * Delegates unbind to the InnerUnbinder it builds, so binding happens in that constructor and the
 * once-only check lives there.
 */
public class ChallengeAttackRecordAdapter$ViewHolder_ViewBinding<T extends ChallengeAttackRecordAdapter.ViewHolder>
  implements Unbinder {
  private final Unbinder unbinder;

  public ChallengeAttackRecordAdapter$ViewHolder_ViewBinding(T target, View source) {
    // Binding runs right here, so the row view must already be inflated.
    this.unbinder = new InnerUnbinder<>(target, source);
  }

  @Override
  public void unbind() {
    unbinder.unbind();
  }

  protected static class InnerUnbinder<T extends ChallengeAttackRecordAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(final T target, View source) {
      this.target = target;

      // Each lookup throws if the id is missing from the row or the view has another type; the
      // quoted field text is used in that error message.
      target.mIvHead = Utils.findRequiredViewAsType(source, R.id.iv_head_challenge_attack_record, "field 'mIvHead'", ImageView.class);
      target.mIvAchievement = Utils.findRequiredViewAsType(source, R.id.iv_achieve_icon_challenge_attack_record, "field 'mIvAchievement'", ImageView.class);
      target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name_challenge_attack_record, "field 'mTvName'", TextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Unbinding works once. A second call throws, because target was nulled the first time.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mIvHead = null;
      target.mIvAchievement = null;
      target.mTvName = null;

      // Clearing target also marks these bindings as released.
      this.target = null;
    }
  }
}
