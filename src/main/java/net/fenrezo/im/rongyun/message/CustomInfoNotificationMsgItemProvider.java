/*
 * Displays information notifications through the kit's own provider, but with the text passed
 * through IMConstant.handleMessageUI first.
 */
package net.fenrezo.im.rongyun.message;

import android.view.View;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.InfoNotificationMsgItemProvider;
import io.rong.message.InformationNotificationMessage;

import net.fenrezo.im.util.IMConstant;

@ProviderTag(messageContent = InformationNotificationMessage.class, showProgress = false, showPortrait = false, centerInHorizontal = true, showWarning = false, showSummaryWithName = false)
public class CustomInfoNotificationMsgItemProvider extends InfoNotificationMsgItemProvider {

    @Override
    public void bindView(View v, int position, InformationNotificationMessage content, UIMessage message) {
        String msg = content.getMessage();

        // The message content is changed only for the duration of super.bindView and then
        // restored, so the stored message keeps its raw text for the summary and for later binds.
        content.setMessage(IMConstant.handleMessageUI(msg));
        super.bindView(v,position,content,message);
        content.setMessage(msg);

    }
}
