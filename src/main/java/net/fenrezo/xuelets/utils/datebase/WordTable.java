/*
 * Table and column names for the word table. DatabaseHelper builds its schema from them, and
 * DatabaseManager uses them to insert rows and read them back by userId and ekCode.
 */
package net.fenrezo.xuelets.utils.datebase;

public class WordTable {

    public static final String TABLE_NAME = "word_table";

    public static final String ID = "id";

    public static final String enId = "enId";

    public static final String enWord = "enWord";

    public static final String chWord = "chWord";

    public static final String ekCode = "ekCode";
    public static final String eOrder = "eOrder";
    public static final String ekName = "ekName";
    public static final String userId = "userId";
    public static final String fileUrl = "fileUrl";


}
