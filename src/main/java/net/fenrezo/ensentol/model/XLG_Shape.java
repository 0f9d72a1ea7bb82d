/*
 * Abstract guide shape whose Path is clipped out of the overlay.
 */
package net.fenrezo.ensentol.model;

import android.graphics.Paint;
import android.graphics.Path;

public abstract class XLG_Shape {
    public abstract Paint getPaint();

    public abstract Path getPath();
}
