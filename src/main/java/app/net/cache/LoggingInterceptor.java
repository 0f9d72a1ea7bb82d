package app.net.cache;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

/**
 * Logs each request and response; with Level.BODY also their bodies, each cut at the log limit.
 */
public class LoggingInterceptor implements Interceptor {

    public enum Level {NONE, BODY}

    private final LogPrinterAdapter logger;
    private Level level = Level.NONE;
    private long logLimit = Long.MAX_VALUE;

    public LoggingInterceptor(LogPrinterAdapter logger) {
        this.logger = logger != null ? logger : new LogPrinterAdapter(null);
    }

    public LoggingInterceptor setLevel(Level level) {
        this.level = level == null ? Level.NONE : level;
        return this;
    }

    public LoggingInterceptor setLogLimit(long logLimit) {
        this.logLimit = logLimit;
        return this;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        StringBuilder log = new StringBuilder("--> ").append(request.method()).append(' ').append(request.url());
        if (request.body() != null) {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            log.append('\n').append(buffer.readUtf8(Math.min(buffer.size(), logLimit)));
        }
        logger.log(log.toString());
        long start = System.nanoTime();
        Response response = chain.proceed(request);
        long tookMs = (System.nanoTime() - start) / 1000000;
        logger.log("<-- " + response.code() + ' ' + response.request().url() + " (" + tookMs + "ms)\n"
                + response.peekBody(logLimit).string());
        return response;
    }
}
