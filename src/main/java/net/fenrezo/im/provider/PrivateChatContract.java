/*
 * Implements the common chat contract by mapping isPrivate to PRIVATE or else GROUP, then
 * delegating the social-limit check to ContactUtils.
 */
package net.fenrezo.im.provider;

import io.rong.imlib.model.Conversation;

import net.fenrezo.android.common.fun.contract.IPrivateChatContract;
import net.fenrezo.im.contact.ContactUtils;

public class PrivateChatContract implements IPrivateChatContract {
    @Override
    public boolean checkSocialLimit(boolean isPrivate, String targetId) {
        return ContactUtils.checkSocialLimit(isPrivate ? Conversation.ConversationType.PRIVATE : Conversation.ConversationType.GROUP, targetId);
    }
}
