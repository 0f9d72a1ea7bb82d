/*
 * Connects the post-activity screen's layout to a CirclePostActivityActivity for the Butter Knife
 * library, and disconnects it again. bind creates an InnerUnbinder, whose constructor finds every
 * required view in the source and stores it in the target's fields. It also attaches click
 * handlers that call the target's methods. unbind reverses all of this and can run only once per
 * binding.
 */
package net.fenrezo.xuelets.ui.activity.momentscircle;

import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.xuelets.R;

public class CirclePostActivityActivity$$ViewBinder<T extends CirclePostActivityActivity> implements ViewBinder<T> {

  @Override public Unbinder bind(Finder finder, T target, Object source) {
    // All lookups and listener wiring happen inside the InnerUnbinder constructor, so the returned
    // object is the only handle for undoing them.
    return new CirclePostActivityActivity$$ViewBinder.InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the bound target plus each view that received a click listener, so unbind can detach
   * those listeners without looking the views up again.
   */
  protected static class InnerUnbinder<T extends CirclePostActivityActivity> implements Unbinder {
    protected T target;

    /**
     * Each of these six view fields keeps one clickable view for unbind; the two views with no
     * target field are reachable only through these references.
     */
    private View view2131690405;

    private View view2131690435;

    private View view2131690437;

    private View view2131692412;

    private View view2131690427;

    private View view2131690541;

    /**
     * Uses findRequiredView and findRequiredViewAsType, so the description strings passed here
     * name the field or method involved when a lookup or cast cannot be satisfied.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      target.mViewPager = finder.findRequiredViewAsType(source, R.id.vp_post_circle_activity, "field 'mViewPager'", ViewPager.class);
      target.layoutActivityTitle = finder.findRequiredViewAsType(source, R.id.layout_activity_title, "field 'layoutActivityTitle'", TextInputLayout.class);
      target.layoutActivityDetail = finder.findRequiredViewAsType(source, R.id.layout_activity_detail, "field 'layoutActivityDetail'", TextInputLayout.class);
      target.layoutActivityLocal = finder.findRequiredViewAsType(source, R.id.layout_activity_local, "field 'layoutActivityLocal'", TextInputLayout.class);
      target.etActivityLocal = finder.findRequiredViewAsType(source, R.id.et_activity_local, "field 'etActivityLocal'", AppCompatEditText.class);
      target.etActivityDetail = finder.findRequiredViewAsType(source, R.id.et_activity_detail, "field 'etActivityDetail'", AppCompatEditText.class);
      target.etActivityTitle = finder.findRequiredViewAsType(source, R.id.et_activity_title, "field 'etActivityTitle'", AppCompatEditText.class);
      target.etFocusHied = finder.findRequiredViewAsType(source, R.id.et_focus_hide, "field 'etFocusHied'", AppCompatEditText.class);
      // The share-range view is looked up once as a plain View and then cast, so a single lookup
      // serves both the tvShareRange field and its click handler.
      view2131690405 = finder.findRequiredView(source, R.id.tv_share_range, "field 'tvShareRange' and method 'showShareRangeDropDown'");
      target.tvShareRange = (TextView) finder.castView(view2131690405, R.id.tv_share_range, "field 'tvShareRange'");
      // DebouncingOnClickListener drops a click that follows another too closely, so a quick
      // double tap calls showShareRangeDropDown only once.
      view2131690405.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.showShareRangeDropDown();
        }
      });
      target.tvShareRangeTitle = finder.findRequiredViewAsType(source, R.id.tv_share_range_title, "field 'tvShareRangeTitle'", TextView.class);
      view2131690435 = finder.findRequiredView(source, R.id.tv_circle_activity_time, "field 'tvCircleActivityTime' and method 'onCreateDialog'");
      target.tvCircleActivityTime = (TextView) finder.castView(view2131690435, R.id.tv_circle_activity_time, "field 'tvCircleActivityTime'");
      view2131690435.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onCreateDialog();
        }
      });
      view2131690437 = finder.findRequiredView(source, R.id.tv_circle_activity_end_time, "field 'tvCircleActivityEndTime' and method 'onCreateEndDialog'");
      target.tvCircleActivityEndTime = (TextView) finder.castView(view2131690437, R.id.tv_circle_activity_end_time, "field 'tvCircleActivityEndTime'");
      view2131690437.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onCreateEndDialog();
        }
      });
      // The title bar's right image doubles as postButton and as the trigger for publishPostInfo.
      view2131692412 = finder.findRequiredView(source, R.id.title_right_image, "field 'postButton' and method 'publishPostInfo'");
      target.postButton = (ImageView) finder.castView(view2131692412, R.id.title_right_image, "field 'postButton'");
      view2131692412.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.publishPostInfo();
        }
      });
      target.switchCircleActivityEndTime = finder.findRequiredViewAsType(source, R.id.switch_circle_activity_end_time, "field 'switchCircleActivityEndTime'", SwitchCompat.class);
      target.llIndicator = finder.findRequiredViewAsType(source, R.id.ll_point_group, "field 'llIndicator'", LinearLayout.class);
      // The settings icon gets a click handler but no field on the target.
      view2131690427 = finder.findRequiredView(source, R.id.iv_post_activity_setting, "method 'showSettingDropDown'");
      view2131690427.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.showSettingDropDown();
        }
      });
      view2131690541 = finder.findRequiredView(source, R.id.title_left_image, "method 'close'");
      view2131690541.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.close();
        }
      });
    }

    /**
     * Clears every bound field, then detaches the six listeners, so the views no longer reference
     * the target through the anonymous handlers.
     */
    @Override public void unbind() {
      T target = this.target;
      // A null target means unbind has already run, so a second call throws instead of silently
      // doing nothing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mViewPager = null;
      target.layoutActivityTitle = null;
      target.layoutActivityDetail = null;
      target.layoutActivityLocal = null;
      target.etActivityLocal = null;
      target.etActivityDetail = null;
      target.etActivityTitle = null;
      target.etFocusHied = null;
      target.tvShareRange = null;
      target.tvShareRangeTitle = null;
      target.tvCircleActivityTime = null;
      target.tvCircleActivityEndTime = null;
      target.postButton = null;
      target.switchCircleActivityEndTime = null;
      target.llIndicator = null;

      view2131690405.setOnClickListener(null);
      view2131690405 = null;
      view2131690435.setOnClickListener(null);
      view2131690435 = null;
      view2131690437.setOnClickListener(null);
      view2131690437 = null;
      view2131692412.setOnClickListener(null);
      view2131692412 = null;
      view2131690427.setOnClickListener(null);
      view2131690427 = null;
      view2131690541.setOnClickListener(null);
      view2131690541 = null;

      // Dropping the target last marks this binding as spent for the check above.
      this.target = null;
    }
  }
}
