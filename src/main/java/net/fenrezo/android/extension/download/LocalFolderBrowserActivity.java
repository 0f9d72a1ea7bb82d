/*
 * Screen for picking a folder, which is returned to the caller under PARAM_PATH with RESULT_OK. A
 * LocalFolderBrowserAdapter lists folders and tracks the selection, while a
 * LocalFolderHistoryLayout shows the breadcrumb trail. This activity keeps the two in step: it
 * pushes a crumb when the list enters a child and pops one when back moves up. When a crumb is
 * clicked, it reloads the list through refreshList.
 */
package net.fenrezo.android.extension.download;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.file.XLFileManager;
import net.fenrezo.android.extension.R;

/**
 * 本地文件夹选择
 */
public class LocalFolderBrowserActivity extends XLBaseActivity implements IFolderBrowserListener, BaseQuickAdapter.OnItemChildClickListener {

    public static final String PARAM_PATH = "PARAM_PATH";

    private String mPath;

    private LocalFolderBrowserAdapter mAdapter;
    private LocalFolderHistoryLayout mFolderHistoryLayout;

    /**
     * The caller receives the chosen path in onActivityResult for requestCode.
     */
    public static void start(Activity activity, String targetPathDir, int requestCode) {
        Intent intent = new Intent(activity, LocalFolderBrowserActivity.class);
        intent.putExtra(PARAM_PATH, targetPathDir);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Activity activity, int requestCode) {
        start(activity, XLFileManager.getRootDir(XLDataType.Public), requestCode);
    }

    @Override
    public void goChildFolder(String path) {
        mFolderHistoryLayout.goChildFolder(path);
    }

    @Override
    protected void initParams() {
        mPath = getIntent().getStringExtra(PARAM_PATH);
        // An empty or missing path falls back to the public root directory.
        if (TextUtils.isEmpty(mPath)) {
            mPath = XLFileManager.getRootDir(XLDataType.Public);
        }
    }

    @Override
    protected void initViews() {
        RecyclerView rvBrowserList = bindView(R.id.rv_folderBrowser_list);
        rvBrowserList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter lists the folders beside mPath, in its parent, with mPath marked selected.
        mAdapter = new LocalFolderBrowserAdapter(mPath);
        mAdapter.setOnItemChildClickListener(this);
        rvBrowserList.setAdapter(mAdapter);
        mFolderHistoryLayout = bindView(R.id.ll_folderBrowser_history);
        mFolderHistoryLayout.bindData(XLFileManager.getRootDir(XLDataType.Public), mPath);
        mFolderHistoryLayout.setBrowserListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back first climbs one folder in the list and drops the last crumb to match; only when
        // the list cannot climb does the screen close.
        boolean adapterPop = mAdapter.goParentDir();
        if (adapterPop) {
            mFolderHistoryLayout.goParentFolder();
            return;
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (v.getId() == R.id.title_right_text) {
            Intent intent = new Intent();
            // Returns the last selected folder, which is the initial path when nothing was tapped.
            intent.putExtra(PARAM_PATH, mAdapter.getSelectedFile().getPath());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_folder_browser);
        setStatusBarColor(Color.parseColor("#757575"));
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        File iFile = mAdapter.getItem(position);
        if (view.getId() == R.id.rl_folderBrowser_container) {
            //选中内容
            mAdapter.setSelectedFileAndNotify(iFile);
        } else if (view.getId() == R.id.iv_folderBrowser_goNext) {
            //查看子目录
            if (mAdapter.setData(iFile)) {
                //设置成功，添加到文件历史列表
                mFolderHistoryLayout.goChildFolder(iFile.getPath());
            }
        }
    }

    @Override
    public void refreshList(String path) {
        // Called after the breadcrumb has already been trimmed or cleared; the return value is not
        // checked.
        mAdapter.setData(new File(path));
    }
}
