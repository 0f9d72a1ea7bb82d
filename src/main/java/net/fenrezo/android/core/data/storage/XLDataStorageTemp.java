/*
 * Behaves like the cache backend but keeps its own XLCache under a separate directory, xlTempData.
 */
package net.fenrezo.android.core.data.storage;

import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;

class XLDataStorageTemp extends XLDataStorageCache {

    @Override
    protected String genCachePath() {
        return XLFileManager.getDir(XLDataType.Cache, "xlTempData");
    }
}
