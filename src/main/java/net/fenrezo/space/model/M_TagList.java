/*
 * One tag, held as an id and a name.
 */
package net.fenrezo.space.model;

import java.io.Serializable;

public class M_TagList implements Serializable {
    public String tId;
    public String tName;
}
