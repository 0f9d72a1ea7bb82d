/*
 * Directory variant rooted at the app's external cache directory, inheriting the rest from
 * XLFileDirPrivate.
 */
package net.fenrezo.android.core.file.dir;

import net.fenrezo.android.core.common.XLApp;

class XLFileDirCache extends XLFileDirPrivate {

    @Override
    public String getRootDir() {
        return XLApp.get().getExternalCacheDir().getPath();
    }

}
