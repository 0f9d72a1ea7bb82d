/*
 * Three edit states the image editor can be in: NONE, DOODLE, CLIP.
 */
package net.fenrezo.android.media.image.edit.core;

public enum IMGMode {
    NONE, DOODLE, CLIP
}
