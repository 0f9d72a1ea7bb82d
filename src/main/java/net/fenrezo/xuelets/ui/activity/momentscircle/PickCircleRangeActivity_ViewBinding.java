/*
 * Connects PickCircleRangeActivity to its layout. The title's right text becomes both a field and
 * the trigger for onCommit, the recycler view becomes a field only, and the left title image calls
 * close. unbind clears the fields and detaches both listeners, and it may run only once.
 */
package net.fenrezo.xuelets.ui.activity.momentscircle;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.xuelets.R;

public class PickCircleRangeActivity_ViewBinding implements Unbinder {
    private PickCircleRangeActivity target;

    private View view2131690884;

    private View view2131690541;

    @UiThread
    public PickCircleRangeActivity_ViewBinding(PickCircleRangeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PickCircleRangeActivity_ViewBinding(final PickCircleRangeActivity target, View source) {
        this.target = target;

        View view;
        // The same view serves as the titleRightText field and as the source of onCommit clicks;
        // castView throws if it is not a TextView.
        view = Utils.findRequiredView(source, R.id.title_right_text, "field 'titleRightText' and method 'onCommit'");
        target.titleRightText = Utils.castView(view, R.id.title_right_text, "field 'titleRightText'", TextView.class);
        view2131690884 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCommit();
            }
        });
        // The recycler view gets a field but no listener, so the binding keeps no separate
        // reference to it.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_pick_circle_range, "field 'mRecyclerView'", XRecyclerView.class);
        view = Utils.findRequiredView(source, R.id.title_left_image, "method 'close'");
        view2131690541 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.close();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        PickCircleRangeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titleRightText = null;
        target.mRecyclerView = null;

        // The listeners are detached first because each one captures the activity, and the views
        // could outlive it.
        view2131690884.setOnClickListener(null);
        view2131690884 = null;
        view2131690541.setOnClickListener(null);
        view2131690541 = null;

        this.target = null;
    }
}
