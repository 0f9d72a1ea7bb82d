/*
 * Serializable picker entry identified by sourcePath, with an optional imageId and a fileType code
 * that mResToResItem sets to 1, 2 or 3. Sorting orders entries by modifyDate, newest first.
 */
package net.fenrezo.commons.resourceselect.model;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class ResourceItem implements Serializable, Comparable {

    private static final long serialVersionUID = -1488567541115305971L;

    public String imageId;
    public String sourcePath;
    public long modifyDate;
    public boolean isSelected;

    public int fileType;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ResourceItem that = (ResourceItem) o;

        // A null imageId on either side acts as a wildcard, so sourcePath alone decides the
        // result.
        if (imageId == null || that.imageId == null || imageId.equals(that.imageId)) {
            return sourcePath.equals(that.sourcePath);
        }

        return false;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Hashes only sourcePath, which every equal pair shares.
        result = 31 * result + sourcePath.hashCode();
        return result;
    }

    @Override
    public int compareTo(@NonNull Object another) {
        int term = 0;
        if (!(another instanceof ResourceItem)) {
            return -1;
        }
        ResourceItem anotherItem = (ResourceItem) another;
        if (anotherItem.modifyDate != this.modifyDate) {
            // Subtracting this date from the other puts later dates first. For example, this=100
            // and another=300 gives 200, so this item sorts after the other one.
            term = (int) (anotherItem.modifyDate - this.modifyDate);
        }
        return term;
    }

}
