/*
 * Holds a text sticker's string and colour; isEmpty is true for null or "", so callers can skip
 * adding a sticker with no text.
 */
package net.fenrezo.android.media.image.edit.core;

import android.text.TextUtils;

/**
 * A text sticker's content: the text and its colour.
 */
public class IMGText {

    private String text;
    private int color;

    public IMGText(String text, int color) {
        this.text = text;
        this.color = color;
    }

    public String getText() {
        return text;
    }

    public int getColor() {
        return color;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(text);
    }
}
