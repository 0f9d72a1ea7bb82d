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

import k.c0;
import k.v;
import k.w;
import k.z;

public class HttpClient {

    private z client;

    private File cacheDir;
    private CustomDns cache;
    private boolean logBody;
    private long logLimit;
    private int connectTimeout;
    private int readTimeout;
    private int writeTimeout;
    private List<w> interceptors;
    private List<w> networkInterceptors;
    private boolean insecure = false;

    private LogPrinterAdapter logger;
    private DiskCache cookieCache;

    public HttpClient(Builder builder) {
        cacheDir = builder.cacheDir;
        logBody = builder.logBody;
        logLimit = builder.logLimit;

        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        writeTimeout = builder.writeTimeout;

        cache = builder.cache;
        interceptors = builder.interceptors;
        networkInterceptors = builder.networkInterceptors;

        logger = builder.logger;
        insecure = builder.insecure;

        z.b_2 clientBuilder = new z.b_2();

        configureCache(clientBuilder, builder.cacheDir);
        configureInsecure(clientBuilder, builder.insecure);
        configureLogging(clientBuilder, builder.logBody, builder.logLimit, logger);

        clientBuilder.d(Math.max(10, builder.connectTimeout), TimeUnit.SECONDS);
        clientBuilder.e(Math.max(10, builder.readTimeout), TimeUnit.SECONDS);
        clientBuilder.b(Math.max(10, builder.writeTimeout), TimeUnit.SECONDS);
        clientBuilder.c(Math.max(10, builder.callTimeout), TimeUnit.SECONDS);

        clientBuilder.c(builder.debug);

        addCustomCache(clientBuilder, builder.cache);

        addInterceptors(clientBuilder, builder.interceptors, builder.networkInterceptors);
        client = clientBuilder.a();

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

    public k.e_2 execute(c0 request) {
        return client.a(request);
    }

    public Builder newBuilder() {
        return new Builder(this);
    }

    public z getClient() {
        return client;
    }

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
            requireNonNull(cache);
            this.cache = cache;
            return this;
        }

        public Builder addInterceptor(w interceptor) {
            requireNonNull(interceptor);
            if (interceptors == null) {
                interceptors = new ArrayList<>();
            }
            interceptors.add(interceptor);
            return this;
        }

        public Builder addNetworkInterceptor(w interceptor) {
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
        private int callTimeout;
        private int connectTimeout;
        private int readTimeout;

        private int writeTimeout;

        private File cacheDir = null;
        private CustomDns cache = null;
        private boolean debug;
        private List<w> interceptors;
        private List<w> networkInterceptors;
        private LogPrinterAdapter logger;
        private boolean insecure;

        public Builder(HttpClient client) {
            logBody = client.logBody;
            logLimit = client.logLimit;
            cacheDir = client.cacheDir;
            cache = client.cache;

            connectTimeout = client.connectTimeout;
            readTimeout = client.readTimeout;
            writeTimeout = client.writeTimeout;

            interceptors = client.interceptors;
            networkInterceptors = client.networkInterceptors;

            logger = client.logger;
            insecure = client.insecure;
        }

    }

    private void configureInsecure(z.b_2 clientBuilder, boolean insecure) {
        if (!insecure) return;
        try {
            X509TrustManager x509TrustManager = trustAllManager();
            clientBuilder.a(createSslSocketFactory(x509TrustManager), x509TrustManager);
            clientBuilder.a(new HostnameVerifier() {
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

    private void configureCache(z.b_2 clientBuilder, File cacheDir) {
        if (cacheDir == null) {
            return;
        }

        clientBuilder.a(new k.c_2(cacheDir, 100 * 1024 * 1024));

        try {
            cookieCache = DiskCache.open(new File(cacheDir, "cookies/"), 1, 50 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
            cookieCache = null;
        }

        // Cookies are kept serialized in the disk cache
        clientBuilder.a(new k.n_2() {
            @Override
            public void a(v url, List<k.m_2> cookies) {
                if (cookieCache == null) return;
                if (cookies == null || cookies.size() == 0) return;
                String key = url.v().toString();
                cookieCache.remove(key);
                ArrayList<SerializableCookie> wrapped = new ArrayList<>(cookies.size());
                for (k.m_2 cookie : cookies) {
                    wrapped.add(new SerializableCookie(cookie));
                }

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ObjectOutputStream oos = null;
                try {
                    oos = new ObjectOutputStream(baos);
                    oos.writeObject(wrapped);
                } catch (IOException ignored) {
                } finally {
                    k.k0.c_2.a(oos);
                }

                ByteArrayInputStream in = null;
                try {
                    in = new ByteArrayInputStream(baos.toByteArray());
                    k.k0.c_2.a(baos);
                    cookieCache.put(key, in);
                } catch (Exception ignored) {
                } finally {
                    k.k0.c_2.a(in);
                }
            }

            @Override
            public List<k.m_2> a(v url) {
                if (cookieCache == null) return Collections.emptyList();
                String key = url.v().toString();
                InputStream in = cookieCache.get(key);
                if (in == null) return Collections.emptyList();

                ArrayList<k.m_2> cookies = null;

                ObjectInputStream ois = null;
                try {
                    ois = new ObjectInputStream(in);
                    //noinspection unchecked
                    ArrayList<SerializableCookie> wrapped = (ArrayList<SerializableCookie>) ois.readObject();
                    cookies = new ArrayList<>(wrapped.size());
                    for (SerializableCookie w : wrapped) cookies.add(w.getCookie());
                    return cookies;
                } catch (IOException ignored) {
                    ignored.printStackTrace();
                    return Collections.emptyList();
                } catch (ClassNotFoundException ignored) {
                    ignored.printStackTrace();
                    return Collections.emptyList();
                } finally {
                    k.k0.c_2.a(ois);
                }
            }
        });
    }

    private void configureLogging(z.b_2 clientBuilder, boolean logBody, long logLimit, LogPrinterAdapter logger) {
        LoggingInterceptor loggingInterceptor = new LoggingInterceptor(logger);
        loggingInterceptor.setLevel(logBody ? LoggingInterceptor.Level.BODY : LoggingInterceptor.Level.NONE).setLogLimit(logLimit);
        clientBuilder.a(loggingInterceptor);
    }

    private void addCustomCache(z.b_2 clientBuilder, k.q cache) {
        if (cache != null) clientBuilder.a(cache);
    }

    private void addInterceptors(z.b_2 clientBuilder, List<w> interceptors, List<w> networkInterceptors) {
        if (interceptors != null && interceptors.size() > 0) {
            for (w interceptor : interceptors) clientBuilder.a(interceptor);
        }
        if (networkInterceptors != null && networkInterceptors.size() > 0) {
            for (w interceptor : networkInterceptors) clientBuilder.b(interceptor);
        }
    }

    private SSLSocketFactory createSslSocketFactory(X509TrustManager trustManager) throws NoSuchAlgorithmException, KeyManagementException {
        SSLContext sSLContext = SSLContext.getInstance("SSL");
        sSLContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
        return sSLContext.getSocketFactory();
    }

}
