/*
 * Area record that fits KeyValuePair by returning areaId as the key and areaName as the value. It
 * is Serializable, so lists of areas can go through Java serialization.
 */
package net.fenrezo.app.schoolmanage.model.re;

import java.io.Serializable;

import net.fenrezo.android.common.component.KeyValuePair;

public class AreaDTO extends KeyValuePair implements Serializable {
    public String areaId;
    public String areaName;


    @Override
    public String getKey() {
        return areaId;
    }

    @Override
    public String getValue() {
        return areaName;
    }
}
