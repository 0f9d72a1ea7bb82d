/*
 * A result wrapper that carries one BehaviorModel.InterestsBean as action.
 */
package net.fenrezo.app.growup.model;

import net.fenrezo.android.core.http.RE_Result;

public class RE_Action extends RE_Result {

    public BehaviorModel.InterestsBean action;

}
