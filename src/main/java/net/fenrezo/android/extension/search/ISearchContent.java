/*
 * Defines the search panel side: it takes query text from an input, shows or hides itself, and
 * exposes the view that gets animated.
 */
package net.fenrezo.android.extension.search;

import android.text.Editable;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 搜索内容视图
 */

public interface ISearchContent {
    /**
     * 搜索内容
     *
     * @param done true：搜索动作，false：搜索内容变更
     */
    void searchKey(@Nullable Editable editable, boolean done);

    void show();

    void hide();

    void hideImmediate();

    @Nullable
    View getContentView();
}
