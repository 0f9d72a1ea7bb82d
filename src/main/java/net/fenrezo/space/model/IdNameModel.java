/*
 * Loose model used in several ways: as an id and name pair, as a typed title row, or as a typed
 * entry built from a guidance filter, with a check flag.
 */
package net.fenrezo.space.model;

import net.fenrezo.space.model.re.RE_GuidanceType;

public class IdNameModel {

    public String id;
    public String name;
    public String title;

    public boolean isCheck;

    public int type;


    public IdNameModel(int type, String content) {
        this.type = type;
        this.title = content;
    }

    public IdNameModel(int type) {
        this.type = type;
    }

    public IdNameModel(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Copies the filter's id and name and starts the entry unchecked under the given type.
     */
    public IdNameModel(RE_GuidanceType.GuidanceTypeDTO guidanceTypeDTO, int type) {
        this.id = guidanceTypeDTO.filterId;
        this.name = guidanceTypeDTO.filterName;
        this.isCheck = false;
        this.type = type;
    }
}
