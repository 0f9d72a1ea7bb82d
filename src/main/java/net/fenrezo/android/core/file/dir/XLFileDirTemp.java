/*
 * Private-directory variant rooted at a "tempFiles" folder inside the external cache directory,
 * e.g. "/x/cache/tempFiles".
 */
package net.fenrezo.android.core.file.dir;

import java.io.File;

import net.fenrezo.android.core.common.XLApp;

class XLFileDirTemp extends XLFileDirPrivate {

    @Override
    public String getRootDir() {
        return XLApp.get().getExternalCacheDir().getPath() + File.separator + "tempFiles";
    }
}
