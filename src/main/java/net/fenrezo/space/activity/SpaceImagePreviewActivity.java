/*
 * Opens an image preview for space resources by filtering a list of resources or activity files
 * down to images. Each kept image is paired with a ResourceHolder of file metadata and a
 * ThumbViewInfo for its on-screen thumbnail, and the selected item's position among the kept
 * images is found. The static start overloads build these lists and pass them to Creator, which
 * launches this activity. Creator puts an optional guidance resource in the intent and keeps the
 * holder list in a global temp variable. The running activity reads the guidance resource back and
 * gives it the current page position through dotImg on page switches.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.media.image.ThumbViewInfo;
import net.fenrezo.android.media.image.ThumbViewInfoFactory;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.android.media.image.XLImagePreviewStart;
import net.fenrezo.android.media.image.XLImagePreviewUtil;
import net.fenrezo.space.model.CircleActFileBean;
import net.fenrezo.space.model.M_GuidanceResource;
import net.fenrezo.space.util.GuidanceHelper;

public class SpaceImagePreviewActivity extends XLImagePreviewActivity {

    /**
     * Intent extra key for the optional guidance resource, written by Creator.initIntent and read
     * in initParams.
     */
    public static final String PARAM_GUIDANCE_RES = "PARAM_GUIDANCE_RES";
    /**
     * Key for the holder list in XLGlobalManager's temp variables; the list is not put into the
     * intent.
     */
    private static final String PARAM_RESOURCE_HOLDER = "PARAM_RESOURCE_HOLDER";

    /**
     * Stays null when the launcher set no guidance resource, and dotImg then does nothing.
     */
    private M_GuidanceResource mGuidanceResource;

    @Override
    protected void initParams() {
        // Runs before super.initParams(), so the flag, chosen by whether the logged-in user is a
        // student, is already set while the base class runs its own setup.
        XLImagePreviewUtil.markDisablePreviewPop(LoginManager.getInstance().isStudent());
        super.initParams();
        // Null when Creator had no guidance resource, since initIntent adds this extra only when
        // one was set.
        mGuidanceResource = (M_GuidanceResource) getIntent().getSerializableExtra(PARAM_GUIDANCE_RES);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // When the preview opens on page 0 and has more than one page, the switch handler is
        // called here for page 0, so dotImg also runs for the first image.
        if (mCurrentPosition == 0 && mPagerAdapter.getCount() > 1) {
            onPageSwitch(0);
        }
    }

    @Override
    protected void onPageSwitch(int position) {
        super.onPageSwitch(position);
        // Runs after the base class has handled the switch.
        dotImg(position);
    }

    private void dotImg(int currentPosition) {
        if (mGuidanceResource == null) {
            return;
        }
        // Writes into the shared guidance object, so each switch overwrites the previous position
        // before the object is passed on.
        mGuidanceResource.customSelectResourcePos = currentPosition;
        GuidanceHelper.dotGuidanceRes(mGuidanceResource);
    }

    /**
     * Single-resource launch. A non-image URL still launches the preview, but with no holders or
     * thumb infos set.
     */
    public static void start(Context context, @NonNull M_Resource mResource, String shareUserId, @Nullable View view) {
        List<ResourceHolder> resourceHolders = new ArrayList<>(1);
        Creator creator = new Creator(context);
        if (XLFileExtension.isImage(mResource.getUrl())) {
            resourceHolders.add(new ResourceHolder(mResource, shareUserId));
            creator.setResourceHolders(resourceHolders);
            creator.setThumbViewInfos(XLImagePreviewUtil.getThumbInfo(mResource, view));
        }
        creator.go();
    }

    /**
     * These public overloads differ only in how the adapter finds thumbnail views: through a
     * ViewGroup parent or through a GridLayoutManager.
     */
    public static void start(Context context, @NonNull List<M_Resource> mResources, M_Resource selectResource, String shareUserId, @Nullable ViewGroup parent) {
        start(context, mResources, selectResource, shareUserId, ThumbViewInfoFactory.newMResourceAdapter(parent), null);
    }

    public static void start(Context context, M_GuidanceResource mGuidanceResource, @NonNull List<M_Resource> mResources, M_Resource selectResource, String shareUserId, @Nullable ViewGroup parent) {
        start(context, mResources, selectResource, shareUserId, ThumbViewInfoFactory.newMResourceAdapter(parent), mGuidanceResource);
    }

    public static void start(Context context, @NonNull List<M_Resource> mResources, M_Resource selectResource, String shareUserId, @Nullable GridLayoutManager layoutManager) {
        start(context, mResources, selectResource, shareUserId, ThumbViewInfoFactory.newMResourceAdapter(layoutManager), null);
    }

    /**
     * Non-image resources are skipped, so positions in the kept lists can differ from list
     * indices; the adapter still gets the list index so it can find the matching view.
     */
    private static void start(Context context, @NonNull List<M_Resource> mResources, M_Resource selectResource, String shareUserId, @NonNull ThumbViewInfoFactory.MResourceAdapter adapter, M_GuidanceResource guidanceResource) {
        List<ResourceHolder> resourceHolders = new ArrayList<>(mResources.size());
        List<ThumbViewInfo> thumbViewInfos = new ArrayList<>(mResources.size());
        int curIndex = 0;
        for (int index = 0; index < mResources.size(); index++) {
            M_Resource mResource = mResources.get(index);
            if (XLFileExtension.isImage(mResource.getUrl())) {
                resourceHolders.add(new ResourceHolder(mResource, shareUserId));
                thumbViewInfos.add(adapter.create(mResource, index));
                // Uses identity (==), not equals. If selectResource is null or not among the
                // images, curIndex stays 0. Example: [image, document, image (selected)] keeps two
                // entries and gives curIndex 1, while the list index is 2.
                if (selectResource == mResource) {
                    curIndex = thumbViewInfos.size() - 1;
                }
            }
        }
        new Creator(context)
                .setGuidanceRes(guidanceResource)
                .setResourceHolders(resourceHolders)
                .setThumbViewInfos(thumbViewInfos)
                .setCurIndex(curIndex)
                .go();
    }

    /**
     * Keeps only beans of type FILE_TYPE_IMAGE with a non-empty URL. Each holder takes the bean's
     * own share user id instead of a shared one.
     */
    public static void start(Context context, @NonNull List<CircleActFileBean> mMTribeFileBeen, @Nullable CircleActFileBean selectBean, int thumbOffset, @Nullable GridLayoutManager layoutManager) {
        List<ResourceHolder> resourceHolders = new ArrayList<>(mMTribeFileBeen.size());
        List<ThumbViewInfo> thumbViewInfos = new ArrayList<>(mMTribeFileBeen.size());
        int curIndex = 0;
        // offset between list index and thumb view position; stays the index itself when the bean is not in the list
        int viewOffset = mMTribeFileBeen.indexOf(selectBean);
        // Example: a selected bean at index 2 with thumbOffset 5 gives 3, so list index i is
        // looked up at view position i + 3. A thumbOffset of 1 would clamp it to 0. A bean not in
        // the list gives 0.
        if (viewOffset >= 0) {
            viewOffset = Math.max(0, thumbOffset - viewOffset);
        } else {
            viewOffset = 0;
        }
        for (int index = 0; index < mMTribeFileBeen.size(); index++) {
            CircleActFileBean bean = mMTribeFileBeen.get(index);
            if (bean.getType() == FILE_TYPE_IMAGE && !TextUtils.isEmpty(bean.getUrl())) {
                resourceHolders.add(new ResourceHolder(bean, bean.getShareUserId()));
                // The grid view is looked up at the list index plus viewOffset, so skipped
                // non-image beans still take up positions.
                thumbViewInfos.add(XLImagePreviewUtil.createViewInfo(bean.getUrl(), bean.getSmallUrl()
                        , XLImagePreviewUtil.getView(layoutManager, index + viewOffset)));
                // Identity match as in the resource overload; with no match, the preview opens at
                // index 0.
                if (selectBean == bean) {
                    curIndex = thumbViewInfos.size() - 1;
                }
            }
        }
        new Creator(context)
                .setResourceHolders(resourceHolders)
                .setThumbViewInfos(thumbViewInfos)
                .setCurIndex(curIndex)
                .go();
    }

    /**
     * Type code that bean.getType() must return for a file to count as an image.
     */
    private static final int FILE_TYPE_IMAGE = 1;

    /**
     * Builder for launching this activity; each setter returns this so calls can be chained before
     * go().
     */
    public static class Creator extends XLImagePreviewStart {

        private ArrayList<ResourceHolder> mResourceHolders;
        private M_GuidanceResource mGuidanceResource;

        public Creator(Context context) {
            super(context);
        }

        @Override
        protected Class<? extends Activity> getIntentClass() {
            return SpaceImagePreviewActivity.class;
        }

        @Override
        protected void initIntent(@NonNull Intent intent) {
            // Added only when set, so the activity's mGuidanceResource is null otherwise.
            if (mGuidanceResource != null) {
                intent.putExtra(PARAM_GUIDANCE_RES, mGuidanceResource);
            }
            super.initIntent(intent);
            // The holders are stored globally at intent setup time, so they are put there only
            // when the intent is built.
            if (mResourceHolders != null) {
                XLGlobalManager.getInstance().putTempVariable(PARAM_RESOURCE_HOLDER, mResourceHolders);
            }
        }


        public Creator setGuidanceRes(M_GuidanceResource guidanceResource) {
            mGuidanceResource = guidanceResource;
            return this;
        }

        /**
         * Copies the entries into Creator's own list, so later changes to the caller's list do not
         * reach it. An empty input clears any earlier list rather than leaving stale holders.
         */
        public Creator setResourceHolders(List<ResourceHolder> resourceHolders) {
            if (CommonUtil.isEmpty(resourceHolders)) {
                if (mResourceHolders != null) {
                    mResourceHolders.clear();
                }
            } else {
                if (mResourceHolders == null) {
                    mResourceHolders = new ArrayList<>(resourceHolders.size());
                } else {
                    mResourceHolders.clear();
                }
                mResourceHolders.addAll(resourceHolders);
            }
            return this;
        }
    }

    /**
     * Snapshot of one image's file name, size, suffix, key and share user id, taken from either an
     * M_Resource or a CircleActFileBean and made Parcelable.
     */
    private static class ResourceHolder implements Parcelable {
        String fileName;
        String fileSize;
        String fileSuffix;
        String filekey;
        String shareUserId;

        public ResourceHolder(M_Resource resource, String shareUserId) {
            filekey = resource.getFileKey();
            fileName = resource.getFileName();
            fileSize = resource.getFileSize();
            fileSuffix = resource.getFileExtension();
            this.shareUserId = shareUserId;
        }

        /**
         * For beans the key comes from getKey and the suffix from getSuffix, unlike the M_Resource
         * constructor.
         */
        public ResourceHolder(CircleActFileBean bean, String shareUserId) {
            filekey = bean.getKey();
            fileName = bean.getFileName();
            fileSize = bean.getFileSize();
            fileSuffix = bean.getSuffix();
            this.shareUserId = shareUserId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order in the Parcel constructor; changing only
            // one side would swap field values.
            dest.writeString(this.fileName);
            dest.writeString(this.fileSize);
            dest.writeString(this.fileSuffix);
            dest.writeString(this.filekey);
            dest.writeString(this.shareUserId);
        }

        /**
         * Reads the five strings in the same order writeToParcel wrote them.
         */
        protected ResourceHolder(Parcel in) {
            this.fileName = in.readString();
            this.fileSize = in.readString();
            this.fileSuffix = in.readString();
            this.filekey = in.readString();
            this.shareUserId = in.readString();
        }

        /**
         * Parcelable needs this static CREATOR field to rebuild holders and arrays of holders from
         * a Parcel.
         */
        public static final Parcelable.Creator<ResourceHolder> CREATOR = new Parcelable.Creator<ResourceHolder>() {
            @Override
            public ResourceHolder createFromParcel(Parcel source) {
                return new ResourceHolder(source);
            }

            @Override
            public ResourceHolder[] newArray(int size) {
                return new ResourceHolder[size];
            }
        };
    }
}
