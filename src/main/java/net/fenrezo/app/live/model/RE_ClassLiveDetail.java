/*
 * Server response for one class live room: the wrapper bean carries stream addresses, timing,
 * range, attendance and the classes it is shown to. The living code selects between live and
 * recorded state, and that state decides which attendance count is reported.
 */
package net.fenrezo.app.live.model;

import java.io.Serializable;
import java.util.List;

import net.fenrezo.android.core.http.RE_Result;

public class RE_ClassLiveDetail extends RE_Result {
    public static final int VIDEO_LIVE = 1;
    public static final int VIDEO_RECORD = 2;
    public LiveDetailDTO wrapper;

    public static class LiveDetailDTO implements Serializable {
        public String createUserId;
        public String createUserName;
        public long endTime;
        public int grade;
        public String gradeName;
        public String hlsUrl;
        public String identityId;
        /**
         * Compared against VIDEO_LIVE (1) and VIDEO_RECORD (2); any other value makes both
         * isVideoLiving and isVideoRecord return false.
         */
        public int living;
        public int livingAttendNumber;
        public String operatingManual;
        public String orgName;
        public int playStatus;
        public String rDesc;
        public int rRange;
        public String rRangeName;
        public int recordAttendNumber;
        public int roomId;
        public String rtmpPush;
        public String rtmpUrl;
        public long startTime;
        public String subjectId;
        public String subjectName;
        public String title;
        public List<LiveClassDTO> classList;
        public int userNum;

        /**
         * Example: living = 1 returns livingAttendNumber; living = 2, or any value other than 1,
         * such as 0, returns recordAttendNumber.
         */
        public int getVideoAttendNumber(){
            if (isVideoLiving()){
                return livingAttendNumber;
            }else{
                return recordAttendNumber;
            }
        }

        public boolean isVideoLiving() {
            return living == VIDEO_LIVE;
        }

        public boolean isVideoRecord() {
            return living == VIDEO_RECORD;
        }
    }

    public static class LiveClassDTO implements Serializable {
        public String classId;
        public String className;
    }
}
