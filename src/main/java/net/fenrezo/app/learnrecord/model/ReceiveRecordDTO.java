/*
 * Plain record of a teacher name, an integer score and two date strings, with no logic.
 */
package net.fenrezo.app.learnrecord.model;

public class ReceiveRecordDTO {

    public String teacherName;
    public int teacherScore;
    public String date;
    public String modifyTime;
}
