/*
 * Serializable draft of one submitted item that turns its attached resources into JSON and decides
 * whether a score is sent.
 */
package net.fenrezo.app.eval.model;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.common.JsonUtil;

public class SubmitIndexDetailDTO implements Serializable {
    public String teacherUserId = "";//老师id
    public String tocId = "";
    public int selfType;
    public String fileJson = "";//多个资源拼起来的json字符串
    public String summary = "";
    public String score = "";
    public ArrayList<M_Resource> resources = new ArrayList<>();//上传的资源
    public int rateType;

    /**
     * Returns null when selfType is 1, so that case submits no score; any other selfType returns
     * score as stored.
     */
    public String getSubmitScore() {
        return selfType == 1 ? null : score;
    }

    /**
     * Builds the array from resources, not from fileJson, copying five properties per resource
     * with the extension stored as fileSuffix; no resources gives a serialized empty list.
     */
    public String getSubmitFileJson() {
        List<SubmitResource> submitResources = new ArrayList<>();
        for (int i = 0; i < resources.size(); i++) {
            M_Resource res = resources.get(i);
            SubmitResource resource = new SubmitResource();
            resource.fileKey = res.getFileKey();
            resource.fileName = res.getFileName();
            resource.fileSize = res.getFileSize();
            resource.fileType = res.getFileType();
            resource.fileSuffix = res.getFileExtension();
            submitResources.add(resource);
        }
        return JsonUtil.objectToJson(submitResources);
    }

    /**
     * Only fileJson, score and summary are compared, so attachment changes count only once
     * fileJson reflects them; resources, tocId, selfType, rateType and teacherUserId are ignored.
     */
    public static boolean contentEquals(@NonNull SubmitIndexDetailDTO a, @NonNull  SubmitIndexDetailDTO b) {
        return CommonUtil.equalsIgnoreEmpty(a.fileJson, b.fileJson)
                && CommonUtil.equalsIgnoreEmpty(a.score, b.score)
                && CommonUtil.equalsIgnoreEmpty(a.summary, b.summary);
    }

    public static class SubmitResource implements Serializable {
        public String fileName;
        public String fileKey;
        public String fileType;
        public String fileSize;
        public String fileSuffix;
    }
}
