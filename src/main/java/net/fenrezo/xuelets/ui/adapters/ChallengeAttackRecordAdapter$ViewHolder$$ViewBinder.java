package net.fenrezo.xuelets.ui.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.b;
import butterknife.internal.c;

import net.fenrezo.xuelets.R;

public class ChallengeAttackRecordAdapter$ViewHolder$$ViewBinder<T extends ChallengeAttackRecordAdapter.ViewHolder>
  implements c<T> {
  @Override
  public Unbinder bind(b finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ChallengeAttackRecordAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(final T target, b finder, Object source) {
      this.target = target;

      target.mIvHead = finder.a(source, R.id.iv_head_challenge_attack_record, "field 'mIvHead'", ImageView.class);
      target.mIvAchievement = finder.a(source, R.id.iv_achieve_icon_challenge_attack_record, "field 'mIvAchievement'", ImageView.class);
      target.mTvName = finder.a(source, R.id.tv_name_challenge_attack_record, "field 'mTvName'", TextView.class);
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
