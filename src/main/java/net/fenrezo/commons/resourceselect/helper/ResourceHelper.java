/*
 * A Serializable holder that mirrors the fields of M_Resource and copies them in both directions.
 * setResource fills it from an M_Resource, and toResource builds a new one from it. mediaData and
 * position are copied in neither direction, so they live only on this object. Setting the path
 * from a File also fills in the name, extension and size, while the String overload sets the path
 * alone.
 */
package net.fenrezo.commons.resourceselect.helper;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

import net.fenrezo.commons.datacache.CacheFileUtils;
import net.fenrezo.commons.resourceselect.model.M_Resource;

public class ResourceHelper implements Serializable {
    /**
     * 资源id
     */
    private int mediaId;
    /**
     * 本地路径
     */
    private String path;
    private String fileextension; // 文件拓展类型
    private String filetype;
    private String filesize;
    private String url;
    private String resourceType;
    /**
     * 光盘id
     */
    private String diskId;
    private String filekey;
    private String totaltime;

    /**
     * 分辨率
     */
    private String resolution;
    /**
     * 小图片或预览图路径
     */
    private String smallurl;
    private String filename; // 上传的文件真实名字
    private String fileFlag;
    private String mediaData;

    private int position;

    /**
     * Leaves every field null or zero until a setter or setResource runs.
     */
    public ResourceHelper() {
    }

    public String getDiskId() {
        return diskId;
    }

    public String getFileFlag() {
        return fileFlag;
    }

    public String getFileextension() {
        return fileextension;
    }

    public String getFilekey() {
        return filekey;
    }

    public String getFilename() {
        return filename;
    }

    public String getFilesize() {
        return filesize;
    }

    public String getFiletype() {
        return filetype;
    }

    /**
     * Prefers diskId when it is non-empty, otherwise returns mediaId as text. With diskId "" and
     * mediaId 42 the result is "42", and with neither set it is "0".
     */
    public String getId() {
        return !TextUtils.isEmpty(getDiskId()) ? getDiskId() : getMediaId() + "";
    }

    public String getMediaData() {
        return mediaData;
    }

    public int getMediaId() {
        return mediaId;
    }

    public String getPath() {
        return path;
    }

    public int getPosition() {
        return position;
    }

    public String getResolution() {
        return resolution;
    }

    public String getResourceType() {
        return resourceType;
    }

    public String getSmallurl() {
        return smallurl;
    }

    public String getTotaltime() {
        return totaltime;
    }

    /**
     * Alias for getResourceType; there is no separate type field.
     */
    public String getType() {
        return getResourceType();
    }

    public String getUrl() {
        return url;
    }

    public void setDiskId(String diskId) {
        this.diskId = diskId;
    }

    public void setFileFlag(String fileFlag) {
        this.fileFlag = fileFlag;
    }

    public void setFileextension(String fileextension) {
        this.fileextension = fileextension;
    }

    public void setFilekey(String filekey) {
        this.filekey = filekey;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public void setMediaData(String mediaData) {
        this.mediaData = mediaData;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * Fills four fields from the file: the path, the name, the extension via CacheFileUtils, and
     * the length in bytes as a decimal string. File.length() gives 0 for a file that does not
     * exist. The file must not be null.
     */
    public void setPath(File file) {
        this.path = file.getPath();
        this.filename = file.getName();
        this.fileextension = CacheFileUtils.getFileType(file);
        this.filesize = file.length() + "";
    }

    /**
     * Sets only the path; filename, extension and size keep their previous values.
     */
    public void setPath(String path) {
        this.path = path;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    /**
     * Copies fourteen fields one by one from att, overwriting every field except mediaData and
     * position. att must not be null.
     */
    public void setResource(M_Resource att) {
        setMediaId(att.getMediaId());
        setPath(att.getPath());
        setFileextension(att.getFileextension());
        setFiletype(att.getFiletype());
        setFilesize(att.getFilesize());
        setUrl(att.getUrl());
        setResourceType(att.getResourceType());
        setDiskId(att.getDiskId());
        setFilekey(att.getFilekey());
        setFilename(att.getFilename());
        setTotaltime(att.getTotaltime());
        setResolution(att.getResolution());
        setSmallurl(att.getSmallurl());
        setFileFlag(att.getFileFlag());
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public void setSmallurl(String smallurl) {
        this.smallurl = smallurl;
    }

    public void setTotaltime(String totaltime) {
        this.totaltime = totaltime;
    }

    public void setUrl(String mUrl) {
        this.url = mUrl;
    }

    /**
     * Builds a new M_Resource on each call, filled from the same fourteen fields that setResource
     * copies in.
     */
    public M_Resource toResource() {
        M_Resource resource = new M_Resource();
        resource.setMediaId(getMediaId());
        resource.setDiskId(getDiskId());
        resource.setFileextension(getFileextension());
        resource.setPath(getPath());
        resource.setResourceType(getResourceType());
        resource.setFilesize(getFilesize());
        resource.setFiletype(getFiletype());
        resource.setUrl(getUrl());
        resource.setFilekey(getFilekey());
        resource.setFilename(getFilename());
        resource.setTotaltime(getTotaltime());
        resource.setResolution(getResolution());
        resource.setSmallurl(getSmallurl());
        resource.setFileFlag(getFileFlag());

        return resource;
    }
}
