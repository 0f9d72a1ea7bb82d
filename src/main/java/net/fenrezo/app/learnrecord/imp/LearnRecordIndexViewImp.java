/*
 * View contract for the learning record index. The view receives a base model plus a date wrapper
 * through bindData, then redraws in updateUI.
 */
package net.fenrezo.app.learnrecord.imp;

import net.fenrezo.app.learnrecord.model.RE_BigDataNewDate;
import net.fenrezo.app.learnrecord.model.local.LearnRecordBaseModel;

public interface LearnRecordIndexViewImp {

    void bindData(LearnRecordBaseModel learnRecordBaseModel, RE_BigDataNewDate.WrapperBean wrapper);

    void updateUI();

}
