package net.fenrezo.space.model;

import java.io.Serializable;

/**
 * A space in a search or hot list.
 */
public class SpaceBean implements Serializable {
    private String spaceId;

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }
}
