/*
 * Hands out one shared directory implementation per XLDataType, created lazily on first request
 * and reused afterwards.
 */
package net.fenrezo.android.core.file.dir;

import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.core.file.XLDataType;

public class XLFileDirFactory {
    /**
     * Instances keyed by type; nothing removes entries, so each instance lasts for the process.
     */
    private static final Map<XLDataType, XLFileDirImpl> mXLFileDirs = new HashMap<>();

    public static XLFileDirImpl getDirImpl(XLDataType type) {
        XLFileDirImpl xlFileDir = mXLFileDirs.get(type);
        if (xlFileDir == null) {
            // A null type throws NullPointerException here, since switching on a null enum throws.
            switch (type) {
                case Public:
                    xlFileDir = new XLFileDirPublic();
                    break;
                case Private:
                    xlFileDir = new XLFileDirPrivate();
                    break;
                case Temp:
                    xlFileDir = new XLFileDirTemp();
                    break;
                case Cache:
                    xlFileDir = new XLFileDirCache();
                    break;
            }

            mXLFileDirs.put(type, xlFileDir);
        }

        return xlFileDir;
    }

}
