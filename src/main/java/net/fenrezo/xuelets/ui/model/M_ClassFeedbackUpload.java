/*
 * Holds one class-feedback upload: the class id and name, the student, unit and uploading-user
 * ids, and the file's details in a nested ResourcesEntity. Every field is a String or that nested
 * object, and each stays null until its setter runs.
 */
package net.fenrezo.xuelets.ui.model;

import java.io.Serializable;

/**
 * A class-feedback file to post for one student of a lesson unit.
 */
public class M_ClassFeedbackUpload implements Serializable {
    private String classId;
    private String className;
    private String studentId;
    private String unitId;
    private String uploadUserId;
    /**
     * Held by reference, and setResources stores the given object as-is; ResourcesEntity is
     * Serializable too, since writing this object also writes it and a non-serializable field
     * would throw NotSerializableException.
     */
    private ResourcesEntity resources;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getUploadUserId() {
        return uploadUserId;
    }

    public void setUploadUserId(String uploadUserId) {
        this.uploadUserId = uploadUserId;
    }

    public ResourcesEntity getResources() {
        return resources;
    }

    public void setResources(ResourcesEntity resources) {
        this.resources = resources;
    }

    /**
     * The uploaded file.
     */
    public static class ResourcesEntity implements Serializable {
        /**
         * fileKey, fileName and fileExtension are separate fields; nothing here derives one from
         * another, so each must be set on its own.
         */
        private String fileKey;
        private String fileName;
        private String fileExtension;
        /**
         * fileSize is kept as a String like the rest, so any size arithmetic must parse it first.
         */
        private String fileSize;

        public String getFileKey() {
            return fileKey;
        }

        public void setFileKey(String fileKey) {
            this.fileKey = fileKey;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getFileExtension() {
            return fileExtension;
        }

        public void setFileExtension(String fileExtension) {
            this.fileExtension = fileExtension;
        }

        public String getFileSize() {
            return fileSize;
        }

        public void setFileSize(String fileSize) {
            this.fileSize = fileSize;
        }
    }
}
