/*
 * Header display values for a teacher; the count fields start as a dash and the text fields as
 * empty strings, except rethinkWordsLabel, which starts null.
 */
package net.fenrezo.app.schoolmanage.model;

public class TeachHeadModel {
    public String schoolName = "";
    public String teachName = "";
    public String teachIcon = "";

    public String updateCount = "—";
    public String rethinkWords = "—";
    public String visitorCount = "—";
    public String rethinkWordsLabel;
    public String commentCount = "";
    public String title = "";
}
