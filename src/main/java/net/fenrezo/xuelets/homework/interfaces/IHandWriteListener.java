/*
 * Single callback asking the implementer to open handwriting for the given URL.
 */
package net.fenrezo.xuelets.homework.interfaces;

public interface IHandWriteListener {
    void openHandWrite(String url);

}
