/*
 * Empty event type; RedEnvelopeUtils shows a wallet Snackbar whenever one arrives.
 */
package net.fenrezo.android.common.redenvelope;

public class RedEnvelopeEvent {
}
