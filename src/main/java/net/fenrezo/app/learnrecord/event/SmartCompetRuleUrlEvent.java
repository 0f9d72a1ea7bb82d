/*
 * Immutable event carrying one rule URL string given at construction.
 */
package net.fenrezo.app.learnrecord.event;

/**
 * 智能竞赛 规则 描述
 */
public class SmartCompetRuleUrlEvent {

    public final String url;

    public SmartCompetRuleUrlEvent(String ruleUrl) {
        this.url = ruleUrl;
    }
}
