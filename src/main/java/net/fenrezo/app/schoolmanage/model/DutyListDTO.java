/*
 * Holds one position entry and exposes it as a KeyValuePair keyed by id with the name as its
 * value. It is the element type of RE_GetDutyList and AuthorityMemberDTO.position.
 */
package net.fenrezo.app.schoolmanage.model;

import net.fenrezo.android.common.component.KeyValuePair;

public class DutyListDTO extends KeyValuePair {

    /**
     * desc : dddddddd
     * id : 100000
     * name : 班主任
     * pType : 1
     */

    public String desc;
    public String id;
    public String name;
    public int pType;
    public String eduId;
    public int limitTeaching;

    public DutyListDTO() {
    }

    public DutyListDTO(String name, String desc) {
        super("", name);
        this.name = name;
        this.desc = desc;
    }

    @Override
    public String getKey() {
        return id;
    }

    @Override
    public String getValue() {
        return name;
    }

    /**
     * Uses the same limitTeaching codes as DutyInfoDTO: 2 or 4 limits subject, and 3 or 4 limits
     * grade.
     */
    public boolean isLimitSubject() {
        return limitTeaching == 4 || limitTeaching == 2;
    }

    public boolean isLimitGrade() {
        return limitTeaching == 4 || limitTeaching == 3;
    }
}
