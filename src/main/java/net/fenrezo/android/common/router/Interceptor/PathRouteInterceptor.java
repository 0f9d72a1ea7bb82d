/*
 * Matches a route path against a list of path prefixes and, on a match, runs a hook and reports
 * the route as intercepted. onIntercept first calls satisfyInterceptCondition, where subclasses
 * add user or device checks, and only then matches the path. actionWhenIntercepted runs at most
 * once per call, for the first entry that matches.
 */
package net.fenrezo.android.common.router.Interceptor;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.FormatUtils;

public class PathRouteInterceptor implements RouteInterceptor {

    /**
     * Holds the entries passed to the constructor; when CommonUtil.isEmpty reports them empty,
     * onIntercept never intercepts.
     */
    protected String[] mInterceptorPathList;

    public PathRouteInterceptor(String... interceptorPathList) {
        mInterceptorPathList = interceptorPathList;
    }

    @Override
    public boolean onIntercept(Context context, @NonNull String path, @Nullable Intent extrasBundle, @Nullable Class requestCode) {
        if (!satisfyInterceptCondition(context, path, extrasBundle, requestCode)) {
            return false;
        }

        if (CommonUtil.isEmpty(mInterceptorPathList)) {
            return false;
        }

        Uri uri = Uri.parse(path);
        if (uri == null) {
            return false;
        }

        String specificPart = uri.getSchemeSpecificPart();
        // With no scheme-specific part, each entry is searched anywhere in the raw path with
        // contains instead of as a prefix.
        if (TextUtils.isEmpty(specificPart)) {
            for (String pathStr : mInterceptorPathList) {
                if (path.contains(pathStr)) {
                    actionWhenIntercepted(context);
                    return true;
                }
            }
            return false;
        }

        String trimStart = FormatUtils.trimStart(specificPart, '/', 2);
        for (String pathStr : mInterceptorPathList) {
            if (trimStart.startsWith(pathStr)) {
                actionWhenIntercepted(context);
                return true;
            }
        }
        return false;
    }

    /**
     * Runs before any path matching; returning false makes onIntercept return false at once, and
     * the default lets every path through.
     */
    protected boolean satisfyInterceptCondition(Context context, @NonNull String path, @Nullable Intent extrasBundle, @Nullable Class requestCode) {
        return true;
    }

    /**
     * Called just before onIntercept returns true; the default does nothing.
     */
    protected void actionWhenIntercepted(Context context) {

    }
}
