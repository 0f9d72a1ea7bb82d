/*
 * Replaces the kit's standard file-message row with the app's own layout and open behaviour. The
 * summary, long-press menu and other behaviour are inherited from FileMessageItemProvider. newView
 * and bindView share cached views through a ViewHolder tag. A tap converts the FileMessage into an
 * M_Resource and hands it to FileOpenHelper, unless it is an APK.
 */
package net.fenrezo.im.rongyun.message;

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

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.file.XLFileIcon;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.media.resourceselect.helper.FileOpenHelper;
import net.fenrezo.im.R;
import net.fenrezo.im.util.IMConstant;

@ProviderTag(messageContent = FileMessage.class, showProgress = false)
public class CustomFileMessageItemProvider extends FileMessageItemProvider {

    /**
     * A null URL or local path is turned into "", so the APK checks and the opener always receive
     * strings rather than null.
     */
    public static M_Resource parseFileMessage(FileMessage fileMessage) {
        M_Resource resource = new M_Resource();

        String fileUrl = fileMessage.getFileUrl() == null ? "" : fileMessage.getFileUrl().toString();
        String localPath = fileMessage.getLocalPath() == null ? "" : fileMessage.getLocalPath().toString();
        resource.setUrl(fileUrl);
        resource.setPath(localPath);
        resource.setFileSize(fileMessage.getSize() + "");
        resource.setFileName(fileMessage.getName());
        return resource;
    }

    public CustomFileMessageItemProvider() {
    }

    class ViewHolder {
        ImageView ivFileType;
        TextView tvFileName;
        TextView tvFileSize;
        ProgressBar pBFileProgress;
    }

    @Override
    public View newView(Context context, ViewGroup group) {

        View result = LayoutInflater.from(context).inflate(R.layout.item_file_message, group, false);
        ViewHolder holder = new ViewHolder();
        holder.ivFileType = (ImageView) result.findViewById(R.id.iv_fileType_ryFileMessage);
        holder.tvFileName = (TextView) result.findViewById(R.id.tv_fileName_ryFileMessage);
        holder.tvFileSize = (TextView) result.findViewById(R.id.tv_fileSize_ryFileMessage);
        holder.pBFileProgress = (ProgressBar) result.findViewById(R.id.pb_fileProgress_ryFileMessage);

        result.setTag(holder);
        return result;
    }

    @Override
    public void bindView(View v, int position, FileMessage content, UIMessage data) {
        ViewHolder holder = (ViewHolder) v.getTag();
        if (data.getMessageDirection() == Message.MessageDirection.SEND) {
            v.setBackgroundResource(R.drawable.rc_ic_bubble_right_file_custom);
        } else {
            v.setBackgroundResource(R.drawable.rc_ic_bubble_left_file_custom);
        }

        holder.tvFileName.setText(content.getName());
        long fileSize = content.getSize();
        // Unlike the cloud variant, a size of 0 is formatted as is, with no unknown-size
        // placeholder.
        holder.tvFileSize.setText(FileTypeUtils.formatFileSize(fileSize));
        // The icon type comes from the file URL; when the URL is null or empty, the file name is
        // used, e.g. a local-only "notes.docx" is typed by its name.
        String extension = content.getFileUrl() != null ? content.getFileUrl().toString() : "";
        holder.ivFileType.setImageResource(XLFileIcon.getRYIcons(XLFileExtension.getFileType(TextUtils.isEmpty(extension) ?
                content.getName()
                :
                extension)));
        // The bar shows only while sending and below 100 percent; otherwise it is hidden but still
        // takes up space.
        if (data.getSentStatus().equals(Message.SentStatus.SENDING) && data.getProgress() < 100) {
            holder.pBFileProgress.setVisibility(View.VISIBLE);
            holder.pBFileProgress.setProgress(data.getProgress());
        } else {
            holder.pBFileProgress.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onItemClick(View view, int i, FileMessage fileMessage, UIMessage uiMessage) {
        M_Resource resource = parseFileMessage(fileMessage);

        // A file counts as an APK if either its remote URL or its local path says so; in that case
        // a toast is shown and nothing is opened.
        if (IMConstant.isApk(resource.getUrl()) || IMConstant.isApk(resource.getPath())) {
            ToastUtil.xToast("不支持打开此文件");
            return;
        }


        FileOpenHelper.from(view).parseResource(resource).go();
    }
}
