/*
 * Contract for a host that owns a list of SubjectWrongWorkDetailDTO entries, together with two
 * string command keys for data-changed and page-select notifications. Implementers select an item,
 * return the list or a single entry, and replace the list or remove one entry through the
 * refreshData overloads. They also update a fragment's top button for a page index and handle its
 * click.
 */
package net.fenrezo.app.learnrecord.imp;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.app.learnrecord.model.SubjectWrongWorkDetailDTO;

public interface IWrongDetailCommand {
    String COMMAND_NOTIFY_DATA_CHANGED = "COMMAND_NOTIFY_DATA_CHANGED";
    String COMMAND_NOTIFY_PAGE_SELECT = "COMMAND_NOTIFY_PAGE_SELECT";

    void seletItem(SubjectWrongWorkDetailDTO data);

    SubjectWrongWorkDetailDTO getData(SubjectWrongWorkDetailDTO defu);

    List<SubjectWrongWorkDetailDTO> getData();

    void refreshData(List<SubjectWrongWorkDetailDTO> newData);

    void updateWrongCoachTopBtnStatus(XLBaseFragment fragment, int currentPageIndex);

    void onWrongCoachClick();

    void refreshData(SubjectWrongWorkDetailDTO remove);
}
