/*
 * Lets the user pick up to max images (default 9) from the device's MediaStore, browsing either
 * all images or one folder at a time, or take a new photo. The selection is returned as a
 * ResourceHelper list under "imagehelpers", with the result code set to the item count. An
 * asynchronous task fills all_list and the per-folder hash_list in the background, then on the UI
 * thread shows all images and builds the folder menu. Tapping a folder swaps the adapter's list.
 * Preview goes through ImagePreviewActivity (request 19), and the camera tile goes through the
 * capture intent (request 20).
 */
package net.fenrezo.xuelets.activity.common;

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
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.adapters.ImagesAdapter;
import net.fenrezo.xuelets.adapters.ImagesAdapter.ImagesAdapterListener;
import net.fenrezo.xuelets.base.BaseActivity;
import net.fenrezo.commons.resourceselect.helper.ResourceHelper;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.xuelets.ui.CustomGridView;
import net.fenrezo.xuelets.view.ResourceView;
import net.fenrezo.xuelets.view.SelectImageMenuView;
import net.fenrezo.xuelets.view.SelectImageMenuView.SelectImageMenuViewListener;

public class ImageSelectActivity extends BaseActivity implements
		ImagesAdapterListener, SelectImageMenuViewListener {

	private ImagesAdapter imagesAdapter;
	private CustomGridView list;
	private Button ok;
	private TextView preview;
	private TextView title;

	private View menu;
	LinearLayout menu_items;

	/**
	 * The upper limit on selected images; initParams replaces it with the "max" extra.
	 */
	private int max = 9;

	/**
	 * Only "max" is passed; the rest of the launch is left to BaseActivity.
	 */
	public static void show(Activity activity, int requestcode, int max) {
		Intent intent = new Intent();
		intent.putExtra("max", max);
		show(activity, requestcode, intent, ImageSelectActivity.class);
	}

	// 从手机相册加载图片
	private void loadImages() {
		// The query runs in doInBackground while a loading dialog is shown. Both lists are rebuilt
		// from scratch on each run.
		PriorityAsyncTask<Object, String, Void> loadtask = new PriorityAsyncTask<Object, String, Void>() {
			@Override
			protected Void doInBackground(Object... params) {
				try {
					all_list.clear();
					hash_list.clear();

					// This placeholder has no path and media id -1, and it becomes the camera tile
					// at index 0. onClick(ImagesAdapter, ResourceView) detects it by its empty
					// path.
					M_Resource takephoto = new M_Resource();
					takephoto.setFiletype("image");
					takephoto.setMediaId(-1);

					all_list.add(takephoto);

					getContentResolver();
					String[] proj = { MediaStore.Images.Media._ID,
							MediaStore.Images.Media.DATA,
							MediaStore.Images.Media.DATA };
					// Rows come back in ascending _id order. Because each image is then inserted
					// at index 1, after the camera tile, the highest id ends up first: ids 5, 7, 9
					// give [camera, 9, 7, 5].
					Cursor cursor = managedQuery(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj,
							null, null, "_id");

					if (cursor != null && cursor.moveToFirst()) {
						int idIndex = cursor
								.getColumnIndex(MediaStore.Images.Media._ID);
						int titleIndex = cursor
								.getColumnIndex(MediaStore.Images.Media.DATA);
						int filePathColumn = cursor
								.getColumnIndex(MediaStore.Images.Media.DATA); // 照片的路径
						int id = -1;
						String path = "";
						do {
							id = cursor.getInt(idIndex);
							path = cursor.getString(filePathColumn);
							File file = new File(path);
							// Rows whose file is missing, is not a regular file or has zero length
							// are skipped.
							if (!file.exists() || !file.isFile()
									|| file.length() <= 0) {
							} else {
								// 添加图片
								M_Resource r = new M_Resource();
								r.setPath(file);
								r.setFiletype("6");
								r.setMediaId(id);
								r.setMediaData(cursor.getString(titleIndex));
								all_list.add(1, r);// 加到全部列表
								// Images are grouped by parent directory. Each new group starts
								// with its own camera placeholder, so the camera tile is present
								// in every folder view as well.
								String dir = file.getParent();
								LinkedList<M_Resource> list = null;

								if (hash_list.containsKey(dir)) {
									list = hash_list.get(dir);
								} else {
									list = new LinkedList<M_Resource>();
									M_Resource rlist = new M_Resource();
									rlist.setFiletype("image");
									rlist.setMediaId(-1);
									list.add(rlist);

									hash_list.put(dir, list);
								}
								if (list != null) {
									list.add(1, r);
								}
							}
						} while (cursor.moveToNext());
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return null;
			}

			// Runs on the UI thread. The first menu entry has key "" and falls back to all_list in
			// onClick(SelectImageMenuView); the folder entries follow in HashMap iteration order.
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);

				loadImages(all_list);

				menu_items.removeAllViews();

				SelectImageMenuView menuView = SelectImageMenuView.create(
						ImageSelectActivity.this, "", "所有图片");

				menuView.setListener(ImageSelectActivity.this);
				menu_items.addView(menuView);

				for (String key : hash_list.keySet()) {

					menuView = SelectImageMenuView.create(
							ImageSelectActivity.this, key,
							CacheFileUtils.getPathName(key));

					menuView.setListener(ImageSelectActivity.this);
					menu_items.addView(menuView);
				}

				dismissLoadingDlg();
			}

			protected void onPreExecute() {
				super.onPreExecute();
				displayLoadingDlg("加载中...");
			}
		};
		// UI_TOP priority on the shared TaskManager executor.
		loadtask.setPriority(Priority.UI_TOP);
		loadtask.executeOnExecutor(TaskManager.getExecutor());
	}

	HashMap<String, LinkedList<M_Resource>> hash_list = new HashMap<String, LinkedList<M_Resource>>();
	LinkedList<M_Resource> all_list = new LinkedList<M_Resource>();

	/**
	 * The adapter is created once and reused, so the listener and the chosen list are applied to
	 * the same instance each time a folder is switched.
	 */
	final void loadImages(LinkedList<M_Resource> images) {
		if (imagesAdapter == null) {
			imagesAdapter = new ImagesAdapter(this);
		}
		imagesAdapter.setListener(this);
		imagesAdapter.addResources(images);
		list.setAdapter(imagesAdapter);
	}

	/**
	 * Ids for captured photos count down from -1, so each photo gets an id distinct from the
	 * earlier ones.
	 */
	private int tempid = -1;
	private Uri photoUri = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gridview_choice_img);

		loadImages();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// Request 19 is the preview. A confirm (result 1) passes the preview's data back to this
		// screen's caller, using as the code the size of the returned list, or of the adapter's
		// selection when no list is present.
		case 19:

			switch (resultCode) {

			case 1:
				List<?> sel = data == null ? null : (List<?>) data
						.getSerializableExtra("imagehelpers");
				setResult(sel != null ? sel.size() : imagesAdapter
						.getResources().size(), data);
				finish();
				break;
			}

			break;
		case 20:

			switch (resultCode) {

			// On success, the new photo is appended after the current selection and everything is
			// returned at once. For example, 2 selected plus the photo gives result code 3.
			case Activity.RESULT_OK:
				if (photoUri != null) {
					String picturePath = CacheFileUtils
							.getPathFromUri(this, photoUri);

					M_Resource r = new M_Resource();
					r.setPath(new File(picturePath));
					r.setFiletype("6");
					r.setMediaId(tempid--);

					List<ResourceHelper> helpers = new ArrayList<ResourceHelper>();
					for (M_Resource r1 : imagesAdapter.getResources()) {
						ResourceHelper h = new ResourceHelper();
						h.setResource(r1);
						helpers.add(h);
					}

					ResourceHelper h = new ResourceHelper();
					h.setResource(r);
					helpers.add(h);

					Intent de = new Intent();
					de.putExtra("imagehelpers", (Serializable) helpers);
					setResult(helpers.size(), de);
					finish();

				}
				break;

			// Any other outcome, such as a cancelled capture, deletes the empty MediaStore row
			// inserted before launching the camera.
			default:
				if (photoUri != null) {
					getContentResolver().delete(photoUri, null, null);
					photoUri = null;
				}
				break;

			}

			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_bar_left:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		case R.id.tv_title_bar_title:
			showMenu();
			break;

		// The preview opens only when at least one image is selected, and it uses request 19 so a
		// confirm there also finishes this screen.
		case R.id.tv_img_menu_preview_bottom:
			if (imagesAdapter != null) {
				List<M_Resource> sels = imagesAdapter.getResources();
				if (sels.size() > 0) {
					List<ResourceHelper> helpers = new ArrayList<ResourceHelper>();
					for (M_Resource r : sels) {
						ResourceHelper h = new ResourceHelper();
						h.setResource(r);
						helpers.add(h);
					}
					Intent intent = new Intent();
					intent.putExtra("imagehelpers", (Serializable) helpers);
					intent.putExtra("isshowbar", true);
					intent.putExtra("btn2", "确定");
					ImagePreviewActivity.show(this, 19, intent);
				}
			}
			break;
		// Finishing with no selection shows a toast instead of returning.
		case R.id.tv_img_menu_done_bottom:
			List<M_Resource> sels = imagesAdapter.getResources();
			if (sels.size() > 0) {
				List<ResourceHelper> helpers = new ArrayList<ResourceHelper>();
				for (M_Resource r : sels) {
					ResourceHelper h = new ResourceHelper();
					h.setResource(r);
					helpers.add(h);
				}
				Intent de = new Intent();
				de.putExtra("imagehelpers", (Serializable) helpers);
				setResult(sels.size(), de);
				finish();
			} else {
				showToast("请选择图片");
			}
			break;
		case R.id.iv_img_menu_cancel:
			menu.setVisibility(View.GONE);
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	private void showMenu() {
		menu.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initParams() {
		max = getIntent().getIntExtra("max", 9);
	}

	@Override
	protected void initViews() {
		title = (TextView) bindViewWithClick(R.id.tv_title_bar_title);

		TextView cancel = (TextView) bindViewWithClick(R.id.tv_title_bar_left);
		TextView done = (TextView) bindViewWithClick(R.id.tv_title_bar_right);
		title.setText("默认相册");
		cancel.setText("取消");
		done.setText("完成");
		title.setVisibility(View.VISIBLE);
		cancel.setVisibility(View.VISIBLE);

		menu_items = bindView(R.id.ll_photo_menu_area);
		menu = bindViewWithClick(R.id.iv_img_menu_cancel);
		list = (CustomGridView) bindView(R.id.list);

		ok = (Button) bindViewWithClick(R.id.tv_img_menu_done_bottom);

		preview = (TextView) bindViewWithClick(R.id.tv_img_menu_preview_bottom);
	}

	/**
	 * Returns true only for a selection whose resulting count is within max. With max 9, a count
	 * of 10 gives a toast and false. The confirm label shows the count, and the preview text turns
	 * orange while anything is selected.
	 */
	@Override
	public boolean onSelectedChanged(List<Integer> selecteds,
			ResourceView view, boolean selected) {
		int size = selecteds.size();
		if (selected) {
			if (size <= max) {
				ok.setText("确定" + "(" + size + ")");
				preview.setTextColor(Color.parseColor("#fc6c26"));
				return true;
			} else {
				showToast("最多选择" + max + "张图片");
			}
		} else {
			if (size > 0) {
				preview.setTextColor(Color.parseColor("#fc6c26"));
				ok.setText("确定" + "(" + size + ")");

			} else {
				preview.setTextColor(Color.parseColor("#999999"));

				ok.setText("确定");
			}
		}
		return false;
	}

	/**
	 * The menu entry's key selects a folder list; an unknown key, such as "", shows every image.
	 */
	@Override
	public void onClick(SelectImageMenuView menuView) {
		menu.setVisibility(View.GONE);
		title.setText(menuView.getText());
		String key = menuView.getKey();
		if (hash_list.containsKey(key)) {
			loadImages(hash_list.get(key));
		} else {
			loadImages(all_list);
		}
	}

	@Override
	public void onClick(ImagesAdapter adapter, ResourceView view) {

		M_Resource r = view.getResource();
		// Only the pathless camera tile reacts here, and it is blocked once the selection has
		// already reached max.
		if (r != null && TextUtils.isEmpty(r.getPath())) {
			if (adapter.getSelected().size() >= max) {
				showToast("最多选择" + max + "张图片");
				return;
			}

			try {
				String state = Environment.getExternalStorageState();
				// A MediaStore row is inserted first so the camera writes into photoUri, which
				// onActivityResult reads or deletes. Nothing happens when external storage is not
				// mounted.
				if (state.equals(Environment.MEDIA_MOUNTED)) {

					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);

					ContentValues cv = new ContentValues();
					cv.put(MediaStore.Images.Media.DISPLAY_NAME,
							String.valueOf(System.currentTimeMillis())+".jpg");
					cv.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
					photoUri = getContentResolver().insert(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);

					intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

					startActivityForResult(intent, 20);
				}
			} catch (IllegalStateException e) {
				showToast("你的相机权限未开启，请到设置页面开启学乐云教学拍照权限");
			} catch (IllegalArgumentException e) {
				showToast("你的相机权限未开启，请到设置页面开启学乐云教学拍照权限");
			}
		}

	}

}
