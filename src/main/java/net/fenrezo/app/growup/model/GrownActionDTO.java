/*
 * A serializable holder for one action entry, where every field, including the flag-like isDel and
 * status, is a String.
 */
package net.fenrezo.app.growup.model;

import java.io.Serializable;

public class GrownActionDTO implements Serializable {

    public String id;
    public String actionName;
    public String actIcon;
    public String isDel;
    public String type;
    public String userId;
    public String status;

}
