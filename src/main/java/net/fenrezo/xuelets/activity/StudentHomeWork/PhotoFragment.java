/*
 * Lets the user pick images from the device media store, or take a new photo, and hands the result
 * back to the hosting activity. loadImages runs a background media-store query that fills all_list
 * and one list per parent folder in hash_list. Each of those lists starts with a placeholder entry
 * that has media id -1 and no path. When the query finishes, the grid shows all_list and the menu
 * gets one entry for all images plus one per folder. Tapping an entry with an empty path starts
 * the camera, writing to the Uri kept in photoUri. onActivityResult then handles the camera result
 * (request 20) and the preview result (request 19).
 */
package net.fenrezo.xuelets.activity.StudentHomeWork;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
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
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.commons.datacache.CacheFileUtils;
import net.fenrezo.commons.task.TaskManager;
import net.fenrezo.commons.tools.PermissionUtils;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.activity.common.ImagePreviewActivity;
import net.fenrezo.xuelets.activity.common.SelectResourceActivity;
import net.fenrezo.xuelets.adapters.ImagesAdapter;
import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.xuelets.fragment.XLBaseFragment;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.xuelets.ui.CustomGridView;
import net.fenrezo.xuelets.view.ResourceView;
import net.fenrezo.xuelets.view.SelectImageMenuView;

public class PhotoFragment extends XLBaseFragment implements
		ImagesAdapter.ImagesAdapterListener, SelectImageMenuView.SelectImageMenuViewListener {

	private Bundle data;
	private TextView title;
	private CustomGridView list;
	private TextView title_left;
	private View menu;
	private TextView title_right;
	private TextView preview;
	private Button ok;
	private ImagesAdapter imagesAdapter;
	Activity mActivity;
	/**
	 * Upper limit on how many images may be selected; initViews replaces it with the "max"
	 * argument, falling back to 9.
	 */
	private int max = 9;
	LinearLayout menu_items;
	/**
	 * Maps a parent folder path to that folder's images. Every list begins with a placeholder, so
	 * real images sit from index 1 onward.
	 */
	HashMap<String, LinkedList<M_Resource>> hash_list = new HashMap<String, LinkedList<M_Resource>>();
	LinkedList<M_Resource> all_list = new LinkedList<M_Resource>();

	/**
	 * Media ids for photos taken here count down from -1 (-1, then -2, and so on), so they cannot
	 * equal a positive media-store id.
	 */
	private int tempid = -1;//给新增的图片预留的ID

	/**
	 * Set just before the camera is launched and read when request 20 returns, so it must survive
	 * between the two calls.
	 */
	private Uri photoUri = null;

	/**
	 * The limit travels as the "max" argument, so initViews can read it back after the fragment is
	 * recreated.
	 */
	public static PhotoFragment newInstance(int max) {
		PhotoFragment fragment = new PhotoFragment();
		Bundle args = new Bundle();
		args.putInt("max", max);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void bindData() {
		loadImages();
	}

	@Override
	public boolean doAction(String action, Object data) {
		return true;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.xlacitvity_resource_all;
	}

	@Override
	protected void initViews() {
		mActivity = getActivity();
		data = getArguments();
		// newInstance always stores "max", so the default of 9 applies only when the fragment was
		// built without it.
		max = data.getInt("max", 9);
		menu_items = bindView(R.id.menu_items);
		menu = bindViewWithClick(R.id.fl_file_menu_container);
		list = bindView(R.id.list_all);
		ok = bindViewWithClick(R.id.btn_ok);
		preview = bindViewWithClick(R.id.btn_preview);
	}

	protected void loadImages() {
		// The query runs off the UI thread, while onPreExecute and onPostExecute touch views on
		// the UI thread. A loading dialog covers the gap between them.
		PriorityAsyncTask<Object, String, Void> lo = new PriorityAsyncTask<Object, String, Void>() {

			@Override
			protected Void doInBackground(Object... arg0) {

				try {
					// Both collections are cleared first, so calling loadImages again rebuilds
					// them rather than appending duplicates.
					all_list.clear();
					hash_list.clear();
					// 填充ALL
					M_Resource camera = new M_Resource();
					camera.setFiletype("image");
					camera.setMediaId(-1);
					all_list.add(camera);
					mActivity.getContentResolver();
					String[] columns = { MediaStore.Images.Media._ID,
							MediaStore.Images.Media.DATA,
							MediaStore.Images.Media.DATA };
					Cursor cursor = mActivity.managedQuery(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
							null, null, "_id");
					if (cursor != null && cursor.moveToFirst()) {
						int nameCol = cursor
								.getColumnIndex(MediaStore.Images.Media._ID);
						int thumbnailCol = cursor
								.getColumnIndex(MediaStore.Images.Media.DATA);
						int pathCol = cursor
								.getColumnIndex(MediaStore.Images.Media.DATA);
						do {
							int id = cursor.getInt(nameCol);
							String path = cursor.getString(pathCol);
							File file = new File(path);
							// Rows whose file is missing, is not a regular file or is empty are
							// skipped, so they appear in no list.
							if (file != null && file.exists() && file.isFile()
									&& file.length() > 0) {
								String _folder = file.getParent();
								String _thumbnail = cursor
										.getString(thumbnailCol);
								M_Resource resource = new M_Resource();
								resource.setPath(file);
								resource.setFiletype("6");
								resource.setMediaId(id);
								resource.setMediaData(_thumbnail);
								// Inserting at index 1 keeps the placeholder first and reverses
								// the ascending id order. For example, ids 5, 7 and 9 become
								// [placeholder, 9, 7, 5].
								all_list.add(1, resource);
								LinkedList<M_Resource> full_list = null;
								// The first image seen in a folder creates that folder's list
								// together with its own placeholder. Later images in the same
								// folder reuse the list.
								if (!hash_list.containsKey(_folder)) {
									full_list = new LinkedList<M_Resource>();
									M_Resource resource_all = new M_Resource();
									resource_all
											.setFiletype("image");
									resource_all.setMediaId(-1);
									full_list.add(resource_all);
									hash_list.put(_folder, full_list);
								} else {
									full_list = hash_list.get(_folder);
								}
								if (full_list != null) {
									full_list.add(1, resource);
								}
							}
						} while (cursor.moveToNext());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				loadImages(all_list);
				menu_items.removeAllViews();
				// The "all images" entry uses an empty key. onClick(SelectImageMenuView) falls
				// back to all_list for any key that hash_list does not hold.
				SelectImageMenuView cmv = SelectImageMenuView.create(mActivity, "", "所有图片");
				cmv.setListener(PhotoFragment.this);
				menu_items.addView(cmv);
				for (String key : hash_list.keySet()) {
					cmv = SelectImageMenuView.create(mActivity,key,CacheFileUtils.getPathName(key));
					cmv.setListener(PhotoFragment.this);
					menu_items.addView(cmv);
				}
				dismissLoadingDlg();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				displayLoadingDlg("加载中...");
			}
		};
		lo.setPriority(Priority.UI_TOP);
		lo.executeOnExecutor(TaskManager.getExecutor());
	}

	/**
	 * The adapter is created once and then reused each time the user switches folder.
	 */
	protected void loadImages(LinkedList<M_Resource> full_list) {
		if (imagesAdapter == null) {
			imagesAdapter = new ImagesAdapter(mActivity);
		}
		imagesAdapter.setListener(this);
		imagesAdapter.addResources(full_list);
		list.setAdapter(imagesAdapter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 19://预览返回
				switch (resultCode) {
					case 1:
						// A preview that returns result code 1 is passed straight through, so the
						// hosting activity finishes with the preview's data.
						mActivity.setResult(1, data);
						mActivity.finish();
						break;
				}
				break;
			case 20:
				switch (resultCode) {

					// From the camera.
					case Activity.RESULT_OK:
						if (photoUri != null) {
							String realPathFromUri = CacheFileUtils.getPathFromUri(mActivity, photoUri);
							M_Resource resource = new M_Resource();
							resource.setPath(new File(realPathFromUri));
							resource.setFiletype("6");
							// The new photo gets the next negative temporary id, because it has no
							// media-store id of its own.
							resource.setMediaId(tempid--);

							List<ResourceHelper> imageHelpers = new ArrayList<ResourceHelper>();
							List<M_Resource> resources = imagesAdapter.getResources();
							for (M_Resource res : resources) {
								ResourceHelper rh = new ResourceHelper();
								rh.setResource(res);
								imageHelpers.add(rh);
							}

							ResourceHelper rh = new ResourceHelper();
							rh.setResource(resource);
							imageHelpers.add(rh);

							Intent resultData = new Intent();
							resultData.putExtra("imagehelpers", (Serializable) imageHelpers);
							// The result code is the number of helpers: the adapter's resources
							// plus the new photo. For example, two existing resources give a
							// result code of 3.
							mActivity.setResult(imageHelpers.size(), resultData);
							mActivity.finish();
						}

						break;
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_left:
				mActivity.setResult(Activity.RESULT_CANCELED);
				mActivity.finish();
				break;
			case R.id.btn_right:
				showMenu();
				break;
			case R.id.btn_ok:
				// Adds the adapter's resources to the static photo list held by
				// SelectResourceActivity, without finishing the activity.
				SelectResourceActivity.all_list_photo.addAll(imagesAdapter.getResources());
				break;
			case R.id.btn_preview:
				if (imagesAdapter != null) {
					List<M_Resource> list = imagesAdapter.getResources();
					// Preview opens only when the adapter has resources. Its result comes back as
					// request 19.
					if(list.size()>0){
						List<ResourceHelper> imageHelpers = new ArrayList<ResourceHelper>();
						for (M_Resource res : list) {
							ResourceHelper rh = new ResourceHelper();
							rh.setResource(res);
							imageHelpers.add(rh);
						}
						Intent intent = new Intent();
						intent.putExtra("imagehelpers", (Serializable) imageHelpers);
						intent.putExtra("isshowbar", true);
						intent.putExtra("btn2", "确定");
						ImagePreviewActivity.show(getActivity(), 19, intent);
					}
				}
				break;
			case R.id.fl_file_menu_container:
				menu.setVisibility(View.GONE);
				break;
			default:
				super.onClick(v);
				break;
		}
	}

	@Override
	public void onClick(ImagesAdapter adapter, ResourceView v) {
		M_Resource resource = v.getResource();
		// Only an entry with an empty path triggers the camera; the placeholders created in
		// loadImages set no path.
		if (resource != null && TextUtils.isEmpty(resource.getPath())) {
			if (!PermissionUtils.checkCameraPermission(mActivity)) {
				showToast("你的相机权限未开启，请到设置页面开启示例课堂拍照权限");
			} else {
				try {
					String state = Environment.getExternalStorageState();
					// When external storage is not mounted, nothing happens and no message is
					// shown.
					if (state.equals(Environment.MEDIA_MOUNTED)) {
						Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DISPLAY_NAME, String.valueOf(System.currentTimeMillis()) + ".jpg");
						values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
						// An empty media-store row is created first and passed as EXTRA_OUTPUT, so
						// the camera writes the full image there. onActivityResult then resolves
						// it to a file path.
						photoUri = mActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
						startActivityForResult(cameraIntent, 20);
					}
				} catch (IllegalStateException | IllegalArgumentException e) {
					showToast("你的相机权限未开启，请到设置页面开启示例课堂拍照权限");
				}
			}


		}
	}

	@Override
	public void onClick(SelectImageMenuView v) {
		menu.setVisibility(View.GONE);
		if (title != null) {
			title.setText(v.getText());
		}
		String key = v.getKey();
		if (hash_list.containsKey(key)) {
			loadImages(hash_list.get(key));
		} else {
			loadImages(all_list);
		}
	}

	@Override
	public boolean onSelectedChanged(List<Integer> keys, ResourceView rv,
                                     boolean isSelected) {
		int count = keys.size();
		if (isSelected) {
			// A selection is accepted while count stays within max. With max 9, a tenth selection
			// gives count 10, shows the toast and returns false.
			if (count <= max) {
				ok.setText("确定" + "(" + count + ")");
				preview.setTextColor(Color.parseColor("#fc6c26"));
				return true;
			} else {
				showToast("最多选择" + max + "张图片");
			}
		} else if (count > 0) {
			preview.setTextColor(Color.parseColor("#fc6c26"));
			ok.setText("确定" + "(" + count + ")");
		} else {
			preview.setTextColor(Color.parseColor("#999999"));
			ok.setText("确定");
		}
		// Deselection always returns false; only an accepted selection returns true.
		return false;
	}

	protected void showMenu() {
		menu.setVisibility(View.VISIBLE);
	}
}
