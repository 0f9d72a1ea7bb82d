/*
 * Holds the description of one file resource as a mutable bean. It has a public no-argument
 * constructor plus a getter and setter for each field, with no validation, defaults or derived
 * values, so every field stays null until its setter is called.
 */
package net.fenrezo.xuelets.model;

public class M_ResourceForQuestion {
    /**
     * Every field is a String, including those named for sizes, times and order, so any arithmetic
     * or sorting needs the caller to parse them and handle null or non-numeric text.
     */
    private String diskId;
    private String fileExtension;

    private String fileFlag;
    private String fileId;
    private String fileKey;
    private String fileName;
    private String fileSize;
    private String fileType;
    private String resolution;
    private String resourceType;
    /**
     * Kept apart from url, and nothing here falls back from one to the other, so a caller wanting
     * either image must check both.
     */
    private String smallUrl;
    /**
     * Being a String, sort values compared directly are compared as text, so "10" sorts before "9"
     * unless parsed first.
     */
    private String sort;
    private String totalTime;
    private String uploadTime;
    private String url;

    /**
     * Lets callers create an empty instance and then fill it through the setters.
     */
    public M_ResourceForQuestion() {
    }

    public String getDiskId() {
        return diskId;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public String getFileFlag() {
        return fileFlag;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public String getResolution() {
        return resolution;
    }

    public String getResourceType() {
        return resourceType;
    }

    public String getSmallUrl() {
        return smallUrl;
    }

    public String getSort() {
        return sort;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public String getUrl() {
        return url;
    }

    public void setDiskId(String diskId) {
        this.diskId = diskId;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public void setFileFlag(String fileFlag) {
        this.fileFlag = fileFlag;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
