package net.fenrezo.android.handwrite.draw.penGroup;

import android.graphics.Canvas;

import java.util.List;

import net.fenrezo.android.handwrite.draw.pen.PenBase;

/**
 * The strokes on the board, with undo and redo (recovery) of whole strokes.
 */
public interface IPenGroup {

    void draw(Canvas canvas, int dx, int dy);

    List<PenBase> getPens();

    void undo();

    void recovery();

    boolean canUndo();

    boolean canRecovery();

    void clear();
}
