/*
 * An interface with one method, which lets a caller read an int offset whenever it needs it.
 */
package net.fenrezo.commons.helper;

/**
 * 提供Appbar偏移量
 */
public interface IAppbarOffsetProvider {
    int getOffset();
}
