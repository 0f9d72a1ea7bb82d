/*
 * Connects CircleSchoolSpaceActivity to its action bar layout and its FragmentTabHost, and routes
 * clicks on the left title image to finishActivity and on the right one to showSchoolStar. unbind
 * clears the activity's fields and the listeners, and can run only once.
 */
package net.fenrezo.xuelets.ui.activity.momentscircle;

import android.view.View;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import androidx.fragment.app.FragmentTabHost;
import net.fenrezo.commons.widget.custom.XLActionbarLayout;
import net.fenrezo.xuelets.R;

public class CircleSchoolSpaceActivity_ViewBinding implements Unbinder {
private CircleSchoolSpaceActivity target;

/**
 * view2131690541 and view2131692412 hold the left and right title images found in the constructor,
 * so that unbind can remove their click listeners.
 */
private View view2131690541;

private View view2131692412;

    @UiThread
    public CircleSchoolSpaceActivity_ViewBinding(CircleSchoolSpaceActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CircleSchoolSpaceActivity_ViewBinding(final CircleSchoolSpaceActivity target, View source) {
  this.target = target;

  View view;
  target.mXLActionbarLayout = Utils.findRequiredViewAsType(source, R.id.xlab_circle_star, "field 'mXLActionbarLayout'", XLActionbarLayout.class);
  target.mFragmentTabHost = Utils.findRequiredViewAsType(source, android.R.id.tabhost, "field 'mFragmentTabHost'", FragmentTabHost.class);
  view = Utils.findRequiredView(source, R.id.title_left_image, "method 'finishActivity'");
  view2131690541 = view;
  view.setOnClickListener(new DebouncingOnClickListener() {
    @Override
    public void doClick(View view) {
      target.finishActivity();
    }
  });
  // The debouncing listener drops a repeat click that arrives before the main thread runs its next
  // task, so showSchoolStar is not called twice by a double tap.
  view = Utils.findRequiredView(source, R.id.title_right_image, "method 'showSchoolStar'");
  view2131692412 = view;
  view.setOnClickListener(new DebouncingOnClickListener() {
    @Override
    public void doClick(View view) {
      target.showSchoolStar();
    }
  });
}

@Override
public void unbind() {
  CircleSchoolSpaceActivity target = this.target;
  // Calling unbind a second time throws, since target is already null.
  if (target == null) throw new IllegalStateException("Bindings already cleared.");

  target.mXLActionbarLayout = null;
  target.mFragmentTabHost = null;

  view2131690541.setOnClickListener(null);
  view2131690541 = null;
  view2131692412.setOnClickListener(null);
  view2131692412 = null;

  this.target = null;
}
}
