/*
 * Checked exception with no fields of its own; its type alone signals.
 */
package net.fenrezo.android.media.video.recorder;

public class AlreadyUsedException extends Exception {
}
