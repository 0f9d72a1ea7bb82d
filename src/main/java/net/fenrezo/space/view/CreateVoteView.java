/*
 * Builds a vote editor with a top image slot and a list of option rows, where each row is a
 * CircleVoteItemEditText paired with its own ImageViewHolder, and both are kept in the same order
 * in etVoteList and mImageViewHolders. The add button adds rows up to maxCount, and each row's
 * remove callback deletes rows down to initCount. Every add or remove renumbers the hints through
 * verifyCount and reapplies image visibility through checkImageState. Picking an image takes two
 * steps: a holder's insertImage records itself in mSelectViewHolder and opens the selector, and
 * later the chosen resource passed to setImage is forwarded to that holder. The top image and the
 * row images hide each other on screen.
 */
package net.fenrezo.space.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.dialog.BottomMenuDialog;
import net.fenrezo.android.common.model.BottomMenuOption;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.app.space.R;

public class CreateVoteView extends LinearLayout {
    private LinearLayout llVoteChoice;
    private TextView tvAddEmptyItem;
    /**
     * Serves both as the number of rows built in initView and as the floor at which verifyCount
     * hides every remove button.
     */
    private int initCount = 2;
    /**
     * Row cap: at this size verifyCount hides the add button.
     */
    private int maxCount = 5;
    /**
     * Option rows in display order; index i matches index i of mImageViewHolders, since both lists
     * are added to and removed from together.
     */
    public ArrayList<CircleVoteItemEditText> etVoteList;
    private Context mContext;
    private ImageViewHolder mTopImageViewHolder;
    private ArrayList<ImageViewHolder> mImageViewHolders = new ArrayList<>();
    /**
     * Request code handed to the image selector, together with this view, in insertImage.
     */
    public static final int CREATE_VOTE_REQUEST = 223;
    private ItemChangeListener mItemChangeListener;
    /**
     * Kept so that rows added later get the same watcher through bindData; it stays null until
     * setTextWatcher is called.
     */
    private TextWatcher mTextWatcher;

    public void setTextWatcher(TextWatcher textWatcher) {
        this.mTextWatcher = textWatcher;
        // Covers rows that already exist, such as the initCount rows built in the constructor;
        // later rows get the watcher from mTextWatcher.
        for (CircleVoteItemEditText voteItem : etVoteList) {
            voteItem.mEditText.addTextChangedListener(textWatcher);
        }
    }

    public interface ItemChangeListener {
        void onItemSizeChange();
    }

    /**
     * Drives one image slot, either the top slot or the slot inside one option row; isHaveImage
     * and mMResource hold its state, and updateUI mirrors that state to the views and then reruns
     * the outer checkImageState.
     */
    private class ImageViewHolder implements View.OnClickListener {
        private FrameLayout mFLItemImgContainer;
        private TextView mTvItemAddTip;
        private ImageView mIvItemImg;
        private LinearLayout mLlVoteAddImageContainer;
        private M_Resource mMResource;
        private boolean isHaveImage;

        public void setVisibility(int visibility) {
            mFLItemImgContainer.setVisibility(visibility);
        }

        public void setShowText(int visibility) {
            mTvItemAddTip.setVisibility(visibility);
        }

        private boolean isTop;
        private ImageView mImgRemove;

        /**
         * parent 容器布局
         */
        ImageViewHolder(View parent, boolean isTop) {
            // The top holder is built with the whole CreateVoteView as parent and row holders with
            // their own row view, so the same ids are looked up in different scopes; only the top
            // slot gets a remove icon.
            mFLItemImgContainer = parent.findViewById(R.id.fl_vote_item_container);
            mTvItemAddTip = parent.findViewById(R.id.tv_vote_item_add_img);
            mIvItemImg = parent.findViewById(R.id.iv_vote_item_img);
            this.isTop = isTop;
            if (isTop) {
                mImgRemove = parent.findViewById(R.id.iv_vote_top_delete);
                mImgRemove.setOnClickListener(this);
            }
            mTvItemAddTip.setOnClickListener(this);
            mLlVoteAddImageContainer = parent.findViewById(R.id.ll_vote_add_container);
            mLlVoteAddImageContainer.setOnClickListener(this);
            mIvItemImg.setOnClickListener(this);
        }

        /**
         * Drops both the picture and the stored resource, so getItemResource and getTopResource
         * stop returning it.
         */
        private void clearImage() {
            isHaveImage = false;
            mIvItemImg.setImageDrawable(null);
            mMResource = null;
            updateUI();
        }

        private void insertImage() {
            // Remembers which slot asked, so the later outer setImage fills this one; a second
            // insertImage before the result arrives sends the result to the newer slot. The
            // context must be an Activity, or the cast throws ClassCastException.
            mSelectViewHolder = this;
            ResourceSelectHelper.showImageSelect(((Activity) getContext()), CreateVoteView.this, CREATE_VOTE_REQUEST, 1);
        }


        /**
         * Shown when an existing image is tapped: it offers remove (clearImage) or replace
         * (insertImage).
         */
        private void showMenu() {
            SoftKeyboardUtil.hideSoftKeyboard((Activity) getContext());
            BottomMenuDialog
                    .from(mContext)
                    .addOption("移除照片", new BottomMenuOption.BottomMenuClickListener() {
                        @Override
                        public void onClick() {
                            clearImage();
                        }
                    })
                    .addOption("更改照片", new BottomMenuOption.BottomMenuClickListener() {
                        @Override
                        public void onClick() {
                            insertImage();
                        }
                    })
                    .build()
                    .show();

        }


        private void updateUI() {
            mIvItemImg.setVisibility(isHaveImage ? View.VISIBLE : View.GONE);
            mLlVoteAddImageContainer.setVisibility(isHaveImage ? View.GONE : View.VISIBLE);
            // Reruns the outer check so that the top slot and the row slots hide each other as
            // needed.
            checkImageState();
            if (isTop) {
                mImgRemove.setVisibility(isHaveImage ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // mImgRemove is null for row holders, so this branch matches only for the top slot.
            if (v == mImgRemove) {
                clearImage();
            } else if (v == mTvItemAddTip || v.getId() == R.id.ll_vote_add_container) {
                insertImage();
            } else if (v == mIvItemImg) {
                showMenu();

            }
        }

        /**
         * Binds the picture from the resource path and marks the slot filled; m_resource must not
         * be null, because getPath is called on it.
         */
        public void setImage(M_Resource m_resource) {
            mMResource = m_resource;
            isHaveImage = true;
            ImageManager.bindImage(mIvItemImg, m_resource.getPath());
            updateUI();
        }
    }

    /**
     * Slot that last called insertImage; it stays set after setImage, so a repeated result goes to
     * the same slot.
     */
    private ImageViewHolder mSelectViewHolder;


    /**
     * length is the row count before the add (0 and 1 in initView, etVoteList.size() on click), so
     * it equals the new row's position.
     */
    private void addEmptyItem(int length) {
        CircleVoteItemEditText circleVoteItemEditText = new CircleVoteItemEditText(mContext);
        ImageViewHolder imageViewHolder = new ImageViewHolder(circleVoteItemEditText, false);
        circleVoteItemEditText.bindData("", length, new CircleVoteItemEditText.VoteItemListener() {
            @Override
            public void remove(CircleVoteItemEditText voteItem) {
                // Undoes the add in the view and both lists, then renumbers and recomputes
                // visibility; the listener is told of the size change before the holder list
                // shrinks.
                llVoteChoice.removeView(voteItem);
                etVoteList.remove(voteItem);
                if (mItemChangeListener != null) {
                    mItemChangeListener.onItemSizeChange();
                }
                mImageViewHolders.remove(imageViewHolder);
                verifyCount();
                checkImageState();
            }
        }, mTextWatcher);
        // The view, the row list and the holder list grow together, keeping their indexes aligned
        // before verifyCount and checkImageState read them.
        llVoteChoice.addView(circleVoteItemEditText);
        etVoteList.add(circleVoteItemEditText);
        mImageViewHolders.add(imageViewHolder);
        verifyCount();
        checkImageState();
        if (mItemChangeListener != null) {
            mItemChangeListener.onItemSizeChange();
        }
    }

    private void initView() {
        etVoteList = new ArrayList<>();
        View view = View.inflate(getContext(), R.layout.layout_circle_create_vote, this);
        llVoteChoice = view.findViewById(R.id.ll_vote_choice);
        tvAddEmptyItem = view.findViewById(R.id.tv_add_item_vote);
        // Must exist before the loop below, or checkImageState would return early for the first
        // rows.
        mTopImageViewHolder = new ImageViewHolder(this, true);
        for (int i = 0; i < initCount; i++) {
            addEmptyItem(i);
        }
        tvAddEmptyItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addEmptyItem(etVoteList.size());
            }
        });
    }


    /**
     * Example: after a third row is added, hints are set for 0, 1 and 2, the add button stays
     * visible and all three remove buttons show; at 5 rows the add button hides; going back down
     * to 2 hides the remove buttons and leaves the add button as it was.
     */
    private void verifyCount() {
        int i = 0;
        for (CircleVoteItemEditText circleVoteItemEditText : etVoteList) {
            circleVoteItemEditText.setHint(i);
            i++;
        }
        if (etVoteList.size() == maxCount) {
            tvAddEmptyItem.setVisibility(View.GONE);
        } else if (etVoteList.size() == initCount) {
            for (CircleVoteItemEditText voteItemEditText : etVoteList) {
                voteItemEditText.hideRemoveButton();
            }
        } else {
            tvAddEmptyItem.setVisibility(View.VISIBLE);
            for (CircleVoteItemEditText voteItemEditText : etVoteList) {
                voteItemEditText.showRemoveButton();
            }
        }
    }


    public CreateVoteView(Context context) {
        this(context, null);
    }

    public CreateVoteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CreateVoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * With a top image, every row slot is hidden; otherwise row slots show, and if any row has an
     * image the row add prompts and the top slot hide. Example: no top image and row 2 of 3 filled
     * gives three visible row slots, hidden add texts and a hidden top slot.
     */
    public void checkImageState() {
        if (mTopImageViewHolder == null) {
            return;
        }
        boolean isHavaImage = false;
        for (ImageViewHolder imageHolder : mImageViewHolders) {
            if (mTopImageViewHolder.isHaveImage) {
                imageHolder.setVisibility(GONE);
            } else {
                imageHolder.setVisibility(VISIBLE);
                if (imageHolder.isHaveImage) {
                    isHavaImage = true;
                }
            }
        }
        for (ImageViewHolder imageHolder : mImageViewHolders) {
            imageHolder.setShowText(isHavaImage ? GONE : VISIBLE);
        }
        mTopImageViewHolder.setVisibility(isHavaImage ? GONE : VISIBLE);
    }

    /**
     * Collects resources in row order and skips rows without an image, so positions in the result
     * need not match etVoteList.
     */
    public List<M_Resource> getItemResource() {
        List<M_Resource> result = new ArrayList<>();
        for (ImageViewHolder imageHolder : mImageViewHolders) {
            if (imageHolder.mMResource != null) {
                result.add(imageHolder.mMResource);
            }
        }
        return result;
    }

    public M_Resource getTopResource() {
        // Null when the top slot has no image.
        return mTopImageViewHolder.mMResource;
    }

    public boolean isHaveImage() {
        if (mTopImageViewHolder.isHaveImage) {
            return true;
        }
        for (ImageViewHolder imageHolder : mImageViewHolders) {
            if (imageHolder.isHaveImage) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断图片插入时是否完整(要么全部插入,要么全部不插入)
     */
    public boolean isInsertImageComplete() {
        // Example: no top image and 3 rows with 2 filled gives false; 0 or 3 filled gives true;
        // with no rows the result is false.
        if (mTopImageViewHolder != null && !CommonUtil.isEmpty(mImageViewHolders)) {
            if (mTopImageViewHolder.isHaveImage) {
                return true;
            }
            int insertCount = 0;
            for (ImageViewHolder imageHolder : mImageViewHolders) {
                if (imageHolder.isHaveImage) {
                    insertCount++;
                }
            }

            return insertCount == 0 || insertCount == mImageViewHolders.size();
        }
        return false;
    }

    public void setImage(M_Resource m_resource) {
        // Does nothing if no slot has called insertImage yet.
        if (mSelectViewHolder != null) {
            //赋值图片路径
            mSelectViewHolder.setImage(m_resource);
        }

    }

    public void setItemChangeListener(CreateVoteView.ItemChangeListener itemChangeListener) {
        mItemChangeListener = itemChangeListener;
    }
}
