package net.fenrezo.app.learnrecord.model;

/**
 * 刷新资产信息
 */

public class RefreshPropertyCountEvent {
}
