/*
 * Presenter for choosing students when homework is assigned. initData reads a class as JSON from a
 * one-use global temp variable, turns it into a ContactGroup sorted by first character, and
 * reports readiness to the optional listener. onConfirm writes the group back as JSON into another
 * temp variable.
 */
package net.fenrezo.im.util.helper.contact;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.im.model.ClassModel;
import net.fenrezo.im.model.contact.ContactGroup;
import net.fenrezo.im.model.contact.ContactUser;

/**
 * 布置作业时选择学生
 */
public class SelectAssignStudentAddPresent extends SelectContactSingleGroupPresenter {


    /**
     * Passes null as the superclass's first argument and forwards canParentSelect.
     */
    public SelectAssignStudentAddPresent(Context context, boolean canParentSelect) {
        super(null, context, canParentSelect);
    }

    @Override
    public void initData() {

        new XLTask<ContactGroup>() {

            @Override
            protected ContactGroup doInBackground() throws Throwable {
                // The cast to Object makes String.valueOf return the text "null" instead of
                // throwing when the variable is absent.
                String json = String.valueOf((Object) XLGlobalManager.getInstance().getTempVariable("CONTACT_USER"));
                ClassModel classModel = JsonUtil.jsonToObject(json, ClassModel.class);
                // Removed right after it is read, so the class data can be used only once.
                XLGlobalManager.getInstance().removeVariable("CONTACT_USER");
                ContactGroup contactGroup = null;
                if (classModel != null) {

                    contactGroup = new ContactGroup(classModel);
                    ContactGroup.sortByFirstChar(contactGroup.getContactAllUser());
                }
                return contactGroup;
            }

            @Override
            protected void onSuccess(ContactGroup contactGroup) {
                // A null group means no usable class was found and is reported with onError;
                // otherwise the group is stored before onPrepared fires.
                if (contactGroup == null) {
                    if (mOnDataStatusListener != null) {
                        mOnDataStatusListener.onError();
                    }
                } else {
                    mContactGroup = contactGroup;
                    if (mOnDataStatusListener != null) {
                        mOnDataStatusListener.onPrepared();
                    }
                }
            }
        }.execute();
    }

    @Override
    public List<ContactUser> getContactUsers() {
        return mContactGroup == null ? null : mContactGroup.getContactAllUser();
    }

    @Override
    public boolean onConfirm(Intent intent) {
        // Relies on initData having succeeded, since mContactGroup is converted back without a
        // null check; the method always returns true.
        ClassModel data = new ClassModel(mContactGroup);
        XLGlobalManager.getInstance().putTempVariable("PARAM_HOME_WORK_STUDENT_LIST", JsonUtil.objectToJson(data));
        return true;
    }

    @Override
    public int getResultCode() {
        return -1;
    }


}
