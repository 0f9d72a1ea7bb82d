/*
 * Full-screen image preview that pages through a list of ThumbViewInfo items and offers a
 * long-press menu to save or share the shown image. The list arrives through XLGlobalManager in
 * initParams, and the start index comes from the intent. initViews builds one
 * XLImagePreviewFragment per item, and the start item plays a zoom-in from its thumbnail bounds.
 * Closing runs through finishPreview, which zooms the current page back out before exit finishes
 * the activity without a window animation. Long presses arrive via doAction, and the menu actions
 * save the image to the gallery or route it to a share screen whose result returns in
 * onActivityResult.
 */
package net.fenrezo.android.media.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.dialog.BottomMenuDialog;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.model.BottomMenuOption;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.MediaUtils;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.ViewCaptureUtil;
import net.fenrezo.android.common.widget.intro.IndicatorController;
import net.fenrezo.android.common.widget.intro.IndicatorHelper;
import net.fenrezo.android.core.concurrent.XLExecutor;

/**
 * 描述当前作用
 * 1. 图片预览
 * 2. 图片保存到本地
 * 3. 转发
 */
public class XLImagePreviewActivity extends XLBaseActivity implements ZoomImageView.OnAlphaChanged {

    /**
     * Ties the share route started in send to its result in onActivityResult.
     */
    private static final int REQUEST_CODE_SEND_IMG = 123;

    /**
     * Keys of the two parameters passed to the share route.
     */
    public static final String IMAGE_URL = "IMAGE_URL";
    public static final String SHOULD_DELETE = "SHOULD_DELETE";
    /**
     * Path handed to the share route; it is set just before each send and cleared once the share
     * returns RESULT_OK.
     */
    private String shareImagePath;
    /**
     * Sent with the path: "0" when the source was already a local path, "1" when the path is a
     * file just saved by saveImageToLocal.
     */
    private String mShouldDelete;

    /**
     * Page the user is on, updated in onPageSelected; the send option reads the source URL at this
     * position.
     */
    protected int mCurrentPosition;

    /**
     * Set once finishPreview starts, so further back presses or close events do not start a second
     * exit.
     */
    private boolean mIsTransformOut = false;

    /**
     * 方便context menu 保存图片到本地
     */
    protected WeakReference<ZoomImageView> mRequestMenuImageViewRef;

    protected @NonNull
    List<ThumbViewInfo> mThumbViewInfos;
    protected ViewPager mViewPager;

    private IndicatorController mController;

    protected BaseFragmentPagerAdapter<ThumbViewInfo, XLImagePreviewFragment> mPagerAdapter;

    /**
     * Stays 0 when initParams finds no images, since handlerParam is then skipped; the send option
     * checks for this.
     */
    protected int mImageCount;
    /**
     * mImageIndex and mSourceImageIndex both start at the intent's index; mImageIndex picks the
     * first page shown and the page that plays the zoom-in.
     */
    protected int mImageIndex;
    protected int mSourceImageIndex;

    /**
     * Lazily built fallback for items that have no thumbnail bounds.
     */
    private Rect mDefaultThumbBounds;

    /**
     * When true, long presses never open the menu.
     */
    private boolean mDisablePop;

    protected BottomMenuDialog.Builder mMenuBuilder;
    protected BottomMenuDialog mMenuDialog;

    /**
     * Read in createFragment, so it only takes effect if set before the fragments are created.
     */
    protected boolean mCloseTransformInAnim = false;

    private static final String PARAM_IMAGE_INDEX = "PARAM_IMAGE_INDEX";

    /**
     * Builds a 1x1 rectangle at the screen centre, e.g. 540,960,541,961 on a 1080x1920 screen,
     * giving items with no known thumbnail position a point-sized area at the middle; the same
     * instance is cached and reused.
     */
    private Rect getDefaultThumbBounds() {
        if (mDefaultThumbBounds == null) {
            int screenW = DisplayUtil.getScreenWidth();
            int screenH = DisplayUtil.getScreenHeight();
            int left = screenW / 2;
            int top = screenH / 2;
            int right = left + 1;
            int bottom = top + 1;
            mDefaultThumbBounds = new Rect(left, top, right, bottom);
        }

        return mDefaultThumbBounds;
    }

    private void handlerParam() {
        mImageCount = mThumbViewInfos.size();
        // Defaults to 0 when the intent carries no index.
        mSourceImageIndex = mImageIndex = getIntent().getIntExtra(PARAM_IMAGE_INDEX, 0);
        mDisablePop = XLImagePreviewUtil.consumePreviewDisablePop();
    }

    /**
     * Captures the activity ActivityCollector reports on top as an RGB_565 bitmap and sets it as
     * this screen's content background; any exception is only printed, so the preview still opens
     * without that backdrop.
     */
    private void initBg() {
        Activity topActivity = ActivityCollector.getTopActivity();
        if (topActivity == null) {
            return;
        }
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = ViewCaptureUtil.captureScreen(topActivity, Bitmap.Config.RGB_565);
                    if (bitmap == null) {
                        return;
                    }
                    XLImagePreviewActivity.this.findViewById(android.R.id.content).setBackgroundDrawable(new BitmapDrawable(bitmap));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initController() {
        // A single image gets no indicator, leaving mController null; onPageSelected checks for
        // that.
        if (mImageCount == 1) {
            return;
        }
        if (mController == null) {
            mController = IndicatorHelper.createIndicator((ViewGroup) findViewById(R.id.imagePreview_indicator), mImageCount);
        }
    }

    private void saveImageToLocal(View rootView, MediaUtils.SaveCallBack saveCallBack) {
        // Only a BitmapDrawable yields a bitmap here; any other drawable type, or none, ends in
        // the failure toast without saving.
        Drawable drawable = mRequestMenuImageViewRef.get().getDrawable();
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }
        if (bitmap == null) {
            ToastUtil.xToast("保存失败");
            return;
        }
        MediaUtils.saveBitmapToGallery(this, rootView, bitmap, true, saveCallBack);
    }

    /**
     * The route result returns in onActivityResult under REQUEST_CODE_SEND_IMG.
     */
    private void send() {
        HashMap<String, String> param = new HashMap<>(2);
        param.put(IMAGE_URL, shareImagePath);
        param.put(SHOULD_DELETE, mShouldDelete);
        XLRouteHelper.want("space/shareImage", param).by(this).requestCode(REQUEST_CODE_SEND_IMG).go();
    }

    @Deprecated
    public static void start(Activity activity, List<String> urls, int position) {
        new XLImagePreviewStart(activity)
                .setOriginImgUrlList(urls)
                .setCurIndex(position)
                .go();
    }

    @Deprecated
    public static void start(Activity activity, List<String> originUrls, List<String> thumbUrls, int position) {
        new XLImagePreviewStart(activity)
                .setOriginImgUrlList(originUrls)
                .setThumbImageUrlList(thumbUrls)
                .setCurIndex(position)
                .go();
    }

    /**
     * Opens the preview for one image, using the view's on-screen bounds as the thumbnail position
     * and leaving the thumbnail URL null.
     */
    public static void start(Activity activity, String url, View view) {
        if (activity == null) {
            return;
        }
        new XLImagePreviewStart(activity)
                .setThumbViewInfos(
                        new ThumbViewInfo(url, null, UIUtils.getViewBoundsOnScreen(view, false))
                ).go();
    }

    @Deprecated
    public static void start(Activity activity, View targetView, String originImageUrl, String thumbImageUrl) {
        new XLImagePreviewStart(activity)
                .setOriginImageUrl(originImageUrl)
                .setThumbImageUrl(thumbImageUrl)
                .go();
    }

    @Deprecated
    public static void start(Activity activity, View targetView, List<String> originUrls, List<String> thumbUrls, int index) {
        new XLImagePreviewStart(activity)
                .setOriginImgUrlList(originUrls)
                .setThumbImageUrlList(thumbUrls)
                .setCurIndex(index)
                .go();
    }

    public void closeTransformAnim(boolean closeTransformAnim) {
        mCloseTransformInAnim = closeTransformAnim;
    }

    @Override
    public boolean doAction(String eventName, Object data) {
        // Returns false for every event, whether or not it was handled.
        if ("ACTION_CLOSE_IMMEDIATE".equals(eventName)) {
            finishPreview();
        } else if ("ACTION_SHOW_MENU_IMMEDIATE".equals(eventName)) {
            if (mDisablePop) {
                return false;
            }
            if (data instanceof ZoomImageView) {
                // Skipped while the menu is already showing, so a second long press does not stack
                // dialogs.
                if (mMenuDialog != null && mMenuDialog.isShowing()) {
                    return false;
                }
                ZoomImageView imageView = (ZoomImageView) data;
                // Held weakly so the menu actions can reach the pressed view without keeping it
                // alive.
                mRequestMenuImageViewRef = new WeakReference<>(imageView);
                showContextMenu(imageView);
            }
        }
        return false;
    }

    public void exit() {
        // Sets FLAG_FORCE_NOT_FULLSCREEN, then finishes through XLExecutor.runOnUiThread with a
        // delay argument of 300.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        XLExecutor.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        XLImagePreviewActivity.this.finish();
                    }
                },
                300
        );
    }

    @Override
    public void finish() {
        super.finish();
        // Zero enter and exit animations, so no system transition plays after the preview's own
        // zoom-out.
        this.overridePendingTransition(0, 0);
    }

    protected void finishPreview() {
        if (mIsTransformOut) {
            return;
        }
        mIsTransformOut = true;

        // With no pager, or no created fragment for the current page, there is nothing to animate,
        // so it exits at once.
        if (mViewPager == null) {
            exit();
            return;
        }

        XLImagePreviewFragment fragment = mPagerAdapter.getExistFragment(mViewPager.getCurrentItem());

        if (fragment == null) {
            exit();
            return;
        }

        fragment
                .transformOut(new ZoomImageView.TransformListener() {
                    @Override
                    public void onTransformComplete(ZoomImageView.Status status) {
                        // Only the OUT status leads to exit.
                        if (status == ZoomImageView.Status.OUT) {
                            XLImagePreviewActivity.this.exit();
                        }
                    }
                });
    }

    /**
     * Subclasses can override this to supply another layout; onCreate sets it as the content view.
     */
    protected int getLayoutResId() {
        return R.layout.activity_image_preview;
    }

    @Override
    protected void initParams() {
        // Takes the list stored under "PARAM_THUMB_VIEW_INFO"; the unchecked cast assumes it was
        // stored as a List of ThumbViewInfo.
        mThumbViewInfos = (List<ThumbViewInfo>) XLGlobalManager.getInstance().takeTempVariable("PARAM_THUMB_VIEW_INFO");
        if (CommonUtil.isEmpty(mThumbViewInfos)) {
            // With nothing to show, the activity finishes, and a null list is replaced by an empty
            // one so the @NonNull field holds; handlerParam is skipped, so counts and indexes stay
            // 0.
            finish();
            if (mThumbViewInfos == null) {
                mThumbViewInfos = Collections.emptyList();
            }
            return;
        }
        handlerParam();
    }

    @Override
    protected void initViews() {
        initController();

        mViewPager = (ViewPager) findViewById(R.id.imagePreview_viewPager);
        mPagerAdapter = new BaseFragmentPagerAdapter<ThumbViewInfo, XLImagePreviewFragment>(getSupportFragmentManager()) {
            @Override
            public @NonNull
            XLImagePreviewFragment createFragment(int position, ThumbViewInfo thumbViewInfo) {

                // The item is read from mThumbViewInfos at this position, the same list passed to
                // clearAndAddAll below.
                thumbViewInfo = mThumbViewInfos.get(position);

                if (thumbViewInfo.getBounds() == null) {
                    // Items lacking bounds all get the one shared screen-centre rectangle.
                    thumbViewInfo.setBounds(getDefaultThumbBounds());
                }

                XLImagePreviewFragment imagePreviewFragment = XLImagePreviewFragment
                        .newInstance(thumbViewInfo);

                // Only the start page plays the zoom-in, and not when closeTransformAnim(true) was
                // called first.
                if (!mCloseTransformInAnim && position == mImageIndex) {
                    imagePreviewFragment.transformIn();
                }

                return imagePreviewFragment;
            }
        };

        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (mController != null) {
                    mController.selectPosition(position);
                }
                mCurrentPosition = position;
                // Once any page is selected, the zoom-in on the start page's fragment is
                // cancelled, if that fragment exists.
                XLImagePreviewFragment fragment = mPagerAdapter.getExistFragment(mImageIndex);
                if (null != fragment) {
                    fragment.transformInCancel();
                }
                onPageSwitch(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        // A 10dp gap between pages, converted to pixels.
        mViewPager.setPageMargin(DisplayUtil.dip2px(10.0F));

        // Items are added before setCurrentItem so the start index falls within the adapter's
        // range.
        mPagerAdapter.clearAndAddAll(mThumbViewInfos);
        mViewPager.setCurrentItem(mImageIndex);
    }

    protected void onPageSwitch(int currentPosition) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SEND_IMG:
                // The path is cleared only after a successful send; any other result keeps it.
                if (resultCode == RESULT_OK) {
                    ToastUtil.xToastGreen("发送成功");
                    shareImagePath = "";
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onAlphaChanged(float alpha) {
        if (mViewPager == null) {
            return;
        }
        // Maps alpha 0..1 to a black background of that opacity: 1.0 gives 255 and 0xFF000000, 0.5
        // gives 127 and 0x7F000000; values outside the range are clamped, e.g. 1.2 gives 306 and
        // then 255.
        int alphaInt = Math.min(255, Math.max(0, (int) (255 * alpha)));
        int opaqueColor = (alphaInt << 24) + (0 << 16) + (0 << 8) + 0;
        mViewPager.setBackgroundColor(opaqueColor);
    }

    @Override
    public void onBackPressed() {
        // Back runs the same zoom-out exit as a close event instead of finishing at once.
        finishPreview();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initBg runs before super.onCreate, the layout is set after it, and the menu is built
        // last.
        StatusBarUtil.fitCutSpace(this);
        /** 设置activity的背景为当前activity的截图 */
        initBg();
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        initMenuDialog();
    }

    protected void initMenuDialog() {
        mMenuBuilder = BottomMenuDialog.from(this);
        if (!LoginManager.getInstance().isEducationManager() && !LoginManager.getInstance().isSchoolManager()) {//教育管理者 校级账号类型 无法转发
            mMenuBuilder.addOption("发送给朋友", new BottomMenuOption.BottomMenuClickListener() {
                @Override
                public void onClick() {
                    // A true user-limit result for this code stops with a toast before anything is
                    // sent.
                    if (UserLimitManager.getInstance().isUserLimit("902020")) {
                        ToastUtil.xToast(R.string.communication_chat_closed_by_school);
                        return;
                    }
                    // mImageCount is 0 when no list arrived, so there is no item to look up.
                    if (mImageCount <= 0) {
                        ToastUtil.xToast("发送失败");
                        return;
                    }
                    String srcUrl = mThumbViewInfos.get(mCurrentPosition).getSrcUrl();
                    // A non-empty source that does not start with "http" is taken as a local path
                    // and sent as is with "0", e.g. "/sdcard/a.jpg". An http or https URL, or an
                    // empty source, is first saved from the displayed bitmap, and that saved path
                    // is sent with "1".
                    if (!(TextUtils.isEmpty(srcUrl) || srcUrl.startsWith("http"))) {
                        mShouldDelete = "0";
                        shareImagePath = srcUrl;
                        send();
                    } else {
                        saveImageToLocal(getWindow().getDecorView(), new MediaUtils.SaveCallBack() {
                            @Override
                            public void saveFinish(String result) {
                                // An empty result means the save failed, so nothing is sent.
                                if (!TextUtils.isEmpty(result)) {
                                    shareImagePath = result;
                                    mShouldDelete = "1";
                                    send();
                                } else {
                                    ToastUtil.xToast("发送失败，请检查手机可用空间，并清理后台");
                                }
                            }
                        });
                    }
                }
            });
        }
        mMenuBuilder.addOption("保存到手机",
                new BottomMenuOption.BottomMenuClickListener() {
                    @Override
                    public void onClick() {
                        // The option does nothing once the pressed view has been collected.
                        ZoomImageView imageView = mRequestMenuImageViewRef.get();
                        if (imageView != null) {
                            saveImageToLocal(getWindow().getDecorView(), new MediaUtils.SaveCallBack() {
                                @Override
                                public void saveFinish(String result) {
                                    if (!TextUtils.isEmpty(result)) {
                                        ToastUtil.xToastGreen("已保存到系统相册");
                                    } else {
                                        ToastUtil.xToast("保存失败，请检查手机可用空间，并清理后台");
                                    }
                                }
                            });
                        }
                    }
                });
    }

    protected void showContextMenu(@NonNull ZoomImageView zoomImageView) {
        // No menu unless the view reports a long press.
        if (!zoomImageView.getLongPressState()) {
            return;
        }
        // 原图加载中 不让 弹出菜单
        Object tag = zoomImageView.getTag(R.id.media_zoom_image_raw_data_state);

        // A missing or non-Boolean tag also blocks the menu; only Boolean true lets it open.
        if (tag instanceof Boolean && (Boolean) tag) {
            // A new dialog is built each time and kept in mMenuDialog so doAction can tell whether
            // it is showing.
            mMenuDialog = mMenuBuilder.build();
            mMenuDialog.show();
        }
    }
}
