/*
 * Keeps a process-wide registry from route keys to target classes and starts the class that
 * matches a router URL. Routes must be added with addRoute before open runs. open builds an
 * explicit Intent through generateIntent, which matches the URL's authority and path through
 * selectReceiver and copies its query parameters into a HashMap extra. When nothing matches, open
 * can show a toast instead.
 */
package net.fenrezo.commons.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.fenrezo.commons.tools.ToastUtil;

public class XLRouteManager {
    public static final int REQUEST_CODE = 0x21;
    public static final String QUERY_PARAMS = "QUERY_PARAMS";

    private static XLRouteManager mXLRouteManager = new XLRouteManager();

    /**
     * Lookups ignore case, so keys that differ only in case make the match depend on HashMap
     * iteration order.
     */
    private Map<String, Class> mReceiverList = new HashMap<>();

    private Intent generateIntent(Context context,String url) {
        Intent intent = null;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            Class ownerClass = selectReceiver(uri);

            if (ownerClass != null) {
                intent = new Intent(context, ownerClass);

                Set<String> params = uri.getQueryParameterNames();
                Map<String, String> paramsMap = new HashMap<>(params.size());
                for (String key : params) {
                    // getQueryParameter returns the first decoded value for each name, so a
                    // repeated name keeps only its first value.
                    paramsMap.put(key, uri.getQueryParameter(key));
                }
                intent.putExtra(QUERY_PARAMS, (Serializable) paramsMap);
            }
        }
        return intent;
    }

    public static XLRouteManager getInstance() {

        return mXLRouteManager;
    }

    private void notSupportUri(Context context) {
        // A fragment without a context passes null here, and then no toast is shown.
        if (context != null) {
            ToastUtil.toastBottom(context, "当前版本不支持查看此消息，请至“我”栏目升级新版本");
        }
    }

    // Builds the key "authority/segment/..." and matches it case-insensitively against registered routes
    private Class selectReceiver(Uri uri) {
        String formKey = "";
        if (!TextUtils.isEmpty(uri.getAuthority())) {
            formKey = uri.getAuthority();
        }
        Iterator<String> iterator = uri.getPathSegments().iterator();
        while (iterator.hasNext()) {
            formKey = formKey + "/" + iterator.next();
        }

        // When the authority is empty, the loop leaves a leading '/', which is dropped so the key
        // still starts with the first segment.
        if (formKey.length() > 0 && formKey.charAt(0) == '/') {
            formKey = formKey.substring(1);
        }

        Class targetClass = null;

        for (String key : mReceiverList.keySet()) {
            if (formKey.equalsIgnoreCase(key)) {
                targetClass = mReceiverList.get(key);
                break;
            }
        }

        return targetClass;
    }

    public void addRoute(String key, Class targetClass) {
        mReceiverList.put(key, targetClass);
    }

    public void clearRoute() {
        mReceiverList.clear();
    }

    void open(Context context, String url, boolean isToastNotFound) {
        Intent intent = generateIntent(context,url);
        if (intent != null) {
            // A non-Activity context has no task to join, so Android requires
            // FLAG_ACTIVITY_NEW_TASK here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if(isToastNotFound){
            notSupportUri(context);
        }
    }

    /**
     * The result arrives in the caller's onActivityResult with requestCode, which is REQUEST_CODE
     * unless XLRouterCreator was given another.
     */
    void open(Activity activity, String url, int requestCode, boolean isToastNotFound) {
        Intent intent = generateIntent(activity,url);
        if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
        } else if(isToastNotFound){
            notSupportUri(activity);
        }
    }

    void open(Fragment fragment, String url, int requestCode, boolean isToastNotFound) {
        Intent intent = generateIntent(fragment.getContext(),url);
        if (intent != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else if(isToastNotFound){
            notSupportUri(fragment.getContext());
        }
    }
}
