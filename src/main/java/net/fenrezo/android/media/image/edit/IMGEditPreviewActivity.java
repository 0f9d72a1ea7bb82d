/*
 * Shows one student's images at a time in a pager, taken from a list of M_HomeWorkImageResource
 * entries, and lets the user step between students or open an editor on the current image.
 * initParams reads the list and the starting student index from the extras that Creator.initIntent
 * writes. The pen button starts IMGEditActivity with REQUEST_CODE_EDIT. An OK result is written
 * back into the current student's resource, the thumb info and the live page, and it sets a flag
 * so that finishPreview posts IMGEditBackRefreshEvent. Switching students rebuilds the thumb list
 * and the adapter contents and returns to the first page.
 */
package net.fenrezo.android.media.image.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.media.image.ThumbViewInfo;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.android.media.image.XLImagePreviewStart;
import net.fenrezo.android.media.image.edit.event.IMGEditBackRefreshEvent;
import net.fenrezo.android.media.image.edit.model.M_HomeWorkImageResource;

public class IMGEditPreviewActivity extends XLImagePreviewActivity implements View.OnClickListener {

    /**
     * Extra keys shared by Creator.initIntent and initParams; the string value need not match the
     * constant's name because both sides go through the constant.
     */
    private static String PARAM_RESOURCE_List = "PARAM_RESOURCE_IMG";
    private static String PARAM_USER_INDEX = "PARAM_USER_INDEX";

    private static int REQUEST_CODE_EDIT = 1001;

    private TextView mTvPrev, mTvNext, mTvIndex;

    private TextView mTvName, mTvClass;
    private RelativeLayout mRlTopContainer, mRlBottomContainer;
    private ImageView mIvAvatar;

    private List<M_HomeWorkImageResource> mData;
    /**
     * Index into mData of the student being shown; the prev and next handlers keep it within 0 to
     * mData.size() - 1.
     */
    private int mCurUserIndex;

    /**
     * Set by any OK edit result and never cleared, so one successful edit is enough for
     * finishPreview to post the refresh event.
     */
    private boolean mIsImageChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initParams() {
        super.initParams();

        mData = (List<M_HomeWorkImageResource>) getIntent().getSerializableExtra(PARAM_RESOURCE_List);
        // Falls back to the first student when no index extra is present.
        mCurUserIndex = getIntent().getIntExtra(PARAM_USER_INDEX, 0);
    }

    @Override
    protected void initViews() {
        mTvIndex = (TextView) findViewById(R.id.tv_image_edit_index);
        bindViewWithClick(R.id.tv_image_edit_pen);

        mTvPrev = (TextView) bindViewWithClick(R.id.tv_image_edit_prev);
        mTvNext = (TextView) bindViewWithClick(R.id.tv_image_edit_next);

        mTvName = (TextView) findViewById(R.id.tv_image_edit_userName);
        mTvClass = (TextView) findViewById(R.id.tv_image_edit_userClass);
        mIvAvatar = (ImageView) findViewById(R.id.iv_image_edit_userImg);

        mRlTopContainer = (RelativeLayout) findViewById(R.id.rl_image_edit_top);
        mRlBottomContainer = (RelativeLayout) findViewById(R.id.rl_image_edit_bottom);

        findViewById(R.id.imagePreview_indicator).setVisibility(View.GONE);

        // The subclass views are looked up before super.initViews. updateIndex and updateUserInfo
        // run after it because they read the base-class fields mCurrentPosition and mImageCount.
        super.initViews();
        updateIndex();
        updateUserInfo();
    }

    @Override
    public void exit() {
        // Hides the student header and the navigation bar before the base exit runs.
        mRlBottomContainer.setVisibility(View.GONE);
        mRlTopContainer.setVisibility(View.GONE);
        super.exit();
    }

    @Override
    protected void finishPreview() {
        // The event goes out only when at least one edited image came back, so the calling screen
        // refreshes only when something changed.
        if (mIsImageChanged) {
            EventBusManager.post(new IMGEditBackRefreshEvent(true));
        }
        super.finishPreview();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_img_edit_preview;
    }

    @Override
    protected void onPageSwitch(int position) {
        super.onPageSwitch(position);
        updateIndex();
    }

    /**
     * Does no bounds check of its own and relies on onClick keeping mCurUserIndex in range.
     */
    private M_HomeWorkImageResource getCurUserDTO() {
        return mData.get(mCurUserIndex);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results and other request codes are ignored, and mIsImageChanged stays as it
        // was.
        if (requestCode == REQUEST_CODE_EDIT && resultCode == RESULT_OK) {
            mIsImageChanged = true;
            M_Resource editImg = (M_Resource) data.getSerializableExtra("EXTRA_IMAGE_RESOURCE");

            // Page position reported by the editor, defaulting to 0 when the extra is absent.
            int curIndex = data.getIntExtra("PARAM_POSITION", 0);
            // The resource object is changed in place, so the entry in mData now holds the new
            // file key and URL.
            M_Resource curImg = getCurUserDTO().resources.get(curIndex);
            curImg.setFileKey(editImg.getFileKey());
            curImg.setUrl(editImg.getPath());

            // Updates both the thumb info and the already-created fragment at that position, so
            // the pager shows the edited image without the adapter being rebuilt.
            mThumbViewInfos.get(curIndex).setSrcUrl(curImg.getUrl());
            mPagerAdapter.getExistFragment(curIndex).loadImageData(editImg.getPath());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_image_edit_pen) {
            M_HomeWorkImageResource curUserDTO = getCurUserDTO();
            // Opens the editor on the image at the current page of the current student; the result
            // comes back through onActivityResult under REQUEST_CODE_EDIT.
            IMGEditActivity.start(this, mCurrentPosition, curUserDTO, curUserDTO.resources.get(mCurrentPosition), REQUEST_CODE_EDIT);
        } else if (id == R.id.tv_image_edit_prev) {
            // Taps at either end do nothing. For example, with 3 students and the index at 2, next
            // is ignored.
            if (mCurUserIndex > 0) {
                mCurUserIndex--;
                onChangeUser();
            }
        } else if (id == R.id.tv_image_edit_next) {
            if (mCurUserIndex < mData.size() - 1) {
                mCurUserIndex++;
                onChangeUser();
            }
        }
    }

    private void onChangeUser() {
        closeTransformAnim(true);
        M_HomeWorkImageResource curUserDTO = mData.get(mCurUserIndex);

        // Order matters here: the count and thumb infos are replaced first, the position is reset
        // to 0, and then the pager and adapter are refilled. For example, moving to a student with
        // 4 images makes the label read "1/4".
        mImageCount = curUserDTO.resources.size();
        mThumbViewInfos = getThumbInfoList(curUserDTO.resources);
        mCurrentPosition = 0;
        mViewPager.setCurrentItem(mCurrentPosition);
        mPagerAdapter.clearAndAddAll(mThumbViewInfos);
        updateIndex();
        updateUserInfo();
    }

    private List<ThumbViewInfo> getThumbInfoList(List<M_Resource> resources) {
        List<ThumbViewInfo> thumbViewInfos = new ArrayList<>(resources.size());
        for (M_Resource resource : resources) {
            thumbViewInfos.add(new ThumbViewInfo(resource.getUrl(), resource.getSmallUrl()));
        }
        return thumbViewInfos;
    }

    private void updateIndex() {
        // The label is 1-based. Page 0 of 5 images shows "1/5".
        mTvIndex.setText(String.format("%d/%d", mCurrentPosition + 1, mImageCount));
        boolean disablePrev, disableNext;
        // With 3 students, index 2 gives 2 + 1 >= 3, so next is drawn disabled; index 0 disables
        // prev. Each button gets the first color and the gray arrow when disabled.
        disableNext = mCurUserIndex + 1 >= mData.size();
        disablePrev = mCurUserIndex == 0;
        mTvNext.setTextColor(disableNext ? Color.parseColor("#4D999999") : Color.parseColor("#999999"));
        mTvPrev.setTextColor(disablePrev ? Color.parseColor("#4D999999") : Color.parseColor("#999999"));
        mTvNext.setCompoundDrawablesWithIntrinsicBounds(0,
                disableNext ? R.mipmap.xm_ic_right_arrow_gray : R.mipmap.xm_ic_right_arrow_white, 0, 0);
        mTvPrev.setCompoundDrawablesWithIntrinsicBounds(0,
                disablePrev ? R.mipmap.xm_ic_left_arrow_gray : R.mipmap.xm_ic_left_arrow_white, 0, 0);
    }

    private void updateUserInfo() {
        M_HomeWorkImageResource curUserDTO = mData.get(mCurUserIndex);
        mTvName.setText(curUserDTO.stuName);
        mTvClass.setText(curUserDTO.className);
        ImageManager.bindImage(mIvAvatar, curUserDTO.stuIcon);
    }

    /**
     * Builder that starts this activity. setImageResources replaces the list, initIntent skips the
     * list extra when it is null, and the user index defaults to 0.
     */
    public static class Creator extends XLImagePreviewStart {

        private List<M_HomeWorkImageResource> mImageResources;
        private int mCurUserIndex;

        public Creator(Context context) {
            super(context);
            mImageResources = new ArrayList<>();
        }

        @Override
        protected Class<? extends Activity> getIntentClass() {
            return IMGEditPreviewActivity.class;
        }

        public Creator setImageResources(List<M_HomeWorkImageResource> imageResources) {
            mImageResources = imageResources;
            return this;
        }

        public Creator setCurUserIndex(int curUserIndex) {
            mCurUserIndex = curUserIndex;
            return this;
        }

        @Override
        protected void initIntent(@NonNull Intent intent) {
            super.initIntent(intent);
            if (mImageResources != null) {
                // The cast requires the list's runtime class to implement Serializable, or a
                // ClassCastException is thrown.
                intent.putExtra(PARAM_RESOURCE_List, (Serializable) mImageResources);
            }
            intent.putExtra(PARAM_USER_INDEX, mCurUserIndex);
        }
    }
}
