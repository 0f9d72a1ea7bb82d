package net.fenrezo.im.provider;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utils.FileTypeUtils;
import io.rong.imkit.widget.provider.FileMessageItemProvider;
import io.rong.imlib.model.Message;
import io.rong.message.FileMessage;

import java.net.URI;
import java.net.URISyntaxException;

import net.fenrezo.commons.resourceselect.constants.XLFileExtension;
import net.fenrezo.commons.resourceselect.helper.FileIntentUtils;
import net.fenrezo.im.R;
import net.fenrezo.im.util.helper.XLFileHelper;

/**
 * TODO:【修改】 file message
 */
@ProviderTag(messageContent = FileMessage.class, showProgress = false)
public class CustomFileMessageItemProvider extends FileMessageItemProvider {
    /**
     * Child views of the inflated layout, cached in the view's tag so binding skips lookups.
     */
    class ViewHolder {

        TextView tvFileName;
        ImageView ivFileType;
        TextView tvFileSize;
        ProgressBar pBFileProgress;
    }

    @Override
    public void bindView(View v, int position, FileMessage content, final UIMessage message) {
        ViewHolder viewHolder;
        // Assumes the view came from this class's newView, which sets this tag.
        viewHolder = (ViewHolder) v.getTag();

        // Outgoing messages use the right-side bubble and incoming ones the left-side bubble.
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {
            v.setBackgroundResource(R.drawable.rc_ic_bubble_right_file_custom);
        } else {
            v.setBackgroundResource(R.drawable.rc_ic_bubble_left_file_custom);
        }

        viewHolder.tvFileName.setText(content.getName());
        long size = content.getSize();
        // Unlike the cloud bubble, a zero size is formatted directly instead of shown as unknown.
        viewHolder.tvFileSize.setText(FileTypeUtils.getInstance().formatFileSize(size));
        // The icon is chosen from the file name and the message's declared type.
        XLFileExtension fileExtension = XLFileExtension.getFileTypeByUrlAndExtension(content.getName(), content.getType());
        viewHolder.ivFileType.setImageResource(XLFileHelper.getRYIcons(fileExtension));

        // Progress shows only during a send below 100%. INVISIBLE keeps the bubble's layout stable
        // when the bar hides.
        if (message.getSentStatus().equals(Message.SentStatus.SENDING) && message.getProgress() < 100) {
            viewHolder.pBFileProgress.setVisibility(View.VISIBLE);
            viewHolder.pBFileProgress.setProgress(message.getProgress());
        } else {
            viewHolder.pBFileProgress.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.item_file_message, group, false);
        ViewHolder viewHolder;
        viewHolder = new ViewHolder();

        viewHolder.ivFileType = (ImageView) view.findViewById(R.id.iv_fileType_ryFileMessage);
        viewHolder.tvFileName = (TextView) view.findViewById(R.id.tv_fileName_ryFileMessage);
        viewHolder.tvFileSize = (TextView) view.findViewById(R.id.tv_fileSize_ryFileMessage);
        viewHolder.pBFileProgress = (ProgressBar) view.findViewById(R.id.pb_fileProgress_ryFileMessage);

        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void onItemClick(View view, int position, FileMessage content, UIMessage message) {
        // Null URIs become null strings rather than the text "null", so showFile can tell that a
        // location is absent.
        String strRemoteUrl = content.getFileUrl() == null ? null : content.getFileUrl().toString();
        String strLocalPath = content.getLocalPath() == null ? null : content.getLocalPath().toString();

        if (!TextUtils.isEmpty(strLocalPath) && strLocalPath.startsWith("file://")) {
            try {
                strLocalPath = new URI(strLocalPath).getPath();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        // Both locations are handed over, and showFile decides which one to open.
        FileIntentUtils.showFile(view.getContext(), strRemoteUrl, strLocalPath, view);
    }
}
