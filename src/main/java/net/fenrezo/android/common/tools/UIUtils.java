/*
 * Static view helpers that the rest of the app calls from its screens. They bind thumbnails for
 * resources through ImageManager, set ripple backgrounds from the theme, walk context wrappers to
 * find an activity, move focus and the keyboard, measure view geometry, and adjust windows. Only
 * one piece of state is shared: sNavigationBarExist, written by checkNavigationBarExist and read
 * by isNavigationBackGroundExist when no activity is on top, so the fallback means something only
 * once an activity has been checked. getLocalVideoThumb and getThumbName agree on one cache file
 * per video path, and the callback has to look at that file itself.
 */
package net.fenrezo.android.common.tools;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.file.FileTypes;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.file.XLFileIcon;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.security.MD5Util;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.image.ImageManager;

public class UIUtils {

    /**
     * Only onOptionStateChange must be implemented; the two text hooks default to doing nothing.
     */
    public interface ICheckOptionListener {
        void onOptionStateChange(String title, boolean isChecked);

        default void onEditTextChange(String key, String inputText) {
        }

        default void clearEditTextFocus() {
        }
    }

    public interface IOptionAmountListener {
        void onItemAmountChange(int amount);
    }

    public interface IViewLocationListener {
        void location(int x, int y);
    }

    public interface IViewSizeListener {
        void getSize(int width, int height);
    }

    /**
     * The callback carries no data: the receiver finds the thumbnail at getThumbName(videoPath)
     * and must check that the file exists, because the callback also comes when nothing was
     * written.
     */
    public interface ThumbCallback {
        void getThumb();
    }

    //region resource views

    /**
     * Shows the first frame of a local video; the grey placeholder stays when there is none.
     */
    public static void bindLocalVideoThumb(final ImageView imageView, final String localPath) {
        // A null view or empty path leaves the view as it was, without even the placeholder.
        if (imageView == null || TextUtils.isEmpty(localPath)) {
            return;
        }
        // The placeholder goes in first, so a reused view does not keep showing its previous
        // picture while ImageManager loads the frame.
        imageView.setImageDrawable(new android.graphics.drawable.ColorDrawable(Color.parseColor("#e5e5e5")));
        ImageManager.bindImage(imageView, localPath, ImageManager.getCommonProvider().getVideoOption());
    }

    /**
     * Picks what to show from the local path, or from a URL chosen by CommonUtil.getAvailableStr
     * between the small URL and the full URL. The file-type icon comes first and is replaced only
     * for images and videos.
     */
    public static void bindResourceView(ImageView imageView, M_Resource resource, boolean needEmptyShow) {
        String path = resource.getPath();
        String urlStr = CommonUtil.getAvailableStr(resource.getSmallUrl(), resource.getUrl());
        String fileType = XLFileExtension.getFileType(resource.getAvailablePathOrUrl());
        // Every other file type keeps this medium icon as its final picture.
        imageView.setImageResource(XLFileIcon.getMediumIcons(fileType));
        // The else branch is reached only when needEmptyShow is true and both path and URL are
        // empty; for example, needEmptyShow true with path "" and URL "" shows the take-photo or
        // take-video placeholder.
        if (!needEmptyShow || !TextUtils.isEmpty(path) || !TextUtils.isEmpty(urlStr)) {
            if (FileTypes.isFileImage(fileType)) {
                // A local path wins over any URL, so a file picked on the device is shown from
                // disk.
                if (TextUtils.isEmpty(path)) {
                    ImageManager.bindImage(imageView, urlStr, ImageManager.getCommonProvider().getCacheSourceOption());
                } else {
                    ImageManager.bindImage(imageView, path);
                }
            } else if (FileTypes.isFileVideo(fileType)) {
                if (!TextUtils.isEmpty(path)) {
                    bindLocalVideoThumb(imageView, path);
                } else {
                    ImageManager.bindImage(imageView.getContext(), imageView, urlStr, ImageManager.getCommonProvider().getVideoOption());
                }
            }
        } else {
            // Files that are neither images nor videos keep the file-type icon set above.
            if (FileTypes.isFileImage(fileType)) {
                imageView.setImageResource(R.mipmap.ic_take_photo);
            } else if (FileTypes.isFileVideo(fileType)) {
                imageView.setImageResource(R.mipmap.ic_take_video);
            }
        }
    }

    /**
     * A cloud disk item: its file-type icon, or the picture itself for images and videos.
     */
    public static void bindYunPanResourceView(ImageView imageView, M_Resource resource) {
        // The type is derived from candidates in the order extension, file name, URL, as
        // CommonUtil.getAvailableStr picks among them.
        String fileType = XLFileExtension.getFileType(CommonUtil.getAvailableStr(resource.getFileExtension(), resource.getFileName(), resource.getUrl()));
        imageView.setImageResource(XLFileIcon.getMediumIcons(fileType));
        String url = CommonUtil.getAvailableStr(resource.getSmallUrl(), resource.getUrl());
        // With no URL, only the file-type icon remains.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (FileTypes.isFileImage(fileType)) {
            ImageManager.bindImage(imageView, url, ImageManager.getCommonProvider().getCacheSourceOption());
        } else if (FileTypes.isFileVideo(fileType)) {
            ImageManager.bindImage(imageView, url, ImageManager.getCommonProvider().getVideoOption());
        }
    }

    /**
     * Where the first-frame thumbnail of a local video is kept.
     */
    public static String getThumbName(String videoPath) {
        // The name depends only on the path string, so the same path always maps to the same cache
        // file under the app's video_thumb folder.
        File dir = new File(XLApp.get().getCacheDir(), "video_thumb");
        return new File(dir, MD5Util.md5(videoPath) + ".jpg").getAbsolutePath();
    }

    /**
     * Writes the video's first frame to getThumbName(path) off the main thread, then calls back on
     * the main thread, also when no frame could be read.
     */
    public static void getLocalVideoThumb(final String videoPath, final ThumbCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File thumb = new File(getThumbName(videoPath));
                // An existing thumbnail is reused and never refreshed, even if a different video
                // now sits at the same path.
                if (!thumb.exists()) {
                    // This gives null when no frame can be read, and then nothing is written.
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
                    if (bitmap != null) {
                        // Creates the video_thumb folder on first use. Its result is ignored; if
                        // creation fails, the FileOutputStream below throws and the exception is
                        // caught.
                        thumb.getParentFile().mkdirs();
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(thumb);
                            // JPEG at quality 90 into the cache file.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // fos may still be null here when opening the stream failed.
                            IOUtil.closeQuietly(fos);
                        }
                    }
                }
                // The callback is always posted to the main thread, whether the thumbnail already
                // existed, was written, or could not be made.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.getThumb();
                        }
                    }
                });
            }
        }).start();
    }
    //endregion

    //region ripple about
    public static int calcColorWithAlpha(int opaque, int alpha) {
        // Keeps the RGB of opaque and replaces its alpha; alpha 255 returns opaque unchanged.
        return alpha != 255 ? Color.argb(alpha, Color.red(opaque), Color.green(opaque), Color.blue(opaque)) : opaque;
    }

    /**
     * From Lollipop on, drawableRes is ignored and the theme's ripple is used. Each call obtains
     * and recycles its own TypedArray.
     */
    public static void trySetRippleBg(View view, @DrawableRes int drawableRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TypedArray typedArray = generateRippleTypedArray(view.getContext());
            setRippleBg(view, typedArray);
            typedArray.recycle();
        } else {
            view.setBackgroundResource(drawableRes);
        }
    }

    /**
     * Gives each non-null view the theme's ripple background.
     */
    public static void trySetRippleBg(View... views) {
        if (views == null || views.length == 0) {
            return;
        }
        // One TypedArray, taken from the first non-null view's context, serves every view, so all
        // of them get the ripple from that view's theme.
        TypedArray typedArray = null;
        for (View view : views) {
            if (view == null) {
                continue;
            }
            if (typedArray == null) {
                typedArray = generateRippleTypedArray(view.getContext());
            }
            setRippleBg(view, typedArray);
        }
        // It is still null when every view was null, and then there is nothing to recycle.
        if (typedArray != null) {
            typedArray.recycle();
        }
    }

    /**
     * Ripple for each view, or the drawable where ripples are not available.
     */
    public static void trySetRippleBg(@DrawableRes int drawableRes, View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view != null) {
                trySetRippleBg(view, drawableRes);
            }
        }
    }

    /**
     * Reads selectableItemBackground from the context's theme. The caller owns the array and must
     * recycle it after use, as the trySetRippleBg methods do.
     */
    public static TypedArray generateRippleTypedArray(Context context) {
        int[] attrs = new int[]{android.R.attr.selectableItemBackground};
        return context.getTheme().obtainStyledAttributes(attrs);
    }

    public static void setRippleBg(View view, TypedArray typedArray) {
        // Index 0 is the only attribute requested in generateRippleTypedArray.
        view.setBackground(typedArray.getDrawable(0));
    }
    //endregion

    //region context
    /**
     * The activity the view's context wraps, or null.
     */
    public static Activity getActivity(View view) {
        return view == null ? null : getActivity(view.getContext());
    }

    /**
     * Unwraps base contexts until an Activity appears or a context that is not a wrapper ends the
     * walk with null. For example, a ContextThemeWrapper around an Activity gives the Activity
     * after one step.
     */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * The view's activity, or its own context when that wraps none.
     */
    public static Context getActivityOrContext(View view) {
        Activity activity = getActivity(view);
        // view must not be null: getActivity gives null for it, and view.getContext() would then
        // throw.
        return activity != null ? activity : view.getContext();
    }
    //endregion

    //region input
    /**
     * 判断输入框内是否是空的; a null editText counts as empty.
     */
    public static boolean isTextViewEmpty(TextView editText) {
        // Only a length of zero counts as empty, so a field holding " " is not empty.
        return editText == null || TextUtils.isEmpty(editText.getText().toString());
    }

    /**
     * Tells the user what is missing and puts the cursor into the field.
     */
    public static void focusEditText(EditText editText, String toastMsg) {
        if (!TextUtils.isEmpty(toastMsg)) {
            ToastUtil.xToast(toastMsg);
        }
        if (editText != null) {
            editText.requestFocus();
            // Puts the cursor after the last character.
            editText.setSelection(editText.getText().length());
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, 0);
            }
        }
    }

    /**
     * A touch on any of the views closes the soft keyboard; the touch itself goes on as before.
     */
    public static void hideKeyBoardOnTouch(View... views) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view == null) {
                continue;
            }
            // This replaces any touch listener the view already had.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the first touch of a gesture closes the keyboard, not each move.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }
                    // The event is left unconsumed, so the view's own click and scroll handling
                    // still runs.
                    return false;
                }
            });
        }
    }

    public static void setCursorDrawable(EditText editText, @DrawableRes int drawableRes) {
        // From Android Q there is a public setter. Below Q, reflection writes the private cursor
        // resource field; if that fails, the error is only printed and the default cursor stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            editText.setTextCursorDrawable(drawableRes);
            return;
        }
        try {
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(editText, drawableRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion

    //region view geometry
    public static Rect getViewBoundsOnScreen(View view) {
        return getViewBoundsOnScreen(view, true);
    }

    /**
     * The view's rectangle on screen, or null for no view. Without the status bar, the top is
     * measured from below it.
     */
    public static Rect getViewBoundsOnScreen(View view, boolean containStatusBar) {
        if (view == null) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Screen coordinates plus the current size. For example, a view at (20, 300) of size
        // 100x50 gives (20, 300, 120, 350).
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        if (!containStatusBar) {
            // With a 60 px status bar the example becomes (20, 240, 120, 290).
            rect.offset(0, -StatusBarUtil.getStatusBarHeight());
        }
        return rect;
    }

    /**
     * The position of child within parent, reported once the child has been laid out.
     */
    public static void getViewCoord(final View child, final View parent, final IViewLocationListener listener) {
        // Posting defers the read to the view's message queue, so a layout done in between is
        // reflected. Both positions are in window coordinates, so their difference is the offset
        // inside parent, which need not be the direct parent; for example, child (50, 400) and
        // parent (0, 300) give (50, 100).
        child.post(new Runnable() {
            @Override
            public void run() {
                int[] childLocation = new int[2];
                int[] parentLocation = new int[2];
                child.getLocationInWindow(childLocation);
                parent.getLocationInWindow(parentLocation);
                listener.location(childLocation[0] - parentLocation[0], childLocation[1] - parentLocation[1]);
            }
        });
    }

    /**
     * The view's size, at once when it is laid out, else after its next layout.
     */
    public static void getViewSize(final View view, final IViewSizeListener listener) {
        // One non-zero side counts as laid out, so width 0 with height 40 is reported at once.
        if (view.getWidth() > 0 || view.getHeight() > 0) {
            listener.getSize(view.getWidth(), view.getHeight());
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at the first layout so the listener fires once; that layout may still
                // report zeros.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                listener.getSize(view.getWidth(), view.getHeight());
            }
        });
    }

    public static void measureView(View view) {
        // UNSPECIFIED with size 0 lets the view take its wanted size. The result is read from
        // getMeasuredWidth and getMeasuredHeight, since getWidth does not change.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
    }

    public static void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view without layout params, such as one not yet added to a parent, is left alone.
        if (params == null) {
            return;
        }
        params.height = height;
        // Setting the params again is what asks for a new layout with the new height.
        view.setLayoutParams(params);
    }

    /**
     * Shrinks the rectangle to the largest square about its centre.
     */
    public static void squareRectF(RectF rectF) {
        // For example, (0, 0, 200, 100) gives side 100 and centre (100, 50), so the result is (50,
        // 0, 150, 100).
        float side = Math.min(rectF.width(), rectF.height());
        float cx = rectF.centerX();
        float cy = rectF.centerY();
        rectF.set(cx - side / 2, cy - side / 2, cx + side / 2, cy + side / 2);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View parent, int id) {
        // The cast is not checked here; asking for the wrong T fails with ClassCastException where
        // the caller assigns the result.
        return parent == null ? null : (T) parent.findViewById(id);
    }

    public static void removeAllView(ViewGroup viewGroup) {
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
    }

    public static void disableRecyclerAnimation(RecyclerView recyclerView) {
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        // With no item animator, item changes, moves, adds and removals appear without animation.
        recyclerView.setItemAnimator(null);
    }
    //endregion

    //region windows
    private static boolean sNavigationBarExist;

    /**
     * Remembers, once the first activity is laid out, whether it shows a navigation bar; that answer
     * stands in while no activity is on top.
     */
    public static void checkNavigationBarExist(final Activity activity) {
        final View decor = activity.getWindow().getDecorView();
        // Posted so the check runs after the decor's pending work. Each call overwrites the
        // remembered value, so the last checked activity wins.
        decor.post(new Runnable() {
            @Override
            public void run() {
                View navigation = decor.findViewById(android.R.id.navigationBarBackground);
                sNavigationBarExist = navigation != null && navigation.getVisibility() == View.VISIBLE;
            }
        });
    }

    /**
     * Whether the top activity shows a navigation bar background at present.
     */
    public static boolean isNavigationBackGroundExist() {
        // When no top activity is found, the remembered value is used; it is false if
        // checkNavigationBarExist has never run.
        Activity activity = ActivityCollector.getTopActivity();
        if (activity == null) {
            return sNavigationBarExist;
        }
        // A visible navigation bar background view is taken as the bar being shown.
        View navigation = activity.getWindow().getDecorView().findViewById(android.R.id.navigationBarBackground);
        return navigation != null && navigation.getVisibility() == View.VISIBLE;
    }

    /**
     * Lets the popup cover the status bar as well.
     */
    public static void setPopupWindowOverStatusBar(PopupWindow popupWindow, boolean over) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android Q there is a public setter. Older versions call the hidden method by
            // reflection; if that fails, the error is printed and the popup keeps its default
            // placement.
            popupWindow.setIsLaidOutInScreen(over);
            return;
        }
        try {
            Method method = PopupWindow.class.getDeclaredMethod("setLayoutInScreenEnabled", boolean.class);
            method.setAccessible(true);
            method.invoke(popupWindow, over);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setSnackbarMessageTextColor(Snackbar snackbar, int textColor) {
        View view = snackbar.getView();
        // Uses the Material library's id for the message view; if the Snackbar layout has no such
        // view, the next line throws.
        TextView textView = view.findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTextColor(textColor);
    }
    //endregion
}
