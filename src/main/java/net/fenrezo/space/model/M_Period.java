package net.fenrezo.space.model;

import java.io.Serializable;

/**
 * A school period (primary, junior, senior).
 */
public class M_Period implements Serializable {
    private String code;

    public String getCode() {
        return code;
    }
    private String name;

    public String getName() {
        return name;
    }
}
