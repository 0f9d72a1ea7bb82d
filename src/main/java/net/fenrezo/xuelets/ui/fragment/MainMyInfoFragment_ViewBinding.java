/*
 * Binds the fragment's mRvContainer field by finding rv_container in the source view; the lookup
 * fails if that view is missing or is not a RecyclerView. unbind nulls the field and its target,
 * and a second call throws IllegalStateException.
 */
package net.fenrezo.xuelets.ui.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.fenrezo.xuelets.R;

public class MainMyInfoFragment_ViewBinding implements Unbinder {
    private MainMyInfoFragment target;

    @UiThread
    public MainMyInfoFragment_ViewBinding(MainMyInfoFragment target, View source) {
        this.target = target;

        target.mRvContainer = Utils.findRequiredViewAsType(source, R.id.rv_container, "field 'mRvContainer'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainMyInfoFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRvContainer = null;
    }
}
