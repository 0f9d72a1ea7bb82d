/*
 * Serializable description of one file: name, extension, key, full and small URLs, size, duration,
 * type, class, status, upload time, cloud disk value and sort order, with no logic.
 */
package net.fenrezo.app.learnrecord.model.dto;

import java.io.Serializable;

public class FileReSourceDTO implements Serializable {

    private static final long serialVersionUID = 2540164182480491466L;
    public int fileDuration;
    public int fileType;
    public String fileName;
    public int fileClass;
    public long uploadTime;
    public int isCloudDisk;
    public String fileKey;
    public int size;
    public int fileStatus;
    public String fileUrl;
    public String fileSmallUrl;
    public String extension;
    public int sort;


}
