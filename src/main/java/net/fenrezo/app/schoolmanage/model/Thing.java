/*
 * Abstract base that requires each subclass to report a red count and a blue count as ints.
 */
package net.fenrezo.app.schoolmanage.model;

public abstract class Thing {
    abstract public int getRedCount();

    abstract public int getBlueCount();
}
