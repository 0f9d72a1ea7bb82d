/*
 * Wraps a single BlankView used for an empty or status display. bindView creates it and must run
 * first; before that, every setData overload skips the update and returns null.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.text.Html;
import android.view.View;

import net.fenrezo.xuelets.ui.widget.custom.BlankView;

public class BlankViewHolder {
    private BlankView mBlankView;

    public View bindView(Context context) {
        mBlankView = BlankView.create(context);
        return mBlankView;
    }

    public BlankView setData(int state, String msg) {
        // Delegates with an empty deeper message.
        return setData(state, msg, "");
    }

    public BlankView setData(int state, String msg, String deeperMsg) {
        if (mBlankView != null) {
            mBlankView.setData(state, msg, deeperMsg);
        }
        return mBlankView;
    }

    public BlankView setData(int state, String msg, String link, Html.ImageGetter imageGetter) {
        if (mBlankView != null) {
            // The link variant also passes an empty deeper message.
            mBlankView.setData(state, msg, "", link, imageGetter);
        }
        return mBlankView;
    }
}
