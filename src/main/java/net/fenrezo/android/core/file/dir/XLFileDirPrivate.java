/*
 * Resolves the app-specific external files directory, and gets each category directory by passing
 * a constant or the given name to the inherited createChildDir.
 */
package net.fenrezo.android.core.file.dir;

import net.fenrezo.android.core.common.XLApp;

/**
 * The app's own files directory on external storage; removed with the app.
 */
class XLFileDirPrivate extends XLFileDirImpl {

    @Override
    public String getRootDir() {
        // Precondition: XLApp holds an application and external storage is available, since both
        // results are used directly.
        return XLApp.get().getExternalFilesDir(null).getPath();
    }

    @Override
    public String getPhotoDir() {
        return createChildDir(PHOTOS);
    }

    @Override
    public String getAudioDir() {
        return createChildDir(AUDIOS);
    }

    @Override
    public String getVideoDir() {
        return createChildDir(VIDEOS);
    }

    @Override
    public String getDocumentDir() {
        return createChildDir(DOCUMENTS);
    }

    @Override
    public String getDownloadDir() {
        return createChildDir(DOWNLOADS);
    }

    @Override
    public String getDir(String strPath) {
        return createChildDir(strPath);
    }
}
