/*
 * Builds the image tiles for a grid of lesson resources and shows at most nine, each with a
 * caption strip over the image. newView sizes each tile from the show type and the parent grid. It
 * builds a RelativeLayout that holds an image and a caption, and keeps a ResourceHolder as the
 * view's tag so bindView can load both later. Tapping an image opens the adapter's items in a file
 * viewer at that resource. In nine-plus mode the ninth tile becomes a fixed "查看更多" caption that
 * reports the adapter's outer position to the listener.
 */
package net.fenrezo.xuelets.ui.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.media.resourceselect.helper.FileIntentUtils;
import net.fenrezo.xuelets.ui.CustomGridView;
import net.fenrezo.ensentol.adapter.BaseAdapter;
import net.fenrezo.xuelets.R;

public class TeachLessonResourceAdapter extends BaseAdapter<M_Resource> {
    /**
     * Index of the ninth tile, which is the last one getCount allows. In MULTI_NINE_PLUS mode this
     * tile becomes the more-tile instead of getting a normal caption.
     */
    public static final int POSITION_MORE = 8;
    /**
     * Show types are compared against mShowType in newView and loadText. Any value other than
     * SINGLE_SMALL or SINGLE_LARGE takes the grid-sized branch in newView.
     */
    public static final int MULTI = 0;
    public static final int SINGLE_SMALL = 1;
    public static final int SINGLE_LARGE = 2;
    public static final int MULTI_NINE_PLUS = 3;
    private int mShowType;
    /**
     * Position handed to the listener from the more-tile. It comes from the constructor, not from
     * the tile index.
     */
    private int mPosition;
    private TeachLessonAdapter.OnItemClickActionListener mListener;
    //写死的资源比例
    public static final double RATIO = 1.64;

    public TeachLessonResourceAdapter(Context context, List<M_Resource> resourceList, int showType,
                                      int position) {
        super(context);
        this.mList = resourceList;
        this.mShowType = showType;
        this.mPosition = position;
    }

    public void setListener(TeachLessonAdapter.OnItemClickActionListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public int getCount() {
        // Caps the tile count at nine: 12 resources give 9 tiles (indices 0 to 8), while 5
        // resources give 5 tiles.
        int size = super.getCount();
        if (size <= 9) {
            return size;
        }
        return 9;
    }


    @Override
    protected View newView(Context context, int i, ViewGroup viewGroup) {
        int width, height;
        if (mShowType == SINGLE_SMALL) {
            // Fixed 120 dp square, independent of the parent's size.
            width = height = DisplayUtil.dip2px(120);
        } else if (mShowType == SINGLE_LARGE) {
            // The cast is unchecked, so SINGLE_LARGE needs a CustomGridView parent. A 328 px
            // column gives a height of 328 / 1.64 = 200 px.
            width = ((CustomGridView) viewGroup).getColumnWidth();
            height = (int) (width / RATIO);
        } else {
            if (viewGroup instanceof CustomGridView) {
                // Square tile matching the grid's column width.
                width = ((CustomGridView) viewGroup).getColumnWidth();
                height = width;
            } else {
                // Outside a CustomGridView the tile takes MATCH_PARENT width and WRAP_CONTENT height.
                width = ViewGroup.LayoutParams.MATCH_PARENT;
                height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        }
        RelativeLayout view = new RelativeLayout(context);
        view.setLayoutParams(new AbsListView.LayoutParams(width, height));
        ResourceHolder holder = new ResourceHolder();
        holder.view = view;

        holder.imageView = new ImageView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup
                .LayoutParams
                .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.imageView.setLayoutParams(layoutParams);
        view.addView(holder.imageView);

        holder.textView = new TextView(context);
        holder.textView.setTextColor(Color.WHITE);
        holder.textView.setTextSize(10);
        holder.textView.setSingleLine();
        holder.textView.setEllipsize(TextUtils.TruncateAt.END);
        // The caption layout is chosen from the position at creation time. The more-tile's caption
        // covers the whole tile and is centred. Other tiles get a 20 dp strip at the bottom with
        // 10 dp left padding.
        if (mShowType == MULTI_NINE_PLUS && i == POSITION_MORE) {
            holder.textView.setGravity(Gravity.CENTER);
            holder.textView.setPadding(0, 0, 0, 0);
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            holder.textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, DisplayUtil.dip2px(20));
            holder.textView.setPadding(DisplayUtil.dip2px(10), 0, 0, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        holder.textView.setLayoutParams(layoutParams);
        // The half-transparent background keeps the white caption readable over any image.
        holder.textView.setBackgroundColor(getContext().getResources().getColor(R.color.half_transparent));
        view.addView(holder.textView);


        // bindView finds the child views again through the holder stored as the tag. The image's
        // click listener is the holder itself.
        view.setTag(holder);
        holder.imageView.setOnClickListener(holder);
        return view;
    }

    /**
     * loadImage stores the resource that onClick later looks up, so it runs before loadText.
     */
    @Override
    protected void bindView(View view, int i, M_Resource resource) {
        ((ResourceHolder) view.getTag()).loadImage(resource);
        ((ResourceHolder) view.getTag()).loadText(resource, i);
    }


    /**
     * Per-tile state, created once in newView and refreshed on every bind.
     */
    public class ResourceHolder implements View.OnClickListener {
        View view;
        ImageView imageView;
        TextView textView;
        private M_Resource resource;

        private void loadImage(M_Resource resource) {
            this.resource = resource;
            UIUtils.bindResourceView(imageView, this.resource, false);
        }

        private void loadText(M_Resource resource, int i) {
            // The condition mirrors the one in newView, so only the ninth tile in nine-plus mode
            // gets the more text. Its click listener is attached only if a listener was set before
            // binding.
            if (i == POSITION_MORE && mShowType == MULTI_NINE_PLUS) {
                textView.setText("查看更多");
                if (mListener != null) {
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onItemClick(v, mPosition);
                        }
                    });
                }
            } else {
                if (mShowType == SINGLE_LARGE) {
                    textView.setVisibility(View.GONE);
                    return;
                }
                // Student name takes priority over file name, and the strip is hidden when both
                // are empty. For example, no student name and a file named "a.pdf" shows "a.pdf".
                if (!TextUtils.isEmpty(resource.getStudentName())) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(resource.getStudentName());
                } else if (!TextUtils.isEmpty(resource.getFileName())) {
                    textView.setVisibility(View.VISIBLE);
                    textView.setText(resource.getFileName());
                } else {
                    textView.setVisibility(View.GONE);
                }
            }
        }

        public M_Resource getResource() {
            return resource;
        }

        @Override
        public void onClick(View v) {
            if (v == imageView) {
                // Passes all items, not just the nine shown, with the index found by indexOf. A
                // resource equal to an earlier one therefore opens at the first match.
                FileIntentUtils.showFile(getContext(), getItems(), getItems().indexOf
                        (resource), v);
            }
        }
    }

}
