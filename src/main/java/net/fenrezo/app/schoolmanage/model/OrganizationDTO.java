/*
 * Holds one organization's id, name, type code, status, staff count, creation time and eduId;
 * status, staffNum and createTime are kept as strings.
 */
package net.fenrezo.app.schoolmanage.model;

import java.io.Serializable;

public class OrganizationDTO implements Serializable {


    /**
     * id : 11000002
     * name : 技术研发-1
     * orgType : 1
     * status : 0
     * staffNum : 16
     * createTime : 1529805697
     * eduId : 1000
     */

    public String id;
    public String name;
    public int orgType;
    public String status;
    public String staffNum;
    public String createTime;
    public String eduId;

}
