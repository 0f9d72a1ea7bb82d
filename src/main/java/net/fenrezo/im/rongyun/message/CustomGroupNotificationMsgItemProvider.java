/*
 * Shows group notification messages as centred text without a portrait or a warning icon. The
 * message text passes through IMConstant.handleMessageUI before display, and the conversation
 * summary uses the raw text.
 */
package net.fenrezo.im.rongyun.message;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.message.GroupNotificationMessage;

import net.fenrezo.im.util.IMConstant;

@ProviderTag(messageContent = GroupNotificationMessage.class, showProgress = false, showPortrait = false, centerInHorizontal = true, showWarning = false, showSummaryWithName = false)
public class CustomGroupNotificationMsgItemProvider extends IContainerItemProvider.MessageProvider<GroupNotificationMessage> {

    class ViewHolder {
        TextView contentTextView;
    }


    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        // It is inflated without a parent, so the layout's root layout parameters are not applied
        // against the list.
        View view = LayoutInflater.from(context).inflate(R.layout.rc_item_information_notification_message, null);
        ViewHolder holder = new ViewHolder();
        holder.contentTextView = (TextView) view.findViewById(R.id.rc_msg);
        // The link movement method lets any clickable spans in the processed text respond to taps.
        holder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindView(View view, int i, GroupNotificationMessage model, UIMessage uiMessage) {
        ViewHolder holder = (ViewHolder) view.getTag();
        // When the message is null or empty the text is cleared, so a reused view shows no
        // earlier text.
        if (model != null && !TextUtils.isEmpty(model.getMessage())) {
            holder.contentTextView.setText(IMConstant.handleMessageUI(model.getMessage()));
        } else {
            holder.contentTextView.setText("");
        }
    }

    @Override
    public Spannable getContentSummary(GroupNotificationMessage data) {
        // Null or empty text gives no summary at all, rather than an empty one.
        if (data == null || TextUtils.isEmpty(data.getMessage())) {
            return null;
        }
        return new SpannableString(data.getMessage());
    }

    /**
     * Taps and long presses are left empty, so these rows offer no open action and no delete menu.
     */
    @Override
    public void onItemClick(View view, int i, GroupNotificationMessage model, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, GroupNotificationMessage model, UIMessage uiMessage) {

    }
}
