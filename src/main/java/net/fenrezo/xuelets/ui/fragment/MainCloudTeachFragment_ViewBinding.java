/*
 * Looks up the pager by id in the fragment's inflated view and stores it in the fragment's field,
 * then clears that field on unbind.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.fenrezo.xuelets.R;

public class MainCloudTeachFragment_ViewBinding implements Unbinder {

    private MainCloudTeachFragment target;

    @UiThread
    public MainCloudTeachFragment_ViewBinding(MainCloudTeachFragment target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_main_cloud_teach, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainCloudTeachFragment target = this.target;
        // Nulling target on the first unbind makes any second call throw, so each binding can be
        // cleared only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.mViewPager = null;
    }
}
