package net.fenrezo.android.extension.download;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts folders only: the folder browser lists the places a download can be saved to.
 */
public class DirFileFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        return file.isDirectory();
    }
}
