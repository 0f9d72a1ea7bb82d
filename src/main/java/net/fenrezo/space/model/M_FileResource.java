/*
 * Describes an uploaded file with its key, name, size, type, creator and URLs, and converts itself
 * into the shared M_Resource model.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

import net.fenrezo.android.common.model.M_Resource;

/**
 * 文件资源类
 */

public class M_FileResource implements Serializable {

    public String fileKey;
    public String fileName;
    public String fileSize;
    public String fileType;// 文件类型：0.link/web；1.image/jpeg；2.image/png；3.audio/mpeg；4.video/mp4；5.application/vnd.ms-powerpoint；6.application/mspowerpoint；7.application/vnd.ms-powerpoint；8.application/x-mspowerpoint；9.application/pdf；10.application/msword；
    public String creator;
    public String creatorName;
    public String fileExtension;
    public String fileUrl;

    public String smallUrl;
    public String bigUrl;
    public String fileIconType;
    public long totalTime;


    /**
     * Returns null for null input; otherwise copies the fields into a new M_Resource, mapping
     * fileUrl to the resource url. bigUrl and fileIconType are not carried over.
     */
    public static M_Resource toRes(M_FileResource fileResource) {
        if (fileResource == null) {
            return null;
        }
        M_Resource res = new M_Resource();
        res.setFileKey(fileResource.fileKey);
        res.setFileName(fileResource.fileName);
        res.setFileSize(fileResource.fileSize);
        res.setFileType(fileResource.fileType);
        res.setUrl(fileResource.fileUrl);
        res.setFileExtension(fileResource.fileExtension);
        res.setSmallUrl(fileResource.smallUrl);
        res.setCreator(fileResource.creator);
        res.setCreatorName(fileResource.creatorName);
        // The long duration becomes its decimal string, so 125 becomes "125" and an unset value
        // gives "0".
        res.setTotalTime(fileResource.totalTime + "");

        return res;
    }
}
