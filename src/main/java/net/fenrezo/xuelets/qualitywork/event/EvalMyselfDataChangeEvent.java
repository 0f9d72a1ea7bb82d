/*
 * Empty marker event; posting it makes each subscribed self-evaluation list re-read its data from
 * its host.
 */
package net.fenrezo.xuelets.qualitywork.event;

public class EvalMyselfDataChangeEvent {
}
