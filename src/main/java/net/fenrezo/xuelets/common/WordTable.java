/*
 * Names a table, word_table, and its nine columns as string constants; each field's value equals
 * its own name except ID, whose value is lowercase "id".
 */
package net.fenrezo.xuelets.common;

public class WordTable {
	public static final String TABLE_NAME = "word_table";
	public static final String ID = "id";
	public static final String userId = "userId";
	public static final String enId = "enId";
	public static final String ekCode = "ekCode";
	public static final String ekName = "ekName";
	public static final String enWord = "enWord";
	public static final String chWord = "chWord";
	public static final String fileUrl = "fileUrl";
	public static final String eOrder = "eOrder";
}
