/*
 * Shows group notification messages as centered text lines without portrait, name or warning,
 * using the SDK's information-notification layout. newView creates the text view with clickable
 * links and stores it in a ViewHolder tag. bindView copies the message text into it, and
 * getContentSummary supplies the same text for the conversation list. Clicks and long presses are
 * ignored.
 */
package net.fenrezo.im.provider;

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

/**
 * Group notification message provider
 */
@ProviderTag(messageContent = GroupNotificationMessage.class,
        showProgress = false, showPortrait = false,
        centerInHorizontal = true, showSummaryWithName = false,
        showWarning = false)
public class CustomGroupNotificationMsgItemProvider extends
        IContainerItemProvider.MessageProvider<GroupNotificationMessage> {
    /**
     * Holds the single text view so recycled rows skip the lookup.
     */
    class ViewHolder {

        TextView contentTextView;
    }

    @Override
    public void bindView(View v, int position, GroupNotificationMessage content, UIMessage data) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // A null content leaves whatever text the recycled view showed before.
        if (content != null) {
            // An empty message clears the text view.
            if (!TextUtils.isEmpty(content.getMessage())) {
                holder.contentTextView.setText(content.getMessage());
            } else {
                holder.contentTextView.setText("");
            }
        }
    }

    @Override
    public Spannable getContentSummary(GroupNotificationMessage data) {
        // Null data or empty text yields a null summary.
        if (data != null) {
            if (!TextUtils.isEmpty(data.getMessage())) {
                return new SpannableString(data.getMessage());
            }
        }
        return null;
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        // Inflated without a parent, so the layout root's layout parameters are not applied at
        // inflation time.
        View view = LayoutInflater.from(context).inflate(
                R.layout.rc_item_information_notification_message, null);

        ViewHolder holder = new ViewHolder();
        holder.contentTextView = (TextView) view
                .findViewById(R.id.rc_msg);

        // make links in the notification text clickable
        holder.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        view.setTag(holder);
        return view;
    }

    /**
     * Empty, so tapping a notification does nothing.
     */
    @Override
    public void onItemClick(View view, int position, GroupNotificationMessage content, UIMessage message) {
    }

    /**
     * Empty, so notifications have no long-press menu.
     */
    @Override
    public void onItemLongClick(View view, int position, GroupNotificationMessage content, UIMessage message) {
    }
}
