/*
 * Holds one member's id, name, photo, role and last-change time. The time is stored as a long
 * whether it arrives as a number or as text.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

import net.fenrezo.android.common.tools.ConvertUtil;

/**
 * A member shown in a class space: id, name, photo, role and the time of the last change.
 */
public class SpaceUser implements Serializable {

    private String id;
    private String name;
    private String photo;
    private String role;
    private long lastTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    /**
     * Overload for a time given as text: ConvertUtil.toLong turns it into the long kept in
     * lastTime. Both setters therefore write the same field, and getLastTime returns a long either
     * way.
     */
    public void setLastTime(String lastTime) {
        this.lastTime = ConvertUtil.toLong(lastTime);
    }
}
