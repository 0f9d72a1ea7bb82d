package net.fenrezo.android.extension.base;

import android.view.View;

import androidx.annotation.NonNull;

import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayoutV2;

/**
 * Host-side contract that main fragments use to reach shared UI: the action bar, tab layout, top
 * shadow view, an action-bar layout setter, and a non-null FAB controller for each caller.
 */
public interface IMainFragmentListener {

    XLActionbarLayout getXLActionbarLayout();

    /**
     * 获取调用方对应的FAB控制对象
     */
    @NonNull
    IMainFabStub getFab(Object caller);

    XLTabLayoutV2 getTabLayout();

    View getShadowTopView();

    void setActionBarLayout(int actionBarLayout);

}
