/*
 * Plugs an OkHttp call factory into Glide so that every GlideUrl model is downloaded as an
 * InputStream through that client. The nested Factory holds one client, either one passed in or a
 * lazily created shared OkHttpClient, and its build method hands that client to each new loader.
 * The loader then wraps each requested URL in an OkHttpStreamFetcher that is keyed by the URL.
 */
package net.fenrezo.android.core.image.module;

import androidx.annotation.NonNull;

import com.bumptech.glide.integration.okhttp3.OkHttpStreamFetcher;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;

public class XLOkHttpUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        /**
         * volatile is required by the double-checked locking below so other threads never see a
         * half-built client.
         */
        private static volatile Call.Factory internalClient;

        /**
         * The second null check inside the lock stops two threads that both passed the first check
         * from each creating a client. At most one OkHttpClient is ever made per class loader.
         */
        private static Call.Factory getInternalClient() {
            if (internalClient == null) {
                synchronized (Factory.class) {
                    if (internalClient == null) {
                        internalClient = new OkHttpClient();
                    }
                }
            }
            return internalClient;
        }

        private final Call.Factory client;

        /**
         * Constructor for a new Factory that runs requests using a static singleton client.
         */
        public Factory() {
            this(getInternalClient());
        }

        /**
         * Constructor for a new Factory that runs requests using given client.
         *
         * @param client this is typically an instance of {@code OkHttpClient}.
         */
        public Factory(@NonNull Call.Factory client) {
            this.client = client;
        }

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(
                @NonNull MultiModelLoaderFactory multiFactory) {
            // Every loader built by one factory shares that factory's client.
            return new XLOkHttpUrlLoader(client);
        }

        @Override
        public void teardown() {
            // Do nothing, this instance doesn't own the client.
        }
    }

    private final Call.Factory client;

    public XLOkHttpUrlLoader(@NonNull Call.Factory client) {
        this.client = client;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model,
                                               int width,
                                               int height,
                                               @NonNull Options options) {
        // The GlideUrl itself is the cache key, so width, height and options do not change which
        // cached entry a request maps to.
        return new LoadData<>(model, new OkHttpStreamFetcher(client, model));
    }

    @Override
    public boolean handles(@NonNull GlideUrl model) {
        // Accepts every GlideUrl, so Glide never falls through to another loader for URL models.
        return true;
    }
}
