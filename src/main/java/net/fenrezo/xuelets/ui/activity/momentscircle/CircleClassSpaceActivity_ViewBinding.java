/*
 * Connects CircleClassSpaceActivity to its action bar layout, its FragmentTabHost and two title
 * images. A click on the left image calls finishActivity and a click on the right one calls
 * showClassStar. unbind reverses these links and can run only once.
 */
package net.fenrezo.xuelets.ui.activity.momentscircle;

import android.view.View;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import androidx.fragment.app.FragmentTabHost;
import net.fenrezo.commons.widget.custom.XLActionbarLayout;
import net.fenrezo.xuelets.R;

public class CircleClassSpaceActivity_ViewBinding implements Unbinder {
    private CircleClassSpaceActivity target;
    private View titleLeftImageView;
    private View titleRightImageView;

    @UiThread
    public CircleClassSpaceActivity_ViewBinding(CircleClassSpaceActivity target) {
        // Searches from the window's decor view, so the content view must be set before binding,
        // or the required lookups throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CircleClassSpaceActivity_ViewBinding(final CircleClassSpaceActivity target, View source) {
        this.target = target;

        target.mXLActionbarLayout = Utils.findRequiredViewAsType(source, R.id.xlab_circle_star, "field 'mXLActionbarLayout'", XLActionbarLayout.class);
        // The tab host is found under the platform id android.R.id.tabhost, not an app id, and
        // findRequiredViewAsType throws if the view there is not a FragmentTabHost.
        target.mFragmentTabHost = Utils.findRequiredViewAsType(source, android.R.id.tabhost, "field 'mFragmentTabHost'", FragmentTabHost.class);
        View view = Utils.findRequiredView(source, R.id.title_left_image, "method 'finishActivity'");
        this.titleLeftImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.finishActivity();
            }
        });
        // The local variable is reused for the second view, so the field titleRightImageView is
        // what keeps the reference that unbind needs.
        view = Utils.findRequiredView(source, R.id.title_right_image, "method 'showClassStar'");
        this.titleRightImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.showClassStar();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CircleClassSpaceActivity t = this.target;
        if (t == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        t.mXLActionbarLayout = null;
        t.mFragmentTabHost = null;

        // Listeners are removed before the references are dropped, because each one captures the
        // activity and would otherwise keep it reachable through the view.
        this.titleLeftImageView.setOnClickListener(null);
        this.titleLeftImageView = null;
        this.titleRightImageView.setOnClickListener(null);
        this.titleRightImageView = null;

        this.target = null;
    }
}
