/*
 * Shows a grid of the device's videos for multi-selection and returns the chosen ones wrapped in
 * ResourceHelper objects. Shortly after creation, loadImages queries MediaStore on a background
 * task and keeps only files that pass the size and path filter. It fills all_list, plus hash_list,
 * which groups the same resources by parent folder. onPostExecute shows all_list and builds a
 * folder menu whose items switch the grid to one group. Tapping a video opens
 * VideoPreviewActivity, tapping a pathless entry starts recording, and results from preview,
 * recording or the ok button finish the activity with the chosen items.
 */
package net.fenrezo.xuelets.activity.common;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.commons.datacache.CacheFileUtils;
import net.fenrezo.commons.task.TaskManager;
import net.fenrezo.commons.tools.PermissionUtils;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.information.PersonInformationHeadManagerActivity;
import net.fenrezo.xuelets.activity.record.VideoRecordActivity;
import net.fenrezo.xuelets.adapters.VideosAdapter;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.xuelets.ui.CustomGridView;
import net.fenrezo.xuelets.view.ResourceView;
import net.fenrezo.xuelets.view.SelectImageMenuView;

public class VideoSelectActivity extends BaseActivity implements
        VideosAdapter.VideosAdapterListener, SelectImageMenuView.SelectImageMenuViewListener {

    private CustomGridView list;

    private Button ok;
    private TextView preview;
    private View menu;
    private TextView title;
    private VideosAdapter videosAdapter;

    /**
     * Upper bound on selected items, replaced in initParams by the "max" extra.
     */
    private int max = 9;// 最大选择数量
    /**
     * Maps each folder path to that folder's videos, each list led by its own media id -1 entry;
     * rebuilt on every scan.
     */
    HashMap<String, LinkedList<M_Resource>> hash_list = new HashMap<String, LinkedList<M_Resource>>();
    /**
     * Every accepted video across all folders, led by a single media id -1 entry.
     */
    LinkedList<M_Resource> all_list = new LinkedList<M_Resource>();

    // 文件菜单布局
    LinearLayout menu_items;

    /**
     * Kept so that a confirm from the preview (request 25) can return exactly this one item.
     */
    private M_Resource resource = null;// 当前点击的资源

    /**
     * 初始化参数
     */
    @Override
    protected void initParams() {
        // Falls back to 9 when the launcher passed no max, matching the field's default.
        max = getIntent().getIntExtra("max", 9);
    }

    /**
     * 初始化View
     */
    @Override
    protected void initViews() {
        // 标题栏
        title = (TextView) bindViewWithClick(R.id.title_center);
        TextView title_left = (TextView) bindViewWithClick(R.id.title_left);
        TextView title_right = (TextView) bindViewWithClick(R.id.title_right);

        title.setText("所有视频");
        title_left.setText("取消");
        title_right.setText("完成");
        title.setVisibility(View.VISIBLE);
        title_left.setVisibility(View.VISIBLE);

        // 主界面
        menu_items = (LinearLayout) bindView(R.id.menu_view);
        menu = bindViewWithClick(R.id.menu);
        list = (CustomGridView) bindView(R.id.list);
        ok = (Button) bindViewWithClick(R.id.ok);
        preview = (TextView) bindViewWithClick(R.id.preview);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 25:// 从【预览视频页面】返回时
                switch (resultCode) {
                    // Result 1 is VideoPreviewActivity's ok; the single tapped resource is
                    // returned, with result code 1 as the item count.
                    case 1:
                        ArrayList<ResourceHelper> imagehelpers = new ArrayList<ResourceHelper>();
                        ResourceHelper helper = new ResourceHelper();
                        helper.setResource(resource);
                        imagehelpers.add(helper);
                        // The intent names PersonInformationHeadManagerActivity as its component
                        // but is only handed to setResult here.
                        Intent intent = new Intent(this, PersonInformationHeadManagerActivity.class);
                        intent.putExtra("imagehelpers", imagehelpers);
                        setResult(imagehelpers.size(), intent);
                        finish();
                        break;
                    default:
                        break;
                }
                break;
            case 19:// 从【预览页面】返回时
                switch (resultCode) {
                    // Result 1 from the image preview passes its data back unchanged.
                    case 1:
                        setResult(1, data);
                        finish();
                        break;
                    default:
                        break;
                }
                break;
            case 37:// 从【录制视频页面】返回时
                // A recorded video returned with code 1 is forwarded as-is, which ends the
                // selection.
                if (resultCode == 1) {
                    setResult(1, data);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.ok: {
                // The result code is the number of chosen items; for example, three selected
                // videos finish with code 3 and three helpers under "imagehelpers". An empty
                // selection only shows a toast.
                List<M_Resource> list = videosAdapter.getResources();
                if (!list.isEmpty()) {
                    ArrayList<ResourceHelper> rehelpers = new ArrayList<ResourceHelper>();
                    for (M_Resource resource : list) {
                        ResourceHelper resourcehelper = new ResourceHelper();
                        resourcehelper.setResource(resource);
                        rehelpers.add(resourcehelper);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("imagehelpers", rehelpers);
                    setResult(list.size(), intent);
                    finish();
                } else {
                    showToast("请选择视频");
                }
            }
            break;
            case R.id.preview: {
                // Opens ImagePreviewActivity on request 19 with the selection, a bar and a
                // confirm-labelled second button; an empty selection does nothing.
                List<M_Resource> list = videosAdapter.getResources();
                if (!list.isEmpty()) {
                    ArrayList<ResourceHelper> rehelpers = new ArrayList<ResourceHelper>();
                    for (M_Resource resource : list) {
                        ResourceHelper resourcehelper = new ResourceHelper();
                        resourcehelper.setResource(resource);
                        rehelpers.add(resourcehelper);
                    }
                    Intent intent = new Intent();
                    intent.putExtra("imagehelpers", rehelpers);
                    intent.putExtra("isshowbar", true);
                    intent.putExtra("btn2", "确定");
                    ImagePreviewActivity.show(this, 19, intent);
                }
            }
            break;
            case R.id.title_center:
                showMenu();
                break;
            case R.id.menu:
                menu.setVisibility(View.GONE);
                break;

            default:
                // Any other id goes to BaseActivity's click handling.
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onClick(VideosAdapter adapter, ResourceView view) {
        // A resource with a path is previewed with the ok bar shown under request 25. One without
        // a path starts recording under request 37, but only when both the camera and the
        // video-record permission checks pass.
        resource = view.getResource();
        if (!TextUtils.isEmpty(resource.getPath())) {
            VideoPreviewActivity.show(this, 25, resource.getUrl(), resource.getPath(), true);
        } else {
            if (PermissionUtils.checkCameraPermission(this) && PermissionUtils.checkRecordVideoPermission(this)) {
                VideoRecordActivity.show(this, 37);
            } else {
                showToast("你的相机权限未开启，请到设置页面开启学乐云教学拍照,录像权限");
            }

        }
    }

    /**
     * 控制选择框点击选择
     */
    @Override
    public boolean onSelectedChanged(List<Integer> holders, ResourceView view, boolean selected) {
        // The size of holders is taken as the selection count. A select is accepted while that
        // count is within max; with max 9, a count of 10 is refused with a toast and false.
        // Deselects always return false and only refresh the ok count and the preview colour,
        // which turns grey once nothing is left.
        int size = holders.size();
        if (selected) {// 选中
            if (size <= max) {
                ok.setText("确定(" + size + ")");
                preview.setTextColor(Color.parseColor("#fc6c26"));
                return true;
            } else {
                showToast("最多选择" + max + "个视频");
                return false;
            }
        } else {
            if (size > 0) {
                preview.setTextColor(Color.parseColor("#fc6c26"));
                ok.setText("确定(" + size + ")");
            } else {
                preview.setTextColor(Color.parseColor("#999999"));
                ok.setText("确定");
            }
            return false;
        }
    }

    /**
     * Runs the media scan on TaskManager's executor at UI_TOP priority. The loading dialog spans
     * the whole scan: it is shown in onPreExecute and dismissed once the menu is built.
     */
    final void loadImages() {
        PriorityAsyncTask<Object, String, Void> task = new PriorityAsyncTask<Object, String, Void>() {

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // The grid starts on all videos. The menu gets an all-videos item first, then one
                // item per folder labelled by CacheFileUtils.getPathName; because hash_list is a
                // HashMap, folder items come in no fixed order.
                loadImages(all_list);
                menu_items.removeAllViews();
                SelectImageMenuView view = SelectImageMenuView.create(VideoSelectActivity.this, "", "所有视频");
                view.setListener(VideoSelectActivity.this);
                menu_items.addView(view);
                Iterator<String> iterator = hash_list.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    SelectImageMenuView view2 = SelectImageMenuView.create(VideoSelectActivity.this, key, CacheFileUtils.getPathName(key));
                    view2.setListener(VideoSelectActivity.this);
                    menu_items.addView(view2);
                }
                dismissLoadingDlg();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                displayLoadingDlg("加载中...");
            }

            @Override
            protected Void doInBackground(Object... params) {
                try {
                    // Both collections are rebuilt from scratch so a repeated scan does not
                    // duplicate entries.
                    all_list.clear();
                    hash_list.clear();

                    // Leading entry of type "video" with media id -1; it is given no path.
                    M_Resource resource0 = new M_Resource();
                    resource0.setFiletype("video");
                    resource0.setMediaId(-1);
                    all_list.add(resource0);

                    ContentResolver cr = getContentResolver();
                    String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA};
                    // managedQuery ties the cursor to this activity's lifecycle; rows come sorted
                    // by _ID.
                    @SuppressWarnings("deprecation") Cursor cursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Video.Media._ID);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            int id_column_index = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                            int path_column_index = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                            do {
                                int thumb_id = cursor.getInt(id_column_index);
                                String image_path = cursor.getString(path_column_index);
                                Log.e("image_path", "image_path----->" + image_path);
                                // Inside a do-while, continue jumps to the moveToNext condition,
                                // so a row without a path is skipped instead of looping forever.
                                if (image_path == null) {
                                    continue;
                                }
                                File file = new File(image_path);
                                // Only lists non-empty regular files under 1024*1024*300 =
                                // 314572800 bytes whose path contains "fenrezo".
                                if (file != null && file.exists() && file.isFile() && file.length() > 0 && file.length() < (1024 * 1024 * 300) && image_path.contains("fenrezo")) {//判断视频大小小于300M
                                    M_Resource resource = new M_Resource();
                                    resource.setPath(file);
                                    resource.setMediaId(thumb_id);
                                    // Accepted videos get file type "4", unlike the "video" type
                                    // of the leading entries.
                                    resource.setFiletype("4");
                                    all_list.add(resource);

                                    String parent_file_path = file.getParent();
                                    LinkedList<M_Resource> list_parent = null;
                                    // The first video seen in a folder creates that folder's list
                                    // with its own id -1 entry, and later ones append to it. Each
                                    // resource therefore appears both in all_list and in its
                                    // folder's list.
                                    if (!hash_list.containsKey(parent_file_path)) {
                                        list_parent = new LinkedList<M_Resource>();
                                        M_Resource resource2 = new M_Resource();
                                        resource2.setFiletype("video");
                                        resource2.setMediaId(-1);
                                        list_parent.add(resource2);
                                        hash_list.put(parent_file_path, list_parent);
                                    } else {
                                        list_parent = hash_list.get(parent_file_path);
                                    }
                                    if (list_parent != null) {
                                        list_parent.add(resource);
                                    }
                                }
                            } while (cursor.moveToNext());
                        }
                    }
                } catch (Exception e) {
                    //忽略查询媒体库时的异常
                }
                return null;
            }


        };
        task.setPriority(Priority.UI_TOP);
        task.executeOnExecutor(TaskManager.getExecutor());
    }

    final void loadImages(LinkedList<M_Resource> list) {
        // The adapter is created once and reused. Each call hands it a list and re-attaches it to
        // the grid; this happens after the scan and on every menu pick.
        if (videosAdapter == null) {
            videosAdapter = new VideosAdapter(this);
        }
        videosAdapter.setListener(this);
        videosAdapter.addResources(list);
        this.list.setAdapter(videosAdapter);
    }


    /**
     * Passes max through BaseActivity's show helper; initParams reads it back.
     */
    public static void show(Activity activity, int request, int max) {
        Intent intent = new Intent();
        intent.putExtra("max", max);
        show(activity, request, intent, VideoSelectActivity.class);
    }

    private void showMenu() {
        menu.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoselect);
        // The scan is deferred 500 ms after the layout is set rather than run at once.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                loadImages();
            }

        }, 500);
    }

    @Override
    public void onClick(SelectImageMenuView view) {
        // Closes the menu, shows the picked item's label as the title and switches the grid to
        // that folder's list. A key missing from hash_list, as for the all-videos item, shows
        // all_list instead.
        menu.setVisibility(View.GONE);
        title.setText(view.getText());
        if (hash_list.containsKey(view.getKey())) {
            loadImages(hash_list.get(view.getKey()));
        } else {
            loadImages(all_list);
        }
    }

}
