/*
 * Flat list row that is either a class item or a grade title, chosen by itemType.
 */
package net.fenrezo.app.oa.model;

import net.fenrezo.app.live.model.RE_ClassRoomSituation;

public class FaceManagerEntity {
    public static final int ITEM_TYPE_ITEM = 0;
    public static final int ITEM_TYPE_TITLE = 1;
    // item_type_item
    public String classId;
    public String className;
    public int classCount;
    // item_type_title
    public String gradeName;
    public String grade;
    public String deviceNum;

    public String channelId;

    /**
     * New instances are item rows; only parse switches a row to title.
     */
    public int itemType = ITEM_TYPE_ITEM;

    /**
     * Builds a title row from a classroom-situation bean by copying grade, gradeName, deviceNum
     * and channelId; the class fields stay at their defaults.
     */
    public static FaceManagerEntity parse(RE_ClassRoomSituation.WrapperBean bean) {
        FaceManagerEntity faceManagerEntity = new FaceManagerEntity();
        faceManagerEntity.itemType = ITEM_TYPE_TITLE;
        faceManagerEntity.grade = bean.grade;
        faceManagerEntity.gradeName = bean.gradeName;
        faceManagerEntity.deviceNum = bean.deviceNum;
        faceManagerEntity.channelId=bean.channelId;
        return faceManagerEntity;
    }
}
