package net.fenrezo.app.learnrecord.event;

/**
 * 用于刷新 奖券数发生变化的集合
 */
public class SmartCompetRewardsChangeEvent {
}
