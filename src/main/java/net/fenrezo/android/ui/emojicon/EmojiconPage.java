package net.fenrezo.android.ui.emojicon;

import net.fenrezo.android.ui.emojicon.emoji.Emojicon;

/**
 * The cells of one emoji page; null cells are left empty.
 */
public class EmojiconPage {

    private final Emojicon[] data;

    public EmojiconPage(Emojicon[] data) {
        this.data = data;
    }

    public Emojicon[] getData() {
        return data;
    }
}
