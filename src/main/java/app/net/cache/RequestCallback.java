package app.net.cache;

/**
 * Answer of one request: the response, or the ApiException that ended it.
 */
public abstract class RequestCallback {

    public abstract void onResponse(ResponseWrapper response);

    public abstract void onResponse(ApiException exception);
}
