/*
 * Lets the user pick up to a maximum number of resources from three tabs (device images, device
 * videos and a lesson's cloud resources) and returns them wrapped as ResourceHelper objects. Each
 * tab's list is loaded the first time the tab is shown and then kept in a field; the load ends by
 * calling showResources again to render it. An incoming selection starts in `selected`; each
 * loader moves the entries it finds in its own list into that tab's selected list and removes them
 * from `selected`, so they are not counted twice. Submitting joins the four lists and also stores
 * them statically, so the next opening of the picker starts from that selection.
 */
package net.fenrezo.xuelets.assignhomework.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.task.Priority;
import com.lidroid.xutils.task.PriorityAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.fenrezo.commons.datacache.CacheFileUtils;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.task.TaskManager;
import net.fenrezo.commons.tools.PermissionUtils;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.record.VideoRecordActivity;
import net.fenrezo.xuelets.assignhomework.adapter.XLResourceAdapter;
import net.fenrezo.xuelets.assignhomework.adapter.XLResourceAdapter.ResourceHolder;
import net.fenrezo.xuelets.assignhomework.adapter.XLResourceAdapter.ResourceListener;
import net.fenrezo.xuelets.assignhomework.widget.XLCheckBox;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.xuelets.common.ResourceHelper;
import net.fenrezo.xuelets.helper.XLApiHelper;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.xuelets.model.re.RE_GetResources;

public class ResourcesActivity extends BaseActivity implements AdapterView.OnItemClickListener, ResourceListener {
    /**
     * Static, so it outlives this activity within the process; pushLastSelected fills it on submit
     * and popLastSelected hands it to the next instance exactly once.
     */
    private static List<M_Resource> lastSelected = null;
    private ViewHolder holder;
    /**
     * Each flag hides or shows one tab's checkbox; canTakePhoto and canTakeVideo decide whether a
     * capture tile heads the image or video list.
     */
    private boolean hasCloud;
    private boolean hasPhoto, hasVideo;
    boolean canTakePhoto, canTakeVideo;
    /**
     * Null means the tab is not loaded yet; showPhotos, showVideos and showCloud test this to
     * decide whether to start a load.
     */
    List<M_Resource> clouds, images, videos;
    /**
     * Per-tab selections holding the loaded list's own objects, so the adapter can mark them;
     * `selected` keeps preselected entries not yet matched to any loaded list.
     */
    List<M_Resource> cloudSelected, imageSelected, videoSelected;
    private Intent intent;
    List<M_Resource> selected;
    private int max;
    private XLResourceAdapter resourceAdapter;
    private String lessonId;
    private Uri photoUri = null;
    /**
     * Counter for the media id of items just captured or recorded; it goes -2, -3, … so it never
     * clashes with the capture tile's -1 or the positive MediaStore ids.
     */
    private int tempid = -2;

    /**
     * Reads the launch extras: max defaults to 9, and the cloud tab defaults to shown only when a
     * non-empty lessonId is given.
     */
    @Override
    protected void initParams() {
        intent = getIntent();
        max = intent.getIntExtra("max", 9);
        hasPhoto = intent.getBooleanExtra("hasPhoto", true);
        hasVideo = intent.getBooleanExtra("hasVideo", true);
        lessonId = intent.getStringExtra("lessonId");
        hasCloud = intent.getBooleanExtra("hasCloud", !TextUtils.isEmpty(lessonId));
        canTakePhoto = intent.getBooleanExtra("canTakePhoto", true);
        canTakeVideo = intent.getBooleanExtra("canTakeVideo", true);
        // The selection from a previous submit wins over the intent extras. pushLastSelected never
        // stores null, so after any submit the extras are ignored once, even if that stored list
        // is empty.
        selected = popLastSelected();
        if (selected == null) {
            ArrayList<ResourceHelper> resourceHelpers = (ArrayList<ResourceHelper>) intent.getSerializableExtra("resourceHelpers");
            if (resourceHelpers != null) {
                selected = new LinkedList<>();
                for (ResourceHelper helper : resourceHelpers) {
                    selected.add(helper.toResource());
                }
            }
        }
        if (selected == null) {
            ArrayList<M_Resource> resources = (ArrayList<M_Resource>) intent.getSerializableExtra("resources");
            if (resources != null) {
                selected = new LinkedList<>();
                for (M_Resource resource : resources) {
                    selected.add(resource);
                }
            }
        }
        resourceAdapter = new XLResourceAdapter(this);
        resourceAdapter.setResourceListener(this);
    }

    /**
     * Binds the tab checkboxes, back and submit buttons to onClick, and the grid to onItemClick.
     * showResources reads `holder`, so this must run before any tab is shown.
     */
    @Override
    protected void initViews() {
        holder = new ViewHolder();
        holder.close = (ImageButton) bindViewWithClick(R.id.ib_back);
        holder.finish = (TextView) bindViewWithClick(R.id.tv_submit);
        holder.photo = (XLCheckBox) bindViewWithClick(R.id.cb_photo);
        holder.video = (XLCheckBox) bindViewWithClick(R.id.cb_video);
        holder.cloud = (XLCheckBox) bindViewWithClick(R.id.cb_cloud);
        holder.items = (GridView) bindView(R.id.gv_items);
        holder.photo.setVisibility(hasPhoto ? View.VISIBLE : View.GONE);
        holder.video.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
        holder.cloud.setVisibility(hasCloud ? View.VISIBLE : View.GONE);
        holder.items.setAdapter(resourceAdapter);
        holder.items.setOnItemClickListener(this);
    }

    public class ViewHolder {
        ImageButton close;
        TextView finish;
        XLCheckBox photo, video, cloud;
        GridView items;
    }

    /**
     * Fetches the lesson's cloud resources, matches the preselection by filekey and then renders
     * tab 3. On failure `clouds` stays null, so showing the cloud tab again retries the request.
     */
    private void loadCloud() {
        displayLoadingDlg("加载中...");
        XLApiHelper.getInstance(this).getYunResource(lessonId, "0", new ReqCallBack<RE_GetResources>() {
            @Override
            public void onReqSuccess(RE_GetResources result) {
                if (result.getResources() != null) {
                    // Two parallel lists: fileKeys.get(i) is the key of resources.get(i), a loaded
                    // item whose key also occurs in the preselection.
                    List<String> fileKeys = new LinkedList<>();
                    List<M_Resource> resources = new LinkedList<>();
                    if (selected != null && selected.size() > 0) {
                        for (M_Resource resource : result.getResources()) {
                            for (M_Resource select : selected) {
                                if (resource.getFilekey().equals(select.getFilekey())) {
                                    fileKeys.add(resource.getFilekey());
                                    resources.add(resource);
                                    break;
                                }
                            }
                        }
                    }
                    cloudSelected.clear();
                    List<M_Resource> removes = new LinkedList<>();
                    if (fileKeys.size() > 0) {
                        // Walks the preselection in its own order and claims the first unclaimed
                        // loaded item with the same key. Removing index i from both lists keeps
                        // them aligned and lets each loaded item be claimed only once. Example:
                        // preselected keys A, B and loaded A, C, B give fileKeys [A, B];
                        // cloudSelected becomes [rA, rB] and both entries leave `selected`.
                        for (M_Resource select : selected) {
                            if (fileKeys.size() > 0) {
                                for (int i = 0; i < fileKeys.size(); i++) {
                                    String fileKey = fileKeys.get(i);
                                    if (!TextUtils.isEmpty(select.getFilekey()) && fileKey.equals(select.getFilekey())) {
                                        cloudSelected.add(resources.get(i));
                                        fileKeys.remove(i);
                                        resources.remove(i);
                                        removes.add(select);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if (selected != null) {
                        selected.removeAll(removes);
                    }
                    clouds = result.getResources();
                } else {
                    clouds = new LinkedList<>();
                }
                showResources(3);
                dismissLoadingDlg();
            }

            @Override
            public void onReqFailed(String errorMessage) {
                dismissLoadingDlg();
            }
        });
    }

    /**
     * Lists device images on a background task, led by an optional capture tile, and moves
     * matching preselected entries into imageSelected.
     */
    private void loadImages() {
        PriorityAsyncTask<Object, String, List<M_Resource>> loadTask = new PriorityAsyncTask<Object, String, List<M_Resource>>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                displayLoadingDlg("加载中...");
            }

            @Override
            protected List<M_Resource> doInBackground(Object... params) {
                List<M_Resource> mList = new LinkedList<>();
                try {
                    if (canTakePhoto) {
                        // Capture tile: it has no path and no disk id, which onItemClick uses to
                        // recognise it and open the camera.
                        M_Resource res = new M_Resource();
                        res.setFiletype("image");
                        res.setMediaId(-1);
                        mList.add(res);
                    }
                    getContentResolver();
                    String[] projection = new String[]{MediaStore.Images.Media._ID,
                            MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATA};
                    Cursor mCursor = managedQuery(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                            null, null, MediaStore.Images.Media._ID);
                    // An empty or missing cursor still returns the list with just the capture
                    // tile, and imageSelected keeps the empty list showPhotos created.
                    if (mCursor == null || !mCursor.moveToFirst()) {
                        return mList;
                    }
                    int idColumn = mCursor.getColumnIndex(MediaStore.Images.Media._ID);
                    int mediaData = mCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    int pathColumn = mCursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    Map<String, M_Resource> existsMap = new HashMap<>();
                    // Inside this do-while, `continue` jumps to the moveToNext test, so skipped
                    // rows still advance the cursor.
                    do {
                        int id = mCursor.getInt(idColumn);
                        String image_path = mCursor.getString(pathColumn);
                        File newfile = new File(image_path);
                        // Rows whose file is missing, is not a plain file or is empty are left out
                        // of the list.
                        if (!newfile.exists() || !newfile.isFile()
                                || newfile.length() <= 0) {
                            continue;
                        }

                        M_Resource res = new M_Resource();
                        res.setPath(newfile);
                        res.setFiletype("6");
                        res.setMediaId(id);
                        res.setMediaData(mCursor.getString(mediaData));
                        // Rows arrive in ascending _ID order. Inserting each right after the
                        // capture tile (or first when there is none) lists newer images first.
                        mList.add(canTakePhoto ? 1 : 0, res);
                        // Records the loaded object for each preselected path, keyed by path; the
                        // first loaded object with a given path is the one kept.
                        if (selected != null && selected.size() > 0) {
                            for (M_Resource select : selected) {
                                if (!TextUtils.isEmpty(select.getPath()) && select.getPath().equals(res.getPath())) {
                                    if (!existsMap.containsKey(res.getPath())) {
                                        existsMap.put(select.getPath(), res);
                                        break;
                                    }
                                }
                            }
                        }
                    } while (mCursor.moveToNext());
                    List<M_Resource> removes = new LinkedList<>();
                    imageSelected.clear();
                    if (existsMap.size() > 0) {
                        // Walks the preselection in order so imageSelected keeps that order;
                        // removing the key once used means a path listed twice in the preselection
                        // is selected only once, and the second copy stays in `selected`.
                        for (M_Resource select : selected) {
                            if (!TextUtils.isEmpty(select.getPath()) && existsMap.containsKey(select.getPath())) {
                                imageSelected.add(existsMap.get(select.getPath()));
                                existsMap.remove(select.getPath());
                                removes.add(select);
                            }
                        }
                    }
                    selected.removeAll(removes);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return mList;
            }

            @Override
            protected void onPostExecute(List<M_Resource> mList) {
                super.onPostExecute(mList);
                // Publishing the list and rendering happen on the UI thread here; showResources(1)
                // also checks the photo tab.
                images = mList;
                showResources(1);
                dismissLoadingDlg();
            }
        };
        loadTask.setPriority(Priority.UI_TOP);
        loadTask.executeOnExecutor(TaskManager.getExecutor());
    }

    /**
     * Same flow as loadImages for videos, except that rows are appended in ascending _ID order
     * instead of newest first, and a stricter file filter applies.
     */
    private void loadVideos() {
        PriorityAsyncTask<Object, String, List<M_Resource>> loadTask = new PriorityAsyncTask<Object, String, List<M_Resource>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                displayLoadingDlg("加载中...");
            }

            @Override
            protected List<M_Resource> doInBackground(Object... params) {
                List<M_Resource> mList = new LinkedList<>();
                try {
                    if (canTakeVideo) {
                        M_Resource res = new M_Resource();
                        res.setFiletype("video");
                        res.setMediaId(-1);
                        mList.add(res);
                    }
                    getContentResolver();
                    String[] projection = new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA};
                    Cursor mCursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            projection, null, null, MediaStore.Video.Media._ID);
                    if (mCursor == null || !mCursor.moveToFirst()) {
                        return mList;
                    }
                    int idColumn = mCursor.getColumnIndex(MediaStore.Video.Media._ID);
                    int pathColumn = mCursor.getColumnIndex(MediaStore.Video.Media.DATA);
                    Map<String, M_Resource> existsMap = new HashMap<>();
                    do {
                        int id = mCursor.getInt(idColumn);
                        String image_path = mCursor.getString(pathColumn);
                        Log.e("image_path", "image_path----->" + image_path);
                        // Videos without a path are skipped before a File is built from the path.
                        if (image_path == null) {
                            continue;
                        }
                        File newfile = new File(image_path);
                        // Lists only videos of at least 1 byte and under 300 MiB (300 * 1024 *
                        // 1024 = 314,572,800 bytes) whose path contains "fenrezo".
                        if (newfile == null || !newfile.exists()
                                || !newfile.isFile()
                                || newfile.length() <= 0
                                || newfile.length() >= (300L * 1024 * 1024)
                                ||  !image_path.contains("fenrezo")
                                ) {
                            continue;
                        }
                        M_Resource res = new M_Resource();
                        res.setPath(newfile);
                        res.setMediaId(id);
                        // Filetype "4" marks a device video here and in the recorded-video result;
                        // images use "6".
                        res.setFiletype("4");
                        mList.add(res);
                        if (selected != null && selected.size() > 0) {
                            for (M_Resource select : selected) {
                                if (!TextUtils.isEmpty(select.getPath()) && select.getPath().equals(res.getPath())) {
                                    if (!existsMap.containsKey(res.getPath())) {
                                        existsMap.put(select.getPath(), res);
                                        break;
                                    }
                                }
                            }
                        }
                    } while (mCursor.moveToNext());
                    List<M_Resource> removes = new LinkedList<>();
                    videoSelected.clear();
                    if (existsMap.size() > 0) {
                        for (M_Resource select : selected) {
                            if (!TextUtils.isEmpty(select.getPath()) && existsMap.containsKey(select.getPath())) {
                                videoSelected.add(existsMap.get(select.getPath()));
                                existsMap.remove(select.getPath());
                                removes.add(select);
                            }
                        }
                    }
                    selected.removeAll(removes);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return mList;
            }

            @Override
            protected void onPostExecute(List<M_Resource> mList) {
                super.onPostExecute(mList);
                videos = mList;
                showResources(2);
                dismissLoadingDlg();
            }
        };
        loadTask.setPriority(Priority.UI_TOP);
        loadTask.executeOnExecutor(TaskManager.getExecutor());
    }

    /**
     * Returns the stored selection and clears it, so only the next initParams sees it.
     */
    public static List<M_Resource> popLastSelected() {
        List<M_Resource> result = lastSelected;
        lastSelected = null;
        return result;
    }

    /**
     * Copies into a new list, so later changes to the caller's list do not affect what is stored;
     * a null argument stores an empty list, not null.
     */
    public static void pushLastSelected(List<M_Resource> selected) {
        lastSelected = new LinkedList<>();
        if (selected != null) {
            lastSelected.addAll(selected);
        }
    }

    /**
     * These overloads fill the intent and open the picker for a result with the given request
     * code.
     */
    public static void show(Activity activity, int requestCode) {
        show(activity, requestCode, new Intent(), ResourcesActivity.class);
    }

    public static void show(Activity activity, int requestCode, int max) {
        Intent intent = new Intent();
        intent.putExtra("max", max);
        show(activity, requestCode, intent, ResourcesActivity.class);
    }


    public static void show(Activity activity, int requestCode, Intent intent) {
        show(activity, requestCode, intent, ResourcesActivity.class);
    }


    /**
     * Starting through the fragment sends the result to that fragment's onActivityResult instead
     * of the host activity's.
     */
    public static void show(Fragment fragment, int requestCode, Intent intent) {
        intent.setClass(fragment.getActivity(), ResourcesActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 37 comes from VideoRecordActivity, started in onItemClick; result code 1
            // carries the recorded file's path.
            case 37:
                // 录像回来
                switch (resultCode) {
                    case 1:
                        String path = data.getStringExtra("path");
                        if (!TextUtils.isEmpty(path)) {
                            M_Resource resource = new M_Resource();
                            resource.setPath(new File(path));
                            resource.setFiletype("4");
                            resource.setMediaId(tempid--);
                            // The video lists are absent when the activity was recreated meanwhile.
                            if (videoSelected == null) {
                                videoSelected = new LinkedList<>();
                            }
                            if (videos == null) {
                                videos = new LinkedList<>();
                                if (canTakeVideo) {
                                    M_Resource take = new M_Resource();
                                    take.setFiletype("video");
                                    take.setMediaId(-1);
                                    videos.add(take);
                                }
                            }
                            // A new recording replaces any video already chosen, so this path
                            // leaves at most one video in videoSelected. Example: max 9 with 9
                            // items chosen, one of them a video: the count is not below max, but
                            // videoSelected is not empty, so the old video is swapped out and the
                            // count stays 9.
                            if (getSelectedCount() < max || !videoSelected.isEmpty()) {
                                videoSelected.clear();
                                videoSelected.add(resource);
                            }
                            // Inserted just after the capture tile, like the newest device video.
                            videos.add(canTakeVideo ? 1 : 0, resource);
                            showResources(2);
                        }
                        break;

                    default:
                        break;
                }
                break;

            // Request 20 is the camera capture from onItemClick; the photo was written to
            // photoUri, which is resolved to a file path here.
            case 20:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        if (photoUri != null) {
                            String path = CacheFileUtils.getPathFromUri(this, photoUri);
                            M_Resource resource = new M_Resource();
                            resource.setPath(new File(path));
                            resource.setFiletype("6");
                            resource.setMediaId(tempid--);
                            images.add(canTakePhoto ? 1 : 0, resource);
                            // The new photo is always listed but selected only while there is room
                            // below max.
                            if (getSelectedCount() < max) {
                                imageSelected.add(resource);
                            }
                            showResources(1);
                        }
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
            case R.id.ib_back:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.cb_photo:
                showResources(1);
                break;
            case R.id.cb_video:
                showResources(2);
                break;
            case R.id.cb_cloud:
                showResources(3);
                break;
            // Results go out in the order images, videos, cloud, then any preselected entries no
            // loaded tab matched, which still count as selected.
            case R.id.tv_submit:
                List<M_Resource> resultList = new LinkedList<>();
                if (imageSelected != null) {
                    resultList.addAll(imageSelected);
                }
                if (videoSelected != null) {
                    resultList.addAll(videoSelected);
                }
                if (cloudSelected != null) {
                    resultList.addAll(cloudSelected);
                }
                if (selected != null) {
                    resultList.addAll(selected);
                }
                ArrayList<ResourceHelper> resourceHelpers = new ArrayList<>();
                for (M_Resource resource : resultList) {
                    ResourceHelper helper = new ResourceHelper();
                    helper.setResource(resource);
                    resourceHelpers.add(helper);
                }
                Intent intent = new Intent();
                intent.putExtra("resourceHelpers", resourceHelpers);
                // The success code is 1, not RESULT_OK, so callers must check for 1.
                setResult(1, intent);
                pushLastSelected(resultList);
                finish();
                break;
        }
    }

    /**
     * Checks only the chosen tab's box, then renders that tab or starts its load. Values other
     * than 1, 2 and 3 clear all boxes and change nothing else.
     */
    final void showResources(int resourceType) {
        holder.photo.setChecked(resourceType == 1);
        holder.video.setChecked(resourceType == 2);
        holder.cloud.setChecked(resourceType == 3);
        switch (resourceType) {
            case 1:
                showPhotos();
                break;
            case 2:
                showVideos();
                break;
            case 3:
                showCloud();
                break;
        }
    }

    /**
     * Clears the grid first so the previous tab's items are not shown while loading. A first visit
     * creates an empty cloudSelected before the load, because onReqSuccess clears and fills it.
     */
    private void showCloud() {
        resourceAdapter.removeAll();
        resourceAdapter.notifyDataSetChanged();
        if (clouds == null) {
            cloudSelected = new LinkedList<>();
            loadCloud();
        } else {
            resourceAdapter.setSelected(cloudSelected);
            resourceAdapter.addCollection(clouds);
            resourceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same pattern as showCloud; imageSelected is created here because the background load clears
     * and fills it.
     */
    private void showPhotos() {
        resourceAdapter.removeAll();
        resourceAdapter.notifyDataSetChanged();
        if (images == null) {
            imageSelected = new LinkedList<>();
            loadImages();
        } else {
            resourceAdapter.setSelected(imageSelected);
            resourceAdapter.addCollection(images);
            resourceAdapter.notifyDataSetChanged();
        }
    }

    private void showVideos() {
        resourceAdapter.removeAll();
        resourceAdapter.notifyDataSetChanged();
        if (videos == null) {
            videoSelected = new LinkedList<>();
            loadVideos();
        } else {
            resourceAdapter.setSelected(videoSelected);
            resourceAdapter.addCollection(videos);
            resourceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Counts every selected item across the four lists, including unmatched preselections, so
     * those take up slots against max.
     */
    public int getSelectedCount() {
        int selectedCount = 0;
        selectedCount += selected != null ? selected.size() : 0;
        selectedCount += imageSelected != null ? imageSelected.size() : 0;
        selectedCount += videoSelected != null ? videoSelected.size() : 0;
        selectedCount += cloudSelected != null ? cloudSelected.size() : 0;
        return selectedCount;
    }

    /**
     * Tells the adapter whether a tap may select: 2 for a video when there is room or a video is
     * already chosen (which it may replace), 1 for any other item with room, 0 otherwise. Example:
     * max 9, 9 chosen, no video among them: every tap returns 0.
     */
    @Override
    public int onSelectClick(ResourceHolder holder) {
        M_Resource selected = holder.getResource();
        boolean isVideo = selected.isVideo();
        // 视频可能要覆盖选择
        if (isVideo && (getSelectedCount() < max || (videoSelected != null && !videoSelected.isEmpty()))) {
            return 2;
        } else if (!isVideo && getSelectedCount() < max) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource);
        // Opens the first enabled tab in the order photo, video, cloud; with photo and video both
        // off the cloud tab is shown.
        showResources(hasPhoto ? 1 : hasVideo ? 2 : 3);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        M_Resource resource = resourceAdapter.getItem(position);
        // Only capture tiles have neither a path nor a disk id; every other item toggles like its
        // checkbox.
        if (TextUtils.isEmpty(resource.getPath()) && TextUtils.isEmpty(resource.getDiskId())) {
            if ("image".equals(resource.getFiletype())) {
                try {
                    // When external storage is not mounted the tap does nothing.
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // 创建content类型uri
                        ContentValues cv = new ContentValues();
                        cv.put(MediaStore.Images.Media.DISPLAY_NAME, String.valueOf(System.currentTimeMillis()) + ".jpg");
                        cv.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        photoUri = getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        startActivityForResult(intent,
                                20);
                    }
                } catch (IllegalStateException | IllegalArgumentException e) {
                    showToast("你的相机权限未开启，请到设置页面开启学乐云教学拍照权限");
                }
            } else if ("video".equals(resource.getFiletype())) {
                // Recording needs both the camera and the record-video permission; otherwise a
                // toast sends the user to the settings.
                if (PermissionUtils.checkCameraPermission(this) && PermissionUtils.checkRecordVideoPermission(this)) {
                    VideoRecordActivity.show(this, 37);
                } else {
                    showToast("你的相机权限未开启，请到设置页面开启学乐云教学拍照,录像权限");
                }
            }
        } else {
            // Relies on each grid cell's tag being its ResourceHolder, so a tap anywhere in the
            // cell runs the same select logic as the checkbox.
            ResourceHolder resourceHolder = (ResourceHolder) view.getTag();
            resourceHolder.onClick(resourceHolder.select);
        }
    }
}
