/*
 * Breadcrumb list of folders: FileUtil.getFolderHistoryList builds it from the root path and the
 * selected folder, and each row shows one folder's name with a ripple background.
 */
package net.fenrezo.android.extension.download;

import java.io.File;
import java.util.List;

import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.R;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;

public class FolderHistoryAdapter extends XLBaseAdapter<File, XLBaseViewHolder> {


    public FolderHistoryAdapter(String rootPath, String selectedPath) {
        super(R.layout.item_folder_history);
        List<File> history = FileUtil.getFolderHistoryList(rootPath, new File(selectedPath));
        // An empty or missing history leaves the list empty.
        if (CommonUtil.isEmpty(history)) {
            return;
        }
        addAll(history);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, File item) {
        UIUtils.trySetRippleBg(holder.itemView);
        holder.setText(R.id.tv_item_folder_history, item.getName());
    }
}
