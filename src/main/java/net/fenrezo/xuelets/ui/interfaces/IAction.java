/*
 * Single-method command sink: a string names the action, and an untyped object carries its data.
 */
package net.fenrezo.xuelets.ui.interfaces;

public interface IAction {

    void doCommand(String action, Object actionData);
}
