/*
 * Renders one M_Resource as a tile. The tile has an icon or thumbnail in iv, a filename in tv or
 * tv2, an optional select checkbox and an optional delete button. Callers inflate it with create
 * and then call one of the three setData overloads, each of which runs init to bind the child
 * views before filling them. Remote resources load through ImageLoadManager from their url or
 * smallurl. Local paths with filetype "6" load through ImageLoadManager, and those with filetype
 * "4" take a cached video thumbnail or start a Task_LoadVideoThumbnail, whose result comes back in
 * onPostGetBitmap. Tile clicks, delete clicks and checkbox changes go to a ResourceViewListener,
 * or open the file directly when resourceShow is set.
 */
package net.fenrezo.xuelets.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.MediaStore.Video.Thumbnails;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.fenrezo.commons.manager.ImageLoadManager;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.asynctask.Task_LoadVideoThumbnail;
import net.fenrezo.xuelets.common.Icons;
import net.fenrezo.xuelets.common.SmallIcons;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.xuelets.utils.FileUtils;
import net.fenrezo.xuelets.utils.LoaderImpl;

public class ResourceView extends RelativeLayout implements Task_LoadVideoThumbnail.LoadImageListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * May be null; onClick then only opens the file when resourceShow allows it, and checkbox
	 * changes are not reported.
	 */
	protected ResourceViewListener				listener;

	protected M_Resource						resource;
	protected CheckBox							chk;
	protected ImageView							iv;
	protected TextView							tv;
	protected TextView							tv2;
	protected ImageButton						del;
	/**
	 * The last thumbnail task this view started; a new request cancels it first unless it is
	 * already cancelled.
	 */
	protected Task_LoadVideoThumbnail			task_loadVideoThumbnail;

	/**
	 * When true and the resource has a path or url, a tile click opens the file through
	 * FileUtils.showFile instead of notifying the listener; the type 6 branch of the four-argument
	 * setData resets it to false.
	 */
	protected boolean							resourceShow	= false;
	/**
	 * Only consulted together with resourceShow: filetype "6" tile clicks then go to the listener
	 * instead of opening the file.
	 */
	protected boolean							multi			= false;
	/**
	 * Built lazily by getBitmapDisplayConfig and reused for every later local load from this view.
	 */
	private BitmapDisplayConfig					displayConfig;

	private Context								context;

	/**
	 * Inflates item_resource without a parent, so the layout root must be a ResourceView or the
	 * cast throws. Children are not looked up here; setData or setImageSize must run before the
	 * other setters.
	 */
	public static ResourceView create(Context context) {
		ResourceView view = (ResourceView) LayoutInflater.from(context).inflate(R.layout.item_resource, null);
		view.context = context;
		return view;
	}

	public ResourceView(Context context) {
		super(context);
		this.context = context;
	}

	public ResourceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public ResourceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public ResourceView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		this.context = context;
	}

	/**
	 * Runs at the start of setData, setImageSize and any rebind to a different resource, so it
	 * hides tv2 again each time; only the type 3 and 6 branches of the four-argument setData show
	 * it afterwards.
	 */
	protected void init() {
		iv = (ImageView) findViewById(R.id.iv);
		chk = (CheckBox) findViewById(R.id.chk);
		del = (ImageButton) findViewById(R.id.del);
		tv = (TextView) findViewById(R.id.tv);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv2.setVisibility(View.GONE);
		setOnClickListener(this);
		del.setOnClickListener(this);
		chk.setOnCheckedChangeListener(this);
	}

	/**
	 * Always rebinds, even for the same resource. A null resource is stored but leaves every child
	 * view as it was.
	 */
	public void setData(M_Resource resource) {

		this.resource = resource;
		init();
		if (resource != null) {
			// The name and type icon go on first; the url and path branches below may replace
			// both.
			if (!TextUtils.isEmpty(resource.getFiletype())) {
				tv.setText(resource.getFilename());
				iv.setImageResource(Icons.getIcons(getContext(), resource.getFiletype(), resource.getFileextension()));
			}

			// A url takes precedence over a local path. The type icon stays visible while smallurl
			// loads, and remains if smallurl is empty.
			if (!TextUtils.isEmpty(resource.getUrl())) {
				iv.setImageResource(Icons.getIcons(getContext(), resource.getFiletype(), resource.getFileextension()));
				String smallurl = resource.getSmallurl();
				if (!TextUtils.isEmpty(smallurl)) {

					ImageLoadManager.getInstance(context).loadImage(iv, smallurl);
				}
				del.setVisibility(View.GONE);
				tv.setText(resource.getFilename());
				tv.setVisibility(View.VISIBLE);
			} else {
				String path = resource.getPath();
				if (!TextUtils.isEmpty(path)) {
					iv.setImageResource(Icons.getIcons(getContext(), resource.getFiletype(), resource.getFileextension()));
					if ("6".equals(resource.getFiletype())) {
						// The loader cache is cleared before each local "6" load. The shared
						// config supplies the loading and failure placeholder and a quarter-screen
						// target size.
						ImageLoadManager.getInstance(context).cleanCache();

						if (!TextUtils.isEmpty(path)) {
							ImageLoadManager.getInstance(context).loadImage(iv, path, getBitmapDisplayConfig());
						} else {
							iv.setImageResource(R.mipmap.loading_bg);
						}

					} else if ("4".equals(resource.getFiletype())) {
						// The memory cache is tried first; only on a miss is a background task
						// started, and its bitmap is applied later in onPostGetBitmap.
						Bitmap bitmap = LoaderImpl.getInstance().getVideoThumbnailFromMemory(path, -1, -1, Thumbnails.MINI_KIND, false);
						if (bitmap != null) {
							iv.setImageBitmap(bitmap);
						} else {
							// Cancels only a task that exists and is not already cancelled.
							if (task_loadVideoThumbnail == null || task_loadVideoThumbnail.isCancelled()) {
							} else {
								task_loadVideoThumbnail.cancel(true);
							}
							task_loadVideoThumbnail = new Task_LoadVideoThumbnail(this);
							task_loadVideoThumbnail.execute(path, path);
						}
					}
					chk.setVisibility(View.GONE);
					tv.setVisibility(View.GONE);
				} else {
					// With neither url nor path the tile becomes an add slot for "image", "video"
					// or "audio"; any other filetype leaves the previous image and visibilities
					// untouched.
					if ("image".equals(resource.getFiletype())) {
						iv.setImageResource(R.mipmap.ic_add_image);
						del.setVisibility(View.GONE);
						chk.setVisibility(View.GONE);
						tv.setVisibility(View.GONE);
					} else if ("video".equals(resource.getFiletype())) {
						iv.setImageResource(R.mipmap.ic_add_video);

						del.setVisibility(View.GONE);
						chk.setVisibility(View.GONE);
						tv.setVisibility(View.GONE);

					} else if ("audio".equals(resource.getFiletype())) {
						iv.setImageResource(R.mipmap.ic_add_audio);

						del.setVisibility(View.GONE);
						chk.setVisibility(View.GONE);
						tv.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Rebinds only when a different object is passed, so calling again with the same resource just
	 * refreshes visibility and images. Checkbox and delete visibility follow the flags first. The
	 * add-slot branch then hides the checkbox but keeps delete as requested. A path-only resource
	 * shows no filename.
	 */
	public void setData(M_Resource resource, boolean canselect, boolean candelete) {

		if (this.resource != resource) {
			init();
			this.resource = resource;
		}
		if (resource != null) {
			chk.setVisibility(canselect ? View.VISIBLE : View.GONE);
			del.setVisibility(candelete ? View.VISIBLE : View.GONE);
			if (!TextUtils.isEmpty(resource.getUrl())) {
				iv.setImageResource(Icons.getIcons(getContext(), resource.getFiletype(), resource.getFileextension()));
				if (!TextUtils.isEmpty(resource.getSmallurl())) {
					ImageLoadManager.getInstance(context).loadImage(iv, resource.getSmallurl());
				}
				tv.setText(resource.getFilename());
				tv.setVisibility(View.VISIBLE);
			} else {
				String path = resource.getPath();
				if (!TextUtils.isEmpty(path)) {
					iv.setImageResource(Icons.getIcons(getContext(), resource.getFiletype(), resource.getFileextension()));
					if ("4".equals(resource.getFiletype())) {
						Bitmap bitmap = LoaderImpl.getInstance().getVideoThumbnailFromMemory(path, -1, -1, Thumbnails.MINI_KIND, false);
						if (bitmap != null) {
							iv.setImageBitmap(bitmap);
						} else {
							if (task_loadVideoThumbnail == null || task_loadVideoThumbnail.isCancelled()) {
							} else {
								task_loadVideoThumbnail.cancel(true);
							}
							task_loadVideoThumbnail = new Task_LoadVideoThumbnail(this);
							task_loadVideoThumbnail.execute(path, path);
						}
					} else if ("6".equals(resource.getFiletype())) {
						ImageLoadManager.getInstance(context).cleanCache();
						if (!TextUtils.isEmpty(path)) {
							ImageLoadManager.getInstance(context).loadImage(iv, path, getBitmapDisplayConfig());
						} else {
							iv.setImageResource(R.mipmap.loading_bg);
						}
					}
					tv.setVisibility(View.GONE);
				} else {
					if ("image".equals(resource.getFiletype())) {
						iv.setImageResource(R.mipmap.ic_add_image);
						tv.setVisibility(View.GONE);
						chk.setVisibility(View.GONE);

					} else if ("video".equals(resource.getFiletype())) {
						iv.setImageResource(R.mipmap.ic_add_video);
						tv.setVisibility(View.GONE);
						chk.setVisibility(View.GONE);
					} else if ("audio".equals(resource.getFiletype())) {
						iv.setImageResource(R.mipmap.ic_add_audio);
						tv.setVisibility(View.GONE);
						chk.setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Built once per view. The loading_bg bitmap serves as both the loading and the failure image,
	 * and the target is a square a quarter of the screen width, e.g. 270x270 on a 1080-pixel-wide
	 * screen.
	 */
	private BitmapDisplayConfig getBitmapDisplayConfig() {
		if (displayConfig == null) {
			displayConfig = new BitmapDisplayConfig();
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.loading_bg);
			displayConfig.setLoadingBitmap(bitmap);
			displayConfig.setLoadfailBitmap(bitmap);
			displayConfig.setBitmapHeight(DisplayUtil.getScreenWidth() / 4);
			displayConfig.setBitmapWidth(DisplayUtil.getScreenWidth() / 4);
			displayConfig.setAnimationType(1);
		}
		return displayConfig;
	}

	/**
	 * type selects the tile mode. The checkbox is always hidden, delete is shown only for type 4
	 * and tv is hidden. Types 5 and 3 scale CENTER_INSIDE and the rest CENTER_CROP. Later branches
	 * may show tv2, which init hid.
	 */
	public void setData(M_Resource resource, int type, int width, int height) {
		if (this.resource != resource) {
			init();
			this.resource = resource;
		}
		if (resource != null) {
			chk.setVisibility(View.GONE);
			if (type == 4) {
				del.setVisibility(View.VISIBLE);
			} else {
				del.setVisibility(View.GONE);
			}
			tv.setVisibility(View.GONE);
			if (type == 5 || type == 3) {
				iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			} else {
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			// Type 5 shows the courseware icon until smallurl, if present, replaces it.
			if (type == 5) {
				iv.setImageResource(R.mipmap.ic_courseware);
				if (!TextUtils.isEmpty(resource.getSmallurl())) {
					ImageLoadManager.getInstance(context).loadImage(iv, resource.getSmallurl());
				}
			} else if (type == 4) {
				if (!TextUtils.isEmpty(resource.getPath())) {
					iv.setImageResource(Icons.getIcons(getContext(), resource.getFiletype(), resource.getFileextension()));
					if ("4".equals(resource.getFiletype())) {
						Bitmap bitmap = LoaderImpl.getInstance().getVideoThumbnailFromMemory(resource.getPath(), -1, -1, Thumbnails.MINI_KIND, false);
						if (bitmap != null) {
							iv.setImageBitmap(bitmap);
						} else {
							if (task_loadVideoThumbnail == null || task_loadVideoThumbnail.isCancelled()) {
							} else {
								task_loadVideoThumbnail.cancel(true);
							}
							task_loadVideoThumbnail = new Task_LoadVideoThumbnail(this);
							task_loadVideoThumbnail.execute(resource.getPath(), resource.getPath());
						}
					} else if ("6".equals(resource.getFiletype())) {
						// This local "6" load does not clear the cache first, unlike the other two
						// overloads.
						ImageLoadManager.getInstance(context).loadImage(iv, resource.getPath(), getBitmapDisplayConfig());
					}
					tv.setVisibility(View.GONE);
				} else {
					if ("image".equals(resource.getFiletype())) {
						iv.setImageResource(R.mipmap.ic_add_image);
						tv.setVisibility(View.GONE);
						chk.setVisibility(View.GONE);
						del.setVisibility(View.GONE);
					} else if ("video".equals(resource.getFiletype())) {
						iv.setImageResource(R.mipmap.ic_add_video);
						tv.setVisibility(View.GONE);
						chk.setVisibility(View.GONE);
						del.setVisibility(View.GONE);
					} else if ("audio".equals(resource.getFiletype())) {
						iv.setImageResource(R.mipmap.ic_add_audio);
						tv.setVisibility(View.GONE);
						chk.setVisibility(View.GONE);
						del.setVisibility(View.GONE);
					}
				}
			} else if (type == 3) {
				// Type 3 uses the small icon set and shows the filename in tv2, or hides tv2 when
				// the name is empty.
				iv.setImageResource(SmallIcons.getIcons(getContext(), resource.getFiletype(), resource.getFileextension()));
				if (!TextUtils.isEmpty(resource.getFilename())) {
					tv2.setText(resource.getFilename());
					tv2.setVisibility(View.VISIBLE);
				} else {
					tv2.setVisibility(View.GONE);
				}

			} else if (type == 6) {
				String url = resource.getUrl();
				tv2.setText(resource.getFilename());
				tv2.setVisibility(View.VISIBLE);
				// Clearing resourceShow means a tile click reaches the listener, if any, instead
				// of opening the file.
				resourceShow = false;

				if (!TextUtils.isEmpty(url)) {
					ImageLoadManager.getInstance(context).loadImage(iv, url);
				}

			} else {
				// Picks the remote image: type 7 with filetype "6" loads url, and every other case
				// loads smallurl. For example, url "u" and smallurl "s" load "u" for type 7 and
				// "s" for type 2.
				String url = resource.getSmallurl();
				if (type == 7 && "6".equals(resource.getFiletype())) {
					url = resource.getUrl();
				}
				iv.setImageResource(Icons.getIcons(getContext(), resource.getFiletype(), resource.getFileextension()));
				// Only when the chosen url is empty does it fall back to the local path. Here a
				// "6" path loads without the shared display config.
				if (!TextUtils.isEmpty(url)) {
					ImageLoadManager.getInstance(context).loadImage(iv, url);
				} else {
					if (!TextUtils.isEmpty(resource.getPath())) {
						iv.setImageResource(Icons.getIcons(getContext(), resource.getFiletype(), resource.getFileextension()));
						if ("4".equals(resource.getFiletype())) {
							Bitmap bitmap = LoaderImpl.getInstance().getVideoThumbnailFromMemory(resource.getPath(), -1, -1, Thumbnails.MINI_KIND, false);
							if (bitmap != null) {
								iv.setImageBitmap(bitmap);
							} else {
								if (task_loadVideoThumbnail == null || task_loadVideoThumbnail.isCancelled()) {
								} else {
									task_loadVideoThumbnail.cancel(true);
								}
								task_loadVideoThumbnail = new Task_LoadVideoThumbnail(this);
								task_loadVideoThumbnail.execute(resource.getPath(), resource.getPath());
							}
						} else if ("6".equals(resource.getFiletype())) {
							ImageLoadManager.getInstance(context).loadImage(iv, resource.getPath());
						}
					}
				}
			}
		}
	}

	public M_Resource getResource() {
		return resource;
	}

	/**
	 * A null listener is allowed; see onClick for the fallback.
	 */
	public void setListener(ResourceViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Disables the checkbox around the change so onCheckedChanged skips the listener; programmatic
	 * checks are therefore not reported. chk must already be bound by a setData call.
	 */
	public void setChecked(boolean isChecked) {
		chk.setEnabled(false);
		chk.setChecked(isChecked);
		chk.setEnabled(true);
	}

	/**
	 * del must already be bound by init.
	 */
	public void setDeletable(boolean isDeletable) {
		del.setVisibility(isDeletable ? View.VISIBLE : View.GONE);
	}

	public ResourceView setResourceShow(boolean resourceShow) {
		this.resourceShow = resourceShow;
		return this;
	}

	public ResourceView setMulti(boolean multi) {
		this.multi = multi;
		return this;
	}

	/**
	 * Each callback receives this view; getResource gives the bound item.
	 */
	public interface ResourceViewListener {
		abstract void onCheckedChanged(ResourceView view, boolean isChecked);

		abstract void onClick(ResourceView view);

		abstract void onDelete(ResourceView view);
	}

	/**
	 * resource must be set whenever resourceShow is true, because its getters are called here
	 * without a null check.
	 */
	@Override
	public void onClick(View v) {
		if (listener != null) {
			if (v == this) {
				// Opens the file unless multi is set and the filetype is "6"; every other tile
				// click goes to listener.onClick.
				if (resourceShow && (!TextUtils.isEmpty(resource.getPath()) || !TextUtils.isEmpty(resource.getUrl()))) {
					if (multi && "6".equals(resource.getFiletype())) {
						listener.onClick(this);
					} else {
						FileUtils.showFile(getContext(), resource);
					}
				} else {
					listener.onClick(this);
				}
			} else if (v == del) {
				listener.onDelete(this);
			} else if (v == chk) {

			}
		} else {
			// Without a listener, the only reaction is opening the file under the same
			// resourceShow and path-or-url conditions.
			if (resourceShow && (!TextUtils.isEmpty(resource.getPath()) || !TextUtils.isEmpty(resource.getUrl()))) {
				FileUtils.showFile(getContext(), resource);
			}
		}
	}

	/**
	 * Runs init itself, so it works before any setData. If iv has no layout params, plain params
	 * are created. The width and height go straight into the params, so they are pixels or the
	 * MATCH_PARENT/WRAP_CONTENT constants.
	 */
	public void setImageSize(int width, int height) {

		init();

		ViewGroup.LayoutParams params = iv.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(width, height);
		}
		params.width = width;
		params.height = height;
		iv.setLayoutParams(params);
	}

	@Override
	public void onPreGetBitmap() {

	}

	/**
	 * A null result is dropped, as is one whose key no longer equals the bound resource's path,
	 * for example after the view was rebound to another item.
	 */
	@Override
	public void onPostGetBitmap(String key, Bitmap result) {
		if (result != null && resource != null && TextUtils.equals(key, resource.getPath())) {
			iv.setImageBitmap(result);
		}
	}

	@Override
	public Bitmap getBitmap(String... params) {
		return null;
	}

	/**
	 * Forwards only while the checkbox is enabled; setChecked disables it during programmatic
	 * updates, so only user toggles reach the listener.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (listener != null) {

			if (chk.isEnabled()) {
				listener.onCheckedChanged(this, isChecked);
			}
		}
	}

}
