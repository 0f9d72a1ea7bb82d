/*
 * Event holding a single int, form, which starts at 0 and changes only through its setter.
 */
package net.fenrezo.xuelets.ui.widget.event;

public class ExChangeEvent {
    private int form;

    public int getForm() {
        return form;
    }

    public void setForm(int form) {
        this.form = form;
    }
}
