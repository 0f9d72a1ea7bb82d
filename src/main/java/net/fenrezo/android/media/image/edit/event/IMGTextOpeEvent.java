package net.fenrezo.android.media.image.edit.event;

/**
 * A text sticker is dragged (ACTION_MOVE) or let go (ACTION_UP); isReadyDelete: it is over the trash area.
 */
public class IMGTextOpeEvent {

    public static final int ACTION_UP = 1;
    public static final int ACTION_MOVE = 2;

    public int action;
    public boolean isReadyDelete;

    public IMGTextOpeEvent(int action, boolean isReadyDelete) {
        this.action = action;
        this.isReadyDelete = isReadyDelete;
    }
}
