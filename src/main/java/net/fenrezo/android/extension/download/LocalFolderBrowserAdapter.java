/*
 * Backs a folder list that shows one directory at a time, remembered in mQueryParentFile.
 * queryList lists the entries accepted by mFilter, sorts them by name and caches how many filtered
 * children each one has. setData swaps the rows only when that list is non-empty, and goParentDir
 * climbs one level but not above the public root. The selected folder is kept apart from the
 * listed folder and marked with an icon in convert.
 */
package net.fenrezo.android.extension.download;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.collection.ArrayMap;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.extension.R;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;

public class LocalFolderBrowserAdapter extends XLBaseAdapter<File, XLBaseViewHolder> {

    DirFileFilter mFilter = new DirFileFilter();
    //缓存文件夹下的子文件夹数
    private ArrayMap<String, Integer> mChildFolderCountMap = new ArrayMap<>();
    private String mRootPath = XLFileManager.getRootDir(XLDataType.Public);
    private Comparator<File> mFileCompare = new Comparator<File>() {
        @Override
        public int compare(File o1, File o2) {
            if (o1 != null && o2 != null) {
                // Case-sensitive order by String.compareTo; a null on either side counts as equal.
                return o1.getName().compareTo(o2.getName());
            }
            return 0;
        }
    };

    private File mSelectedFile;
    private File mQueryParentFile;

    public LocalFolderBrowserAdapter(String path) {
        super(R.layout.item_local_folder_browser);
        mSelectedFile = new File(path);
        // Starts in the parent so the initial folder appears as a selectable row among its
        // siblings.
        addAll(queryList(mSelectedFile.getParentFile()));
    }

    public File getSelectedFile() {
        return mSelectedFile;
    }

    /**
     * 父级目录
     *
     * @return true 表示已切换到上级目录
     */
    public boolean goParentDir() {
        if (mQueryParentFile == null) {
            return false;
        }
        if (mQueryParentFile.getParentFile() == null) {
            return false;
        }
        if (!mQueryParentFile.getParentFile().isDirectory()) {
            return false;
        }
        // Stops at the public root: with root "/R" the list can climb from "/R/a" to "/R" but no
        // higher.
        if (TextUtils.equals(mQueryParentFile.getPath(), mRootPath)) {
            return false;
        }
        return setData(mQueryParentFile.getParentFile());
    }

    public List<File> queryList(File file) {
        // Recorded before listing, so it changes even when the folder turns out empty and null is
        // returned.
        mQueryParentFile = file;
        File[] files = file.listFiles(mFilter);
        if (CommonUtil.isEmpty(files)) {
            return null;
        }
        for (File img : files) {
            if (!mChildFolderCountMap.containsKey(img.getPath())) {
                File[] sons = img.listFiles(mFilter);
                int sonFolderCount = CommonUtil.isEmpty(sons) ? 0 : sons.length;
                mChildFolderCountMap.put(img.getPath(), sonFolderCount);
            }
        }
        // Arrays.asList gives a fixed-size list backed by the array, sorted in place.
        List<File> fileList = Arrays.asList(files);
        Collections.sort(fileList, mFileCompare);
        return fileList;
    }

    public boolean setData(File selectedFile) {
        List<File> fileList = queryList(selectedFile);
        // An empty folder leaves the current rows untouched and returns false.
        if (CommonUtil.isEmpty(fileList)) {
            return false;
        }
        clear();
        addAll(fileList);
        return true;
    }

    public void setSelectedFileAndNotify(File selectedFile) {
        mSelectedFile = selectedFile;
        notifyDataSetChanged();
    }


    @Override
    protected void convert(XLBaseViewHolder holder, File item) {
        holder.setText(R.id.tv_folderBrowser_title, item.getName());
        holder.setText(R.id.tv_folderBrowser_description, DateTimeUtil.friendlyDate2(item.lastModified()));
        ImageView ivGoNext = holder.getView(R.id.iv_folderBrowser_goNext);
        if (mChildFolderCountMap.containsKey(item.getPath())) {
            // The arrow for entering a folder appears only when its cached child count is above 0.
            ivGoNext.setVisibility(mChildFolderCountMap.get(item.getPath()) > 0 ? View.VISIBLE : View.GONE);
        } else {
            //未查询到
            ivGoNext.setVisibility(View.GONE);
        }
        UIUtils.trySetRippleBg(R.drawable.transparent_gray_selector, ivGoNext);
        ImageView ivSelectedIcon = holder.getView(R.id.iv_folderBrowser_selectIcon);
        if (mSelectedFile != null && TextUtils.equals(item.getPath(), mSelectedFile.getPath())) {
            ivSelectedIcon.setVisibility(View.VISIBLE);
        } else {
            ivSelectedIcon.setVisibility(View.GONE);
        }
        // Both ids are reported to the activity's item-child click listener.
        holder.addOnClickListener(R.id.rl_folderBrowser_container);
        holder.addOnClickListener(R.id.iv_folderBrowser_goNext);
    }
}
