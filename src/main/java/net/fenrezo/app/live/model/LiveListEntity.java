/*
 * Flattens two kinds of server entries, classroom devices and school activities, into one list
 * item type with id, name, device code and channel id. Each static parse overload copies fields
 * from one source bean into a new instance.
 */
package net.fenrezo.app.live.model;

public class LiveListEntity {
    public String deviceCode;
    public String channelId;
    public String id;
    public String name;

    /**
     * Maps deviceNum to deviceCode and classId to id; the bean must be non-null, or the first
     * field read throws a NullPointerException.
     */
    public static LiveListEntity parse(RE_ClassRoomSituation.WrapperBean wrapperBean) {
        LiveListEntity liveListEntity = new LiveListEntity();
        liveListEntity.deviceCode = wrapperBean.deviceNum;
        liveListEntity.id = wrapperBean.classId;
        liveListEntity.name = wrapperBean.className;
        liveListEntity.channelId = wrapperBean.channelId;

        return liveListEntity;
    }

    /**
     * Activities carry no device data, so deviceCode and channelId are left null and only id and
     * name are filled.
     */
    public static LiveListEntity parse(RE_SchoolActivities.WrapperBean liveDevice) {
        LiveListEntity liveListEntity = new LiveListEntity();
        liveListEntity.id = liveDevice.id;
        liveListEntity.name = liveDevice.activityName;
        liveListEntity.deviceCode = null;
        liveListEntity.channelId = null;

        return liveListEntity;
    }
}
