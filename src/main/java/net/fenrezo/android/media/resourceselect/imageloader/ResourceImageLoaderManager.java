/*
 * Holds one process-wide IMediaImageLoader, which starts as GlideImageLoader.getInstance() and can
 * be replaced with setMediaImageLoader. The nested holder class delays creating that default until
 * either method first touches it.
 */
package net.fenrezo.android.media.resourceselect.imageloader;

public class ResourceImageLoaderManager {

    private static class SingletonHolder {
        private static IMediaImageLoader mediaImageLoader = GlideImageLoader.getInstance();
    }

    public static IMediaImageLoader getImageLoader() {
        return SingletonHolder.mediaImageLoader;
    }

    public static void setMediaImageLoader(IMediaImageLoader imageLoader) {
        SingletonHolder.mediaImageLoader = imageLoader;
    }

}
