/*
 * Holds the file id, key, name, extension and two URLs of a picture. Values are either parsed from
 * JSON into the private fields or copied from an M_Resource.
 */
package net.fenrezo.space.model;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

import net.fenrezo.android.common.model.M_Resource;

/**
 * An option picture of a vote: the uploaded image's key, name and addresses.
 */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class SpaceVotePicture implements Serializable {

    private String fileId;
    private String fileKey;
    private String fileName;
    private String fileExtension;
    private String url;
    private String smallUrl;

    /**
     * Leaves every field null for the parser to fill.
     */
    public SpaceVotePicture() {
    }

    /**
     * Copies six values one by one from resource, so reassigning them on the M_Resource later does
     * not show here. A null resource throws NullPointerException.
     */
    public SpaceVotePicture(M_Resource resource) {
        fileId = resource.getFileId();
        fileKey = resource.getFileKey();
        fileName = resource.getFileName();
        fileExtension = resource.getFileExtension();
        url = resource.getUrl();
        smallUrl = resource.getSmallUrl();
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

    public String getFileExtension() {
        return fileExtension;
    }

    public String getUrl() {
        return url;
    }

    public String getSmallUrl() {
        return smallUrl;
    }
}
