/*
 * Names record_table and its columns for DatabaseManager's recording queries; each string must
 * match DatabaseHelper's CREATE statement.
 */
package net.fenrezo.xuelets.common;

/**
 * 单词录音表
 */

public class RecordTable {
    public static final String TABLE_NAME = "record_table";
    /**
     * 数据表列名
     */
    public static final String ID = "id";
    /**
     * 单词id
     */
    public static final String enId = "enId";
    /**
     * 评分
     */
    public static final String recordScore = "recordScore";
    /**
     * 保存文件
     */
    public static final String recordFile = "recordFile";
}
