/*
 * Holds the themes path fragment and a helper that returns the last name element of a path string.
 */
package net.fenrezo.xuelets.common;

import java.io.File;

public class Paths {
    public static final String THEMES = "/themes/";

    public static final String getPathName(String path) {
        File file = new File(path);

        return file.getName();
    }
}
