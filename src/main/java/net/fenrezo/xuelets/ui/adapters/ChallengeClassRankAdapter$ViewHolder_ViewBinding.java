/*
 * Binds the head image of one ChallengeClassRankAdapter row holder. The outer binding hands both
 * construction and unbind to an InnerUnbinder, which sets the holder's mIvHead from the row view
 * and later clears it.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.fenrezo.xuelets.R;

public class ChallengeClassRankAdapter$ViewHolder_ViewBinding<T extends ChallengeClassRankAdapter.ViewHolder>
  implements Unbinder {
  private final Unbinder unbinder;

  public ChallengeClassRankAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.unbinder = new InnerUnbinder<>(target, source);
  }

  @Override
  public void unbind() {
    unbinder.unbind();
  }

  protected static class InnerUnbinder<T extends ChallengeClassRankAdapter.ViewHolder> implements Unbinder {
    protected T target;

    protected InnerUnbinder(final T target, View source) {
      this.target = target;

      // findRequiredViewAsType throws if the row view has no ImageView under this id.
      target.mIvHead = Utils.findRequiredViewAsType(source, R.id.iv_head_challenge_studentRank, "field 'mIvHead'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second unbind throws, because target is already null.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mIvHead = null;

      this.target = null;
    }
  }
}
