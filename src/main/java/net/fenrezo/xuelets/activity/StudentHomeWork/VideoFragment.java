/*
 * Video picker. A background task reads the MediaStore video table and builds all_list, a flat
 * list, and hash_list, one list per parent directory. Each list starts with a placeholder entry
 * (type "video", media id -1) whose tap opens the recorder. When the scan finishes, the grid shows
 * all_list and a menu gets one row per folder. Picking a row swaps the adapter to that folder's
 * list. onSelectedChanged enforces the max selection count. Confirm, preview, single-video preview
 * and recording each end by finishing the host activity with a result. Confirm does so directly;
 * the other three go through onActivityResult with request codes 19, 25 and 37.
 */
package net.fenrezo.xuelets.activity.StudentHomeWork;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.task.Priority;
import com.lidroid.xutils.task.PriorityAsyncTask;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.commons.datacache.CacheFileUtils;
import net.fenrezo.commons.task.TaskManager;
import net.fenrezo.commons.tools.PermissionUtils;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.common.ImagePreviewActivity;
import net.fenrezo.xuelets.activity.common.VideoPreviewActivity;
import net.fenrezo.xuelets.activity.information.PersonInformationHeadManagerActivity;
import net.fenrezo.xuelets.activity.record.VideoRecordActivity;
import net.fenrezo.xuelets.adapters.VideosAdapter;
import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.xuelets.fragment.XLBaseFragment;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.xuelets.ui.CustomGridView;
import net.fenrezo.xuelets.view.ResourceView;
import net.fenrezo.xuelets.view.SelectImageMenuView;

public class VideoFragment extends XLBaseFragment implements VideosAdapter.VideosAdapterListener, SelectImageMenuView.SelectImageMenuViewListener {

    Activity mActivity;
    /**
     * Default cap on selected items, replaced by the "max" argument when one is present.
     */
    private int max = 9;
    LinearLayout menu_items;

    private VideosAdapter videosAdapter;
    private CustomGridView list;
    private View menu;
    private Button ok;
    private TextView preview;
    /**
     * Keyed by a file's parent directory path. Each value begins with its own placeholder entry,
     * followed by the matching videos of that folder.
     */
    HashMap<String, LinkedList<M_Resource>> hash_list = new HashMap<>();
    /**
     * Index 0 is always the placeholder; scanned videos follow in cursor order.
     */
    LinkedList<M_Resource> all_list = new LinkedList<>();
    private Bundle data;
    private Intent intent;
    /**
     * Last tapped item, kept so that the request-25 result can return it alone.
     */
    private M_Resource resource = null;


    private TextView title;
    private TextView title_left;
    private TextView title_right;



    // 加载视频列表，只保留路径中含 "fenrezo" 且小于 300MB 的视频，并按所在目录分组


    private void loadImages() {

        PriorityAsyncTask<Object, String, Void> task = new PriorityAsyncTask<Object, String, Void>() {
            @Override
            protected Void doInBackground(Object... params) {
                try {
                    // Both collections are emptied first, so a repeated scan does not duplicate
                    // entries or keep videos that are no longer found.
                    all_list.clear();
                    hash_list.clear();

                    // The placeholder is given no path; onClick(VideosAdapter, ResourceView) opens
                    // the recorder for a resource whose path is empty.
                    M_Resource r = new M_Resource();
                    r.setFiletype("video");
                    r.setMediaId(-1);
                    all_list.add(r);

                    ContentResolver contentResolver = mActivity.getContentResolver();
                    String[] image_projection = new String[]{
                            MediaStore.Video.Media._ID,
                            MediaStore.Video.Media.DATA
                    };
                    // Rows come back sorted by _ID ascending, so list order follows MediaStore
                    // ids.
                    Cursor image_cursor = mActivity.managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            image_projection, null, null, MediaStore.Video.Media._ID);
                    if (image_cursor != null) {
                        if (image_cursor.moveToFirst()) {
                            int id_index = image_cursor.getColumnIndex(MediaStore.Video.Media._ID);
                            int data_index = image_cursor.getColumnIndex(MediaStore.Video.Media.DATA);

                            String image_path;
                            int id_value;

                            do {
                                id_value = image_cursor.getInt(id_index);
                                image_path = image_cursor.getString(data_index);
                                Log.e("image_path", "image_path----->" + image_path);
                                // Inside a do-while, continue jumps to the moveToNext() test, so a
                                // row with a null path is skipped without ending the loop.
                                if (image_path == null) continue;

                                File file = new File(image_path);

                                if (file != null) {
                                    if (file.exists() && file.isFile()) {
                                        // The limit is 300 * 1024 * 1024 = 314,572,800 bytes,
                                        // which fits in an int. Empty files are dropped, and the
                                        // "fenrezo" match may hit any part of the path, directory or
                                        // file name.
                                        if (file.length() > 0 && file.length() < 300 * 1024 * 1024 && image_path.contains("fenrezo")) {
                                            M_Resource resource = new M_Resource();
                                            resource.setPath(file);
                                            resource.setMediaId(id_value);
                                            resource.setFiletype("4");
                                            all_list.add(resource);

                                            // Example: /x/fenrezo/a.mp4 and /x/fenrezo/b.mp4 give
                                            // key "/x/fenrezo" and list [placeholder, a, b].
                                            // all_list becomes [placeholder, a, b]. The first file
                                            // seen in a folder creates that folder's list.
                                            String key = file.getParent();
                                            if (!hash_list.containsKey(key)) {
                                                LinkedList<M_Resource> list = new LinkedList<>();
                                                M_Resource r1 = new M_Resource();
                                                r1.setFiletype("video");
                                                r1.setMediaId(-1);
                                                list.add(r1);
                                                hash_list.put(key, list);
                                            }
                                            // The same M_Resource object goes into both all_list
                                            // and its folder list.
                                            LinkedList<M_Resource> list = hash_list.get(key);
                                            if (list != null) {
                                                list.add(resource);
                                            }
                                        }
                                    }
                                }
                            } while (image_cursor.moveToNext());
                        }
                    }
                } catch (Exception e) {
                    // A failure part way through keeps whatever was already added, and
                    // onPostExecute still displays it.
                    Log.e("VideoFragment", "video scan failed", e);
                }

                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Matched by dismissLoadingDlg at the end of onPostExecute. The dialog stays up
                // while an exception is logged, but it is not closed if onPostExecute itself
                // throws first.
                displayLoadingDlg("加载中...");
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                // The grid opens on the full list, matching the "all videos" row added first to
                // the menu.
                loadImages(all_list);

                // Old rows are removed so a rescan does not stack duplicate menu entries.
                menu_items.removeAllViews();

                // The all-videos row uses a key that no folder entry in hash_list holds, so a
                // click on it takes the all_list fallback in onClick(SelectImageMenuView).
                SelectImageMenuView view_item = SelectImageMenuView.create(mActivity, "", "所有视频");
                view_item.setListener(VideoFragment.this);
                menu_items.addView(view_item);

                // HashMap iteration order is unspecified, so folder rows appear in no fixed order.
                Iterator<String> it = hash_list.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    SelectImageMenuView view = SelectImageMenuView.create(mActivity, key, CacheFileUtils.getPathName(key));
                    view.setListener(VideoFragment.this);
                    menu_items.addView(view);
                }
                dismissLoadingDlg();
            }

        };
        task.setPriority(Priority.UI_TOP);
        // Runs on the shared TaskManager executor; onPreExecute and onPostExecute run on the UI
        // thread around doInBackground.
        task.executeOnExecutor(TaskManager.getExecutor());
    }


    /**
     * The adapter is created once and reused on each switch. The listener and grid adapter are
     * reset every time, and the given list is handed to addResources.
     */
    final void loadImages(LinkedList<M_Resource> list) {
        if (videosAdapter == null) videosAdapter = new VideosAdapter(mActivity);
        videosAdapter.setListener(this);
        videosAdapter.addResources(list);
        this.list.setAdapter(videosAdapter);
    }


    public static VideoFragment newInstance(int max) {
        VideoFragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        args.putInt("max", max);
        fragment.setArguments(args);
        return fragment;
    }


    private void showMenu() {
        menu.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindData() {

    }

    @Override
    public boolean doAction(String action, Object data) {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video;
    }

    @Override
    protected void initViews() {
        data = getArguments();
        if (data != null) {
            // A Bundle without "max" keeps the default of 9.
            max = data.getInt("max", 9);
        }
        menu_items = (LinearLayout) bindView(R.id.menu_items);
        // menu, ok and preview are bound together with click handling, and their taps arrive in
        // onClick(View).
        menu = (View) bindViewWithClick(R.id.menu);
        list = (CustomGridView) bindView(R.id.list);
        ok = (Button) bindViewWithClick(R.id.ok);
        preview = (TextView) bindViewWithClick(R.id.preview);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent resultData) {
        // Request codes match the launches in this class: 19 from the selection preview, 25 from
        // the single-video preview and 37 from the recorder. Only result code 1 finishes the
        // picker; any other code leaves it open.
        switch (requestCode) {
            case 19:
                switch (resultCode) {
                    case 1:
                        // Forwards the preview's result intent, using the current selection count
                        // as the result code.
                        mActivity.setResult(videosAdapter.getResources().size(), resultData);
                        mActivity.finish();
                        break;
                    default:
                        break;
                }
                break;
            case 25:
                switch (resultCode) {
                    case 1:
                        // Wraps only the tapped resource, so the result code is 1 and
                        // "imagehelpers" holds a single ResourceHelper.
                        List<Object> resources = new ArrayList<Object>();
                        ResourceHelper r = new ResourceHelper();
                        r.setResource(resource);
                        resources.add(r);
                        Intent headIntent = new Intent(mActivity, PersonInformationHeadManagerActivity.class);

                        headIntent.putExtra("imagehelpers", (Serializable) resources);
                        mActivity.setResult(resources.size(), headIntent);
                        mActivity.finish();
                        break;
                    default:
                        break;
                }
                break;
            case 37:
                switch (resultCode) {
                    case 1:
                        // Passes the recorder's returned intent straight through to the caller.
                        mActivity.setResult(1, resultData);
                        mActivity.finish();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_title_back:
                // A confirm never returns RESULT_CANCELED, because an empty selection only shows
                // a toast.
                mActivity.setResult(Activity.RESULT_CANCELED);
                mActivity.finish();
                break;
            case R.id.video_title_menu:
                showMenu();
                break;
            case R.id.menu:
                menu.setVisibility(View.GONE);
                break;
            case R.id.ok:
                // Result code is the number selected. For example, 3 ticked videos give
                // setResult(3, intent) with 3 ResourceHelper wrappers under "imagehelpers".
                List<M_Resource> list = videosAdapter.getResources();
                if (!list.isEmpty()) {
                    List<Object> resources = new ArrayList<Object>();
                    for (M_Resource resource : list) {
                        ResourceHelper r = new ResourceHelper();
                        r.setResource(resource);
                        resources.add(r);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("imagehelpers", (Serializable) resources);
                    mActivity.setResult(list.size(), intent);
                    mActivity.finish();
                } else {
                    showToast("请选择视频");
                }
                break;
            case R.id.preview:
                List<M_Resource> list_preview = videosAdapter.getResources();
                // With nothing selected, preview does nothing and shows no message.
                if (!list_preview.isEmpty()) {
                    List<Object> resources = new ArrayList<Object>();
                    for (M_Resource resource : list_preview) {
                        ResourceHelper r = new ResourceHelper();
                        r.setResource(resource);
                        resources.add(r);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("imagehelpers", (Serializable) resources);
                    intent.putExtra("isshowbar", true);
                    intent.putExtra("btn2", "确定");
                    // Returns through onActivityResult under request code 19, where result code 1
                    // completes the pick.
                    ImagePreviewActivity.show(mActivity, 19, intent);
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onClick(VideosAdapter adapter, ResourceView view) {
        // Remembered before branching so the request-25 handler can return this item.
        resource = view.getResource();
        if (!TextUtils.isEmpty(resource.getPath())) {
            VideoPreviewActivity.show(mActivity, 25, resource.getUrl(), resource.getPath(), true);
        } else {
            // Both camera and video-recording permissions must already be granted. They are not
            // requested here; a denial only shows a toast.
            if (PermissionUtils.checkCameraPermission(mActivity) && PermissionUtils.checkRecordVideoPermission(mActivity)) {
                VideoRecordActivity.show(mActivity, 37);
            } else {
                showToast("你的相机权限未开启，请到设置页面开启学乐云教学拍照,录像权限");
            }
        }


    }

    @Override
    public boolean onSelectedChanged(List<Integer> list, ResourceView view, boolean checked) {
        // Example with max 9: ticking a 10th item gives size 10, which shows a toast and returns
        // false. The method returns true only for an accepted tick; every untick returns false.
        int size = list.size();
        if (checked) {
            if (size <= max) {
                ok.setText("确定(" + size + ")");
                preview.setTextColor(Color.parseColor("#fc6c26"));
                return true;
            } else {
                showToast("最多选择" + max + "张图片");
            }
        } else {
            // After an untick, the label and preview colour are refreshed. Once the count reaches
            // 0, the label loses its count and the preview text turns grey.
            if (size > 0) {
                preview.setTextColor(Color.parseColor("#fc6c26"));
                ok.setText("确定(" + size + ")");
            } else {
                preview.setTextColor(Color.parseColor("#999999"));
                ok.setText("确定");
            }
        }
        return false;
    }

    @Override
    public void onClick(SelectImageMenuView view) {
        menu.setVisibility(View.GONE);
        if (title != null) title.setText(view.getText());
        // Any key hash_list does not hold, including the all-videos row, shows the full list.
        if (hash_list.containsKey(view.getKey())) {
            loadImages(hash_list.get(view.getKey()));
        } else {
            loadImages(all_list);
        }
    }


}
