/*
 * Empty marker event posted after the signed-in user leaves a family.
 */
package net.fenrezo.xuelets.app.user.personinfo.event;

public class UserQuitFamilyEvent {
}
