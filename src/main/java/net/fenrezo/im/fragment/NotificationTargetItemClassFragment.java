/*
 * A target item page whose list uses NotificationTargetItemAdapter.ClassAdapter. Selection,
 * select-all and loading come from NotificationTargetItemFragment.
 */
package net.fenrezo.im.fragment;

import androidx.annotation.NonNull;

import net.fenrezo.im.adapter.NotificationTargetItemAdapter;
import net.fenrezo.im.util.notification.target.ITargetItemModel;

public class NotificationTargetItemClassFragment extends NotificationTargetItemFragment {


    @NonNull
    @Override
    protected NotificationTargetItemAdapter<? extends ITargetItemModel> createAdapter() {
        return new NotificationTargetItemAdapter.ClassAdapter();
    }

    /**
     * The group id goes into the arguments through arg, so
     * NotificationTargetLayerFragment.initParams can read it back.
     */
    public static NotificationTargetItemClassFragment newInstance(String groupId) {
        NotificationTargetItemClassFragment fragment = new NotificationTargetItemClassFragment();
        fragment.setArguments(arg(groupId));
        return fragment;
    }
}
