/*
 * Glide ModelLoader that accepts every String model and fails every fetch with an IOException. It
 * can notify an optional callback first. The fetch is keyed by the model string, so Glide treats
 * it like any other load of that string. Its source is reported as remote data.
 */
package net.fenrezo.android.core.image.loader;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import java.io.IOException;
import java.io.InputStream;

import net.fenrezo.android.core.image.ILoadingCallback;

public class NetworkDisableLoader implements ModelLoader<String, InputStream> {

    private ILoadingCallback mILoadingCallback;

    public NetworkDisableLoader() {
    }

    public NetworkDisableLoader(ILoadingCallback ILoadingCallback) {
        mILoadingCallback = ILoadingCallback;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull final String model, int width, int height, @NonNull Options options) {
        // The model string is used as the key, so it matches other loads of the same string.
        return new LoadData<>(new ObjectKey(model), new DataFetcher<InputStream>() {

            @Override
            public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
                // The callback fires once per fetch attempt, before the failure is reported.
                if (mILoadingCallback != null) {
                    mILoadingCallback.onFail();
                }
                // Reporting failure through the callback, rather than throwing, lets Glide move on
                // to its error or fallback handling.
                callback.onLoadFailed(new IOException("Forces Glide network failure"));
            }

            @Override
            public void cleanup() {
            }

            @Override
            public void cancel() {

            }

            @NonNull
            @Override
            public Class<InputStream> getDataClass() {
                return InputStream.class;
            }

            @NonNull
            @Override
            public DataSource getDataSource() {
                // Reporting REMOTE makes Glide treat the failed fetch as a network source, for
                // example when applying its disk cache strategy.
                return DataSource.REMOTE;
            }
        });
    }

    @Override
    public boolean handles(@NonNull String model) {
        // Returning true claims every String, so the loader disables any string model it is
        // registered for.
        return true;
    }

}
