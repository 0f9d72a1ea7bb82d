/*
 * Adds nothing to SpaceUser except its own fixed serialization id, so a parent serializes with
 * only the inherited user fields.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

public class SpaceParent extends SpaceUser implements Serializable {

    private static final long serialVersionUID = -2243767509866365257L;

}
