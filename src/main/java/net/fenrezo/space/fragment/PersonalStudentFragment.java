/*
 * Implements the create and item hooks of PersonalSpaceBaseFragment. A create event triggers a
 * full reload from the server. Item events are dispatched by type to the helper's changeAttention,
 * to turnActivity, or to a router navigation.
 */
package net.fenrezo.space.fragment;

import java.util.HashMap;

import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.space.events.CreateSpaceEvent;
import net.fenrezo.space.events.PersonalSpaceInfoItemEvent;
import net.fenrezo.space.util.PersonalSpaceDataHelper;

public class PersonalStudentFragment extends PersonalSpaceBaseFragment {

    public static PersonalStudentFragment newInstance() {
        return new PersonalStudentFragment();
    }

    @Override
    void operateCreateSpaceEvent(CreateSpaceEvent event) {
        if (mDataHelper != null) {
            mDataHelper.getPersonalSpaceDataFromServer();
        }
    }

    @Override
    void operateEvent(PersonalSpaceInfoItemEvent event) {
        // Type 2 goes through the base class's 500 ms tap guard. Type 3 navigates with
        // XLRouteHelper using a fixed parameter map. Any other type does nothing.
        switch (event.getType()) {
            case 1:
                // Creates a helper on demand so that changeAttention has a target even if
                // initViews has not run.
                if (mDataHelper == null) {
                    mDataHelper = new PersonalSpaceDataHelper();
                }
                mDataHelper.changeAttention(event.getSpaceInfo());
                break;
            case 2:
                turnActivity(event.getSpaceInfo());
                break;
            case 3:
                HashMap<String, String> params = new HashMap<>();
                params.put("PARAM_TYPE_SPACE", "1");
                XLRouteHelper.want(XLRouteConfig.getPath("405"), params)
                        .by(getActivity())
                        .go();
                break;
        }
    }
}
