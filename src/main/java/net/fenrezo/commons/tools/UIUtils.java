/*
 * Helpers for binding file thumbnails into ImageViews, showing and hiding the soft keyboard,
 * applying ripple backgrounds and reaching an Activity's root views. bindResourceView picks a
 * display path for each resource type and hands local videos to bindLocalVideoThumb. That method
 * decodes on an xUtils background task, overlays the shared play icon from getPlayIcon, caches the
 * composite, and applies it only if the view still carries the same path tag. The play icon is
 * built once and held in XLGlobalManager under PLAY_ICON_KEY, so every video thumbnail reuses one
 * scaled bitmap.
 */
package net.fenrezo.commons.tools;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore;
import androidx.annotation.DrawableRes;
import com.google.android.material.snackbar.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.image.ImageTools;
import net.fenrezo.commons.R;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.file.FileTypes;
import net.fenrezo.commons.resourceselect.constants.XLFileExtension;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import org.xutils.common.task.AbsTask;
import org.xutils.x;

public class UIUtils {

    /**
     * A null view or an empty path returns without touching the view; otherwise the gray loading
     * drawable stays up until the background result arrives.
     */
    public static void bindLocalVideoThumb(final ImageView imageView, final String localPath) {
        if (imageView == null || TextUtils.isEmpty(localPath))
            return;

        imageView.setImageDrawable(getLoadingDrawable());
        // onSuccess compares against this path tag, so a view rebound to another path before the
        // task finishes keeps its newer content.
        imageView.setTag(R.id.xl_video_tag, localPath);
        x.task().start(new AbsTask<Bitmap>() {
            @Override
            protected Bitmap doBackground() throws Throwable {
                // The cache is keyed by local path and holds the thumbnail with the play icon
                // already drawn on, so a hit skips both decoding and compositing.
                Bitmap bitmap = XLDataManager.getAsBitmap(XLDataType.Cache, localPath);
                if (bitmap == null) {
                    bitmap = ThumbnailUtils.createVideoThumbnail(localPath, MediaStore.Images.Thumbnails.MINI_KIND);
                    // If no frame can be extracted, the result is null and the view keeps the
                    // loading drawable.
                    if (bitmap == null || bitmap.getByteCount() == 0) {
                        return null;
                    }
                    bitmap = ImageTools.combineBitmap(bitmap, getPlayIcon(imageView.getContext()), bitmap.getWidth(), bitmap.getHeight());
                    XLDataManager.put(XLDataType.Cache, localPath, bitmap);
                }
                return bitmap;
            }

            @Override
            protected void onSuccess(Bitmap result) {
                // Ignore results for views that have since been rebound to another path
                Object objTag = imageView.getTag(R.id.xl_video_tag);
                if (objTag != null) {
                    String pathTag = (String) objTag;
                    if (result != null && !TextUtils.isEmpty(pathTag) && TextUtils.equals(pathTag, localPath)) {
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setImageBitmap(result);
                    }
                }
            }

            @Override
            protected void onError(Throwable t, boolean isCallbackError) {

            }
        });
    }

    /**
     * The file-type icon is set first, so types outside the two handled branches keep it. The
     * content branch runs unless needEmptyShow is true and both path and URL are empty; in that
     * case image and video types get take-photo or take-video placeholders.
     */
    public static void bindResourceView(ImageView imageView, M_Resource resource, boolean needEmptyShow) {
        String path = resource.getPath();
        String mUrlStr = CommonUtil.getAvailableStr(resource.getSmallurl(), resource.getUrl());
        String fileType = XLFileExtension.getFileType(resource.getFiletype(), resource.getFileextension());
        // 默认图标
        imageView.setImageResource(XLFileExtension.getIcons(fileType));
        if (!needEmptyShow || !TextUtils.isEmpty(path) || !TextUtils.isEmpty(mUrlStr)) {
            if (fileType.equals("6")) {
                String newUrlStr = CommonUtil.getAvailableStr(resource.getPath(), mUrlStr);
                // With a local path the path is bound directly; otherwise newUrlStr is loaded with
                // the common provider's cache-source option.
                if (TextUtils.isEmpty(resource.getPath())) {
                    ImageManager.bindImage(imageView, newUrlStr, ImageManager.getCommonProvider().getCacheSourceOption());
                } else {
                    ImageManager.bindImage(imageView, resource.getPath());
                }
            } else if (fileType.equals("4")) {
                // A local video gets a frame thumbnail generated on the device; a remote one goes
                // through ImageManager with the video option.
                if (!TextUtils.isEmpty(path)) {
                    bindLocalVideoThumb(imageView, path);
                } else {
                    ImageManager.bindImage(imageView.getContext(), imageView, mUrlStr, ImageManager.getCommonProvider().getVideoOption());
                }
            }
        } else {
            if (FileTypes.isFileImage(fileType)) {
                imageView.setImageResource(R.mipmap.ic_take_photo);
            } else if (FileTypes.isFileVideo(fileType)) {
                imageView.setImageResource(R.mipmap.ic_take_video);
            }
        }
    }

    // region 播放icon
    private static final String PLAY_ICON_KEY = "PLAY_ICON_KEY";

    /**
     * Only the first call does any work: it scales the gray video icon to 26 by 26 dp and stores
     * it as a temp variable, so later calls find it and return.
     */
    public static void cachePlayIcon(Context context) {
        if (XLGlobalManager.getInstance().getTempVariable(PLAY_ICON_KEY) == null) {
            Bitmap originalIcon = ((BitmapDrawable) context.getResources().getDrawable(R.mipmap.gray_video_icon)).getBitmap();
            Bitmap zoomBitmap = net.fenrezo.commons.tools.common.BitmapUtil.scaleBitmap(originalIcon, DisplayUtil.dip2px(26), DisplayUtil.dip2px(26));
            XLGlobalManager.getInstance().putTempVariable(PLAY_ICON_KEY, zoomBitmap);
        }
    }

    /**
     * Calling cachePlayIcon first makes sure the key is filled before it is read and cast.
     */
    public static Bitmap getPlayIcon(Context context) {
        cachePlayIcon(context);
        return (Bitmap) XLGlobalManager.getInstance().getTempVariable(PLAY_ICON_KEY);
    }
    // endregion

    public static ColorDrawable getLoadingDrawable() {
        return new ColorDrawable(Color.parseColor("#e5e5e5"));
    }

    //region 输入法
    public static void hideSoftKeyboard(Activity activity) {
        try {
            // The keyboard is hidden through the focused view's window token; with no focus
            // nothing happens, and any exception is only logged.
            if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
                ((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showInputMethod(Context context, View focusView) {

        InputMethodManager im = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        if (im != null) {
            im.showSoftInput(focusView, 0);
        }
    }
    //endregion

    //region ripple about
    public static int calcColorWithAlpha(int opaque, int alpha) {
        // An alpha of 255 returns opaque unchanged, including whatever alpha it already had; any
        // other value replaces the alpha channel, e.g. 0xFF336699 with alpha 128 gives 0x80336699.
        return alpha != 255 ? Color.argb(alpha, Color.red(opaque), Color.green(opaque), Color.blue(opaque)) : opaque;
    }

    public static void trySetRippleBg(View view, @DrawableRes int drawableRes) {
        // On Lollipop and later the theme's selectableItemBackground is used and drawableRes is
        // ignored; older versions fall back to drawableRes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TypedArray typedArray = generateRippleTypedArray(view.getContext());
            UIUtils.setRippleBg(view, typedArray);
            // Recycling is valid here only because setRippleBg has already taken the drawable out
            // of the typed array.
            typedArray.recycle();
        } else {
            view.setBackgroundResource(drawableRes);
        }
    }

    /**
     * The caller owns the returned TypedArray and must recycle it after reading the drawable at
     * index 0.
     */
    public static TypedArray generateRippleTypedArray(Context context) {
        int[] attrs = new int[]{android.R.attr.selectableItemBackground};
        return context.getTheme().obtainStyledAttributes(attrs);
    }

    public static void setRippleBg(View view, TypedArray typedArray) {
        view.setBackgroundDrawable(typedArray.getDrawable(0));
    }
    //endregion

    /**
     * description : 判断输入框内是否是空的
     *
     * @param editText 输入框view
     * @return boolean true代表内容为空
     */
    public static boolean isTextViewEmpty(EditText editText) {
        // A null editor counts as empty; whitespace-only text does not.
        return editText == null || TextUtils.isEmpty(editText.getText().toString());
    }

    public static void setSnackbarMessageTextColor(Snackbar snackbar, int mTextColor) {
        View view = snackbar.getView();
        TextView mTextView = (TextView) view.findViewById(R.id.snackbar_text);
        mTextView.setTextColor(mTextColor);
    }


    public static ViewGroup getAndroidContentView(Activity activity){
        return (ViewGroup) activity.findViewById(android.R.id.content);
    }

    /**
     * 获取Activity的根View, activity layout的第一个views
     **/
    public static ViewGroup getAppRootView(Activity activity) {
        ViewGroup androidContentView= getAndroidContentView(activity);
        // The first child of android.R.id.content is the layout given to setContentView; null
        // comes back if no content has been set.
        return (ViewGroup) androidContentView.getChildAt(0);
    }


}
