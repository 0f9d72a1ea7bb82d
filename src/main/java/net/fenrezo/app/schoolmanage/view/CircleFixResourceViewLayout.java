/*
 * Resource grid with fixed-size cells, each cell a TeachPlanResourceView that this layout also
 * listens to. A tap reads the cell's resource and checks the file type code of its available path.
 * A type of "6" opens an image preview; any other type hands the resource to FileOpenHelper. Long
 * presses are not consumed.
 */
package net.fenrezo.app.schoolmanage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.media.resourceselect.helper.FileOpenHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.ui.widget.resource.CircleResourceViewLayout;

/**
 * 固定大小的资源列表，图片预览，其它文件直接打开
 */
public class CircleFixResourceViewLayout extends CircleResourceViewLayout {


    public CircleFixResourceViewLayout(@NonNull Context context) {
        super(context);
        initView();
    }

    public CircleFixResourceViewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CircleFixResourceViewLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    protected View createItemView() {
        TeachPlanResourceView itemView = new TeachPlanResourceView(getContext());
        // The layout registers itself as both listeners, so onClick and onLongClick below receive
        // every cell's events.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);

        return itemView;
    }

    @Override
    protected View bindItemView(View itemView, M_Resource resource, int position) {
        TeachPlanResourceView view = (TeachPlanResourceView) itemView;
        // Passes the current item count along with the resource, so the cell knows how many items
        // the list holds.
        view.bindData(resource, mDataList.size());
        return view;
    }


    void initView(){
        setFixedSize(true);

    }

    @Override
    public void onClick(View v) {
        // Ignores clicks from any view other than the cells created above.
        if(!(v instanceof TeachPlanResourceView)){
            return;
        }

        M_Resource resource = ((TeachPlanResourceView) v).getResource();
        M_Resource mResource = resource;
        if ("6".equals(XLFileExtension.getFileType(ResourceSelectUtils.getAvailablePath(mResource)))) {
            showImagePreview(v, resource);
        } else {
            FileOpenHelper.from(v)
                    .parseResource(resource)
                    .go();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
