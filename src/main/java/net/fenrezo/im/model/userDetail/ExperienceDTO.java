/*
 * Plain serializable record of one experience entry with its sort ID.
 */
package net.fenrezo.im.model.userDetail;

import java.io.Serializable;

public class ExperienceDTO implements Serializable{
    public String type;
    public String detail;
    public String address;
    public String time;
    public Long sortId;
}
