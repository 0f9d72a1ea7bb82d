package net.fenrezo.xuelets.ui.activity.momentscircle;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.a_2;
import butterknife.internal.b;
import butterknife.internal.c;

import net.fenrezo.commons.widget.custom.FragmentTabHost;
import net.fenrezo.commons.widget.custom.XLActionbarLayout;
import net.fenrezo.xuelets.R;

/**
 * Binds the action bar, the tab host and the two title bar clicks of CircleSchoolSpaceActivity.
 */
public class CircleSchoolSpaceActivity$$ViewBinder<T extends CircleSchoolSpaceActivity> implements c<T> {
  @Override
  public Unbinder bind(b finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends CircleSchoolSpaceActivity> implements Unbinder {
    protected T target;

    /**
     * These views are kept only so unbind can remove their listeners.
     */
    private View view2131690541;

    private View view2131692412;

    protected InnerUnbinder(final T target, b finder, Object source) {
      this.target = target;

      View view;
      target.mXLActionbarLayout = finder.a(source, R.id.xlab_circle_star, "field 'mXLActionbarLayout'", XLActionbarLayout.class);
      target.mFragmentTabHost = finder.a(source, android.R.id.tabhost, "field 'mFragmentTabHost'", FragmentTabHost.class);
      // The back and star buttons have no fields, only click handlers.
      view = finder.a(source, R.id.title_left_image, "method 'finishActivity'");
      view2131690541 = view;
      view.setOnClickListener(new a_2() {
        @Override
        public void doClick(View view) {
          target.finishActivity();
        }
      });
      view = finder.a(source, R.id.title_right_image, "method 'showSchoolStar'");
      view2131692412 = view;
      view.setOnClickListener(new a_2() {
        @Override
        public void doClick(View view) {
          target.showSchoolStar();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A second call to unbind throws IllegalStateException.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mXLActionbarLayout = null;
      target.mFragmentTabHost = null;

      view2131690541.setOnClickListener(null);
      view2131690541 = null;
      view2131692412.setOnClickListener(null);
      view2131692412 = null;

      // Clearing target makes a repeated unbind fail the check above.
      this.target = null;
    }
  }
}
