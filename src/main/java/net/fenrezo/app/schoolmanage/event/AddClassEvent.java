/*
 * Event that carries one RE_Classes.ClassBean in a public field for subscribers.
 */
package net.fenrezo.app.schoolmanage.event;

import net.fenrezo.android.extension.model.RE_Classes;

public class AddClassEvent {

    public RE_Classes.ClassBean mClassBean;

    public AddClassEvent(RE_Classes.ClassBean mClassBean) {
        this.mClassBean = mClassBean;
    }
}
