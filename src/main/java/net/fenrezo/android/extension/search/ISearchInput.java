/*
 * Search input contract: link to a content panel, clear its text, and switch between active and
 * inactive.
 */
package net.fenrezo.android.extension.search;

import androidx.annotation.NonNull;

/**
 * 搜索输入框
 */

public interface ISearchInput {
    void setSearchContent(@NonNull ISearchContent searchContent);

    /**
     * 清空所有内容
     */
    void clear();

    void active();

    void inActive();


}
