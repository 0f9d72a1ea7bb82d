/*
 * Event that carries only a type string, which is fixed at construction and read through getType.
 */
package net.fenrezo.xuelets.app.user.userinit.event;

public class UserInitPageChangeEvent {

    private String type;

    public UserInitPageChangeEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
