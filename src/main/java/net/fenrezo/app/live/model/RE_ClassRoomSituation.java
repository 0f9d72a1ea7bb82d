/*
 * Server response listing classrooms, each with its channel, class, grade, device number and a
 * list of camera entries; LiveListEntity.parse turns one classroom into a list item.
 */
package net.fenrezo.app.live.model;

import java.util.List;

import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.oa.model.FaceManagerEntity;

public class RE_ClassRoomSituation extends RE_Result {

    public List<WrapperBean> wrapper;

    public static class WrapperBean {

        public String channelId;

        public String classId;
        public String className;
        public String grade;
        public String gradeName;
        public String deviceNum;
        /**
         * Camera entries reuse FaceManagerEntity rather than a live-specific type.
         */
        public List<FaceManagerEntity> classCameraDTOList;


    }
}
