/*
 * Defines what a host screen exposes to XLJsBridge: its web view, action bar, refresh container,
 * extra title view and title state, plus setters for flags about back navigation, the left button
 * and action bar hiding. XLJsBridge reads and sets these to act on the page.
 */
package net.fenrezo.android.common.js;

import android.view.View;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.HashMap;
import java.util.Stack;

import net.fenrezo.android.common.widget.XLActionbarLayout;

public interface IJsBridge {
    WebView getWebView();

    XLActionbarLayout getActionBarLayout();

    SwipeRefreshLayout getWebViewContainer();

    View getTitleBarOtherView();

    Stack<String> getTitleStack();

    String getWebViewTitle();

    void setTitle(String title);

    HashMap<String, String> getArgs();

    void setCloseWhenBack(boolean closeWhenBack);

    void setRefreshWhenBack(boolean refreshWhenBack);

    void setLeftBtnClose(boolean leftBtnClose);

    boolean isLimitShare();

    void setHideActionBar(boolean hideActionBar);

    void showTitle(String title);
}
