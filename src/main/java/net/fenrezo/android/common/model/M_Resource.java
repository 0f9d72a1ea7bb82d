/*
 * Describes a file resource that is either uploaded (disk, file and key ids, urls, creator) or
 * local (path, thumbnail, media id, md5s). Fields and getters marked serialize = false are left
 * out of fastjson output, and toJson builds a request map of only the server-side fields. Equality
 * is lenient: each id is compared only when both sides have it, but the url must be present and
 * equal on both. hashCode therefore uses url alone, so equal objects always hash alike.
 */
package net.fenrezo.android.common.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.File;
import java.io.Serializable;
import java.net.URLDecoder;
import java.util.HashMap;

import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.tools.ConvertUtil;

/**
 * Description: 上传文件获得的信息
 */
@SuppressWarnings("unused")
public class M_Resource implements Serializable {

    private String diskId;
    private String fileId;
    private String fileKey;
    private String resourceType;
    private String fileExtension;
    private String fileType;
    private String fileSize;
    private String fileName;
    private String totalTime;
    private String smallUrl;
    private String url;
    private String creator;
    private String creatorName;
    private String path;
    private String sort;    //排序字段

    private String mLocalThumbPath; //本地缩略图,若没有，取 path；
    private long mLocalThumbFileSize;//本地缩略图大小

    /**
     * The md5, resolution, media id, date and selection fields are kept for local handling only
     * and never serialized.
     */
    @JSONField(serialize = false)
    private String sourceMd5;
    @JSONField(serialize = false)
    private String fileMd5;
    @JSONField(serialize = false)
    public int compressResolution;//图片压缩分辨率


    @JSONField(serialize = false)
    private int mediaId;

    @JSONField(serialize = false)
    public long modifyDate;

    //是否被选中
    @JSONField(serialize = false)
    public boolean isSelected;

    @JSONField(serialize = false)
    public String getAvailablePathOrUrl() {
        // The local path takes priority over the url, and "" is returned instead of null when
        // neither is set.
        if (!TextUtils.isEmpty(path)) {
            return path;
        }
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return "";
    }

    public String getTotalTime() {
        return totalTime;
    }

    public String getPath() {
        return path;
    }

    public String getFileClass() {
        return fileClass;
    }

    public void setFileClass(String fileClass) {
        this.fileClass = fileClass;
    }

    /**
     * fileClass is not part of toJson.
     */
    private String fileClass;


    public String getSmallUrl() {
        return smallUrl;
    }

    public String getFileName() {
        return fileName;
    }

    @NonNull
    @JSONField(serialize = false)
    public String getDecodedFileName() {
        // The name comes from fileName, else from the last part of path, else from url, and is
        // then URL-decoded, so "a%20b.pdf" becomes "a b.pdf".
        String str = getFileName();
        if (TextUtils.isEmpty(str)) {
            if (!TextUtils.isEmpty(path)) {
                str = FileUtil.getFileFullNameByPath(path);
            } else {
                str = FileUtil.getFileFullNameByUrl(url);
            }
        }
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        //解码
        try {
            // The one-argument decode uses the platform default charset; a malformed escape
            // throws, and the catch keeps the undecoded name.
            str = URLDecoder.decode(str);
        } catch (Exception e) {
            //ignore
        }
        return str;
    }

    public long getAudioTime() {
        // totalTime is held as a string and parsed here with ConvertUtil.toLong.
        return ConvertUtil.toLong(totalTime);
    }

    public String getFileId() {
        return fileId;
    }

    public String getUrl() {
        return url;
    }

    public String getFileExtension() {
        return fileExtension;
    }

    public String getResourceType() {
        return resourceType;
    }


    public String getFileSize() {
        return fileSize;
    }

    public String getDiskId() {
        return diskId;
    }

    public String getFileKey() {
        return fileKey;
    }

    public String getFileType() {
        return fileType;
    }

    public String getCreator() {
        return creator;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getSort() {
        return sort;
    }


    public String getSourceMd5() {
        return sourceMd5;
    }

    public int getMediaId() {
        return mediaId;
    }

    @JSONField(serialize = false)
    public String getLocalThumbPath() {
        return mLocalThumbPath;
    }

    @JSONField(serialize = false)
    public String getLocalThumbOrSource() {
        // Without a thumbnail the source path is used, and it may itself be null.
        return TextUtils.isEmpty(mLocalThumbPath) ? path : mLocalThumbPath;
    }

    @JSONField(serialize = false)
    public long getLocalThumbFileSize() {
        return mLocalThumbFileSize;
    }


    public String getFileMd5() {
        return fileMd5;
    }


    @JSONField(serialize = false)
    public String getSourceOrCompressedMd5() {
        if (!TextUtils.isEmpty(sourceMd5)) {
            //优先使用原图的md5
            return sourceMd5;
        }
        // May return null when neither md5 has been set.
        return fileMd5;
    }



    public void setAudioTime(long totalTime) {
        // Stored as a decimal string, so 3500 becomes "3500".
        this.totalTime = totalTime + "";
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDiskId(String diskId) {
        this.diskId = diskId;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public void setCloudUrl(String cloudUrl) {
        // Sets url and derives the extension and name from it; path and fileSize stay untouched.
        url = cloudUrl;
        fileExtension = XLFileExtension.getFileExtension(url);
        fileName = FileUtil.getFileFullNameByPath(cloudUrl);
    }

    public void setPath(File file) {
        // File.length() gives 0 for a missing file, so fileSize would then be "0"; the extension
        // is read from the bare name.
        path = file.getPath();
        fileExtension = XLFileExtension.getFileExtension(file.getName());
        fileName = file.getName();
        fileSize = file.length() + "";
    }

    public void setPath(String path) {
        // Unlike the File overload, only path changes here, and the extension, name and size stay
        // as they were.
        this.path = path;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setSourceMd5(String sourceMd5) {
        this.sourceMd5 = sourceMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public void setLocalThumbPath(String localThumbPath) {
        this.mLocalThumbPath = localThumbPath;
    }

    public void setLocalThumbFileSize(long localThumbFileSize) {
        this.mLocalThumbFileSize = localThumbFileSize;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    @SuppressWarnings("rawtypes")
    public HashMap toJson() {
        // Path, sort, md5s, thumbnail data and fileClass are omitted, while null values are still
        // added as keys.
        HashMap<String, Object> param = new HashMap<>();
        param.put("fileId", fileId);
        param.put("diskId", diskId);
        param.put("fileKey", fileKey);
        param.put("resourceType", resourceType);
        param.put("fileExtension", fileExtension);
        param.put("fileType", fileType);
        param.put("fileSize", fileSize);
        param.put("fileName", fileName);
        param.put("totalTime", totalTime);
        param.put("smallUrl", smallUrl);
        param.put("url", url);
        param.put("creator", creator);
        param.put("creatorName", creatorName);

        return param;
    }

    @Override
    public int hashCode() {

        // Uses url only, because equals needs both urls set and equal while other fields may be null.
        int result = url != null ? url.hashCode() : 0;


        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // getClass() rather than instanceof means a subclass instance is never equal to an
        // M_Resource.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        M_Resource resource = (M_Resource) obj;

        // Each id check rejects only when both sides have a value and the values differ, so diskId
        // "d1" against a null diskId passes on to the next check.
        if (diskId != null
                && resource.diskId != null
                && !diskId.equals(resource.diskId)) {
            return false;

        }

        if (fileId != null
                && resource.fileId != null
                && !fileId.equals(resource.fileId)) {
            return false;
        }

        if (path != null
                && resource.path != null
                && !path.equals(resource.path)) {
            return false;
        }


        if (fileKey != null
                && resource.fileKey != null
                && !fileKey.equals(resource.fileKey)) {
            return false;
        }

        // The final verdict needs both urls non-null and equal, so two resources with the same
        // fileId but no url are not equal.
        return url != null
                && resource.url != null
                && url.equals(resource.url);
    }
}
