/*
 * Wraps a class work report in one nested WorkReportEntity. That entity owns three nested record
 * types: grade shares, objective answer tallies and a tape file description. A caller reads
 * getWorkReport, then the entity's getters, then walks the scoreInfos or objectiveInfo entries.
 * Every count, rate, score and time is a String, so arithmetic on them needs parsing and must
 * allow for null or non-numeric text. The types only store and return values; nothing checks that
 * the amounts, rates and lists agree.
 */
package net.fenrezo.xuelets.ui.model.re;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

/**
 * 获取班级作业报告
 */
public class RE_GetWorkReport extends RE_Result {

    private WorkReportEntity workReport;

    /**
     * Returns null until setWorkReport assigns an entity, and a chained getter call on that null
     * would throw NullPointerException.
     */
    public WorkReportEntity getWorkReport() {
        return workReport;
    }

    public void setWorkReport(WorkReportEntity workReport) {
        this.workReport = workReport;
    }

    /**
     * As a static nested class, its instances need no enclosing RE_GetWorkReport and can be built
     * or held on their own.
     */
    public static class WorkReportEntity {
        /**
         * scoreInfos : [{"scoreType":"A","percentage":"1"},{"scoreType":"B","percentage":"1"},{"scoreType":"C","percentage":"0"}]
         * objectiveInfo : [{"scoreType":"错误","amount":"0"},{"scoreType":"正确","amount":"1"}]
         * isShare : 0
         * answerAvgTime : 68
         * objectiveInfoAmout : 1
         * commentContent :
         * studentAmount : 10
         * avgScore : 100.00
         * finishRate : 10.00
         * notDoneAmount : 9
         * tapeFile : {"fileExtension":"amr","fileType":"1","fileSize":"6295"}
         * submitAmount : 1
         * accuracy : 25.00
         */

        private String isGetWork;//是否查看了作业 0 是1否

        public String getIsGetWork() {
            return isGetWork;
        }

        public void setIsGetWork(String isGetWork) {
            this.isGetWork = isGetWork;
        }

        /**
         * scoreInfos lists each grade with its share as text, e.g. scoreType A with percentage 1.
         * The shares are not summed or checked here.
         */
        private List<ScoreInfosEntity> scoreInfos;
        /**
         * objectiveInfo uses ObScoreInfosEntity, which counts answers in amount. scoreInfos uses
         * ScoreInfosEntity, which holds a percentage instead.
         */
        private List<ObScoreInfosEntity> objectiveInfo;
        private String isShare;
        private String answerAvgTime;
        /**
         * objectiveInfoAmout is a count string of its own and is not derived from the size or
         * amounts of objectiveInfo.
         */
        private String objectiveInfoAmout;
        private String commentContent;
        /**
         * studentAmount, notDoneAmount and submitAmount are independent strings. With the sample's
         * 10, 9 and 1 they add up, as 10 = 9 + 1, but no code here enforces that.
         */
        private String studentAmount;
        private String avgScore;
        /**
         * finishRate, avgScore and accuracy come as formatted text such as 10.00, and the class
         * keeps that text as given without rounding.
         */
        private String finishRate;
        private String notDoneAmount;
        /**
         * tapeFile uses the nested TapeFileEntity, not the M_TinyResource type that
         * RE_GetWorkContent uses for its tape file.
         */
        private TapeFileEntity tapeFile;
        private String submitAmount;
        private String accuracy;

        public List<ObScoreInfosEntity> getObjectiveInfo() {
            return objectiveInfo;
        }

        public void setObjectiveInfo(List<ObScoreInfosEntity> objectiveInfo) {
            this.objectiveInfo = objectiveInfo;
        }

        /**
         * The setters and getters below are split into groups, but every field of the entity has
         * exactly one of each.
         */
        public void setScoreInfos(List<ScoreInfosEntity> scoreInfos) {
            this.scoreInfos = scoreInfos;
        }

        public void setIsShare(String isShare) {
            this.isShare = isShare;
        }

        public void setAnswerAvgTime(String answerAvgTime) {
            this.answerAvgTime = answerAvgTime;
        }


        public void setCommentContent(String commentContent) {
            this.commentContent = commentContent;
        }

        public void setStudentAmount(String studentAmount) {
            this.studentAmount = studentAmount;
        }

        public void setAvgScore(String avgScore) {
            this.avgScore = avgScore;
        }

        public void setFinishRate(String finishRate) {
            this.finishRate = finishRate;
        }

        public void setNotDoneAmount(String notDoneAmount) {
            this.notDoneAmount = notDoneAmount;
        }

        public void setTapeFile(TapeFileEntity tapeFile) {
            this.tapeFile = tapeFile;
        }

        public void setSubmitAmount(String submitAmount) {
            this.submitAmount = submitAmount;
        }

        public void setAccuracy(String accuracy) {
            this.accuracy = accuracy;
        }


        public TapeFileEntity getTapeFile() {
            return tapeFile;
        }

        public List<ScoreInfosEntity> getScoreInfos() {
            return scoreInfos;
        }

        public String getIsShare() {
            return isShare;
        }

        public String getAnswerAvgTime() {
            return answerAvgTime;
        }

        public String getObjectiveInfoAmout() {
            return objectiveInfoAmout;
        }

        public void setObjectiveInfoAmout(String objectiveInfoAmout) {
            this.objectiveInfoAmout = objectiveInfoAmout;
        }

        public String getCommentContent() {
            return commentContent;
        }

        public String getStudentAmount() {
            return studentAmount;
        }

        public String getNotDoneAmount() {
            return notDoneAmount;
        }

        public String getSubmitAmount() {
            return submitAmount;
        }

        public String getFinishRate() {
            return finishRate;
        }

        public String getAvgScore() {
            return avgScore;
        }

        public String getAccuracy() {
            return accuracy;
        }

        /**
         * One grade bucket: scoreType names the grade and percentage holds its share, both as
         * text.
         */
        public static class ScoreInfosEntity {
            /**
             * scoreType : A
             * percentage : 1
             */

            private String scoreType;
            private String percentage;

            public void setScoreType(String scoreType) {
                this.scoreType = scoreType;
            }

            public void setPercentage(String percentage) {
                this.percentage = percentage;
            }

            public String getScoreType() {
                return scoreType;
            }

            public String getPercentage() {
                return percentage;
            }
        }

        /**
         * One objective-answer bucket: scoreType labels the result and amount counts the answers
         * with that result, both as text.
         */
        public static class ObScoreInfosEntity {
            /**
             * amount : 0
             * scoreType : 错误
             */

            private String amount;
            private String scoreType;

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public void setScoreType(String scoreType) {
                this.scoreType = scoreType;
            }

            public String getAmount() {
                return amount;
            }

            public String getScoreType() {
                return scoreType;
            }
        }

        /**
         * Describes the tape file by extension, type code and size. It also holds url, totalTime
         * and fileKey, which the sample record above does not show.
         */
        public static class TapeFileEntity {
            /**
             * fileExtension : amr
             * fileType : 1
             * fileSize : 6295
             */

            private String fileExtension;
            /**
             * url is null unless setUrl runs, so callers reading it must handle null.
             */
            private String url;
            private String fileType;
            private String fileSize;
            /**
             * totalTime and fileKey have paired accessors like the other fields but no sample
             * value.
             */
            private String totalTime;
            private String fileKey;

            public void setFileExtension(String fileExtension) {
                this.fileExtension = fileExtension;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setFileType(String fileType) {
                this.fileType = fileType;
            }

            public void setFileSize(String fileSize) {
                this.fileSize = fileSize;
            }

            public String getFileExtension() {
                return fileExtension;
            }

            public String getFileType() {
                return fileType;
            }

            public String getFileSize() {
                return fileSize;
            }

            public String getTotalTime() {
                return totalTime;
            }

            public void setTotalTime(String totalTime) {
                this.totalTime = totalTime;
            }

            public String getUrl() {
                return url;
            }

            public String getFileKey() {
                return fileKey;
            }

            public void setFileKey(String fileKey) {
                this.fileKey = fileKey;
            }
        }
    }
}
