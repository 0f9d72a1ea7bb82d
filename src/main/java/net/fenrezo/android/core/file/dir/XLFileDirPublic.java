package net.fenrezo.android.core.file.dir;

import android.os.Environment;

import java.io.File;

import net.fenrezo.android.core.common.XLApp;

/**
 * A folder named after the package on shared external storage, visible to the user and kept when
 * the app is removed.
 */
class XLFileDirPublic extends XLFileDirPrivate {

    @Override
    public String getRootDir() {
        return createIfNotExist(new File(Environment.getExternalStorageDirectory(), XLApp.get().getPackageName()));
    }
}
