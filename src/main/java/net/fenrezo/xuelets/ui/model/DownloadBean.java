/*
 * Mutable state for one download entry: the title shown, source URL, target path and file name,
 * plus progress, total size and a state code. Callers update the progress and state fields through
 * setters as the transfer runs, and the class itself performs no checks.
 */
package net.fenrezo.xuelets.ui.model;

public class DownloadBean {
    private String name;//显示的文件标题
    private String downloadUrl;//下载地址
    private String savePath;//保存路径
    private String fileName;//保存文件名
    private long currenDownloadLength;//当前下载的长度(断点)、（文件大小，下载速度）
    /**
     * Total length as a long; together with currenDownloadLength it gives progress, for example
     * 512 of 2048 is 25%.
     */
    private long size;//文件大小
    /**
     * An int code whose meanings are set by callers; it starts at 0 before any setter runs.
     */
    private int downloadState;//下载状态

    public long getCurrenDownloadLength() {
        return currenDownloadLength;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getName() {
        return name;
    }

    public String getSavePath() {
        return savePath;
    }

    public long getSize() {
        return size;
    }

    /**
     * Stores the value as given; nothing here compares it with size or keeps it from going
     * backwards.
     */
    public void setCurrenDownloadLength(long currenDownloadLength) {
        this.currenDownloadLength = currenDownloadLength;

    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
