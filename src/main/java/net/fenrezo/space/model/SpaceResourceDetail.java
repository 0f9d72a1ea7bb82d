/*
 * Describes one file in a list: name, suffix, size, URLs, owner and source names, grade and
 * subject ids, a sticky status and an update time. Parsing fills all the private fields. Setters
 * exist only for fileName, gradeId, stickyStatus and subjectId, the values code can change on a
 * parsed instance.
 */
package net.fenrezo.space.model;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

/**
 * A file in a space's resource list.
 */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class SpaceResourceDetail implements Serializable {
    private String fileName;

    public String getFileName() {
        return fileName;
    }
    /**
     * fileSize and updateTime are longs and stickyStatus is an int, so each reads 0 rather than
     * null when the payload omits it.
     */
    private long fileSize;

    public long getFileSize() {
        return fileSize;
    }
    private String fileSuffix;

    public String getFileSuffix() {
        return fileSuffix;
    }
    private String gradeId;

    public String getGradeId() {
        return gradeId;
    }
    private String id;

    public String getId() {
        return id;
    }
    private String shareUserName;

    public String getShareUserName() {
        return shareUserName;
    }
    /**
     * smallUrl and url are kept as separate strings, and neither is derived from the other.
     */
    private String smallUrl;

    public String getSmallUrl() {
        return smallUrl;
    }
    private String sourceName;

    public String getSourceName() {
        return sourceName;
    }
    private int stickyStatus;

    public int getStickyStatus() {
        return stickyStatus;
    }
    private String subjectId;

    public String getSubjectId() {
        return subjectId;
    }
    private long updateTime;

    public long getUpdateTime() {
        return updateTime;
    }
    private String url;

    public String getUrl() {
        return url;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public void setStickyStatus(int stickyStatus) {
        this.stickyStatus = stickyStatus;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }
}
