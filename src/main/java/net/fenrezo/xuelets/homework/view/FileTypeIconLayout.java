/*
 * Shows a horizontal row of small file-type icons after a label for a list of attached resources,
 * and opens a resource detail screen when the row is tapped. bindData rebuilds the row from the
 * DTO list. getFileTypeIcons drops audio entries through HomeWorkHelper, maps each remaining file
 * URL to a type string and skips blanks, and each type becomes one ImageView. The click handler is
 * set once in initView and reads mDetailResList at tap time, so only the two-argument bindData
 * makes the row open anything.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.file.XLFileIcon;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.xuelets.examV2.activity.ResourceDetailActivity;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.model.FileReSourceDTO;

public class FileTypeIconLayout extends LinearLayout {

    /**
     * Resources handed to the detail screen; while this is null or empty, taps on the row are
     * ignored.
     */
    private ArrayList<M_Resource> mDetailResList;

    public FileTypeIconLayout(Context context) {
        this(context, null);
    }

    public FileTypeIconLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Returns an empty list rather than null, so callers can iterate it directly. For example,
     * three files where one is audio and one has no recognisable type yield one entry.
     */
    private List<String> getFileTypeIcons(List<FileReSourceDTO> dtoList) {
        List<String> iconsList = new ArrayList<>();
        if (CommonUtil.isEmpty(dtoList)) {
            return iconsList;
        }
        List<FileReSourceDTO> list = HomeWorkHelper.getResourceWithoutAudio(dtoList);
        if (list == null) {
            return iconsList;
        }
        for (FileReSourceDTO dto : list) {
            String fileType = XLFileExtension.getFileType(dto.fileUrl);

            if (!TextUtils.isEmpty(fileType)) {
                iconsList.add(fileType);
            }
        }
        return iconsList;
    }

    private void initView() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isEmpty(mDetailResList)) {
                    return;
                }
                ResourceDetailActivity.start(UIUtils.getActivityOrContext(FileTypeIconLayout.this), mDetailResList);
            }
        });
    }

    public void bindData(List<FileReSourceDTO> dtoList, ArrayList<M_Resource> resources) {
        // The row is rebuilt first and the detail list is stored afterwards. An empty DTO list
        // still stores the resources, even though the row is hidden.
        bindData(dtoList);
        this.mDetailResList = resources;
    }

    public void bindData(List<FileReSourceDTO> dtoList) {
        if (CommonUtil.isEmpty(dtoList)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Clears views from any earlier bind, so the label and icons are not appended twice when
        // the layout is reused.
        removeAllViews();

        TextView textView = new TextView(getContext());
        textView.setText("附件：");
        textView.setTextColor(getResources().getColor(R.color.color757575));
        textView.setTextSize(10);
        // The same 2dp padding is shared by the label and every icon.
        int padding = DisplayUtil.dip2px(2);
        textView.setPadding(padding, padding, padding, padding);

        addView(textView);

        for (String fileType : getFileTypeIcons(dtoList)) {
            ImageView imageView = new ImageView(getContext());
            imageView.setPadding(padding, padding, padding, padding);
            imageView.setImageResource(XLFileIcon.getSmallIcons(fileType));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView);
        }
    }
}
