/*
 * Serializable selectable option whose identity rests on key alone, while value serves as its
 * display text.
 */
package net.fenrezo.app.schoolmanage.model;

import androidx.annotation.Nullable;

import java.io.Serializable;

public class SchoolOptionDTO implements Serializable {
    public String key;
    public String value;
    public boolean isSelected;
    public boolean isDisable;

    @Override
    public boolean equals(@Nullable Object obj) {

        if (this == obj) {
            return true;
        }
        if (obj == null || SchoolOptionDTO.class != obj.getClass()) {
            return false;
        }

        SchoolOptionDTO that = (SchoolOptionDTO) obj;

        // Only key is compared, so two options with the same key but a different value or
        // different flags count as equal; hashCode matches this by hashing key alone, giving zero
        // for a null key.
        return key == null ? that.key == null : key.equals(that.key);
    }

    @Override
    public int hashCode() {
        return key != null ? key.hashCode() : 0;
    }

    @Override
    public String toString() {
        return value;
    }
}
