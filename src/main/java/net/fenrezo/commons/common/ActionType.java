/*
 * Holds a shared action string constant whose value equals its own name.
 */
package net.fenrezo.commons.common;

public class ActionType {
    public static final String ACTION_REFRESH = "ACTION_REFRESH";
}
