/*
 * Connects ActListActivity to three views of its layout. The constructor finds each view by id,
 * puts the two text views into the activity's fields and routes each view's clicks to an activity
 * method, and unbind later undoes every link. The binding keeps its own references to the clicked
 * views, because unbind must still detach their listeners after the activity's fields are cleared.
 */
package net.fenrezo.xuelets.ui.activity.act;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import net.fenrezo.xuelets.R;

public class ActListActivity_ViewBinding implements Unbinder {
    private ActListActivity target;

    private View viewTvMyAct;
    private View viewTvOfficialAct;
    private View viewTitleLeftImage;

    @UiThread
    public ActListActivity_ViewBinding(ActListActivity target) {
        // Searches from the window's decor view, so the activity's content view must already be
        // set; an id that is absent there makes findRequiredView throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ActListActivity_ViewBinding(final ActListActivity target, View source) {
        this.target = target;
        View view = Utils.findRequiredView(source, R.id.tv_my_act, "field 'mTvMy' and method 'goActListMy'");
        target.mTvMy = Utils.castView(view, R.id.tv_my_act, "field 'mTvMy'", TextView.class);
        viewTvMyAct = view;
        // The debouncing listener ignores a repeat click on any such view until the main thread
        // runs its next queued task, so a fast double tap does not call goActListMy twice.
        viewTvMyAct.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.goActListMy();
            }
        });
        View officialView = Utils.findRequiredView(source, R.id.tv_offical_act, "field 'mTvOfficial' and method 'goActListOfficial'");
        target.mTvOfficial = Utils.castView(officialView, R.id.tv_offical_act, "field 'mTvOfficial'", TextView.class);
        viewTvOfficialAct = officialView;
        viewTvOfficialAct.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.goActListOfficial();
            }
        });
        viewTitleLeftImage = Utils.findRequiredView(source, R.id.title_left_image, "method 'finishAct'");
        viewTitleLeftImage.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.finishAct();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ActListActivity target = this.target;
        // A second unbind finds target null and throws, so each binding is released at most once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTvMy = null;
        target.mTvOfficial = null;

        // Each anonymous listener captures the activity, so leaving it on its view would keep the
        // activity reachable for as long as the view is.
        viewTvMyAct.setOnClickListener(null);
        viewTvMyAct = null;
        viewTvOfficialAct.setOnClickListener(null);
        viewTvOfficialAct = null;
        viewTitleLeftImage.setOnClickListener(null);
        viewTitleLeftImage = null;

        this.target = null;
    }
}
