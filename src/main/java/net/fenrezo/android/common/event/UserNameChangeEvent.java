/*
 * An immutable event carrying the new user name, fixed at construction.
 */
package net.fenrezo.android.common.event;

public class UserNameChangeEvent {

    public final String name;

    public UserNameChangeEvent(String name) {
        this.name = name;
    }
}
