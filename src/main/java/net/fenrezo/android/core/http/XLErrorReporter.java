/*
 * Filters reported throwables from the HTTP layer and passes the survivors to one pluggable
 * Monitor. handle queues a background task that runs the throwable through the interceptor chain
 * in insertion order. Each interceptor either returns a throwable for the next one or returns null
 * to drop it. Whatever is left reaches the Monitor, or is logged as an error when no monitor is
 * set. The singleton starts with a type blacklist followed by a message keyword blacklist, and
 * addIntercepter appends further interceptors after them.
 */
package net.fenrezo.android.core.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.EOFException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.net.ssl.SSLPeerUnverifiedException;

import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.exception.ApiNetworkException;

public class XLErrorReporter {

    //region field
    private static final XLErrorReporter instance = new XLErrorReporter();
    /**
     * Order matters here: each interceptor receives the previous one's output, and added
     * interceptors run after the two defaults.
     */
    private List<Intercepter> mIntercepters = new ArrayList<>();
    private Monitor mMonitor;
    //endregion field

    //region constructor
    private XLErrorReporter() {
        // Runs first, so the keyword check and the monitor see the unwrapped cause of an
        // ApiNetworkException rather than the wrapper.
        mIntercepters.add(new BlackListIntercepter());
        mIntercepters.add(new KeywordBlackListIntercepter());
    }
    //endregion constructor

    //region public
    public static XLErrorReporter get() {
        return instance;
    }
    //endregion public


    //region method

    public void addIntercepter(Intercepter intercepter) {
        this.mIntercepters.add(intercepter);
    }

    public void handle(@NonNull final Throwable _throwable) {
        // In debug builds, any other throwable is wrapped in a RuntimeException and thrown on the
        // caller's thread, so it never reaches the filtering below. Both checks are needed because
        // SocketTimeoutException is not a SocketException subtype, while subtypes such as
        // ConnectException fall through.
        if (XLLibCoreUtils.isAppDebug()) {
            if (_throwable instanceof SocketTimeoutException || _throwable instanceof SocketException) ;
            else {
                throw new RuntimeException(_throwable);
            }
        }
        // Filtering and monitoring are handed to XLExecutor.DEFAULT, so handle does not wait for
        // the monitor.
        XLExecutor.DEFAULT.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Throwable throwable = _throwable;
                    for (Intercepter intercepter : mIntercepters) {
                        throwable = intercepter.intercept(throwable);
                        // A null result means the throwable was dropped, so the remaining
                        // interceptors are skipped.
                        if (throwable == null) {
                            break;
                        }
                    }
                    monitor(throwable);
                } catch (Throwable throwable) {
                    LogManager.w("XLErrorReporter", throwable);
                }
            }
        });
    }

    public void setMonitor(Monitor monitor) {
        this.mMonitor = monitor;
    }

    private void monitor(@Nullable final Throwable t) {
        if (t == null) {
            return;
        }
        // Read once into a local, so a concurrent setMonitor cannot change it between the null
        // check and the call.
        Monitor monitor = mMonitor;
        if (monitor != null) {
            try {
                monitor.handle(t);
            } catch (Throwable throwable) {
                // A failing monitor is passed to XLHttpUtils.log and is not rethrown.
                XLHttpUtils.log(throwable);
            }
        } else {
            LogManager.e("XLErrorReporter", "an exception happend but no monitor process.", t);
        }
    }
    //endregion method


    //region interface
    public interface Intercepter {
        @Nullable
        Throwable intercept(@Nullable final Throwable _throwable);
    }

    public interface Monitor {
        void handle(@NonNull final Throwable _throwable);
    }
    //endregion interface


    //region impl

    private static class BlackListIntercepter implements Intercepter {

        /**
         * Matched first by exact class, then by isInstance, so subclasses of listed types are
         * dropped too.
         */
        private final Set<Class<? extends Throwable>> mBlackList = new HashSet<>();

        private BlackListIntercepter() {
            mBlackList.add(SocketTimeoutException.class);
            mBlackList.add(UnknownHostException.class);
            mBlackList.add(ConnectException.class);
            mBlackList.add(NoRouteToHostException.class);
            mBlackList.add(SocketException.class);
            mBlackList.add(EOFException.class);
            mBlackList.add(ProtocolException.class);
            mBlackList.add(SSLPeerUnverifiedException.class);
        }

        @Override
        @Nullable
        public Throwable intercept(@Nullable final Throwable throwable) {
            if (throwable == null) {
                return null;
            }
            Throwable ret = throwable;
            // Only an ApiNetworkException that has a cause is unwrapped, one level deep, and the
            // cause is what gets returned downstream. For example, an ApiNetworkException wrapping
            // a ConnectException is unwrapped, matched and dropped.
            if (ret instanceof ApiNetworkException && ret.getCause() != null) {
                ret = ret.getCause();
            }
            if (mBlackList.contains(ret.getClass())) {
                return null;
            }
            // Catches subclasses that the exact lookup misses: java.net.BindException is not in
            // the set, but it is an instance of SocketException, so it yields null.
            for (Class<? extends Throwable> clazz : mBlackList) {
                if (clazz.isInstance(ret)) {
                    return null;
                }
            }
            return ret;
        }
    }

    private static class KeywordBlackListIntercepter implements Intercepter {

        private final Set<String> mKeywords = new HashSet<>();

        private KeywordBlackListIntercepter() {
            // Matched as a substring of toString(), which includes both the class name and the
            // message.
            mKeywords.add("unexpected end of stream on Connection");
        }

        @Override
        @Nullable
        public Throwable intercept(@Nullable final Throwable _throwable) {
            if (_throwable == null) {
                return null;
            }
            for (String keyword : mKeywords) {
                if (_throwable.toString().contains(keyword)) {
                    return null;
                }
            }
            return _throwable;
        }
    }
    //endregion impl
}
