/*
 * Single notification target, never a group. Its id is objectId, and equality and hashing use
 * objectId only. remark is not exposed by any interface method.
 */
package net.fenrezo.im.model;

import androidx.annotation.Nullable;

import java.io.Serializable;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.im.util.notification.target.ITargetItemModel;

public class NotificationTargetItemDTO implements Serializable, ITargetItemModel {
    public String icon;
    public String objectId;
    public String name;
    public String remark;

    @Nullable
    @Override
    public String getIcon() {
        return icon;
    }

    @Override
    public boolean isGroupModel() {
        return false;
    }

    @Override
    public String getId() {
        return objectId;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof NotificationTargetItemDTO) {
            // Two items are equal when CommonUtil.equalsIgnoreEmpty accepts their objectIds; icon,
            // name and remark are not compared.
            return CommonUtil.equalsIgnoreEmpty(objectId, ((NotificationTargetItemDTO) obj).objectId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return objectId != null ? objectId.hashCode() : 0;
    }
}
