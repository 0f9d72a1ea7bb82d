/*
 * Generic command callback taking a string command and any number of untyped arguments, whose
 * meaning is left to the implementer.
 */
package net.fenrezo.xuelets.homework.interfaces;

public interface IInteractiveListener {
    void doActionCMD(String cmd, Object... data);

}
