/*
 * Serializable file record that converts to and from M_Resource; both conversions copy the same
 * six fields: key, name, type, extension, size and local path.
 */
package net.fenrezo.xuelets.ui.model;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import net.fenrezo.android.common.model.M_Resource;

public class HandFile implements Serializable {
    /**
     * Starts as an empty set, so it is non-null unless reassigned.
     */
    public Set<Integer> property = new HashSet<>();//资料权限
    public String fileType;
    public String fileUrl;//网络访问url
    public String filePath; //本地图片路径
    public String fileSmallUrl; //缩略图
    public String fileName;
    public String fileKey;
    public String extension;
    public String size;

    /**
     * resource must be non-null; fileUrl and fileSmallUrl stay null and property stays an empty
     * set, so a round trip through M_Resource drops them.
     */
    public static HandFile fromMResource(M_Resource resource) {
        HandFile file = new HandFile();
        file.fileKey = resource.getFileKey();
        file.fileName = resource.getFileName();
        file.fileType = resource.getFileType();
        file.extension = resource.getFileExtension();
        file.size = resource.getFileSize();
        file.filePath = resource.getPath();
        return file;
    }

    public M_Resource toMResource() {
        M_Resource resource = new M_Resource();
        resource.setFileKey(this.fileKey);
        resource.setFileName(this.fileName);
        resource.setFileType(this.fileType);
        resource.setFileExtension(this.extension);
        resource.setFileSize(size);
        resource.setPath(filePath);
        return resource;
    }
}
