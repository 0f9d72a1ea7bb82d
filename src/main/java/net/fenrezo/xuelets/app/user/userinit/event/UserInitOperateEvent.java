/*
 * Immutable event that carries an operation type string together with the InitSubjectModel it
 * applies to. Both values are set once in the constructor and are only read back through the
 * getters.
 */
package net.fenrezo.xuelets.app.user.userinit.event;

import net.fenrezo.xuelets.app.user.userinit.model.InitSubjectModel;

public class UserInitOperateEvent {

    private InitSubjectModel mInitSubjectModel;
    private String type;

    public UserInitOperateEvent(String type, InitSubjectModel model) {
        this.mInitSubjectModel = model;
        this.type = type;
    }

    public InitSubjectModel getInitSubjectModel() {
        return mInitSubjectModel;
    }

    public String getType() {
        return type;
    }
}
