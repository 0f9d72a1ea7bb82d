/*
 * A class-performance result that turns its raw entries into display records. The server fills
 * wrapper with a time span and a list of WrapperBean entries. getGrownRecordList then turns each
 * entry into a GrowRecordDTO, mapping actionType to a record type code and copying user, score,
 * text and file key into a new GrownContentDTO. wrapper must be non-null before the call, because
 * its logDetails is read without a check.
 */
package net.fenrezo.app.growup.model;

import java.util.ArrayList;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;

/**
 * 课堂表现
 */
public class RE_ClassPerformance extends RE_Result {

    /**
     * These codes are matched against WrapperBean.actionType in getGrownRecordList.
     */
    public static final int ACTION_TYPE_FEED_BACK = 1;   //反馈老师
    public static final int ACTION_TYPE_ORDER_NAME = 2;   //点名 抢答
    public static final int ACTION_TYPE_GROUP_THUMB = 3;   //组点赞
    public static final int ACTION_TYPE_PERSON_THUMB = 4;   //人点赞
    public static final int ACTION_TYPE_PERSON_THUMB_IN_GROUP = 5;   //组内人点赞
    public static final int ACTION_TYPE_ANSWER_THUMB = 6;    //回答问题被点赞

    public ClassPerformanceDetail wrapper;


    /**
     * Builds a new list on every call and leaves wrapper untouched. When CommonUtil.isEmpty
     * reports logDetails as empty, it returns an empty list.
     */
    public ArrayList<GrowRecordDTO> getGrownRecordList() {
        ArrayList<GrowRecordDTO> recordList = new ArrayList<>();
        if (CommonUtil.isEmpty(wrapper.logDetails)) {
            return recordList;
        }


        for (WrapperBean detail : wrapper.logDetails) {
            GrowRecordDTO resultDTO = new GrowRecordDTO();
            GrownContentDTO contentDTO = new GrownContentDTO();
            // Type mapping: 1→111, 2→112, 3→114, 4→113, 5→119, 6→118, and any other code falls
            // back to 113, the same as a person thumb.
            switch (detail.actionType) {
                case ACTION_TYPE_FEED_BACK:
                    resultDTO.type = 111;
                    break;
                case ACTION_TYPE_ORDER_NAME:
                    resultDTO.type = 112;
                    break;
                case ACTION_TYPE_GROUP_THUMB:
                    resultDTO.type = 114;
                    break;
                case ACTION_TYPE_PERSON_THUMB:
                    resultDTO.type = 113;
                    break;
                case ACTION_TYPE_PERSON_THUMB_IN_GROUP:
                    // Only types 5 and 6 get generated content text. For example, score 2 on type
                    // 5 gives "所在小组课堂表现优秀", while score 0 or any negative score picks "中".
                    contentDTO.content = String.format("所在小组课堂表现%s", detail.score > 0 ? "优秀" : "中");
                    resultDTO.type = 119;
                    break;
                case ACTION_TYPE_ANSWER_THUMB:
                    contentDTO.content = String.format("积极抢答，表现%s", detail.score > 0 ? "优秀" : "中");
                    resultDTO.type = 118;
                    break;
                default:
                    resultDTO.type = 113;

            }

            //设定数据
            resultDTO.createTime = detail.createTime;
            // Marks the record as built here rather than received from the server, which consumers
            // can test for.
            resultDTO.isStudentClassPerformance = true;

            contentDTO.icon = detail.userIcon;
            contentDTO.pointNum = detail.score;
            contentDTO.name = detail.userName;
            // title is set to "" rather than left null.
            contentDTO.title = "";
            contentDTO.completeContent = detail.actionContext;
            // Every record gets exactly one resource of file type "6", whose URL is fileKey,
            // whether or not fileKey is set.
            ArrayList<M_Resource> m_resources = new ArrayList<>(1);
            M_Resource m_resource = new M_Resource();
            m_resource.setFileType("6");
            m_resource.setUrl(detail.fileKey);
            m_resources.add(m_resource);
            contentDTO.resources = m_resources;
            resultDTO.contentDTO = contentDTO;
            recordList.add(resultDTO);
        }
        return recordList;
    }

    /**
     * cclBeginTime and cclEndTime are carried along but not used by getGrownRecordList.
     */
    public static class ClassPerformanceDetail {
        public long cclBeginTime;
        public long cclEndTime;
        public ArrayList<WrapperBean> logDetails;
    }

    /**
     * One raw entry. actionType selects the record type, and score sets pointNum and chooses
     * between the excellent and middling wording.
     */
    public static class WrapperBean {
        public String userName;
        public String userIcon;
        public int actionType;
        public int score;
        public long createTime;
        public String actionContext;
        public String fileKey;
    }

}
