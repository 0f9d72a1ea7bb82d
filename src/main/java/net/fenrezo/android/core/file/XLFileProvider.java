/*
 * FileProvider subclass whose authority suffix is appended to the app package name.
 */
package net.fenrezo.android.core.file;

import androidx.core.content.FileProvider;

public class XLFileProvider extends FileProvider {

    public static final String AUTHORITIES = ".xlcore.fileprovider";

}
