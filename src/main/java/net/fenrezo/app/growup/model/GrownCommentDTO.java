/*
 * A serializable holder for one comment: who wrote it, their relation and icon, the text, a long
 * timestamp, and a String deletion flag.
 */
package net.fenrezo.app.growup.model;

import java.io.Serializable;

public class GrownCommentDTO implements Serializable {

    public String id;
    public String userId;
    public String realName;
    public String relation;
    public String comment;
    public long commentTime;
    public String icon;
    public String isDelete;


}
