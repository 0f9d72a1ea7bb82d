/*
 * Horizontal breadcrumb bar above the folder list. bindData must run before the other methods,
 * since they use the FolderHistoryAdapter it creates. goChildFolder and goParentFolder push and
 * pop the last crumb. Clicking a crumb or the root label trims the trail and tells the
 * IFolderBrowserListener which path to show.
 */
package net.fenrezo.android.extension.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.R;

/**
 * 本地文件夹历史
 */
public class LocalFolderHistoryLayout extends LinearLayout implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private FolderHistoryAdapter mHistoryAdapter;
    private IFolderBrowserListener mBrowserListener;

    private String mRootPath;

    public LocalFolderHistoryLayout(Context context) {
        this(context, null, 0);
    }

    public LocalFolderHistoryLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LocalFolderHistoryLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Inflated with attachToRoot true, so the returned view is this layout itself.
        View container = LayoutInflater.from(context).inflate(R.layout.local_folder_history_layout, this, true);
        mRecyclerView = container.findViewById(R.id.rv_folderHistory_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        View rootView = container.findViewById(R.id.tv_folderHistory_root);
        rootView.setOnClickListener(this);
        UIUtils.trySetRippleBg(rootView);
    }

    public void bindData(String rootPath, String selectedPath) {
        this.mRootPath = rootPath;
        mHistoryAdapter = new FolderHistoryAdapter(mRootPath, selectedPath);
        mHistoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                int size = adapter.getData().size();
                int lastIndex = size - 1;
                // Number of crumbs after the clicked one: with 4 crumbs and position 1,
                // removeIndex is 2, and indexes 3 then 2 are removed, leaving the clicked crumb
                // last. Clicking the last crumb gives 0 and does nothing.
                int removeIndex = lastIndex - position;
                if (removeIndex <= 0) {
                    return;
                }
                for (int i = 0; i < removeIndex; i++) {
                    // Removing from the end keeps the remaining indexes stable.
                    adapter.remove(lastIndex - i);
                }
                if (mBrowserListener != null) {
                    // Read after trimming; the clicked crumb is still at position.
                    File iFile = mHistoryAdapter.getItem(position);
                    mBrowserListener.refreshList(iFile.getPath());
                }
            }
        });
        mRecyclerView.setAdapter(mHistoryAdapter);
    }

    /**
     * 进入子文件夹，向末尾添加
     */
    public void goChildFolder(String targetPath) {
        mHistoryAdapter.add(new File(targetPath));
    }

    /**
     * 进入父级目录，删除末尾的
     */
    public void goParentFolder() {
        // An empty trail is left as it is.
        if (mHistoryAdapter.getItemCount() > 0) {
            mHistoryAdapter.remove(mHistoryAdapter.getItemCount() - 1);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_folderHistory_root) {
            // The root label is not a crumb itself, so the whole trail is cleared before the list
            // returns to mRootPath.
            mHistoryAdapter.clear();
            if (mBrowserListener != null) {
                mBrowserListener.refreshList(mRootPath);
            }
        }
    }

    public void setBrowserListener(IFolderBrowserListener browserListener) {
        mBrowserListener = browserListener;
    }
}
