/*
 * Holds one BlankView, which is created by bindView. Each setData forwards to that view and
 * returns it; before bindView they change nothing and return null.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.text.Html;
import android.view.View;

public class BlankViewHolder {
    private BlankView mBlankView;

    public View bindView(Context context) {
        mBlankView = BlankView.create(context);
        return mBlankView;
    }

    public BlankView setData(int type, String tip, String hyperLinkText) {
        if (mBlankView != null) {
            mBlankView.setData(type, tip, hyperLinkText);
        }
        return mBlankView;
    }

    public BlankView setData(int type, String tip) {
        // Passes an empty link text.
        return setData(type, tip, "");
    }

    /**
     * 带html标签的的数据
     */
    public BlankView setData(int type, String tip, String hyperLinkText, Html.ImageGetter imageGetter) {
        if (mBlankView != null) {
            // Passes an empty string as the second text argument and the link text third, together
            // with the image getter used for html content.
            mBlankView.setData(type, tip, "", hyperLinkText, imageGetter);
        }
        return mBlankView;
    }
}
