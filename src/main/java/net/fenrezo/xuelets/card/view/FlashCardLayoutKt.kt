@file:JvmName("FlashCardLayoutKt")

package net.fenrezo.xuelets.card.view

/**
 * Action sent before a flip. A true result skips it.
 */
const val ACTION_SKIP_FLIP = "ACTION_SKIP_FLIP"
