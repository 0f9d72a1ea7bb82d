/*
 * Declares the calls a loading indicator takes to show success, loading, empty or error states,
 * plus a listener hook for reloading data after an error.
 */
package net.fenrezo.android.extension.recycler.imp;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.Nullable;

public interface ILoadingIndicatorImp {
    void success();

    void loading();

    void empty(Drawable icon, @Nullable CharSequence message);

    void error(Drawable icon, @Nullable CharSequence message);

    void setErrorReLoadListener(IListener errorReLoadListener);

    interface IErrorClickListener {
        void onErrorClick(View v);
    }

    interface IListener {
        void onErrorReLoadData();
    }

}
