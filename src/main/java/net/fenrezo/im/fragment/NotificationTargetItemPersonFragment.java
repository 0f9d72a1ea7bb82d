/*
 * A target item page whose list uses NotificationTargetItemAdapter.PersonAdapter. Selection,
 * select-all and loading come from NotificationTargetItemFragment.
 */
package net.fenrezo.im.fragment;

import androidx.annotation.NonNull;

import net.fenrezo.im.adapter.NotificationTargetItemAdapter;
import net.fenrezo.im.util.notification.target.ITargetItemModel;

public class NotificationTargetItemPersonFragment extends NotificationTargetItemFragment {


    @NonNull
    @Override
    protected NotificationTargetItemAdapter<? extends ITargetItemModel> createAdapter() {
        // mTargetType is read when the adapter is created in initViews, so it holds whatever
        // setTargetType stored before then, or 0.
        return new NotificationTargetItemAdapter.PersonAdapter(mTargetType);
    }

    public static NotificationTargetItemPersonFragment newInstance(String groupId) {
        NotificationTargetItemPersonFragment personFragment = new NotificationTargetItemPersonFragment();
        personFragment.setArguments(arg(groupId));
        return personFragment;
    }
}
