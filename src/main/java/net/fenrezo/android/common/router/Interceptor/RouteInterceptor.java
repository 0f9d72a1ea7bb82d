/*
 * Contract for route interceptors: onIntercept returns true when the implementation has acted on
 * the given path, as PathRouteInterceptor does after its hook runs.
 */
package net.fenrezo.android.common.router.Interceptor;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface RouteInterceptor {
    boolean onIntercept(Context context, @NonNull String path, @Nullable Intent extrasBundle, @Nullable Class requestCode);
}
