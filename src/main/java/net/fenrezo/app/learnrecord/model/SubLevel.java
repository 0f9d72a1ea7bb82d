/*
 * Holds a unit and its group by id and name, with two separate knowledge lists and no logic
 * linking them.
 */
package net.fenrezo.app.learnrecord.model;

import java.util.ArrayList;

public class SubLevel {
    public String unitId;
    public String unitName;
    public String unitGroupId;
    public String unitGroupName;
    public ArrayList<Knowledge> knowledges;
    public ArrayList<Knowledge> listKnowledge;

}
