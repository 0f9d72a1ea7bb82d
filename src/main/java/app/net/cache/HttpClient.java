/*
 * Builds and holds one OkHttpClient configured from a Builder. build() passes the builder to the
 * constructor, which copies every option into fields so newBuilder can start from them, then
 * assembles the OkHttp client in a fixed order. That order sets the interceptor chain: the backend
 * interceptor first, then logging, then the caller's interceptors, with network interceptors kept
 * separate. With a cache directory, responses go to an HTTP disk cache and cookies are kept per
 * host as a serialized list in a second disk cache. Timeouts are in seconds with a floor of ten.
 */
package app.net.cache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import app.net.cache.dns.CustomDns;
import app.net.util.disk.DiskCache;

import net.fenrezo.android.core.http.interceptor.BackendInterceptor;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.Dns;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.internal.Util;

public class HttpClient {

    /**
     * Created once in the constructor, and every Call from execute comes from it, so later Builder
     * changes never reach it.
     */
    private OkHttpClient client;

    /**
     * This field and those after it hold the Builder's values so Builder(HttpClient) can copy them
     * back. Changing them does not reconfigure the built client.
     */
    private File cacheDir;
    private CustomDns cache;
    private boolean logBody;
    private long logLimit;
    private int connectTimeout;
    private int readTimeout;
    private int writeTimeout;
    private int callTimeout;
    private boolean debug;
    private List<Interceptor> interceptors;
    private List<Interceptor> networkInterceptors;
    private boolean insecure = false;

    private LogPrinterAdapter logger;
    /**
     * Stays null unless a cache directory was set and the cookie store opened. While null, the
     * cookie jar stores and returns nothing.
     */
    private DiskCache cookieCache;

    public HttpClient(Builder builder) {
        cacheDir = builder.cacheDir;
        logBody = builder.logBody;
        logLimit = builder.logLimit;

        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        writeTimeout = builder.writeTimeout;
        callTimeout = builder.callTimeout;
        debug = builder.debug;

        cache = builder.cache;
        interceptors = builder.interceptors;
        networkInterceptors = builder.networkInterceptors;

        logger = builder.logger;
        insecure = builder.insecure;

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Added before every other interceptor. OkHttp runs application interceptors in the order
        // they were added, so this one sees each request first and each response last.
        clientBuilder.addInterceptor(new BackendInterceptor());

        configureCache(clientBuilder, builder.cacheDir);
        configureInsecure(clientBuilder, builder.insecure);
        // The logging interceptor lands after the backend interceptor and before the caller's, so
        // it sees requests as the backend interceptor passes them on.
        configureLogging(clientBuilder, builder.logBody, builder.logLimit, logger);

        // Each timeout is in seconds with a floor of 10: an unset builder value of 0 becomes 10,
        // while 30 stays 30. A timeout therefore can't be disabled by passing 0.
        clientBuilder.connectTimeout(Math.max(10, builder.connectTimeout), TimeUnit.SECONDS);
        clientBuilder.readTimeout(Math.max(10, builder.readTimeout), TimeUnit.SECONDS);
        clientBuilder.writeTimeout(Math.max(10, builder.writeTimeout), TimeUnit.SECONDS);
        clientBuilder.callTimeout(Math.max(10, builder.callTimeout), TimeUnit.SECONDS);

        clientBuilder.retryOnConnectionFailure(builder.debug);

        // When a CustomDns is set it replaces OkHttp's default host lookup; otherwise the system
        // resolver is used.
        addCustomCache(clientBuilder, builder.cache);

        // Caller interceptors come last, and each list keeps its insertion order.
        addInterceptors(clientBuilder, builder.interceptors, builder.networkInterceptors);
        client = clientBuilder.build();

    }

    private X509TrustManager trustAllManager() {
        return new X509TrustManager() {

            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
    }

    /**
     * Only creates the Call. The caller still runs it with execute() or enqueue(), and each Call
     * can run once.
     */
    public Call execute(Request request) {
        return client.newCall(request);
    }

    /**
     * Starts a Builder from this client's settings. Building it makes a new OkHttpClient instead
     * of changing this one.
     */
    public Builder newBuilder() {
        return new Builder(this);
    }

    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Every setter returns the builder for chaining, and each build() constructs a new HttpClient
     * from the current values.
     */
    public static class Builder {
        @Deprecated
        public Builder setLegacyFlag(boolean b) {
            return this;
        }

        public Builder() {

        }

        public Builder setCacheDir(File cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public Builder setCallTimeout(int callTimeout) {
            this.callTimeout = callTimeout;
            return this;
        }

        public Builder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder setWriteTimeout(int writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }

        public Builder setInsecure(boolean insecure) {
            this.insecure = insecure;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder setLogBody(boolean logBody) {
            this.logBody = logBody;
            return this;
        }

        /**
         * A null printer is ignored and leaves any logger already set, including one copied by
         * Builder(HttpClient).
         */
        public Builder setLogger(LogPrinter platform) {
            if (platform != null) {
                this.logger = new LogPrinterAdapter(platform);
            }
            return this;
        }

        public Builder setLogLimit(long logLimit) {
            this.logLimit = logLimit;
            return this;
        }

        public Builder setCache(CustomDns cache) {
            // Null is rejected here with IllegalArgumentException, not later at build time.
            requireNonNull(cache);
            this.cache = cache;
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            requireNonNull(interceptor);
            // The list is created on the first add. It stays null when nothing was added, and
            // addInterceptors then skips it.
            if (interceptors == null) {
                interceptors = new ArrayList<>();
            }
            interceptors.add(interceptor);
            return this;
        }

        public Builder addNetworkInterceptor(Interceptor interceptor) {
            requireNonNull(interceptor);
            if (networkInterceptors == null) {
                networkInterceptors = new ArrayList<>();
            }
            networkInterceptors.add(interceptor);
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        private void requireNonNull(Object object) {
            if (object == null) throw new IllegalArgumentException();
        }

        public HttpClient build() {
            return new HttpClient(this);
        }

        private boolean logBody = false;
        private long logLimit = Long.MAX_VALUE;
        /**
         * Timeouts default to 0, which the HttpClient constructor raises to 10 seconds.
         */
        private int callTimeout;
        private int connectTimeout;
        private int readTimeout;

        private int writeTimeout;

        private File cacheDir = null;
        private CustomDns cache = null;
        private boolean debug;
        private List<Interceptor> interceptors;
        private List<Interceptor> networkInterceptors;
        private LogPrinterAdapter logger;
        private boolean insecure;

        /**
         * The two interceptor lists are taken as the same objects, not copies. Adding an
         * interceptor through this builder therefore also appends to the list held by the source
         * client.
         */
        public Builder(HttpClient client) {
            logBody = client.logBody;
            logLimit = client.logLimit;
            cacheDir = client.cacheDir;
            cache = client.cache;

            connectTimeout = client.connectTimeout;
            readTimeout = client.readTimeout;
            writeTimeout = client.writeTimeout;
            callTimeout = client.callTimeout;
            debug = client.debug;

            interceptors = client.interceptors;
            networkInterceptors = client.networkInterceptors;

            logger = client.logger;
            insecure = client.insecure;
        }

    }

    private void configureInsecure(OkHttpClient.Builder clientBuilder, boolean insecure) {
        if (!insecure) return;
        try {
            X509TrustManager x509TrustManager = trustAllManager();
            clientBuilder.sslSocketFactory(createSslSocketFactory(x509TrustManager), x509TrustManager);
            clientBuilder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }
    }

    /**
     * The client gets an HTTP response cache and persistent cookies only when a cache directory is
     * given. Without one it has neither, and OkHttp's default jar, which keeps no cookies, stays
     * in place.
     */
    private void configureCache(OkHttpClient.Builder clientBuilder, File cacheDir) {
        if (cacheDir == null) {
            return;
        }

        // The HTTP cache may hold up to 100 * 1024 * 1024 = 104,857,600 bytes in cacheDir itself.
        clientBuilder.cache(new Cache(cacheDir, 100 * 1024 * 1024));

        try {
            // Cookies live in a separate store in the cookies subdirectory, capped at 50 MiB. If
            // it can't be opened, the error is printed, cookieCache stays null, and the HTTP cache
            // set above remains.
            cookieCache = DiskCache.open(new File(cacheDir, "cookies/"), 1, 50 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
            cookieCache = null;
        }

        // Cookies are kept serialized in the disk cache
        clientBuilder.cookieJar(new CookieJar() {
            @Override
            public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                if (cookieCache == null) return;
                if (cookies == null || cookies.size() == 0) return;
                // Entries are keyed by host alone, so each host's cookies form one stored list
                // whatever their domain or path attributes.
                String key = url.host();
                ArrayList<SerializableCookie> wrapped = new ArrayList<>(cookies.size());
                // Keeps each stored cookie unless an incoming one has the same name, domain and
                // path. Example: stored [sid, lang] and the response sets sid; lang is kept, then
                // the new sid is appended, giving [lang, sid]. Expired stored cookies are not
                // dropped here.
                for (SerializableCookie w : readCookies(key)) {
                    Cookie c = w.getCookie();
                    boolean replaced = false;
                    for (Cookie cookie : cookies) {
                        if (cookie.name().equals(c.name()) && cookie.domain().equals(c.domain())
                                && cookie.path().equals(c.path())) replaced = true;
                    }
                    if (!replaced) wrapped.add(w);
                }
                cookieCache.remove(key);
                for (Cookie cookie : cookies) {
                    wrapped.add(new SerializableCookie(cookie));
                }

                // The whole merged list is written as one serialized ArrayList, the shape
                // readCookies casts back to.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos = null;
                try {
                    oos = new ObjectOutputStream(baos);
                    oos.writeObject(wrapped);
                } catch (IOException ignored) {
                } finally {
                    Util.closeQuietly(oos);
                }

                ByteArrayInputStream in = null;
                try {
                    in = new ByteArrayInputStream(baos.toByteArray());
                    Util.closeQuietly(baos);
                    cookieCache.put(key, in);
                } catch (Exception ignored) {
                } finally {
                    Util.closeQuietly(in);
                }
            }

            @Override
            public List<Cookie> loadForRequest(HttpUrl url) {
                // Without a cookie store, every request goes out with no cookies.
                if (cookieCache == null) return Collections.emptyList();
                List<SerializableCookie> wrapped = readCookies(url.host());
                ArrayList<Cookie> cookies = new ArrayList<>(wrapped.size());
                for (SerializableCookie w : wrapped) {
                    Cookie c = w.getCookie();
                    // Cookies whose expiry has passed, or that fail OkHttp's domain, path and
                    // secure matching for this URL, are skipped but left in storage.
                    if (c.expiresAt() > System.currentTimeMillis() && c.matches(url)) cookies.add(c);
                }
                return cookies;
            }
        });
    }

    /** The cookies stored for a host; empty when there are none or they can't be read. */
    private List<SerializableCookie> readCookies(String key) {
        // cookieCache must be non-null here; both callers check it first. A missing entry gives an
        // empty list, and so does one that fails to deserialize. The next save for that host then
        // overwrites it with only the incoming cookies.
        InputStream in = cookieCache.get(key);
        if (in == null) return Collections.emptyList();

        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(in);
            //noinspection unchecked
            return (ArrayList<SerializableCookie>) ois.readObject();
        } catch (IOException ignored) {
            ignored.printStackTrace();
            return Collections.emptyList();
        } catch (ClassNotFoundException ignored) {
            ignored.printStackTrace();
            return Collections.emptyList();
        } finally {
            Util.closeQuietly(ois);
            Util.closeQuietly(in);
        }
    }

    /**
     * The logging interceptor is always added; without logBody it runs at level NONE.
     */
    private void configureLogging(OkHttpClient.Builder clientBuilder, boolean logBody, long logLimit, LogPrinterAdapter logger) {
        LoggingInterceptor loggingInterceptor = new LoggingInterceptor(logger);
        loggingInterceptor.setLevel(logBody ? LoggingInterceptor.Level.BODY : LoggingInterceptor.Level.NONE).setLogLimit(logLimit);
        clientBuilder.addInterceptor(loggingInterceptor);
    }

    private void addCustomCache(OkHttpClient.Builder clientBuilder, Dns cache) {
        if (cache != null) clientBuilder.dns(cache);
    }

    /**
     * Null or empty lists add nothing. Network interceptors run only for requests that reach the
     * network, not for responses served from the cache.
     */
    private void addInterceptors(OkHttpClient.Builder clientBuilder, List<Interceptor> interceptors, List<Interceptor> networkInterceptors) {
        if (interceptors != null && interceptors.size() > 0) {
            for (Interceptor interceptor : interceptors) clientBuilder.addInterceptor(interceptor);
        }
        if (networkInterceptors != null && networkInterceptors.size() > 0) {
            for (Interceptor interceptor : networkInterceptors) clientBuilder.addNetworkInterceptor(interceptor);
        }
    }

    private SSLSocketFactory createSslSocketFactory(X509TrustManager trustManager) throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext sSLContext = SSLContext.getInstance("SSL");
        sSLContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
        return sSLContext.getSocketFactory();
    }

}
