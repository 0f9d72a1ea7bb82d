/*
 * Shows handwriting files in a RecyclerView with a single layout and holder type. Each holder
 * loads a picture from the file's local path, small URL or full URL. It lists the file's
 * properties as tag views, or shows a choose prompt when there are none, and forwards delete,
 * choose and drag-start actions to the adapter's listener. Every holder reads the adapter's edit
 * mode, which shows the drag handle and blocks choose clicks; changing it redraws all rows.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.MotionEventCompat;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.ui.widget.custom.XLFlowLayout;
import net.fenrezo.xuelets.R;
import net.fenrezo.xuelets.ui.model.HandFile;
import net.fenrezo.xuelets.utils.helper.HandwritingFileUtils;

public class HandwritingFileAdapter extends EfficientRecyclerAdapter<HandFile> {

    public HandwritingFileAdapter(List<HandFile> objects) {
        super(objects);
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_handwriting_file;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends HandFile>> getViewHolderClass(int viewType) {
        return ViewHolder.class;
    }

    /**
     * Callbacks to the screen that owns the list; onStartDrag receives the holder whose handle was
     * pressed.
     */
    public interface IListener {
        void onChooseClicked(HandFile entity);

        void onDeleteClicked(HandFile entity);

        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

    public class ViewHolder extends EfficientViewHolder<HandFile> {
        ImageView ivPicture;
        View dragView;
        XLFlowLayout flowLayout;
        /**
         * Built once per holder, so every bind reuses the same loading and error image.
         */
        ImageOption option;

        public ViewHolder(View itemView) {
            super(itemView);
            ivPicture = (ImageView) itemView.findViewById(R.id.iv_picture_handwriting_file);
            dragView = itemView.findViewById(R.id.tv_drag_handwriting_file);
            flowLayout = (XLFlowLayout) itemView.findViewById(R.id.flow_property_handwriting_file);

            option = new ImageOption();
            option.setLoadingDrawableId(R.mipmap.ic_teaching_plan_default);
            option.setErrorDrawableId(R.mipmap.ic_teaching_plan_default);
        }

        @Override
        protected void updateView(Context context, final HandFile item) {
            // Picks the first non-empty source in the order filePath, fileSmallUrl, fileUrl. If
            // the first two are empty, fileUrl is used even when it is empty as well.
            String imgPath = TextUtils.isEmpty(item.filePath) ? (TextUtils.isEmpty(item.fileSmallUrl) ? item.fileUrl : item.fileSmallUrl) : item.filePath;
            ImageManager.bindImage(context, ivPicture, imgPath, option);
            setVisible(R.id.tv_drag_handwriting_file, mEditMode);

            //属性显示
            setShowProperty(item);

            // Listeners are set again on each bind so they act on the item now shown, not on one
            // from an earlier position.
            setOnClickListener(R.id.iv_delete_handwriting_file, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onDeleteClicked(item);
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In edit mode a tap on the row does nothing, leaving only the delete and drag
                    // controls active.
                    if (mListener != null && !mEditMode) {
                        mListener.onChooseClicked(item);
                    }
                }
            });

            dragView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Dragging starts as soon as the handle is pressed, without a long press.
                    // Returning false leaves the touch event unconsumed.
                    if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                        if (mListener != null) {
                            mListener.onStartDrag(ViewHolder.this);
                        }
                    }
                    return false;
                }
            });
        }

        private void setShowProperty(HandFile item) {
            if (CommonUtil.isEmpty(item.property)) {
                setVisible(R.id.tv_choose_handwriting_file, true);
                setVisible(R.id.flow_property_handwriting_file, false);
            } else {
                setVisible(R.id.tv_choose_handwriting_file, false);
                setVisible(R.id.flow_property_handwriting_file, true);
                // Old tags are removed first, because a recycled holder still holds the tags of
                // the file it showed before.
                flowLayout.removeAllViews();
                for (Integer pId : item.property) {
                    TextView textView = new TextView(getContext());
                    textView.setText(HandwritingFileUtils.getPropertyNameById(pId));
                    textView.setTextSize(13);
                    int paddingLeftAndRight = DisplayUtil.dip2px(8);
                    // Top and bottom padding is a quarter of the side padding; if 8dp converts to
                    // 24 pixels, the top and bottom get 6.
                    int paddingTopAndBottom = paddingLeftAndRight / 4;
                    textView.setPadding(paddingLeftAndRight, paddingTopAndBottom, paddingLeftAndRight, paddingTopAndBottom);
                    textView.setTextColor(getResources().getColor(R.color.text_light_black));
                    textView.setBackgroundResource(R.drawable.round_square_light_gray_10);
                    flowLayout.addView(textView);
                }
            }
        }
    }


    private IListener mListener;
    /**
     * Read by every holder when it binds; change it through setEditMode so the rows are bound
     * again.
     */
    private boolean mEditMode;

    @Override
    public int size() {
        // Reports zero when the object list is null instead of delegating to the base size.
        return getObjects() == null ? 0 : super.size();
    }

    public IListener getListener() {
        return mListener;
    }

    public void setListener(IListener listener) {
        mListener = listener;
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    public void setEditMode(boolean editMode) {
        mEditMode = editMode;
        notifyDataSetChanged();
    }
}
