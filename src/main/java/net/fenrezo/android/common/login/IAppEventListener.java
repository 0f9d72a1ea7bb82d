/*
 * Receives app actions as int codes, with one untyped parameter.
 */
package net.fenrezo.android.common.login;

public interface IAppEventListener {

    int ACTION_EYE_PROTECT = 1;
    void doAppAction(int action, Object param);
}
