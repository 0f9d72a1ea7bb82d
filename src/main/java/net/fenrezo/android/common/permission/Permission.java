/*
 * Immutable pair of a permission name and whether it was granted, with equality and hashing over
 * both fields.
 */
package net.fenrezo.android.common.permission;

public class Permission {
    public final String name;
    public final boolean granted;

    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Permission that = (Permission) o;

        return granted == that.granted && name.equals(that.name);

    }

    @Override
    public int hashCode() {
        int result = name.hashCode();
        // The flag is mixed in after multiplying by 31, so for a name hash h the result is 31*h+1
        // when granted and 31*h otherwise.
        result = 31 * result + (granted ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Permission{" +
                "name='" + name + '\'' +
                ", granted=" + granted +
                '}';
    }
}
