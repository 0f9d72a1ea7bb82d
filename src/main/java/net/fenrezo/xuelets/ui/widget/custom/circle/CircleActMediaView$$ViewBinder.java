package net.fenrezo.xuelets.ui.widget.custom.circle;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.b;
import butterknife.internal.c;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.LikeTextView;

public class CircleActMediaView$$ViewBinder<T extends CircleActMediaView> implements c<T> {
  @Override
  public Unbinder bind(b finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends CircleActMediaView> implements Unbinder {
    protected T target;

    protected InnerUnbinder(T target, b finder, Object source) {
      this.target = target;

      target.mIvVideoBg = finder.a(source, R.id.iv_act_video_bg, "field 'mIvVideoBg'", ImageView.class);
      target.mIvVideoPlay = finder.a(source, R.id.iv_act_video_play, "field 'mIvVideoPlay'", ImageView.class);
      target.mIvActHead = finder.a(source, R.id.iv_act_video_head, "field 'mIvActHead'", ImageView.class);
      target.mTvName = finder.a(source, R.id.tv_act_video_name, "field 'mTvName'", TextView.class);
      target.mLikeTextView = finder.a(source, R.id.ltv_video, "field 'mLikeTextView'", LikeTextView.class);
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Bindings can be cleared once; a second call throws.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      // Nulling the fields drops the target's references to its views.
      target.mIvVideoBg = null;
      target.mIvVideoPlay = null;
      target.mIvActHead = null;
      target.mTvName = null;
      target.mLikeTextView = null;

      // Cleared last so a repeated unbind hits the check above.
      this.target = null;
    }
  }
}
