/*
 * Names notification_table and its columns for DatabaseManager's SQL. Each string must match the
 * CREATE statement in DatabaseHelper, where id is an autoincrement key and state is the only
 * integer column.
 */
package net.fenrezo.xuelets.common;

/**
 * 通知本地缓存
 */
public class NotificationTable {
    public static final String TABLE_NAME = "notification_table";
    /**
     * 数据表列名
     */
    public static final String ID = "id";
    /**
     * 通知id
     */
    public static final String notificationid = "notificationid";
    /**
     * 标题
     */
    public static final String title = "title";
    /**
     * 内容
     */
    public static final String content = "content";
    /**
     * 时间
     */
    public static final String time = "time";
    /**
     * 行为
     */
    public static final String action = "action";
    /**
     * 类型
     */
    public static final String type = "type";
    /**
     * 图片
     */
    public static final String img = "img";
    /**
     * 校讯通知状态
     */
    public static final String state = "state";
    /**
     * 接收人
     */
    public static final String receivers = "receivers";
}
