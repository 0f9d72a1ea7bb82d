/*
 * WebView subclass whose three constructors each run initViews. It looks up the hosting Activity
 * from the context and passes it to DisplayUtil.recoverInfo.
 */
package net.fenrezo.android.common.webview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.DisplayUtil;

public class XLWebView extends WebView {

    public XLWebView(Context context) {
        super(context);
        initViews(context);
    }

    public XLWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public XLWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }


    /**
     * The recover step is skipped when no Activity is resolved from the context.
     */
    private void initViews(Context context) {

        final Activity activity = ContextUtil.getActivity(context);
        if (activity != null) {
            DisplayUtil.recoverInfo(activity);
        }
    }

}
