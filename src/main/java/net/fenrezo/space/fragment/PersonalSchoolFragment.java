/*
 * Space page for school managers: it reuses PersonalStudentFragment but replaces its search
 * adapter, create-space handling and item event routing.
 */
package net.fenrezo.space.fragment;

import net.fenrezo.space.adapter.PersonalSpaceSearchViewAdapter;
import net.fenrezo.space.events.CreateSpaceEvent;
import net.fenrezo.space.events.PersonalSpaceInfoItemEvent;
import net.fenrezo.space.util.ActivateEducationHelper;
import net.fenrezo.space.util.PersonalSpaceDataHelper;
import net.fenrezo.space.view.PersonalSpaceInfoView;

public class PersonalSchoolFragment extends PersonalStudentFragment {
    protected ActivateEducationHelper mActivateEducationHelper;

    @Override
    protected PersonalSpaceSearchViewAdapter initSearchViewAdapter() {
        return new PersonalSpaceSearchViewAdapter(getActivity(), this, mDataHelper);
    }

    /**
     * A created space triggers a reload from the server, skipped when there is no data helper yet.
     */
    @Override
    void operateCreateSpaceEvent(CreateSpaceEvent event) {
        if (mDataHelper != null) {
            mDataHelper.getPersonalSpaceDataFromServer();
        }
    }

    /**
     * Handled as in the education manager page: type 3 shows the activation popup only for events
     * from SPACE, type 1 changes attention through a data helper created when missing, type 2
     * opens the space, and other types do nothing.
     */
    @Override
    void operateEvent(PersonalSpaceInfoItemEvent event) {
        switch (event.getType()) {
            case 3:
                if (mActivateEducationHelper == null) {
                    mActivateEducationHelper = new ActivateEducationHelper(getActivity());
                }
                if (event.getFromType() == PersonalSpaceInfoView.SpaceFromType.SPACE) {
                    mActivateEducationHelper.showPopup();
                }
                break;
            case 1:
                if (mDataHelper == null) {
                    mDataHelper = new PersonalSpaceDataHelper();
                }
                mDataHelper.changeAttention(event.getSpaceInfo());
                break;
            case 2:
                turnActivity(event.getSpaceInfo());
                break;
        }
    }
}
