package net.fenrezo.android.handwrite.draw;

/**
 * Stroke events of the board: a stroke begins or ends, or one is undone or brought back.
 */
public interface OnPenFinishListener {
    void onPenStart();

    void onPenFinish();

    void onUndo();

    void onRecovery();
}
