/*
 * Storage kinds that XLFileDirFactory maps to directory implementations, one each.
 */
package net.fenrezo.android.core.file;

public enum XLDataType {
    Public,
    Private,
    Cache,
    Temp
}
