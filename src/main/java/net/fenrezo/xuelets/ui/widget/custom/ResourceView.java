/*
 * Shows one M_Resource as a tile with a thumbnail, a checkbox, a delete button and two labels. The
 * constructor inflates one of two layouts, chosen by a styled attribute, and wires the tile,
 * delete button and checkbox to this class. One of the setData overloads then picks the thumbnail
 * source and which child views are visible, either from the resource alone or from a numeric
 * style. Taps and user check changes go to a ResourceViewListener, or, with none set, may open the
 * file directly; setChecked changes the box without reporting back.
 */
package net.fenrezo.xuelets.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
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

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.file.XLFileIcon;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.media.resourceselect.helper.FileIntentUtils;
import net.fenrezo.xuelets.R;

public class ResourceView extends RelativeLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private Context context;
    private ImageView iv;
    private CheckBox chk;
    private ImageButton del;
    private TextView tv;
    private TextView tv2;
    private ResourceViewListener listener;
    private M_Resource resource;

    /**
     * When true, a tap on a tile that has a path or url opens the file instead of only calling the
     * listener.
     */
    private boolean resourceShow = false;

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

    public static ResourceView create(Context context) {
        return new ResourceView(context);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // Reads attribute index 0 of MultiResourceView, which is 0 when attrs is null; 0 inflates
        // item_resource and any other value item_resource_sync.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiResourceView);
        int style = 0;
        if (a != null) {
            style = a.getInt(0, 0);
        }
        if (a != null) {
            a.recycle();
        }
        if (style == 0) {
            View.inflate(context, R.layout.item_resource, this);
        } else {
            View.inflate(context, R.layout.item_resource_sync, this);
        }
        iv = (ImageView) findViewById(R.id.iv);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setAdjustViewBounds(true);
        chk = (CheckBox) findViewById(R.id.chk);
        del = (ImageButton) findViewById(R.id.del);
        tv = (TextView) findViewById(R.id.tv);
        tv2 = (TextView) findViewById(R.id.tv2);
        // The second label stays hidden unless setData with style 3 or 6 shows it.
        tv2.setVisibility(View.GONE);
        // Both the whole tile and the delete button go to onClick, which tells them apart by the
        // view passed in.
        setOnClickListener(ResourceView.this);
        del.setOnClickListener(ResourceView.this);
        chk.setOnCheckedChangeListener(ResourceView.this);
    }

    private void loadImage(String url) {
        ImageManager.bindImage(iv, url);
    }

    private void loadImageWithCache(String url) {
        ImageManager.bindImage(iv,url,ImageManager.getCommonProvider().getCacheSourceOption());
    }

    private void loadVideo(String url) {
        ImageManager.bindImage(iv.getContext(), iv, url, ImageManager.getCommonProvider().getVideoOption());
    }


    /**
     * Fills the tile from the resource alone: a remote url wins over a local path, and a resource
     * with neither becomes an "add" placeholder.
     */
    public void setData(M_Resource resource) {
        this.resource = resource;
        if (resource!=null) {
            String pathOrUrl = resource.getAvailablePathOrUrl();
            String type = XLFileExtension.getFileType(pathOrUrl);
            int larges = XLFileIcon.getLargeIcons(type);
            // The generic large icon for the type is set first, so a recycled tile never keeps the
            // previous image while the new one loads.
            iv.setImageResource(larges);
            if (!TextUtils.isEmpty(resource.getFileName())) {
                tv.setText(resource.getFileName());
            }
            if (!TextUtils.isEmpty(resource.getUrl())) {
                // Type "4" loads smallUrl with the video option; other types load smallUrl, or the
                // full url when smallUrl is empty, with the cache option.
                if ("4".equals(type)) {
                    loadVideo(resource.getSmallUrl());
                } else {

                    loadImageWithCache(TextUtils.isEmpty(resource.getSmallUrl())?resource.getUrl():resource.getSmallUrl());

                }
            } else {
                // Without a url the checkbox and name are hidden; the overload with enableEdit
                // shows the checkbox again only if a path exists.
                chk.setVisibility(GONE);
                tv.setVisibility(GONE);
                if(TextUtils.isEmpty(resource.getPath())){
                    del.setVisibility(GONE);
                    // no local file yet: show the "add" placeholder for the file type
                    switch (type){
                        case "6":
                            iv.setImageResource(R.mipmap.ic_add_image);
                            break;
                        case "4":
                            iv.setImageResource(R.mipmap.ic_add_video);
                            break;
                        case "5":
                            iv.setImageResource(R.mipmap.ic_add_audio);
                            break;
                    }
                }else{
                    // Local files get a thumbnail only for types "4" and "6"; others keep the
                    // large icon.
                    if ("4".equals(type)) {
                        UIUtils.bindLocalVideoThumb(iv, resource.getPath());
                    } else if ("6".equals(type)) {
                        loadImage(resource.getPath());
                    }
                }
            }
        }
    }

    public void setData(M_Resource resource, boolean enableEdit, boolean deletable) {
        this.resource = resource;
        if (resource!=null) {
            setData(resource);
            // Visibility is only changed for a resource with a path or url, so a placeholder keeps
            // the checkbox and delete button hidden.
            if (!TextUtils.isEmpty(resource.getPath()) || !TextUtils.isEmpty(resource.getUrl())) {
                chk.setVisibility(enableEdit ? View.VISIBLE : View.GONE);
                del.setVisibility(deletable ? View.VISIBLE : View.GONE);
            }
        }
    }


    /**
     * Lays the tile out by style: 5 shows a fixed icon replaced by smallUrl when present, 4 shows
     * local files or add placeholders, 3 adds a file name label, 6 loads the full url and turns
     * file opening off, and any other style prefers the remote image over the local path.
     */
    public void setData(M_Resource resource,int style) {
        if(this.resource!=resource){
            this.resource = resource;
        }
        if (resource!=null) {
            String availablePathOrUrl = resource.getAvailablePathOrUrl();
            // The type comes from the path or url, while some branches below check getFileType()
            // on the resource instead.
            String type = XLFileExtension.getFileType(availablePathOrUrl);
            int larges = XLFileIcon.getLargeIcons(type);
            iv.setImageResource(larges);


            String path = resource.getPath();
            String smallUrl = resource.getSmallUrl();

            // Checkbox and name start hidden; only style 4 shows the delete button.
            chk.setVisibility(View.GONE);
            if(style==4) {
                del.setVisibility(View.VISIBLE);
            }else{
                del.setVisibility(View.GONE);
            }
            tv.setVisibility(View.GONE);
            // Styles 5 and 3 fit the whole image inside the view; the rest crop it to fill.
            if (style == 5 || style==3) {
                iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            } else {
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            if (style==5) {
                iv.setImageResource(R.mipmap.ic_courseware);
                if (!TextUtils.isEmpty(smallUrl)) {
                    loadImage(smallUrl);
                }
            } else if (style == 4) {
                if (!TextUtils.isEmpty(path)) {
                    if ("4".equals(resource.getFileType())) {
                        UIUtils.bindLocalVideoThumb(iv, path);
                    } else if ("6".equals(resource.getFileType())) {
                        loadImage(path);
                    }
                    tv.setVisibility(View.GONE);
                }else{
                    if ("6".equals(type)) {
                        iv.setImageResource(R.mipmap.ic_add_image);
                        tv.setVisibility(View.GONE);
                        chk.setVisibility(View.GONE);
                        // The add placeholders hide the delete button even though style 4 showed
                        // it above.
                        del.setVisibility(GONE);
                    } else if ("4".equals(type)) {
                        iv.setImageResource(R.mipmap.ic_add_video);
                        tv.setVisibility(View.GONE);
                        chk.setVisibility(View.GONE);
                        del.setVisibility(GONE);
                    } else if ("5".equals(type)) {
                        iv.setImageResource(R.mipmap.ic_add_audio);
                        tv.setVisibility(View.GONE);
                        chk.setVisibility(View.GONE);
                        del.setVisibility(GONE);
                    }
                }
            } else if (style == 3) {
                if(!TextUtils.isEmpty(resource.getFileName())){
                    tv2.setText(resource.getFileName());
                    tv2.setVisibility(VISIBLE);
                }else{
                    tv2.setVisibility(GONE);
                }

            } else if (style == 6) {
                String url = resource.getUrl();
                tv2.setText(resource.getFileName());
                tv2.setVisibility(View.VISIBLE);
                // Turns off direct file opening, so a tap with a listener set only calls it, and
                // without one does nothing.
                resourceShow = false;
                if (!TextUtils.isEmpty(url)) {

                    if ("4".equals(type)) {
                        loadVideo(resource.getSmallUrl());
                    } else

                    {
                        loadImageWithCache(
                                url);
                    }
                }
            } else {
                String url =
                        resource.getSmallUrl();
                // The full url replaces smallUrl for type "4" in any style, and for type "6" only
                // when style is 7.
                if (style==7 && "6".equals(type) || "4".equals(type)) {
                    url = resource.getUrl();
                }
                if (!TextUtils.isEmpty(url    )) {
                    if ("4".equals(type)) {
                        // For type "4" the thumbnail comes from an address built from the file
                        // key, not from url.
                        loadVideo(CommonUtil.getJpgUrlFormVideoUrl(resource.getFileKey()));
                    } else

                    {
                        loadImageWithCache(
                                url);
                    }
                } else if (!TextUtils.isEmpty(path)){
                    if (     "4".equals(type)) {
                        UIUtils.bindLocalVideoThumb(iv, path);
                    } else if ("6".equals(resource.getFileType())) {
                        loadImage(path);
                    }
                }

            }
        }
    }


    public M_Resource getResource() {
        return resource;
    }

    public void setListener(ResourceViewListener listener) {
        this.listener = listener;
    }

    // the checkbox is disabled while set programmatically so onCheckedChanged does not notify the listener
    public void setChecked(boolean checked) {
        // The box is disabled while it changes, and onCheckedChanged ignores changes made while it
        // is disabled.
        chk.setEnabled(false);
        chk.setChecked(checked);
        chk.setEnabled(true);
    }
    public void setDeletable(boolean deletable){
        del.setVisibility(deletable?VISIBLE:GONE);
    }

    private boolean multi = false;

    public ResourceView setResourceShow(boolean resourceShow) {
        this.resourceShow = resourceShow;
        return this;
    }

    public ResourceView setMulti(boolean multi) {
        this.multi = multi;
        return this;
    }

    @Override
    public void onClick(View v) {
        if (listener!=null) {
            if (v==this) {
                // A file is opened only if the tile has a path or url and either multi is off or
                // the type is not "6"; every other tap goes to the listener.
                if(resourceShow&&(!TextUtils.isEmpty(resource.getPath())||!TextUtils.isEmpty(resource.getUrl()))) {
                    if (!multi||!"6".equals(resource.getFileType())) {
                        FileIntentUtils.showFile(context, resource, v);
                    }else{
                        listener.onClick(this);
                    }
                }else{
                    listener.onClick(this);
                }
            } else if (v==del){
                listener.onDelete(this);
            }
        } else {
            // With no listener, a tap can only open the file, and the delete button does nothing.
            if(resourceShow&&(!TextUtils.isEmpty(resource.getPath())||!TextUtils.isEmpty(resource.getUrl()))) {
                FileIntentUtils.showFile(context, resource, v);
            }
        }
    }

    public void setImageSize(int width, int height) {
        ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
        // A view without layout params gets new ones; the same width and height are set in both
        // cases.
        if (layoutParams==null) {
            layoutParams = new ViewGroup.LayoutParams(width,height);
        }
        layoutParams.width = width;
        layoutParams.height = height;
        iv.setLayoutParams(layoutParams);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only changes made while the box is enabled, meaning ones from the user, reach the
        // listener.
        if (listener!=null&&chk.isEnabled()){
            listener.onCheckedChanged(this, isChecked);
        }
    }

    public ImageView getImageView() {
        return iv;
    }

    public interface ResourceViewListener{
        void onDelete(ResourceView view);
        void onClick(ResourceView view);
        void onCheckedChanged(ResourceView view,boolean isChecked);
    }
}
