/*
 * Holds one join-class record: the user's name and icon, the class name, an introduction and a
 * creation time. It serves as both a MapSet.MapSetModel and the selected-users adapter's model. It
 * answers the adapter through getIcon and getName, which return the same fields as getUserIcon and
 * getUserName.
 */
package net.fenrezo.app.schoolmanage.model;

import java.io.Serializable;

import net.fenrezo.android.common.tools.MapSet;
import net.fenrezo.app.schoolmanage.adapter.UserSelectedTopAdapter;

public class ServerJoinClassRecord implements Serializable, MapSet.MapSetModel, UserSelectedTopAdapter.UserSelectedModel {

    private String id;
    private String userName;
    private String userIcon;
    private String className;
    private String introduce;
    private long createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * Returns the same field as getUserIcon, so setUserIcon changes what both return.
     */
    @Override
    public String getIcon() {
        return userIcon;
    }

    /**
     * Returns the same field as getUserName, so setUserName changes what both return.
     */
    @Override
    public String getName() {
        return userName;
    }
}
