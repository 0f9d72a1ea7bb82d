/*
 * Hands out one storage backend per data type, creating it on first request and reusing it from a
 * static map afterwards. Temp and Private get their own classes; every other type, such as Cache,
 * gets its own XLDataStorageCache.
 */
package net.fenrezo.android.core.data.storage;

import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.core.file.XLDataType;

public class XLDataStorageFactory {

    private static final Map<XLDataType, IXLDataStorage> mXLDataImplMap = new
            HashMap<>();

    public static IXLDataStorage getDataStorageImpl(XLDataType dataType) {
        IXLDataStorage dataStorage = mXLDataImplMap.get(dataType);
        if (dataStorage == null) {
            switch (dataType) {
                case Temp:
                    dataStorage = new XLDataStorageTemp();
                    break;
                case Private:
                    dataStorage = new XLDataStoragePrivate();
                    break;
                default:
                    dataStorage = new XLDataStorageCache();
                    break;
            }
            mXLDataImplMap.put(dataType, dataStorage);
        }

        return dataStorage;
    }
}
