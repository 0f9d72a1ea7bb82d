/*
 * Holds one shared IMediaImageLoader. The holder class defaults it to the GlideImageLoader
 * singleton on first access, and setMediaImageLoader replaces it for every later getImageLoader
 * call.
 */
package net.fenrezo.commons.resourceselect.imageloader;

public class ResourceImageLoaderManager {

    public static IMediaImageLoader getImageLoader() {
        return SingletonHolder.mediaImageLoader;
    }

    public static void setMediaImageLoader(IMediaImageLoader imageLoader) {
        SingletonHolder.mediaImageLoader = imageLoader;
    }

    private static class SingletonHolder {
        private static IMediaImageLoader mediaImageLoader = GlideImageLoader.getInstance();
    }

}
