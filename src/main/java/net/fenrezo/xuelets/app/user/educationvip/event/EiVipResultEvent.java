/*
 * Empty marker event posted on the Rx bus after a VIP status check succeeds.
 */
package net.fenrezo.xuelets.app.user.educationvip.event;

public class EiVipResultEvent {
}
