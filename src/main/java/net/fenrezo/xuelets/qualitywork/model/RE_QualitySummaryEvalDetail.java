/*
 * Models the evaluation detail response: a status plus a list of sections, each with a title, an
 * update time and subjects. Each subject carries items and a teacher comment. Items hold teacher
 * and student option selections, student entries with files and text, system data and physical
 * entries. The teacher side reuses the student option type.
 */
package net.fenrezo.xuelets.qualitywork.model;

import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.core.http.RE_Result;

public class RE_QualitySummaryEvalDetail extends RE_Result {

    public String status;
    public List<WrapperBean> wrapper;

    public static class WrapperBean {
        public String title;
        public long updateTime;
        public List<SubjectListBean> subjectList;

        public static class SubjectListBean {
            public List<ItemListBean> itemList;
            public long latestEditTime;
            public String mobileTitle;
            public int projectType;
            public String subtitle;
            public TchCommentDTOBean tchCommentDTO;
            public String title;

            public static class TchCommentDTOBean {
                public String comment;
                //用于他评_企业
                public String commentDetail;
                public long commentTime;
                public String userIcon;
                /**
                 * value is a float, with valueName as its display text.
                 */
                public float value;
                public String valueName;
                //用于他评,需要默认空
                public String commentName = "";
                public String userName = "";
            }

            public static class ItemListBean {

                public int itemType; //ItemTypeEnum
                public long time;

                public String itemId;
                public String subtitle;
                public String title;

                public TchOptDTOBean tchOptDTO;

                public String tchTitle;
                public String tchSubTitle;
                public String stuTitle;
                public String stuSubTitle;
                public List<StuOptDTOListBean> stuOptDTOList;
                //自评_企业评价都需要,根据学科名称区分开,是一个ITEM
                public SystemDTOBean systemDTO;
                //暂时都传空
                public List<PhysicalDevelopmentDTO> phySicalItemDTOList;


                public static class TchOptDTOBean {
                    /**
                     * Reuses the student OptionDTOListBean type, so teacher and student options
                     * share level, levelName and isSelect.
                     */
                    public List<StuOptDTOListBean.OptionDTOListBean> optionDTOList;
                    public long time;
                    public String timeDesc;
                    public String title;
                }

                public static class SystemDTOBean {

                    public String systemDataDesc;
                    /**
                     * Holds several text lines under one systemTitle and a single description.
                     */
                    public List<String> systemDataList;
                    public String systemTitle;

                }

                /**
                 * Holds one student entry: attached files, chosen options, a time as both a long
                 * and display text, and title texts. An item may hold several of these.
                 */
                public static class StuOptDTOListBean {
                    public List<M_Resource> mobileFileList;
                    public List<OptionDTOListBean> optionDTOList;
                    public long time;
                    public String timeDesc;
                    public String title;

                    public String subtitle;
                    //暂时学习工作+操行评语
                    public String subContent;

                    public static class OptionDTOListBean {
                        /**
                         * level and levelName describe one option of the scale.
                         */
                        public int level;
                        public String levelName;
                        /**
                         * isSelect :false
                         * 注意,这个的这个字段,和"STU_OPT_LEVEL"的区别,这个标志的是用户自己录入的数据,"STU_OPT_LEVEL"标志的是,期末系统录入的,二者需要区分开,不能掺和
                         */
                        public boolean isSelect;
                    }
                }
            }
        }
    }
}
