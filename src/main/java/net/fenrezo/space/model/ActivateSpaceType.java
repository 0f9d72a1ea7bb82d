package net.fenrezo.space.model;

import java.io.Serializable;

/**
 * A type of space the user may create, with how many are left.
 */
public class ActivateSpaceType implements Serializable {

    public String code;
    public String name;
    public int num;

    @Override
    public String toString() {
        return name;
    }
}
