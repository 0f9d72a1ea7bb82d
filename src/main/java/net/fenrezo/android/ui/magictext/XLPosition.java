/*
 * Holds the left, top, width and height of one input box as plain mutable ints, with getters,
 * setters and a comparison against four values.
 */
package net.fenrezo.android.ui.magictext;

/**
 * Place and size of an input box laid over a formula (kept in the box's tag).
 */
public class XLPosition {

    private int x;
    private int y;
    private int width;
    private int height;

    public XLPosition(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * This is an overload, not Object.equals. It compares the four ints field by field, so a box
     * can be checked against freshly measured bounds without building a new XLPosition; hashing
     * and collections still use identity.
     */
    public boolean equals(int x, int y, int width, int height) {
        return this.x == x && this.y == y && this.width == width && this.height == height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
