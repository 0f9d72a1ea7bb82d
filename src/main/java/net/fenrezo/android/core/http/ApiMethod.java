/*
 * Builds the request description that the call layer reads from package-visible fields. The
 * constructor works in a fixed order: method annotations first, so path is set before Cache builds
 * its key. Next come the manager's default base URL, overridden by BaseUrl, and then the response
 * type. The arguments come last, and a non-empty Host argument overrides both earlier base URLs.
 * Parameters keep their declaration order in dealtParameters and queryParameters.
 */
package net.fenrezo.android.core.http;

import android.text.TextUtils;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.http.annotation.BaseUrl;
import net.fenrezo.android.core.http.annotation.BizType;
import net.fenrezo.android.core.http.annotation.Cache;
import net.fenrezo.android.core.http.annotation.GET;
import net.fenrezo.android.core.http.annotation.Headers;
import net.fenrezo.android.core.http.annotation.Host;
import net.fenrezo.android.core.http.annotation.Multipart;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.android.core.http.annotation.ParamList;
import net.fenrezo.android.core.http.annotation.WebSocket;
import net.fenrezo.android.core.http.converter.StringConverter;

/**
 * One invocation of an API interface method, read from its annotations and arguments:
 * POST / GET / WebSocket give the path, Host (a parameter) or BaseUrl or the manager's default
 * the base URL, Param / ParamList the parameters (isQueryPath ones go into the URL, unsigned),
 * BizType the signing scheme, Multipart and Headers the body form and extra headers, Cache (a
 * parameter) the key under which a successful reply is kept.
 * The response type is the type argument of the returned XLCall / XLWsCall.
 */
class ApiMethod {

    static final String METHOD_POST = "POST";
    static final String METHOD_GET = "GET";

    String path;
    String baseUrl;
    Type responseType;
    /**
     * Default verb; only GET changes it, and WebSocket methods keep this value.
     */
    String httpMethod = METHOD_POST;
    boolean isWebSocket;
    boolean isMultipart;
    /**
     * Used when the method has no BizType annotation.
     */
    int bizType = BizType.OPEN_API;
    /**
     * Stays null when no parameter carries Cache or its argument is null.
     */
    String cacheKey;
    /**
     * A LinkedHashMap keeps the annotation's header order; a repeated name keeps its first
     * position but takes the last value.
     */
    final Map<String, String> headers = new LinkedHashMap<>();
    final List<Parameter> dealtParameters = new ArrayList<>();
    final List<Parameter> queryParameters = new ArrayList<>();

    /**
     * One shared instance, used only for argument values that are not strings, files or byte
     * arrays.
     */
    private static final StringConverter STRING_CONVERTER = new StringConverter();

    ApiMethod(XLApiManager apiManager, Method method, Object[] args) {
        parseMethodAnnotations(method);
        this.baseUrl = apiManager.baseUrl();
        BaseUrl baseUrlAnnotation = method.getAnnotation(BaseUrl.class);
        if (baseUrlAnnotation != null) {
            this.baseUrl = baseUrlAnnotation.value();
        }
        Type returnType = method.getGenericReturnType();
        // Example: a method returning XLCall<UserInfo> gives UserInfo, and a raw return type gives
        // Object.
        this.responseType = returnType instanceof ParameterizedType
                ? ((ParameterizedType) returnType).getActualTypeArguments()[0] : Object.class;
        parseParameters(method.getParameterAnnotations(), args);
    }

    private void parseMethodAnnotations(Method method) {
        POST post = method.getAnnotation(POST.class);
        GET get = method.getAnnotation(GET.class);
        WebSocket webSocket = method.getAnnotation(WebSocket.class);
        // Only one verb is read: with several annotations POST wins over GET, and GET wins over
        // WebSocket.
        if (post != null) {
            path = post.value();
        } else if (get != null) {
            path = get.value();
            httpMethod = METHOD_GET;
        } else if (webSocket != null) {
            path = webSocket.value();
            isWebSocket = true;
        } else {
            // Throwing here rejects an interface method without a verb on its first invocation,
            // before any request is built.
            throw new IllegalArgumentException("No @POST, @GET or @WebSocket on " + method);
        }
        isMultipart = method.getAnnotation(Multipart.class) != null;
        BizType bizTypeAnnotation = method.getAnnotation(BizType.class);
        if (bizTypeAnnotation != null) {
            bizType = bizTypeAnnotation.value();
        }
        Headers headersAnnotation = method.getAnnotation(Headers.class);
        if (headersAnnotation != null) {
            for (String header : headersAnnotation.value()) {
                int colon = header.indexOf(':');
                // colon > 0 drops entries without a colon or with an empty name. The split is at
                // the first colon, so "Accept: text/plain" gives name "Accept" and value
                // "text/plain", and the value may itself contain colons.
                if (colon > 0) {
                    headers.put(header.substring(0, colon).trim(), header.substring(colon + 1).trim());
                }
            }
        }
    }

    private void parseParameters(Annotation[][] annotations, Object[] args) {
        // args is indexed by annotation position, so it must have one entry per declared
        // parameter.
        for (int i = 0; i < annotations.length; i++) {
            Object arg = args[i];
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Param) {
                    Param param = (Param) annotation;
                    Parameter parameter = new Parameter(param.value(), toParamValue(arg));
                    (param.isQueryPath() ? queryParameters : dealtParameters).add(parameter);
                } else if (annotation instanceof ParamList) {
                    ParamList paramList = (ParamList) annotation;
                    // List arguments are added unconverted, unlike Param values.
                    Parameter parameter = new Parameter(paramList.value(), arg);
                    (paramList.isQueryPath() ? queryParameters : dealtParameters).add(parameter);
                } else if (annotation instanceof Cache) {
                    // The key is the path followed by the argument's text, so path "user/info" and
                    // argument 42 give "user/info42".
                    cacheKey = arg == null ? null : path + arg;
                } else if (annotation instanceof Host && arg != null && !TextUtils.isEmpty(arg.toString())) {
                    // A Host argument that is null, or whose text is empty, leaves the earlier
                    // base URL in place.
                    baseUrl = toBaseUrl(arg.toString());
                }
            }
        }
    }

    /**
     * Strings, files and bytes stay as they are; every other value becomes its JSON text.
     */
    private static Object toParamValue(Object arg) {
        // Null passes through unchanged, so a null argument still adds its parameter name with a
        // null value.
        if (arg == null || arg instanceof String || arg instanceof File || arg instanceof byte[]) {
            return arg;
        }
        return STRING_CONVERTER.convert(arg);
    }

    private static String toBaseUrl(String host) {
        String url = host.contains("://") ? host : XLLibCoreUtils.HTTP_PREFIX + "://" + host;
        return url.endsWith("/") ? url : url + "/";
    }
}
