/*
 * Notification target that is at once a group model and a list item. createGroupFragment hands the
 * presenter this group to build the fragment, and both name getters return groupName. It reports
 * no icon and always counts as a group. Equality and hashing use groupId only.
 */
package net.fenrezo.im.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.im.fragment.NotificationTargetLayerFragment;
import net.fenrezo.im.util.notification.target.ITargetGroupModel;
import net.fenrezo.im.util.notification.target.ITargetItemModel;
import net.fenrezo.im.util.notification.target.TargetContract;

public class NotificationTargetGroupDTO implements Serializable, ITargetGroupModel, ITargetItemModel {
    public String groupId;
    /**
     * Defaults to an empty string so that getGroupName, marked NonNull, returns a non-null value
     * unless null is assigned.
     */
    public String groupName = "";
    public String count = "";
    public String mark;

    @NonNull
    @Override
    public NotificationTargetLayerFragment createGroupFragment(@NonNull TargetContract.BaseTargetGroupPresenter presenter, int pageType) {
        return presenter.createGroupFragment(this, pageType);
    }

    @NonNull
    @Override
    public String getGroupName() {
        return groupName;
    }

    @Override
    public String getIcon() {
        return null;
    }

    @Override
    public boolean isGroupModel() {
        return true;
    }

    @Override
    public String getName() {
        return groupName;
    }

    @Override
    public String getId() {
        return groupId;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof NotificationTargetGroupDTO) {
            // Only groupId is compared, through CommonUtil.equalsIgnoreEmpty; name, count and mark
            // are ignored.
            return CommonUtil.equalsIgnoreEmpty(groupId, ((NotificationTargetGroupDTO) obj).groupId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, the same value as an empty string's hashCode.
        return groupId != null ? groupId.hashCode() : 0;
    }
}
