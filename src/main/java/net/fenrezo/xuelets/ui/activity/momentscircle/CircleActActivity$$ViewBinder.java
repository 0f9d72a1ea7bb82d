/*
 * Binds the activity's layout views into its fields and attaches click handlers to four of them,
 * and later undoes both. bind does no work of its own: it creates an InnerUnbinder, and that
 * constructor looks up every view through the Finder against the given source. Each lookup is a
 * required one, so a layout without one of these ids fails during binding. The unbinder keeps the
 * four clickable views so that unbind can detach their listeners. unbind then nulls the target so
 * that a second call is rejected.
 */
package net.fenrezo.xuelets.ui.activity.momentscircle;

import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import net.fenrezo.commons.widget.custom.XLActionbarLayout;
import net.fenrezo.commons.widget.custom.XLTabLayout;
import net.fenrezo.xuelets.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class CircleActActivity$$ViewBinder<T extends CircleActActivity> implements ViewBinder<T> {
  /**
   * The caller must keep the returned Unbinder, because it is the only handle that can later clear
   * these fields and listeners.
   */
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  /**
   * Holds the bound target and the four views that received click listeners, so that unbind can
   * reach them again.
   */
  protected static class InnerUnbinder<T extends CircleActActivity> implements Unbinder {
    protected T target;

    /**
     * Kept separately from target.mTvJoin so that the listener can still be removed after the
     * field is nulled.
     */
    private View mViewJoin;

    private View mViewEdit;

    private View mViewSelect;

    /**
     * title_right_image has no target field, so this reference is the only way unbind can reach
     * that view.
     */
    private View mViewTitleRight;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      this.target = target;

      View view;
      target.mIvActContent = finder.findRequiredViewAsType(source, R.id.iv_act_content, "field 'mIvActContent'", ImageView.class);
      target.mXLTabLayout = finder.findRequiredViewAsType(source, R.id.tabLayout_act, "field 'mXLTabLayout'", XLTabLayout.class);
      target.mViewPager = finder.findRequiredViewAsType(source, R.id.vp_circle_act, "field 'mViewPager'", ViewPager.class);
      target.mIvhead = finder.findRequiredViewAsType(source, R.id.civ_act_head, "field 'mIvhead'", ImageView.class);
      target.mTvName = finder.findRequiredViewAsType(source, R.id.tv_act_name, "field 'mTvName'", TextView.class);
      target.mTvCreator = finder.findRequiredViewAsType(source, R.id.tv_act_creator, "field 'mTvCreator'", TextView.class);
      target.mTvDuty = finder.findRequiredViewAsType(source, R.id.tv_act_duty, "field 'mTvDuty'", TextView.class);
      // A single lookup serves both the mTvJoin field and the join() handler, so the description
      // names both and a failure points at either use.
      view = finder.findRequiredView(source, R.id.tv_act_join, "field 'mTvJoin' and method 'join'");
      target.mTvJoin = (TextView) finder.castView(view, R.id.tv_act_join, "field 'mTvJoin'");
      mViewJoin = view;
      // The debouncing base drops rapid repeat clicks, so a double tap calls target.join() only
      // once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.join();
        }
      });
      target.mXLActionbarLayout = finder.findRequiredViewAsType(source, R.id.actionbar_act_detail, "field 'mXLActionbarLayout'", XLActionbarLayout.class);
      view = finder.findRequiredView(source, R.id.iv_act_edit, "field 'mIvEdit' and method 'editActivity'");
      target.mIvEdit = (ImageView) finder.castView(view, R.id.iv_act_edit, "field 'mIvEdit'");
      mViewEdit = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.editActivity();
        }
      });
      target.mTvStatus = finder.findRequiredViewAsType(source, R.id.tv_act_status, "field 'mTvStatus'", TextView.class);
      view = finder.findRequiredView(source, R.id.iv_act_select, "field 'mImageView' and method 'turnToPostMediaActivity'");
      target.mImageView = (ImageView) finder.castView(view, R.id.iv_act_select, "field 'mImageView'");
      mViewSelect = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.turnToPostMediaActivity();
        }
      });
      target.mAppBarLayout = finder.findRequiredViewAsType(source, R.id.ll_act_appBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
      // This view is bound for its click only; the activity gets its own reference through the
      // action bar instead.
      view = finder.findRequiredView(source, R.id.title_right_image, "method 'showDeletePop'");
      mViewTitleRight = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.showDeletePop();
        }
      });
    }

    @Override
    public void unbind() {
      T target = this.target;
      // A null target means unbind already ran, so a second call throws instead of clearing twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");

      target.mIvActContent = null;
      target.mXLTabLayout = null;
      target.mViewPager = null;
      target.mIvhead = null;
      target.mTvName = null;
      target.mTvCreator = null;
      target.mTvDuty = null;
      target.mTvJoin = null;
      target.mXLActionbarLayout = null;
      target.mIvEdit = null;
      target.mTvStatus = null;
      target.mImageView = null;
      target.mAppBarLayout = null;

      // Listeners are detached before the references are dropped, so the views no longer hold
      // anonymous classes that point at the target.
      mViewJoin.setOnClickListener(null);
      mViewJoin = null;
      mViewEdit.setOnClickListener(null);
      mViewEdit = null;
      mViewSelect.setOnClickListener(null);
      mViewSelect = null;
      mViewTitleRight.setOnClickListener(null);
      mViewTitleRight = null;

      // Nulling the target last arms the guard above and lets the target be released.
      this.target = null;
    }
  }
}
