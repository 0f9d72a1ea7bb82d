/*
 * Table and column names for the recording table that DatabaseHelper creates and DatabaseManager
 * queries by enId.
 */
package net.fenrezo.xuelets.utils.datebase;

public class RecordTable {

    public static final String TABLE_NAME = "record_table";

    public static final String ID = "id";

    public static final String enId = "enId";

    public static final String recordScore = "recordScore";

    public static final String recordFile = "recordFile";


}
