/*
 * Holds one homework question: its text, its answers as M_Question.AnswersEntity, one recording
 * and a list of attached files. The two nested static classes describe the recording and each
 * file. Being static, they hold no reference to an outer question and can be built on their own.
 * Every value is a string stored as given.
 */
package net.fenrezo.xuelets.ui.model;

import java.io.Serializable;
import java.util.List;

/**
 * A question of a homework as the teacher sees it: content, answers, recording and files.
 */
public class M_HomeWorkQuestion implements Serializable {
    private String queContent;
    /**
     * answers reuses the answer entity nested in M_Question rather than a type of its own, so a
     * change to that class changes the shape of this one too.
     */
    private List<M_Question.AnswersEntity> answers;
    /**
     * tapeFile is a single object and is null until set, unlike resources, which is a list.
     */
    private TapeFileEntity tapeFile;
    private List<ResourcesEntity> resources;

    public String getQueContent() {
        return queContent;
    }

    public void setQueContent(String queContent) {
        this.queContent = queContent;
    }

    public List<M_Question.AnswersEntity> getAnswers() {
        return answers;
    }

    public void setAnswers(List<M_Question.AnswersEntity> answers) {
        this.answers = answers;
    }

    public TapeFileEntity getTapeFile() {
        return tapeFile;
    }

    public void setTapeFile(TapeFileEntity tapeFile) {
        this.tapeFile = tapeFile;
    }

    public List<ResourcesEntity> getResources() {
        return resources;
    }

    public void setResources(List<ResourcesEntity> resources) {
        this.resources = resources;
    }

    /**
     * The recording of the question; totalTime is its length.
     */
    public static class TapeFileEntity implements Serializable {
        /**
         * url and totalTime are both kept as strings. totalTime is not parsed here, so its unit
         * and format are whatever the caller supplies.
         */
        private String url;
        private String totalTime;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTotalTime() {
            return totalTime;
        }

        public void setTotalTime(String totalTime) {
            this.totalTime = totalTime;
        }
    }

    /**
     * A file of the question.
     */
    public static class ResourcesEntity implements Serializable {
        private String url;
        private String smallUrl;
        /**
         * fileName, fileExtension and fileType are stored separately and none is derived from
         * another, so they can disagree. Read fileExtension directly rather than splitting
         * fileName.
         */
        private String fileName;
        private String fileExtension;
        private String fileType;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getSmallUrl() {
            return smallUrl;
        }

        public void setSmallUrl(String smallUrl) {
            this.smallUrl = smallUrl;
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

        public String getFileType() {
            return fileType;
        }

        public void setFileType(String fileType) {
            this.fileType = fileType;
        }
    }
}
