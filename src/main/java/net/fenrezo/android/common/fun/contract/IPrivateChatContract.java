/*
 * Declares a single boolean check that takes a parent flag and an id string.
 */
package net.fenrezo.android.common.fun.contract;

public interface IPrivateChatContract {
    boolean checkSocialLimit(boolean isParent, String cefId);
}
