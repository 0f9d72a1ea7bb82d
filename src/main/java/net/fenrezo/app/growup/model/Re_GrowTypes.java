/*
 * A result wrapper that carries a list of KeyValuePair entries in list.
 */
package net.fenrezo.app.growup.model;

import java.util.ArrayList;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.core.http.RE_Result;

public class Re_GrowTypes extends RE_Result {

    public ArrayList<KeyValuePair> list;

}
