/*
 * Carries one file chosen for upload as a Serializable holder of its path, name, extension, size,
 * type, URLs and ids. It converts both ways with M_Resource: setResource copies thirteen fields
 * in, and toResource builds a new M_Resource from the same thirteen. A round trip therefore keeps
 * those fields, while position and mediaData stay only on this object. setPath(File) instead fills
 * several fields straight from a file on disk, and getId picks which of the two ids to report.
 */
package net.fenrezo.xuelets.common;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

import net.fenrezo.commons.datacache.CacheFileUtils;
import net.fenrezo.commons.resourceselect.model.M_Resource;

/**
 * 接收要上传的内容
 */
public class ResourceHelper implements Serializable{
    /**
     * Defaults to 0, so getId yields "0" when neither a media id nor a disk id was set.
     */
    private int mediaId;
    private String path;
    private String fileextension;
    private String filesize;
    private String filetype;
    private String resolution;
    private String totaltime;
    private String filekey;
    private String url;
    private String resourceType;
    private String filename;
    private String smallurl;
    private String diskId;
    private String mediaData;

    public String getDiskId() {
        return diskId;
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
     * diskId 优先
     */
    public String getId() {
        // TextUtils.isEmpty treats null and "" alike, so an unset diskId falls back to the media
        // id as text. For example, diskId null and mediaId 12 give "12", while diskId "d1" wins
        // over any mediaId.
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

    /**
     * Not copied by setResource or toResource, so it is lost when this object is turned into an
     * M_Resource.
     */
    private int position;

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
     * 返回ResourceType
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

    public void setMediaData(String data) {
        mediaData = data;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * Sets four fields at once from the file. filesize becomes the byte length as decimal text,
     * and java.io.File.length returns 0 for a file that does not exist, giving "0".
     */
    public void setPath(File file) {
        this.path = file.getPath();
        this.filename = file.getName();
        this.fileextension = CacheFileUtils.getFileType(file);
        this.filesize = file.length() + "";
    }

    /**
     * Unlike the File overload, this sets only the path and leaves filename, extension and size as
     * they were.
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
     * Copies every field that toResource writes back. It goes through setPath(String), so
     * filename, extension and size come from the resource rather than from the disk.
     */
    public void setResource(M_Resource resource) {
        setMediaId(resource.getMediaId());
        setPath(resource.getPath());
        setFileextension(resource.getFileextension());
        setFiletype(resource.getFiletype());
        setFilesize(resource.getFilesize());
        setUrl(resource.getUrl());
        setResourceType(resource.getResourceType());
        setDiskId(resource.getDiskId());

        setFilekey(resource.getFilekey());
        setFilename(resource.getFilename());
        setTotaltime(resource.getTotaltime());
        setResolution(resource.getResolution());
        setSmallurl(resource.getSmallurl());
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

    public void setUrl(String url) {
        this.url = url;
    }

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

        return resource;
    }
}
