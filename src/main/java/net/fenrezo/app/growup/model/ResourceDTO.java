/*
 * Copies an M_Resource's eight file fields into public fields of a Serializable object for
 * publishing.
 */
package net.fenrezo.app.growup.model;

import java.io.Serializable;

import net.fenrezo.android.common.model.M_Resource;

/**
 * An uploaded picture or video as grow/addUserGrowingLog takes it in its dynamicDTO.
 */
public class ResourceDTO implements Serializable {

    public String fileKey;
    public String fileName;
    public String fileType;
    public String fileExtension;
    public String fileSize;
    public String totalTime;
    public String url;
    public String smallUrl;

    /**
     * The resource must not be null; values are read once here, so later changes to it do not
     * show.
     */
    public ResourceDTO(M_Resource resource) {
        fileKey = resource.getFileKey();
        fileName = resource.getFileName();
        fileType = resource.getFileType();
        fileExtension = resource.getFileExtension();
        fileSize = resource.getFileSize();
        totalTime = resource.getTotalTime();
        url = resource.getUrl();
        smallUrl = resource.getSmallUrl();
    }
}
