/*
 * Serializable knowledge point with id, name, description, tag URL and a flag for whether a
 * description exists.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;

public class KnowledgePointDTO implements Serializable {

    public String tagUrl;
    public String tDescription;
    public String tId;
    public String tName;
    public boolean hasDescription;
}
