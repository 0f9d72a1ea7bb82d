/*
 * Serializable per-student record made only of public fields: name, icon, id, submit time, the obj
 * and sbj counters, accuracy, class name and use time, with no behaviour.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;

public class M_Student implements Serializable {

    public String stuName;
    public String stuIcon;
    public String studentId;
    public long subTime;
    public int objRNum;
    public int objWNum;
    public int objUndoNum;
    public int objTotalNum;
    public int sbjTotalNum;
    public int sbjUndoNum;
    public int sbjUncorrNum;
    public int sbjANum;
    public int sbjBNum;
    public int sbjCNum;
    public int sbjDNum;
    public int sbStuAccuracy;
    public String className;
    public int useTime;

}
