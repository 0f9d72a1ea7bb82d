/*
 * Stops every route matching handWrite/handWrite and shows a toast asking the user to finish the
 * question on a computer; the inherited condition check always passes.
 */
package net.fenrezo.android.common.router.Interceptor;

import android.content.Context;

import net.fenrezo.android.common.tools.ToastUtil;

/**
 * 手写用Latex
 */
public class LatexHandWriteInterceptor extends PathRouteInterceptor {
    public LatexHandWriteInterceptor() {
        super("handWrite/handWrite");
    }

    @Override
    protected void actionWhenIntercepted(Context context) {
        ToastUtil.xToast("服务升级中，请到电脑上完成该题目");
    }
}
