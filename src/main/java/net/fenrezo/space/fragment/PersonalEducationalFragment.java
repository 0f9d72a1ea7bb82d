/*
 * Space page for education managers: it supplies its own search adapter and routes item events and
 * space create and update events to the shared data helper inherited from
 * PersonalSpaceBaseFragment.
 */
package net.fenrezo.space.fragment;

import net.fenrezo.space.adapter.PersonalSpaceEducaitonalAdatapter;
import net.fenrezo.space.events.CreateSpaceEvent;
import net.fenrezo.space.events.PersonalSpaceInfoItemEvent;
import net.fenrezo.space.events.UpdateSpaceEvent;
import net.fenrezo.space.util.ActivateEducationHelper;
import net.fenrezo.space.util.PersonalSpaceDataHelper;
import net.fenrezo.space.view.PersonalSpaceInfoView;

public class PersonalEducationalFragment extends PersonalSpaceBaseFragment {
    protected ActivateEducationHelper mActivateEducationHelper;

    @Override
    protected PersonalSpaceEducaitonalAdatapter initSearchViewAdapter() {
        return new PersonalSpaceEducaitonalAdatapter(getActivity(), this, mDataHelper);
    }


    /**
     * Type 3 creates the activation helper on first use and shows its popup only for events from
     * SPACE; type 1 creates the data helper if needed and changes attention on the event's space;
     * type 2 opens that space; any other type is ignored.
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

    /**
     * Creating and updating a space both reload the education space list, and neither checks
     * mDataHelper for null first.
     */
    @Override
    void operateCreateSpaceEvent(CreateSpaceEvent event) {
        mDataHelper.getEducationalSpace();
    }

    @Override
    void operateUpdateSpaceEvent(UpdateSpaceEvent event) {
        mDataHelper.getEducationalSpace();
    }
}
