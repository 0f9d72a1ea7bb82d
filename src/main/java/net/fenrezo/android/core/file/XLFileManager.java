package net.fenrezo.android.core.file;

import java.io.File;

import net.fenrezo.android.core.file.dir.XLFileDirFactory;

/**
 * Paths of the app's directories by XLDataType; each directory is created when its path is asked
 * for. File methods return a path in that directory and do not create the file.
 */
public class XLFileManager {

    public static String getRootDir(XLDataType type) {
        return XLFileDirFactory.getDirImpl(type).getRootDir();
    }

    public static String getDir(XLDataType type, String dirName) {
        return XLFileDirFactory.getDirImpl(type).getDir(dirName);
    }

    public static String getAudioDir(XLDataType type) {
        return XLFileDirFactory.getDirImpl(type).getAudioDir();
    }

    public static String getDocumentDir(XLDataType type) {
        return XLFileDirFactory.getDirImpl(type).getDocumentDir();
    }

    public static String getDownloadDir(XLDataType type) {
        return XLFileDirFactory.getDirImpl(type).getDownloadDir();
    }

    public static String getFile(XLDataType type, String dirName, String fileName) {
        return getDir(type, dirName) + File.separator + fileName;
    }

    public static String getPhotoFile(XLDataType type, String fileName) {
        return XLFileDirFactory.getDirImpl(type).getPhotoDir() + File.separator + fileName;
    }

    public static String getVideoFile(XLDataType type, String fileName) {
        return XLFileDirFactory.getDirImpl(type).getVideoDir() + File.separator + fileName;
    }

    public static String getDownloadFile(XLDataType type, String fileName) {
        return getDownloadDir(type) + File.separator + fileName;
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static boolean delete(String path) {
        if (path == null) {
            return false;
        }
        return deleteFile(new File(path));
    }

    /**
     * Deletes everything inside the directory and keeps the directory itself.
     */
    public static void cleanDir(String dirPath) {
        if (dirPath == null) {
            return;
        }
        File[] children = new File(dirPath).listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
    }

    /**
     * Empties the cache root, the temp directory included.
     */
    public static void cleanCache() {
        cleanDir(getRootDir(XLDataType.Cache));
    }

    public static void cleanTempDir() {
        cleanDir(getRootDir(XLDataType.Temp));
    }

    private static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
