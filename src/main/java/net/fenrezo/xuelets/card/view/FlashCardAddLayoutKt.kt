package net.fenrezo.xuelets.card.view

/**
 * Sent through doAction to the host XLBaseContext, with this layout, when the capture icon is
 * tapped.
 */
const val ACTION_CAPTURE = "ACTION_CAPTURE"
