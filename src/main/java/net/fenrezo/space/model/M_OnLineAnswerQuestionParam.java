/*
 * Builds the request body for answering an online question: the text, ids, a sync flag, and files
 * reduced to M_AskParamFile. The static convert methods turn M_Resource objects, whose size and
 * duration are strings, into these file params with integer fields.
 */
package net.fenrezo.space.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;

public class M_OnLineAnswerQuestionParam {

    public String answerContent;
    public String questionId;
    public String answerUserId;
    public String answerSchoolId;
    public int syncGuidance;// 是否同步辅导，0不同，1同步
    public M_AskParamFile voiceFile;
    public List<M_AskParamFile> answerFile;

    public static class M_AskParamFile {
        public int fileSize;// 文件大小
        public int totalTime;
        public String fileExtension;// 扩展类型
        public String fileName;// 文件名称
        public String fileKey;// key

    }

    // 服务器保存格式化后文件信息
    public static M_AskParamFile convert(M_Resource resource) {
        // Null input gives null. Size and duration pass through ConvertUtil.toInt because
        // M_Resource holds them as strings.
        if (resource == null) {
            return null;
        }
        M_AskParamFile param = new M_AskParamFile();
        param.fileExtension = resource.getFileExtension();
        param.fileSize = ConvertUtil.toInt(resource.getFileSize());
        param.fileName = resource.getFileName();
        param.fileKey = resource.getFileKey();
        param.totalTime = ConvertUtil.toInt(resource.getTotalTime());
        return param;
    }

    public static List<M_AskParamFile> convert(List<M_Resource> resources) {
        // Empty input yields null rather than an empty list. Otherwise each resource is mapped in
        // order, and a null element becomes a null entry.
        if (CommonUtil.isEmpty(resources)) {
            return null;
        }
        List<M_AskParamFile> resultList = new ArrayList<>();
        for (M_Resource resource : resources) {
            resultList.add(convert(resource));
        }
        return resultList;
    }


}
