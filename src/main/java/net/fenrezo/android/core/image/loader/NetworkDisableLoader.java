package net.fenrezo.android.core.image.loader;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.IOException;
import java.io.InputStream;

import net.fenrezo.android.core.image.ILoadingCallback;

/**
 * Every fetch fails, so only images Glide already has cached can be shown.
 */
public class NetworkDisableLoader implements StreamModelLoader<String> {

    private ILoadingCallback mILoadingCallback;

    public NetworkDisableLoader() {
    }

    public NetworkDisableLoader(ILoadingCallback ILoadingCallback) {
        mILoadingCallback = ILoadingCallback;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(final String model, int width, int height) {
        return new DataFetcher<InputStream>() {

            @Override
            public InputStream loadData(Priority priority) throws Exception {
                // The callback fires once per fetch attempt, before the failure is thrown.
                if (mILoadingCallback != null) {
                    mILoadingCallback.onFail();
                }
                throw new IOException("Forces Glide network failure");
            }

            @Override
            public void cleanup() {
            }

            @Override
            public String getId() {
                // The model string is used as the id, so it matches other loads of the same
                // string.
                return model;
            }

            @Override
            public void cancel() {

            }
        };
    }

}
