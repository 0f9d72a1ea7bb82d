package net.fenrezo.android.handwrite.draw;

import android.view.SurfaceView;

import net.fenrezo.android.handwrite.draw.penGroup.IPenGroup;

/**
 * Draws the board's strokes onto a surface and takes the touches that make them.
 */
public interface IDrawManager {
    void draw();

    void undo();

    void recovery();

    void release();

    void bindSurface(SurfaceView surfaceView);

    void clear();

    IPenGroup getPenGroup();
}
