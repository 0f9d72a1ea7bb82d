/*
 * Models one evaluation question. It holds the subject type, content items with their options,
 * optional reference materials and a section name. The class constants give the subject type
 * codes.
 */
package net.fenrezo.xuelets.qualitywork.model;

import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.core.http.RE_Result;

public class RE_EvalItem extends RE_Result {
    public static final int SUBJECT_TYPE_SINGLE = 1;
    public static final int SUBJECT_TYPE_MULTI = 2;
    public static final int SUBJECT_TYPE_BODY = 11;

    public int subjectType;//单选1,多选2,df量表11
    public EvalSubjectContent subjectContent;
    public String subjectName;
    public String subjectDesc;

    public List<EvalRefer> referList;

    public String sectionName;


    /**
     * The sex item id and value sit beside itemList, so one content can carry a sex choice
     * alongside the ordinary items.
     */
    public static class EvalSubjectContent {
        public String sexItemId;
        public int sexValue; //性别的赋值Id，普通0，男1，女2
        public List<EvalItemDetail> itemList;
    }

    /**
     * Holds one answerable item: its id, description, item type, any filled value, its options,
     * attached resources, and the sex code it applies to.
     */
    public static class EvalItemDetail {
        public static int SEX_COMMON = 0;
        public static int SEX_BOY = 1;
        public static int SEX_GIRL = 2;

        public String itemId;
        public String desc;
        public String fillValue;
        public int itemType;
        public List<EvalOption> optionList;
        public int sex;
        public List<M_Resource> resources;
    }

    public static class EvalOption {
        public String name;
        public int value;
        /**
         * isSelect is an int flag here, whereas the options in the evaluation detail response use
         * a boolean.
         */
        public int isSelect;
    }

    /**
     * Holds one reference material: a name, image resources or an audio resource, plus time and
     * result texts.
     */
    public static class EvalRefer {
        public int type;  //为1时，表示图片，为2时，表示语音。
        public String name;
        public List<M_Resource> resources;
        public M_Resource audio;
        public String time;
        public String result;
    }
}
