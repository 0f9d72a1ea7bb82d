/*
 * Grade entry with id, name and level; toString returns the name so it can be displayed directly.
 */
package net.fenrezo.xuelets.app.user.userinit.model;

import androidx.annotation.NonNull;

public class M_GradeLite {
    public int id;
    public String gradeName;
    public int level;

    @NonNull
    @Override
    public String toString() {
        return gradeName;
    }
}
