/*
 * Lets the breadcrumb bar make the folder list show another path.
 */
package net.fenrezo.android.extension.download;

public interface IFolderBrowserListener {

    void refreshList(String path);

    void goChildFolder(String path);

}
