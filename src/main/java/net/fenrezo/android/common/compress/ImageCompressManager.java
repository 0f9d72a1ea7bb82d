package net.fenrezo.android.common.compress;

import java.io.File;

import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;

public class ImageCompressManager {
    /**
     * Created eagerly, so every caller shares this one task queue.
     */
    private static ImageCompressManager ourInstance = new ImageCompressManager();

    private ImageCompressTaskQueue mQueue;

    private ImageCompressManager() {
        mQueue = new ImageCompressTaskQueue();
    }

    public static ImageCompressManager getInstance() {
        return ourInstance;
    }

    public void compressImage(String url) {
        mQueue.addTaskAndExec(url);
    }

    private static String getImageThumbPath() {
        return XLFileManager.getDir(XLDataType.Temp, "/thumbImages");
    }

    /**
     * A hash of the full source path is added to the file name, so same-named sources in different
     * folders get separate thumbs, e.g. /a/photo.jpg becomes thumbImages/photo_&lt;hash&gt;_thumb.jpg.
     */
    public static String getThumbUrl(String url) {
        File imageFile = new File(url);
        String pathHash = Integer.toHexString(imageFile.getAbsolutePath().hashCode());
        String imageName = imageFile.getName();
        int index = imageName.lastIndexOf('.');
        // A name with no dot or only a leading dot, like .cache, gets the hash and _thumb appended
        // with no extension.
        if (index > 0) {
            String withoutType = imageName.substring(0, index);
            String type = imageName.substring(index);
            return String.format("%s/%s_%s_thumb%s", ImageCompressManager.getImageThumbPath(), withoutType, pathHash, type);
        }
        return String.format("%s/%s_%s_thumb", ImageCompressManager.getImageThumbPath(), imageName, pathHash);
    }

    public static void clearCompressCache() {
        XLFileManager.cleanDir(ImageCompressManager.getImageThumbPath());
    }

    public void cancelCompress(String url) {
        mQueue.removeTask(url);
    }

   /**
    * Removes only the derived thumb, never the source file; a missing thumb is ignored.
    */
   public static void deleteThumb(String path){
        String thumbUrl=getThumbUrl(path);
        File thumbFile=new File(thumbUrl);
        if (thumbFile.exists()){
            thumbFile.delete();
        }

   }
}
