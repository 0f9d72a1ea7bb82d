/*
 * Holds an extra key for passing an invitation bean.
 */
package net.fenrezo.commons.router;

public class XLRouteParameter {
    //Model Key
    public static final String PARAM_NOTIFY_INVITATION_BEAN = "invitationBean";

}
