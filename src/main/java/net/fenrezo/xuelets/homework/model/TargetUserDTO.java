/*
 * Plain bean describing a target user by class name, position, id, name and type, with one getter
 * and one setter per field.
 */
package net.fenrezo.xuelets.homework.model;

public class TargetUserDTO
{
    /**
     * Typed as Object, so callers must cast whatever was set or call toString on it.
     */
    private Object tarClassName;
    private String tarPosition;
    private String tarUserId;
    private String tarUserName;
    private int tarUserType;

    public Object getTarClassName() {
        return tarClassName;
    }

    public String getTarPosition() {
        return tarPosition;
    }

    public String getTarUserId() {
        return tarUserId;
    }

    public String getTarUserName() {
        return tarUserName;
    }

    public int getTarUserType() {
        return tarUserType;
    }

    public void setTarClassName(Object tarClassName) {
        this.tarClassName = tarClassName;
    }

    public void setTarPosition(String tarPosition) {
        this.tarPosition = tarPosition;
    }

    public void setTarUserId(String tarUserId) {
        this.tarUserId = tarUserId;
    }

    public void setTarUserName(String tarUserName) {
        this.tarUserName = tarUserName;
    }

    public void setTarUserType(int tarUserType) {
        this.tarUserType = tarUserType;
    }

    /**
     * Returns only the user name, so text built from this object shows the name, or null if none
     * was set.
     */
    @Override
    public String toString() {
        return tarUserName;
    }
}
