/*
 * One classroom performance item: its source type, display name and score, with score kept as a
 * String.
 */
package net.fenrezo.app.learnrecord.model;

public class ClassRoomPerformanceDTO {

    /**
     * typeName : 作业表现
     * score : 5.2
     * fromType : 3
     */

    public int fromType;

    public String typeName;
    public String score;


}
