/*
 * Shows one resource as a tile with an image, a file name, a check box and a delete button,
 * inflated from one of two layouts picked by a styled attribute. One of three setData overloads
 * stores the M_Resource and decides what the image shows: a remote small image, a watermarked
 * frame for file type "4", a local-path thumbnail, or a fixed upload placeholder. The same call
 * decides which widgets are hidden. Clicks and check changes go to the ResourceViewListener, or,
 * when resource showing is on, open the file through FileIntentUtils. The image-loader configs are
 * built lazily and cached per view.
 */
package net.fenrezo.xuelets.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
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
import net.fenrezo.commons.tools.BitmapUtils;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.common.Icons;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.commons.resourceselect.helper.FileIntentUtils;

public class ResourceView extends RelativeLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private Context context;
    private ImageView iv;
    private CheckBox chk;
    private ImageButton del;
    private TextView tv;
    private TextView tv2;
    /**
     * The resource last passed to setData, or null before that. onClick reads its path and url, so
     * setData should run with a non-null resource before the tile can be clicked.
     */
    private M_Resource resource;
    private ResourceView.ResourceViewListener listener;

    /**
     * Each of these four configs is built on first use by its getter and then reused for the life
     * of this view. They differ in placeholder drawable, target size and thumbnail kind.
     */
    private BitmapDisplayConfig displayConfig;
    private BitmapDisplayConfig waterMarkdisplayConfig;

    private BitmapDisplayConfig ThumbnailImagedisplayConfig;
    private BitmapDisplayConfig ThumbnailVideodisplayConfig;

    /**
     * Only onClick reads these flags. resourceShow lets a tile click open the file itself, and
     * multi, together with file type "6", sends that click to the listener instead.
     */
    private boolean resourceShow = false;
    private boolean multi = false;

    public static ResourceView create(Context context) {
        ResourceView view = new ResourceView(context);
        return view;
    }

    public ResourceView(Context context) {
        this(context, null);
    }

    public ResourceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ResourceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ResourceView(Context context, AttributeSet attrs, int defStyleAttr,
                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Builds the config that the three-argument setData uses for small remote images. It uses
     * ic_default_image as the loading and failure placeholder and a square target of one fifth of
     * the screen width, so a 1080 px screen gives 216 x 216.
     */
    private BitmapDisplayConfig getBitmapDisplayConfig() {
        if (displayConfig == null) {
            displayConfig = new BitmapDisplayConfig();
            Bitmap defBitmap = BitmapUtils.readBitMap(context, R.drawable.ic_default_image);
            displayConfig.setLoadingBitmap(defBitmap);
            displayConfig.setLoadfailBitmap(defBitmap);
            displayConfig.setBitmapHeight(DisplayUtil.getScreenWidth() / 5);
            displayConfig.setBitmapWidth(DisplayUtil.getScreenWidth() / 5);
            displayConfig.setAnimationType(1);
        }
        return displayConfig;
    }

    /**
     * Builds the config for frames loaded by loadVideoImage. It adds the ic_video_watermark bitmap
     * as a watermark and uses ic_default_image_failed for both placeholders. Its target is half
     * the screen width square, so a 1080 px screen gives 540 x 540.
     */
    private BitmapDisplayConfig getDisplayConfig() {
        if (waterMarkdisplayConfig == null) {
            waterMarkdisplayConfig = new BitmapDisplayConfig();
            Bitmap waterMarkBitmap = BitmapUtils.readBitMap(context, R.mipmap.ic_video_watermark);
            waterMarkdisplayConfig.setWaterMarkBitmap(waterMarkBitmap);

            Bitmap defBitmap = BitmapUtils.readBitMap(context, R.drawable.ic_default_image_failed);
            waterMarkdisplayConfig.setLoadingBitmap(defBitmap);
            waterMarkdisplayConfig.setLoadfailBitmap(defBitmap);
            waterMarkdisplayConfig.setBitmapHeight(DisplayUtil.getScreenWidth() / 2);
            waterMarkdisplayConfig.setBitmapWidth(DisplayUtil.getScreenWidth() / 2);
            waterMarkdisplayConfig.setAnimationType(1);
        }

        return waterMarkdisplayConfig;
    }

    /**
     * Config for local paths of file type "6": ic_default_activity placeholder, one-fifth-screen
     * square, and thumbnail kind IMAGE, which the loader receives with the path.
     */
    private BitmapDisplayConfig getThumbnailImagedisplayConfig() {
        if (ThumbnailImagedisplayConfig == null) {
            ThumbnailImagedisplayConfig = new BitmapDisplayConfig();
            Bitmap defBitmap = BitmapUtils.readBitMap(context, R.drawable.ic_default_activity);
            ThumbnailImagedisplayConfig.setLoadingBitmap(defBitmap);
            ThumbnailImagedisplayConfig.setLoadfailBitmap(defBitmap);
            ThumbnailImagedisplayConfig.setBitmapHeight(DisplayUtil.getScreenWidth() / 5);
            ThumbnailImagedisplayConfig.setBitmapWidth(DisplayUtil.getScreenWidth() / 5);
            ThumbnailImagedisplayConfig.setThumbnailEnum(BitmapDisplayConfig.ThumbnailEnum.IMAGE);
            ThumbnailImagedisplayConfig.setAnimationType(1);
        }
        return ThumbnailImagedisplayConfig;
    }

    /**
     * Same as the image thumbnail config, but with ic_default_image_failed as the placeholder and
     * thumbnail kind VIDEO. It is used for local paths of file type "4".
     */
    private BitmapDisplayConfig getThumbnailVideodisplayConfig() {
        if (ThumbnailVideodisplayConfig == null) {
            ThumbnailVideodisplayConfig = new BitmapDisplayConfig();
            Bitmap failBitmap = BitmapUtils.readBitMap(context, R.drawable.ic_default_image_failed);
            ThumbnailVideodisplayConfig.setLoadingBitmap(failBitmap);
            ThumbnailVideodisplayConfig.setLoadfailBitmap(failBitmap);
            ThumbnailVideodisplayConfig.setBitmapHeight(DisplayUtil.getScreenWidth() / 5);
            ThumbnailVideodisplayConfig.setBitmapWidth(DisplayUtil.getScreenWidth() / 5);
            ThumbnailVideodisplayConfig.setThumbnailEnum(BitmapDisplayConfig.ThumbnailEnum.VIDEO);
            ThumbnailVideodisplayConfig.setAnimationType(1);
        }
        return ThumbnailVideodisplayConfig;
    }

    /**
     * Every constructor runs this before any setter can be called, so the other methods may assume
     * the child views exist.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // Index 0 of the MultiResourceView styleable selects the layout and defaults to 0 when it
        // is absent.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MultiResourceView);
        int type = 0;
        if (array != null) {
            type = array.getInt(0, 0);
        }
        if (array != null) {
            array.recycle();
        }
        // Type 0 inflates res and any other value inflates res_02. Both layouts must define riv,
        // rchk, rdel, rtv and rtv2, or the lookups and calls below fail.
        if (type == 0) {
            View.inflate(context, R.layout.res, this);
        } else {
            View.inflate(context, R.layout.res_02, this);
        }
        iv = (ImageView) findViewById(R.id.riv);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setAdjustViewBounds(true);
        chk = (CheckBox) findViewById(R.id.rchk);
        del = (ImageButton) findViewById(R.id.rdel);
        tv = (TextView) findViewById(R.id.rtv);
        tv2 = (TextView) findViewById(R.id.rtv2);
        tv2.setVisibility(View.GONE);
        // The tile and the delete button share onClick, which tells them apart by the clicked
        // view. The check box reports through onCheckedChanged instead.
        this.setOnClickListener(this);
        del.setOnClickListener(this);
        chk.setOnCheckedChangeListener(this);
    }

    /**
     * Callers pass the string that CommonUtil.getJpgUrlFormVideoUrl returns for the resource's
     * file key. The image is loaded with the watermark config.
     */
    private void loadVideoImage(String filekey) {
        ImageLoadManager.getInstance(context)
                .loadImage(iv, filekey, getDisplayConfig());
    }

    public M_Resource getResource() {
        return resource;
    }

    /**
     * Check changes reach the listener only while the box is enabled. setChecked disables the box
     * around its own change, so changes made in code are not echoed back.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (listener != null && chk.isEnabled()) {
            listener.onCheckedChanged(this, isChecked);
        }
    }

    /**
     * With a listener, a tile click opens the file via showFile when resourceShow is on and the
     * resource has a path or url. The exception is file type "6" in multi mode, which calls
     * listener.onClick; every other tile click also calls listener.onClick. A click on the delete
     * button calls onDelete. Without a listener, only the file-opening case acts. Example:
     * resourceShow on, multi on, type "6" with a url gives listener.onClick, and the file is not
     * opened.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            if (v == this) {
                if (resourceShow && (!TextUtils.isEmpty(resource.getPath()) || !TextUtils.isEmpty(resource.getUrl()))) {
                    if (multi && "6".equals(resource.getFiletype())) {
                        listener.onClick(this);
                    } else {
                        FileIntentUtils.showFile(context, resource, this);
                    }
                } else {
                    listener.onClick(this);
                }

            } else if (v == del) {
                listener.onDelete(this);
            }
        } else {
            if (resourceShow && (!TextUtils.isEmpty(resource.getPath()) || !TextUtils.isEmpty(resource.getUrl()))) {
                FileIntentUtils.showFile(context, resource, this);
            }
        }
    }

    /**
     * Updates the box without notifying the listener, because isEnabled is false during the
     * change. The box is always left enabled afterwards.
     */
    public void setChecked(boolean isChecked) {
        chk.setEnabled(false);
        chk.setChecked(isChecked);
        chk.setEnabled(true);
    }

    /**
     * The url is checked first, then the local path, then neither. With a url, the type icon is
     * shown and may be replaced by the watermarked frame (type "4") or the small url, and the
     * delete button is hidden. With a path only, types "6" and "4" get a thumbnail. With neither,
     * image, video and audio each pick an upload placeholder. This overload only hides widgets, so
     * a reused view keeps earlier GONE states.
     */
    public void setData(M_Resource res) {
        this.resource = res;
        // A null resource only clears the stored field; the widgets keep showing the previous
        // data.
        if (resource != null) {
            int icon = Icons
                    .getIcons(context, resource.getFiletype(), resource.getFileextension());
            String path = resource.getPath();
            String smallUrl = resource.getSmallurl();
            String fileType = resource.getFiletype();

            // Any non-empty file type first shows the name and the type icon, which the branches
            // below may replace.
            if (!TextUtils.isEmpty(fileType)) {
                tv.setText(resource.getFilename());
                iv.setImageResource(icon);
            }
            if (!TextUtils.isEmpty(resource.getUrl())) {
                iv.setImageResource(icon);
                if ("4".equals(fileType)) {//VIDEO

                    loadVideoImage(CommonUtil.getJpgUrlFormVideoUrl(resource.getFilekey()));

                } else if (!TextUtils.isEmpty(smallUrl)) {
                    ImageLoadManager.getInstance(context).loadImage(iv, smallUrl);
                }
                del.setVisibility(View.GONE);
                tv.setText(resource.getFilename());
            } else if (!TextUtils.isEmpty(path)) {

                if ("6".equals(fileType)) {
                    ImageLoadManager.getInstance(context).loadImage(iv, path, getThumbnailImagedisplayConfig());
                } else if ("4".equals(fileType)) {
                    ImageLoadManager.getInstance(context).loadImage(iv, path, getThumbnailVideodisplayConfig());
                }

                chk.setVisibility(View.GONE);
                tv.setVisibility(View.GONE);
            } else {
                if ("image".equals(fileType)) {
                    iv.setImageResource(R.drawable.upload_pic);
                    del.setVisibility(View.GONE);
                    chk.setVisibility(View.GONE);
                    tv.setVisibility(View.GONE);
                } else if ("video".equals(fileType)) {
                    iv.setImageResource(R.drawable.upload_video);
                    del.setVisibility(View.GONE);
                    chk.setVisibility(View.GONE);
                    tv.setVisibility(View.GONE);
                } else if ("audio".equals(fileType)) {
                    iv.setImageResource(R.drawable.upload_voice);
                    del.setVisibility(View.GONE);
                    chk.setVisibility(View.GONE);
                    tv.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Always hides the check box and the main label. The delete button shows only for type 4,
     * unless the placeholder branch hides it again. Types 3 and 5 scale the image to fit inside;
     * all other types crop it. Type 5 shows ic_courseware and then the small url, type 4 a path
     * thumbnail or placeholder, and type 3 the type icon and name in tv2. Type 6 loads the url,
     * and every other type goes to the last branch.
     */
    public void setData(M_Resource res, int type, int imgW, int imgH) {
        if (this.resource != res)
            this.resource = res;
        if (resource != null) {
            int icon = Icons
                    .getIcons(context, resource.getFiletype(), resource.getFileextension());
            String path = resource.getPath();
            String smallUrl = resource.getSmallurl();
            String fileType = resource.getFiletype();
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
            if (type == 5) {
                iv.setImageResource(R.mipmap.ic_courseware);
                if (!TextUtils.isEmpty(smallUrl)) {
                    ImageLoadManager.getInstance(context).loadImage(iv, smallUrl);
                }
            } else if (type == 4) {
                if (!TextUtils.isEmpty(path)) {

                    if ("4".equals(resource.getFiletype())) {//VIDEO
                        ImageLoadManager.getInstance(context).loadImage(iv, path, getThumbnailVideodisplayConfig());
                    } else if ("6".equals(resource.getFiletype())) {
                        ImageLoadManager.getInstance(context).loadImage(iv, path, getThumbnailImagedisplayConfig());
                    }
                    tv.setVisibility(View.GONE);
                } else {
                    if ("image".equals(fileType)) {
                        iv.setImageResource(R.drawable.upload_pic);
                        tv.setVisibility(View.GONE);
                        chk.setVisibility(View.GONE);
                        del.setVisibility(View.GONE);
                    } else if ("video".equals(fileType)) {
                        iv.setImageResource(R.drawable.upload_video);
                        tv.setVisibility(View.GONE);
                        chk.setVisibility(View.GONE);
                        del.setVisibility(View.GONE);
                    } else if ("audio".equals(fileType)) {
                        iv.setImageResource(R.drawable.upload_voice);
                        tv.setVisibility(View.GONE);
                        chk.setVisibility(View.GONE);
                        del.setVisibility(View.GONE);
                    }
                }
            } else if (type == 3) {
                iv.setImageResource(icon);
                if (!TextUtils.isEmpty(resource.getFilename())) {
                    tv2.setText(resource.getFilename());
                    tv2.setVisibility(View.VISIBLE);
                } else {
                    tv2.setVisibility(View.GONE);
                }
            } else if (type == 6) {
                final String url = resource.getUrl();
                tv2.setText(resource.getFilename());
                tv2.setVisibility(View.VISIBLE);
                // After this, tile clicks go to the listener rather than opening the file, until
                // setResourceShow is called again.
                resourceShow = false;
                if (!TextUtils.isEmpty(url)) {
                    if ("4".equals(fileType)) {//VIDEO

                        loadVideoImage(CommonUtil.getJpgUrlFormVideoUrl(resource.getFilekey()));

                    } else {
                        ImageLoadManager.getInstance(context).loadImage(iv, url);
                    }
                }
            } else {
                // The small url is the default. Because && binds tighter than ||, the full url
                // replaces it for type 7 with file type "6", or for file type "4" at any type.
                // Example: type 1, file type "4", empty small url and a set url loads the frame.
                // Type 1, file type "6", empty small url leaves imgUrl empty, so the local path
                // thumbnail is used.
                String imgUrl = resource.getSmallurl();
                if (type == 7 && "6".equals(fileType) || "4".equals(fileType)) {
                    imgUrl = resource.getUrl();
                }
                iv.setImageResource(icon);
                if (!TextUtils.isEmpty(imgUrl)) {
                    // For file type "4", a non-empty imgUrl only decides whether to load. The
                    // image itself comes from the file key.
                    if ("4".equals(fileType)) {//VIDEO

                        loadVideoImage(CommonUtil.getJpgUrlFormVideoUrl(resource.getFilekey()));

                    } else {
                        ImageLoadManager.getInstance(context).loadImage(iv, imgUrl);
                    }
                } else {
                    if (!TextUtils.isEmpty(path)) {
                        if ("4".equals(resource.getFiletype())) {//VIDEO
                            ImageLoadManager.getInstance(context).loadImage(iv, path, getThumbnailVideodisplayConfig());
                        } else if ("6".equals(resource.getFiletype())) {
                            ImageLoadManager.getInstance(context).loadImage(iv, path, getThumbnailImagedisplayConfig());
                        }
                    }
                }
            }
        }
    }

    /**
     * Sets the box and delete button from the flags, then follows the same url, path and
     * placeholder order as setData(M_Resource). Small remote images use the one-fifth-screen
     * default config here. The placeholder branch hides the box even when showChk is true.
     */
    public void setData(M_Resource res, boolean showChk, boolean showDel) {
        if (this.resource != res)
            this.resource = res;
        if (resource != null) {
            String path = resource.getPath();
            String smallUrl = resource.getSmallurl();
            String fileType = resource.getFiletype();
            chk.setVisibility(showChk ? View.VISIBLE : View.GONE);
            del.setVisibility(showDel ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(resource.getUrl())) {
                if ("4".equals(fileType)) {//VIDEO
                    loadVideoImage(CommonUtil.getJpgUrlFormVideoUrl(resource.getFilekey()));
                } else if (!TextUtils.isEmpty(smallUrl)) {
                    ImageLoadManager.getInstance(context).loadImage(iv, resource.getSmallurl(), getBitmapDisplayConfig());
                }
                tv.setText(resource.getFilename());
            } else if (!TextUtils.isEmpty(path)) {
                if ("4".equals(fileType)) {//VIDEO
                    ImageLoadManager.getInstance(context).loadImage(iv, path, getThumbnailVideodisplayConfig());
                } else if ("6".equals(fileType)) {
                    ImageLoadManager.getInstance(context).loadImage(iv, path, getThumbnailImagedisplayConfig());
                }
                tv.setVisibility(View.GONE);
            } else {
                if ("image".equals(fileType)) {
                    iv.setImageResource(R.drawable.upload_pic);
                    tv.setVisibility(View.GONE);
                    chk.setVisibility(View.GONE);
                } else if ("video".equals(fileType)) {
                    iv.setImageResource(R.drawable.upload_video);
                    tv.setVisibility(View.GONE);
                    chk.setVisibility(View.GONE);
                } else if ("audio".equals(fileType)) {
                    iv.setImageResource(R.drawable.upload_voice);
                    tv.setVisibility(View.GONE);
                    chk.setVisibility(View.GONE);
                }
            }
        }
    }

    public void setDeletable(boolean isDeletable) {
        del.setVisibility(isDeletable ? View.VISIBLE : View.GONE);
    }

    /**
     * Reuses the image's existing layout params when present, so subclass fields such as margins
     * are kept. setLayoutParams runs in both cases, so the new size triggers a layout pass.
     */
    public void setImageSize(int width, int height) {
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        iv.setLayoutParams(params);
    }

    public void setListener(ResourceView.ResourceViewListener listener) {
        this.listener = listener;
    }

    /**
     * Both setters only change how onClick routes later clicks, and they return this for chaining.
     */
    public ResourceView setMulti(boolean multi) {
        this.multi = multi;
        return this;
    }

    public ResourceView setResourceShow(boolean resourceShow) {
        this.resourceShow = resourceShow;
        return this;
    }

    /**
     * onCheckedChanged fires for box changes not made by setChecked, onClick for tile clicks the
     * view does not open itself, and onDelete for the delete button.
     */
    public interface ResourceViewListener {
        void onCheckedChanged(ResourceView view, boolean isChecked);

        void onClick(ResourceView view);

        void onDelete(ResourceView view);
    }
}
