/*
 * Reads an HTTP response body, or a cached entry, as text for xUtils. It decodes with the
 * request's charset when one is set, and with UTF-8 otherwise. load(UriRequest) sends the request
 * and decodes its stream into resultStr. save2Cache later stores that same text, so it depends on
 * a load having run on this instance.
 */
package net.fenrezo.core.xUtils.http.loader;

import android.text.TextUtils;

import java.io.InputStream;

import org.xutils.cache.DiskCacheEntity;
import org.xutils.common.util.IOUtil;
import org.xutils.http.RequestParams;
import org.xutils.http.loader.Loader;
import org.xutils.http.request.UriRequest;

class StringLoader extends Loader<String> {

    private String charset = "UTF-8";

    private String resultStr = null;

    public String load(final InputStream in) throws Throwable {
        resultStr = IOUtil.readStr(in, charset);
        return resultStr;
    }

    @Override
    public String load(UriRequest request) throws Throwable {
        request.sendRequest();
        return this.load(request.getInputStream());
    }

    @Override
    public String loadFromCache(DiskCacheEntity cacheEntity) throws Throwable {
        if (cacheEntity != null) {
            return cacheEntity.getTextContent();
        }
        return null;
    }

    @Override
    public Loader<String> newInstance() {
        // A fresh loader starts with UTF-8 and no stored text.
        return new StringLoader();
    }

    @Override
    public void save2Cache(UriRequest request) {
        saveStringCache(request, resultStr);
    }

    @Override
    public void setParams(RequestParams params) {
        if (params != null) {
            String param_cs = params.getCharset();
            // A null or empty charset in the params keeps the current charset, UTF-8 by default.
            if (!TextUtils.isEmpty(param_cs)) {
                this.charset = param_cs;
            }
        }
    }
}
