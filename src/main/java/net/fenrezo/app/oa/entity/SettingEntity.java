/*
 * A setting row that can be a normal item, a title or an empty placeholder, marked as bound or not
 * and able to carry an id and extra text. Equality and hashing use key and value only, while the
 * sort order uses only the bound flag and item type, so sorting a list moves bound rows first and
 * titles to the top of each group.
 */
package net.fenrezo.app.oa.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;

import net.fenrezo.android.common.tools.CompareUtils;

public class SettingEntity implements Comparable<SettingEntity> , Serializable {

    public static final int ITEM_TYPE_NORMAL = 0;
    public static final int ITEM_TYPE_TITLE = 1;
    public static final int ITEM_TYPE_EMPTY = 2;

    public String key;
    public String value;
    public boolean isBound;
    public String extra;
    public String id;
    public int itemType;

    /**
     * Leaves id and extra null; the second constructor also sets id.
     */
    public SettingEntity(String key, String value, boolean isBound, int itemType) {
        this.key = key;
        this.value = value;
        this.isBound = isBound;
        this.itemType = itemType;
    }

    public SettingEntity(String key, String value, boolean isBound, int itemType, String id) {
        this.key = key;
        this.value = value;
        this.isBound = isBound;
        this.itemType = itemType;
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact class check means a subclass instance never equals a SettingEntity.
        if (o != null && SettingEntity.class == o.getClass()) {
            SettingEntity anotherEntity = (SettingEntity) o;
            return CompareUtils.equals(key, anotherEntity.key) && CompareUtils.equals(value, anotherEntity.value);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Follows the same key and value fields as equals, with null counting as 0, so equal
        // entities hash alike.
        int result = key != null ? key.hashCode() : 0;
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }

    @Override
    public int compareTo(@NonNull SettingEntity o) {
        //已绑定对象排在最前
        if (isBound == o.isBound) {
            //相等
            if (this.itemType == o.itemType) {
                return 0;
            }
            if (this.itemType == ITEM_TYPE_TITLE) {
                return -1;
            }
            return 1;
        }
        // Bound flags differ, so whichever one is bound sorts first regardless of item type.
        if (isBound) {
            return -1;
        }
        return 1;
    }
}
