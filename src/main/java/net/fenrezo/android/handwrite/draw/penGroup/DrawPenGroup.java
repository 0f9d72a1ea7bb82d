/*
 * Keeps one board's strokes as an ordered list plus a stack of undone strokes, shared between the
 * input side and a drawing thread. A stroke begins with addPenPath, gets its points through
 * addPoint (always to the newest stroke) and ends with onFinish. undo moves the newest stroke onto
 * the undone stack and recovery moves it back. Every read or change of either list synchronizes on
 * listLocker, and listener calls run only after the lock is released.
 */
package net.fenrezo.android.handwrite.draw.penGroup;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.handwrite.draw.OnPenFinishListener;
import net.fenrezo.android.handwrite.draw.pen.PenBase;

/**
 * The board's strokes in the order written, and the undone ones for recovery. The drawing thread holds
 * listLocker while it draws; every change takes it too.
 */
public class DrawPenGroup implements IPenGroup {

    /**
     * Guards both lists; any new method that touches mPens or mUndonePens has to synchronize on it
     * as well.
     */
    public final Object listLocker = new Object();
    private final List<PenBase> mPens = new ArrayList<>();
    /**
     * Used as a stack: the last entry is the stroke undone most recently, so recovery brings it
     * back first.
     */
    private final List<PenBase> mUndonePens = new ArrayList<>();
    private OnPenFinishListener mPenFinishListener;

    public void setPenFinishListener(OnPenFinishListener listener) {
        mPenFinishListener = listener;
    }

    /**
     * Starts a new stroke; strokes undone before can no longer be brought back.
     */
    public void addPenPath(PenBase pen) {
        synchronized (listLocker) {
            mPens.add(pen);
            mUndonePens.clear();
        }
        // The listener runs outside the lock, as in undo and recovery.
        if (mPenFinishListener != null) {
            mPenFinishListener.onPenStart();
        }
    }

    public void addPoint(PointF point) {
        synchronized (listLocker) {
            // Points that arrive before any stroke exists are dropped.
            if (!mPens.isEmpty()) {
                mPens.get(mPens.size() - 1).addPoint(point);
            }
        }
    }

    public void onFinish() {
        if (mPenFinishListener != null) {
            mPenFinishListener.onPenFinish();
        }
    }

    @Override
    public void draw(Canvas canvas, int dx, int dy) {
        synchronized (listLocker) {
            for (PenBase pen : mPens) {
                pen.draw(canvas, dx, dy);
            }
        }
    }

    @Override
    public List<PenBase> getPens() {
        synchronized (listLocker) {
            // A copy, so callers can walk it without the lock while strokes are added; the pen
            // objects themselves are still shared.
            return new ArrayList<>(mPens);
        }
    }

    /**
     * The newest stroke's changed area, null without strokes.
     */
    public Rect getDraftRect() {
        synchronized (listLocker) {
            return mPens.isEmpty() ? null : mPens.get(mPens.size() - 1).getDraftRect();
        }
    }

    /**
     * The bounds of all strokes, null without strokes.
     */
    public RectF getDrawRect() {
        RectF rect = null;
        synchronized (listLocker) {
            for (PenBase pen : mPens) {
                RectF bounds = pen.getBounds();
                // Strokes without bounds add nothing; if none have bounds the result stays null.
                if (bounds == null) {
                    continue;
                }
                if (rect == null) {
                    rect = new RectF(bounds);
                } else {
                    // Example: (0,0,10,10) joined with (5,5,20,8) gives (0,0,20,10).
                    rect.union(bounds);
                }
            }
        }
        return rect;
    }

    public void setMatrix(Matrix matrix) {
        synchronized (listLocker) {
            for (PenBase pen : mPens) {
                pen.applyMatrix(matrix);
            }
            // Undone strokes get the same matrix, so a stroke recovered later lines up with the
            // rest.
            for (PenBase pen : mUndonePens) {
                pen.applyMatrix(matrix);
            }
        }
    }

    @Override
    public void undo() {
        synchronized (listLocker) {
            if (mPens.isEmpty()) {
                return;
            }
            // Undo on an empty board does nothing and does not notify the listener.
            mUndonePens.add(mPens.remove(mPens.size() - 1));
        }
        if (mPenFinishListener != null) {
            mPenFinishListener.onUndo();
        }
    }

    @Override
    public void recovery() {
        synchronized (listLocker) {
            if (mUndonePens.isEmpty()) {
                return;
            }
            mPens.add(mUndonePens.remove(mUndonePens.size() - 1));
        }
        if (mPenFinishListener != null) {
            mPenFinishListener.onRecovery();
        }
    }

    @Override
    public boolean canUndo() {
        synchronized (listLocker) {
            return !mPens.isEmpty();
        }
    }

    @Override
    public boolean canRecovery() {
        synchronized (listLocker) {
            return !mUndonePens.isEmpty();
        }
    }

    @Override
    public void clear() {
        synchronized (listLocker) {
            // Clearing notifies no listener and leaves nothing to recover.
            mPens.clear();
            mUndonePens.clear();
        }
    }
}
