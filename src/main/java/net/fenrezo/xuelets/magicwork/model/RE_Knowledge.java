/*
 * Result holding a list of knowledge tags, each with an int id, a name and an int weight.
 */
package net.fenrezo.xuelets.magicwork.model;

import java.util.ArrayList;

import net.fenrezo.android.core.http.RE_Result;

public class RE_Knowledge extends RE_Result {
    public ArrayList<M_KnowledgePoint> tags;

    public static class M_KnowledgePoint {
        public int id;
        public String name;
        public int weight;
    }
}
