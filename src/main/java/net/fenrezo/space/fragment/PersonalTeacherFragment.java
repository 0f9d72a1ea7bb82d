/*
 * Implements all three hooks of PersonalSpaceBaseFragment. A create event that carries a space id
 * renames that space in place and redraws the list. A create event without an id, and every update
 * event, reloads the list from the server. Item events are dispatched by type to changeAttention,
 * turnActivity, or FamousTeacherEditActivity.
 */
package net.fenrezo.space.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import net.fenrezo.space.activity.FamousTeacherEditActivity;
import net.fenrezo.space.events.CreateSpaceEvent;
import net.fenrezo.space.events.PersonalSpaceInfoItemEvent;
import net.fenrezo.space.events.UpdateSpaceEvent;
import net.fenrezo.space.util.PersonalSpaceDataHelper;

public class PersonalTeacherFragment extends PersonalSpaceBaseFragment {

    public static PersonalTeacherFragment newInstance() {
        return new PersonalTeacherFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    void operateCreateSpaceEvent(CreateSpaceEvent event) {
        // When an id is present, the name from the event is patched locally and the list redrawn,
        // with no server call. This branch needs initViews to have set both mDataHelper and
        // mSearchViewBaseAdapter.
        if (!TextUtils.isEmpty(event.getSpaceId())) {
            mDataHelper.changeNameById(event.getSpaceId(), event.getSpaceName());
            mSearchViewBaseAdapter.notifyDataSetChanged();
        } else {
            if (mDataHelper != null) {
                mDataHelper.getPersonalSpaceDataFromServer();
            }

        }
    }

    @Override
    void operateEvent(PersonalSpaceInfoItemEvent event) {
        // Uses the same dispatch as PersonalStudentFragment, except that type 3 opens
        // FamousTeacherEditActivity; unknown types are ignored.
        switch (event.getType()) {
            case 1:
                if (mDataHelper == null) {
                    mDataHelper = new PersonalSpaceDataHelper();
                }
                mDataHelper.changeAttention(event.getSpaceInfo());
                break;
            case 2:
                turnActivity(event.getSpaceInfo());
                break;
            case 3:
                FamousTeacherEditActivity.start(getActivity());
                break;
        }
    }

    @Override
    void operateUpdateSpaceEvent(UpdateSpaceEvent event) {
        // Any update event reloads the whole list from the server.
        if (mDataHelper != null) {
            mDataHelper.getPersonalSpaceDataFromServer();
        }
    }
}
