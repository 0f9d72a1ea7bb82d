/*
 * Connects ChangeRoleActivity's views to its field and click method. The constructor looks up the
 * list view and the back image by id under a root view, and unbind releases both.
 */
package net.fenrezo.xuelets.ui.activity.setting;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.fenrezo.xuelets.R;

public class ChangeRoleActivity_ViewBinding implements Unbinder {
  private ChangeRoleActivity target;

  private View titleLeftImage;

  @UiThread
  public ChangeRoleActivity_ViewBinding(ChangeRoleActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeRoleActivity_ViewBinding(final ChangeRoleActivity target, View source) {
    this.target = target;

    View view;
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_change_role, "field 'mListView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.title_left_image, "method 'finishActivity'");
    titleLeftImage = view;
    // The debouncing listener drops rapid repeated taps before it calls finishActivity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.finishActivity();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeRoleActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;

    titleLeftImage.setOnClickListener(null);
    titleLeftImage = null;
  }
}
