/*
 * Butter Knife binding for ChangeSchoolActivity. It finds five views and assigns them to the
 * activity's fields, and wires the title's back image to finishActivity through a debouncing click
 * listener. unbind sets the fields to null and removes that listener. The header row's click
 * listener is not set here; the activity's initViews sets it.
 */
package net.fenrezo.xuelets.ui.activity.newclass;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.fenrezo.xuelets.R;

public class ChangeSchoolActivity_ViewBinding implements Unbinder {
  private ChangeSchoolActivity target;

  /**
   * Keeps the back-image view so unbind can remove its click listener later.
   */
  private View view7f091317;

  @UiThread
  public ChangeSchoolActivity_ViewBinding(ChangeSchoolActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeSchoolActivity_ViewBinding(final ChangeSchoolActivity target, View source) {
    this.target = target;

    View view;
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_changeSchool, "field 'mListView'", ListView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.tv_changeSchool_history, "field 'mTextView'", TextView.class);
    target.mTextViewSchool = Utils.findRequiredViewAsType(source, R.id.tv_changeSchool_schoolName, "field 'mTextViewSchool'", TextView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv_changeSchool_selector, "field 'mImageView'", ImageView.class);
    target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_changeSchool, "field 'mRelativeLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.title_left_image, "method 'finishActivity'");
    view7f091317 = view;
    // DebouncingOnClickListener ignores quick repeat taps, so a double tap does not call
    // finishActivity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishActivity();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeSchoolActivity target = this.target;
    // A second unbind throws, because the target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mTextView = null;
    target.mTextViewSchool = null;
    target.mImageView = null;
    target.mRelativeLayout = null;

    // Removing the listener stops the view's anonymous listener from keeping a reference to the
    // activity.
    view7f091317.setOnClickListener(null);
    view7f091317 = null;
  }
}
