package net.fenrezo.xuelets.ui.widget.custom;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.b;
import butterknife.internal.c;

import net.fenrezo.xuelets.R;

public class ChallengeAgainstView$$ViewBinder<T extends ChallengeAgainstView> implements c<T> {
  @Override
  public Unbinder bind(b finder, T target, Object source) {
    // All field binding happens in the InnerUnbinder constructor.
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ChallengeAgainstView> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, b finder, Object source) {
      this.target = target;

      // Each field is assigned from the result for its layout id; the class argument matches the
      // field's declared type.
      target.mRlLeft = finder.a(source, R.id.rl_left_against, "field 'mRlLeft'", RelativeLayout.class);
      target.mIvLeftHead = finder.a(source, R.id.iv_left_head_against, "field 'mIvLeftHead'", ImageView.class);
      target.mIvLeftAchieve = finder.a(source, R.id.iv_left_achieve_against, "field 'mIvLeftAchieve'", ImageView.class);
      target.mTvLeftName = finder.a(source, R.id.tv_left_name_against, "field 'mTvLeftName'", TextView.class);
      target.mRlRight = finder.a(source, R.id.rl_right_against, "field 'mRlRight'", RelativeLayout.class);
      target.mIvRightHead = finder.a(source, R.id.iv_right_head_against, "field 'mIvRightHead'", ImageView.class);
      target.mIvRightAchieve = finder.a(source, R.id.iv_right_achieve_against, "field 'mIvRightAchieve'", ImageView.class);
      target.mTvRightName = finder.a(source, R.id.tv_right_name_against, "field 'mTvRightName'", TextView.class);
      // No class argument here because mLine is declared as a plain View.
      target.mLine = finder.a(source, R.id.line_against, "field 'mLine'");
      target.mIvTrophy = finder.a(source, R.id.iv_trophy_against, "field 'mIvTrophy'", ImageView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // unbind may run only once; a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Clearing the fields drops the target's references to its child views.
      target.mRlLeft = null;
      target.mIvLeftHead = null;
      target.mIvLeftAchieve = null;
      target.mTvLeftName = null;
      target.mRlRight = null;
      target.mIvRightHead = null;
      target.mIvRightAchieve = null;
      target.mTvRightName = null;
      target.mLine = null;
      target.mIvTrophy = null;

      // Clearing target is what makes a repeated unbind throw.
      this.target = null;
    }
  }
}
