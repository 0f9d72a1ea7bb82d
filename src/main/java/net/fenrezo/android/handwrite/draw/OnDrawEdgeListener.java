/*
 * Callback that receives one boolean, isDrawingEdge, through onDrawEdge.
 */
package net.fenrezo.android.handwrite.draw;

public interface OnDrawEdgeListener {
    void onDrawEdge(boolean isDrawingEdge);
}
