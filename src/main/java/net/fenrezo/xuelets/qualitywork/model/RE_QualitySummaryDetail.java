/*
 * Models the quality summary detail response. The wrapper holds class score items, their changes,
 * an overall summary with level counts and one teacher's evaluation, item source level lists, and
 * student reference data. The reference data is split into physical items and academic development
 * entries. The nested classes mirror the nesting of the response, so data is reached by chaining
 * fields such as wrapper.referenceData.stuReferenceData.
 */
package net.fenrezo.xuelets.qualitywork.model;

import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.core.http.RE_Result;

public class RE_QualitySummaryDetail extends RE_Result {


    public WrapperBean wrapper;

    public static class WrapperBean {
        public List<ClassEvaScoreItemsListBean> classEvaScoreItemsList;
        /**
         * Uses the same row type as classEvaScoreItemsList, so both lists share the item name,
         * maximum, score and level fields.
         */
        public List<ClassEvaScoreItemsListBean> itemsSourcesChangeList;
        public ComprehensiveSummaryListBean comprehensiveSummary;
        public List<AcademicSummaryDTO> itemsSourcesList;
        public ReferenceDataBean referenceData;

        public static class ReferenceDataBean {
            public StuReferenceDataBean stuReferenceData;

            public static class StuReferenceDataBean {
                public List<PhysicalDevelopmentDTO> physicalItemList;
                public List<AcademicDevelopmentBean> academicDevelopment;

                public static class AcademicDevelopmentBean {
                    public String content;
                    public String itemName;
                    public List<LevelsDTOSBean> levelsDTOS;
                    public String systemData;
                    public String systemDataDes;
                    /**
                     * type is compared with the two TYPE_QUESTION constants below.
                     */
                    public int type;
                    /**
                     * weight is kept as text, not as a number.
                     */
                    public String weight;

                    //1 单选，2填空
                    public static final int TYPE_QUESTION_CHOICE = 1;
                    public static final int TYPE_QUESTION_FILL = 2;

                    public static class LevelsDTOSBean {
                        public int level;
                        public String comment;
                        public String levelName;
                        public String content;
                        public List<M_Resource> mResource;
                    }
                }
            }
        }

        public static class ComprehensiveSummaryListBean {
            public int count;
            public String itemName;
            public List<LevelsDTOSBean> levelsDTOS;
            public EvaStudentDTOBean evaStudentDTO;

            /**
             * This is a different LevelsDTOSBean from the one under AcademicDevelopmentBean. The
             * two share a simple name, so code using both must qualify them by their outer class.
             */
            public static class LevelsDTOSBean {
                public int level;
                public String levelName;
                public int studentsCount;
                public String percent;
            }

            public static class EvaStudentDTOBean {
                public String comment;
                public long date;
                public String icon;
                /**
                 * level is a float here while the other level fields are ints, so fractional
                 * values are kept.
                 */
                public float level;
                public String levelName;
                public String tchName;

                /**
                 * Sets all six fields from its arguments with no checks, so a null String argument
                 * clears the matching field.
                 */
                public void copyData(String comment, long date, String icon, float level, String levelName, String tchName) {
                    this.comment = comment;
                    this.date = date;
                    this.icon = icon;
                    this.level = level;
                    this.levelName = levelName;
                    this.tchName = tchName;
                }
            }
        }

        public static class ClassEvaScoreItemsListBean {
            public String itemName;
            public int maxNum;
            public int score;
            public int level;
            public String levelName;
        }

        public static class AcademicSummaryDTO {
            public String itemName;
            public int count;
            public List<DataLevelDTO> levels;
        }
    }
}
