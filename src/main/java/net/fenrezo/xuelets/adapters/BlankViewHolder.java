/*
 * Creates and fills the placeholder BlankView that the adapters use for empty or loading rows.
 * Each setData overload forwards to the view once bindView has created it. Each returns the view
 * so callers can chain further setup, and returns null if called before binding.
 */
package net.fenrezo.xuelets.adapters;

import android.content.Context;
import android.text.Html;
import android.view.View;

import net.fenrezo.xuelets.view.BlankView;

public class BlankViewHolder {
    private BlankView mBlankView;

    public View bindView(Context context) {
        mBlankView = BlankView.create(context);
        return mBlankView;
    }


    public BlankView setData(int imageMode, String title) {
        // The two-argument form passes an empty content string.
        return setData(imageMode, title, "");
    }


    public BlankView setData(int imageMode, String title, String content) {
        if (mBlankView != null) {
            mBlankView.setData(imageMode, title, content);
        }
        return mBlankView;
    }

    public BlankView setData(int imageMode, String text, String content, Html.ImageGetter imageGetter) {
        if (mBlankView != null) {
            // Places text and content in the second and fourth arguments of BlankView's
            // five-argument setData, with an empty string in the third.
            mBlankView.setData(imageMode, text, "", content, imageGetter);
        }
        return mBlankView;
    }
}
