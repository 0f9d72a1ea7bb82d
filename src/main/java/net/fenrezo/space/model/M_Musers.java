/*
 * Describes one manager by id, name, icon, duty name and unit. It is filled either by JSON parsing
 * into the private fields or by copying from a UserInfo through toMusers.
 */
package net.fenrezo.space.model;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

/**
 * A manager of an activity or space.
 */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class M_Musers implements Serializable {
    private String dutyName;

    public String getDutyName() {
        return dutyName;
    }
    private String icon;

    public String getIcon() {
        return icon;
    }
    private String unit;

    public String getUnit() {
        return unit;
    }
    private String userId;

    public String getUserId() {
        return userId;
    }
    private String userName;

    public String getUserName() {
        return userName;
    }

    /**
     * Maps userIcon to icon, userRole to dutyName and userTeam to unit, the reverse of the
     * UserInfo constructor that takes a ReSearchRegister.WrapperBean. smallIcon, isCert, time and
     * check are dropped, and a null userInfo throws NullPointerException.
     */
    public static M_Musers toMusers(UserInfo userInfo) {
        M_Musers musers = new M_Musers();
        musers.userId = userInfo.getUserId();
        musers.userName = userInfo.getUserName();
        musers.icon = userInfo.getUserIcon();
        musers.dutyName = userInfo.getUserRole();
        musers.unit = userInfo.getUserTeam();
        return musers;
    }
}
