/*
 * Has no fields or methods, so only its type carries meaning.
 */
package net.fenrezo.xuelets.app.user.homepage.model;

public class GetBirthdayRewardSuccessEvent {
}
