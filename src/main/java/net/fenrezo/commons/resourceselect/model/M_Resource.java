/*
 * Serializable resource record whose fields are filled through setters or, from a File, by
 * setPath(File). It also converts itself to a JSONObject, to a Map or to the view-layer
 * M_Resource. equals treats a null diskId, fileId, path or filekey as matching anything, but it
 * always requires both urls to be set and equal. ResourceSelectUtils builds these records from
 * Intent extras, path strings and ResourceItem entries.
 */
package net.fenrezo.commons.resourceselect.model;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import net.fenrezo.commons.datacache.CacheFileUtils;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type Resource bean.
 */
public class M_Resource implements Serializable {

    /**
     * Identity fields for equals are diskId, fileId, path, filekey and url; hashCode uses url.
     */
    private String diskId;
    private String filekey;
    private String resourceType;
    private String fileextension;
    private String filetype;
    private String filesize;
    private String filename;
    /**
     * getAudioTime reads this string as a long; its unit is not set here.
     */
    private String totaltime;
    private String resolution;
    private String smallurl;
    private String url;
    private String studentName;
    private String fileClass;//1：历史录音
    private String fileFlag;
    private String sort;
    private String fileId;
    /**
     * stringToResHelper in ResourceSelectUtils assigns negative ids here (-1, -2, ...), and
     * resItemToMRes fills it from ResourceItem.imageId.
     */
    private int mediaId;
    private String path;
    private String mediaData;

    /**
     * This field is public and mutable, and it plays no part in equals, hashCode or any of the
     * conversions.
     */
    public boolean isSelected;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        M_Resource that = (M_Resource) o;

        // A null on either side skips the field. For example, diskId "a" against null passes,
        // while "a" against "b" returns false.
        if (!(diskId == null || that.diskId == null || diskId.equals(that.diskId))) return false;
        if (!(fileId == null || that.fileId == null || fileId.equals(that.fileId))) return false;
        if (!(path == null || that.path == null || path.equals(that.path))) return false;
        if (!(filekey == null || that.filekey == null || filekey.equals(that.filekey))) return false;
        // Unlike the four fields above, url must be non-null on both sides. Two records that set
        // only the same path are therefore never equal.
        return !(url == null || that.url == null) && url.equals(that.url);
    }

    /**
     * Uses url only, because equals needs both urls set and equal while other fields may be null.
     */
    @Override
    public int hashCode() {
        // This stays consistent with equals, because equal records always share a non-null url.
        return url != null ? url.hashCode() : 0;
    }

    public long getAudioTime() {
        // Parses totaltime through ConvertUtil.toLong.
        return ConvertUtil.toLong(totaltime);
    }

    /**
     * 获取可用的路径（本地路径＋网络路径）
     */
    public String getAvailablePathOrUrl() {
        // When neither path nor url has text, the result is an empty string rather than null. By
        // contrast, ResourceSelectUtils.getAvailablePath returns url even when url is null.
        String str = "";
        if (!TextUtils.isEmpty(path)) {
            str = path;
        } else if (!TextUtils.isEmpty(url)) {
            str = url;
        }
        return str;
    }

    public String getDiskId() {
        return diskId;
    }

    public String getFileClass() {
        return fileClass;
    }

    public String getFileFlag() {
        return fileFlag;
    }

    public String getFileId() {
        return fileId;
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

    public String getMediaData() {
        return mediaData;
    }

    public int getMediaId() {
        return mediaId;
    }

    public String getPath() {
        return path;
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

    public String getSort() {
        return sort;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getTotaltime() {
        return totaltime;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 是否是资源，保证有URL或者path
     */
    public boolean isResource() {
        return !TextUtils.isEmpty(url) || !TextUtils.isEmpty(path);
    }

    public boolean isTape() {
        // The result comes from CommonUtil.isOne applied to fileClass.
        return CommonUtil.isOne(fileClass);
    }

    public boolean isVideo() {
        String fileType = getFiletype();
        // Putting the constant first keeps a null filetype from throwing; null simply gives false.
        return "4".equals(fileType);
    }

    public void setDiskId(String diskId) {
        this.diskId = diskId;
    }

    public void setFileClass(String fileClass) {
        this.fileClass = fileClass;
    }

    public void setFileFlag(String fileFlag) {
        this.fileFlag = fileFlag;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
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

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Fills path, extension, name and size from the File, and leaves filetype untouched, so
     * callers set it separately. Size is the byte length as a decimal string, so a 2048-byte file
     * gives "2048".
     */
    public void setPath(File cameraFile) {
        String path = cameraFile.getPath();
        // The extension comes from CacheFileUtils.getFileType, not from parsing the name here.
        String fileType = CacheFileUtils.getFileType(cameraFile);
        String fileName = cameraFile.getName();
        String fileSize = cameraFile.length() + "";
        this.path = path;
        this.fileextension = fileType;
        this.filename = fileName;
        this.filesize = fileSize;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public void setSmallurl(String smallurl) {
        this.smallurl = smallurl;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setTotaltime(String totaltime) {
        this.totaltime = totaltime;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        // The keys are camelCase names that differ from the field names. fileId is included, but
        // fileClass, sort, path and mediaId are not. Android's JSONObject.put drops the key when
        // the value is null.
        try {
            json.put("fileId", fileId);
            json.put("diskId", diskId);
            json.put("fileKey", filekey);
            json.put("resourceType", resourceType);
            json.put("fileExtension", fileextension);
            json.put("fileType", filetype);
            json.put("fileSize", filesize);
            json.put("fileName", filename);
            json.put("totalTime", totaltime);
            json.put("resolution", resolution);
            json.put("smallUrl", smallurl);
            json.put("url", url);
        } catch (JSONException e) {
            // On failure, the stack trace is printed and the object filled so far is still
            // returned.
            e.printStackTrace();
        }
        return json;
    }

    public Map<String, Object> toMap() {
        // Unlike toJson, fileId is omitted here. Null fields stay in the map as keys with null
        // values.
        Map<String, Object> map = new HashMap<>();
        map.put("diskId", diskId);
        map.put("fileKey", filekey);
        map.put("resourceType", resourceType);
        map.put("fileExtension", fileextension);
        map.put("fileType", filetype);
        map.put("fileSize", filesize);
        map.put("fileName", filename);
        map.put("totalTime", totaltime);
        map.put("resolution", resolution);
        map.put("smallUrl", smallurl);
        map.put("url", url);
        return map;
    }


    /**
     * The same resource in the current version's model, for the resource views that show that one.
     */
    public net.fenrezo.android.common.model.M_Resource toViewResource() {
        // Copies every field except resolution, studentName, fileFlag, mediaData and isSelected.
        net.fenrezo.android.common.model.M_Resource res = new net.fenrezo.android.common.model.M_Resource();
        res.setDiskId(diskId);
        res.setFileId(fileId);
        res.setFileKey(filekey);
        res.setResourceType(resourceType);
        res.setFileExtension(fileextension);
        res.setFileType(filetype);
        res.setFileSize(filesize);
        res.setFileName(filename);
        res.setTotalTime(totaltime);
        res.setSmallUrl(smallurl);
        res.setUrl(url);
        res.setFileClass(fileClass);
        res.setSort(sort);
        res.setMediaId(mediaId);
        res.setPath(path);
        return res;
    }

    public static java.util.List<net.fenrezo.android.common.model.M_Resource> toViewResources(java.util.List<M_Resource> list) {
        java.util.List<net.fenrezo.android.common.model.M_Resource> result = new java.util.ArrayList<>();
        // A null list gives an empty list rather than null, unlike the converters in
        // ResourceSelectUtils.
        if (list != null) {
            for (M_Resource item : list) {
                result.add(item.toViewResource());
            }
        }
        return result;
    }
}
