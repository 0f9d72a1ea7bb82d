/*
 * Base for directory layouts: subclasses supply a root and named subfolders, and the shared
 * helpers build and create child folders under that root.
 */
package net.fenrezo.android.core.file.dir;

import java.io.File;

public abstract class XLFileDirImpl {
    abstract public String getRootDir();

    public abstract String getPhotoDir();

    public abstract String getAudioDir();

    public abstract String getVideoDir();

    public abstract String getDocumentDir();

    public abstract String getDownloadDir();

    public abstract String getDir(String strPath);

    /**
     * Child folder names under the root, for use with createChildDir.
     */
    static final String DOWNLOADS = "Downloads";
    static final String PHOTOS = "Photos";
    static final String AUDIOS = "Audios";
    static final String VIDEOS = "Videos";

    static final String DOCUMENTS = "Documents";


    String createChildDir(String dirChildName) {
        String parentDir = getRootDir();
        // Joins with the platform separator, e.g. root "/r" and "Photos" give "/r/Photos".
        String childDir = parentDir + File.separator + dirChildName;
        return createIfNotExist(new File(childDir));
    }

    String createIfNotExist(File dirFile) {
        if (dirFile != null) {
            // The path is returned whether or not mkdirs created anything, as when the folder
            // already exists; a null file yields the root path.
            dirFile.mkdirs();
            return dirFile.getPath();
        }

        return getRootDir();
    }

}
