package net.fenrezo.android.extension.recycler.imp;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.k0;

/**
 * Switches a list's indicator between success, loading, empty and error states; an error can carry
 * a reload listener.
 */
public interface ILoadingIndicatorImp {
    void success();

    void loading();

    void empty(Drawable icon, @k0 CharSequence message);

    void error(Drawable icon, @k0 CharSequence message);

    void setErrorReLoadListener(IListener errorReLoadListener);

    interface IErrorClickListener {
        void onErrorClick(View v);
    }

    interface IListener {
        void onErrorReLoadData();
    }

}
