/*
 * Connects CirclePostVoteActivity's view fields and click methods to views found in a layout
 * source, and later disconnects them. bind only creates an InnerUnbinder, whose constructor does
 * all lookups, fills the target's fields and attaches listeners that forward clicks to the
 * target's methods. The views that carry listeners are kept in fields so unbind can detach them,
 * clear the target's view fields and drop the target, after which a second unbind throws.
 */
package net.fenrezo.xuelets.ui.activity.momentscircle;

import android.support.v7.widget.AppCompatEditText;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.widget.custom.CreateVoteView;

/**
 * Each bind call returns a new InnerUnbinder; the caller must keep it to undo these bindings.
 */
public class CirclePostVoteActivity$$ViewBinder<T extends CirclePostVoteActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends CirclePostVoteActivity> implements Unbinder {
    protected T target;

    /**
     * Clickable views are held only so unbind can remove their listeners.
     */
    private View view2131690405;

    private View view2131690440;

    private View view2131690541;

    private View view2131692412;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      // findRequiredView fails if the id is absent, and the quoted text names the field and method
      // that needed it, for that error.
      view = finder.findRequiredView(source, R.id.tv_share_range, "field 'tvShareRange' and method 'showShareRangeDropDown'");
      target.tvShareRange = (TextView) finder.castView(view, R.id.tv_share_range, "field 'tvShareRange'");
      view2131690405 = view;
      // DebouncingOnClickListener ignores clicks that come in quick succession, so a double tap
      // calls showShareRangeDropDown once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.showShareRangeDropDown();
        }
      });
      view = finder.findRequiredView(source, R.id.tv_circle_create_vote_end_time, "field 'tvCircleVoteEndTime' and method 'onCreateDialog'");
      target.tvCircleVoteEndTime = (TextView) finder.castView(view, R.id.tv_circle_create_vote_end_time, "field 'tvCircleVoteEndTime'");
      view2131690440 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.onCreateDialog();
        }
      });
      // Views with no click handler are found and cast in one call, with no view kept for unbind.
      target.etCircleVoteContent = finder.findRequiredViewAsType(source, R.id.et_circle_vote_content, "field 'etCircleVoteContent'", AppCompatEditText.class);
      target.circleCreateVoteContainer = finder.findRequiredViewAsType(source, R.id.circle_create_vote_container, "field 'circleCreateVoteContainer'", CreateVoteView.class);
      view = finder.findRequiredView(source, R.id.title_right_image, "field 'postButton' and method 'publishPostInfo'");
      target.postButton = (ImageView) finder.castView(view, R.id.title_right_image, "field 'postButton'");
      view2131692412 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.publishPostInfo();
        }
      });
      // The left title image only drives close, so no target field is set here and unbind has no
      // field to null for it.
      view = finder.findRequiredView(source, R.id.title_left_image, "method 'close'");
      view2131690541 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.close();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // Calling unbind after the target was cleared fails loudly instead of doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.tvShareRange = null;
      target.tvCircleVoteEndTime = null;
      target.etCircleVoteContent = null;
      target.circleCreateVoteContainer = null;
      target.postButton = null;

      // Listeners are removed because each anonymous listener captures target and would keep it
      // reachable through the view.
      view2131690405.setOnClickListener(null);
      view2131690405 = null;
      view2131690440.setOnClickListener(null);
      view2131690440 = null;
      view2131692412.setOnClickListener(null);
      view2131692412 = null;
      view2131690541.setOnClickListener(null);
      view2131690541 = null;

      this.target = null;
    }
  }
}
