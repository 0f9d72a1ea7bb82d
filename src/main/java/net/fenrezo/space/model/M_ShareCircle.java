/*
 * Names a space by id and name together with an int type. The id and name can be set in code,
 * while type comes only from JSON parsing into the private field.
 */
package net.fenrezo.space.model;

import com.alibaba.fastjson.annotation.JSONType;
import com.alibaba.fastjson.parser.Feature;

import java.io.Serializable;

/**
 * What a post shares: a link with its title, icon and type.
 */
@JSONType(parseFeatures = Feature.SupportNonPublicField)
public class M_ShareCircle implements Serializable {
    private String spaceId;

    public String getSpaceId() {
        return spaceId;
    }
    private String spaceName;

    public String getSpaceName() {
        return spaceName;
    }
    /**
     * type is an int, so it reads 0 when the payload omits it.
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public void setSpaceName(String spaceName) {
        this.spaceName = spaceName;
    }
}
