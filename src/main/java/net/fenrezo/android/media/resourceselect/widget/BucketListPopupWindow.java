/*
 * Builds an XLPopup that lists media buckets in a RecyclerView. A click on the backdrop closes the
 * popup. Tapping a bucket closes it and then reports that bucket to BucketSelectedListener. The
 * list, adapter and margin are all set up inside the XLPopup onLoad callback, using the values
 * passed at creation.
 */
package net.fenrezo.android.media.resourceselect.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.fenrezo.android.common.R;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.media.resourceselect.adapter.BucketAdapter;
import net.fenrezo.android.media.resourceselect.model.ResourceBucket;

public class BucketListPopupWindow {


    /**
     * A bottomMargin above zero overrides the list's bottom margin from the layout, while zero or
     * less keeps the layout value; fileType is handed to BucketAdapter unchanged.
     */
    public static XLPopup createBucketListPopupWindow(View anchor
            , final int bottomMargin
            , final List<ResourceBucket> bucketList
            , final int fileType
            , final BucketSelectedListener bucketSelectedListener) {
        return new XLPopup.Builder(anchor)
                .setLayout(R.layout.bucket_list_popup_window)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View popContentView, final PopupWindow popupWindow) {
                        final Context activity = UIUtils.getActivityOrContext(popContentView);
                        // Only a click that reaches the root content view itself closes the popup.
                        popContentView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        });

                        RecyclerView rvBucketPopWindowContent = popContentView.findViewById(R.id.rv_bucketPopWindow_content);
                        if (bottomMargin > 0) {
                            ((ViewGroup.MarginLayoutParams) rvBucketPopWindowContent.getLayoutParams()).bottomMargin = bottomMargin;
                        }

                        rvBucketPopWindowContent.setLayoutManager(new LinearLayoutManager(activity));
                        BucketAdapter bucketAdapter = new BucketAdapter(activity, bucketList, fileType);
                        bucketAdapter.setOnItemClickListener(new BucketAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position, final ResourceBucket bucket) {
                                // The popup is dismissed before the listener is called; when the
                                // listener is null, the tap only closes the popup.
                                popupWindow.dismiss();

                                if (bucketSelectedListener != null) {
                                    bucketSelectedListener.onBucketSelected(bucket);
                                }
                            }
                        });
                        rvBucketPopWindowContent.setAdapter(bucketAdapter);
                    }
                })
                .build();
    }

    /**
     * Receives the bucket the user tapped in the popup.
     */
    public interface BucketSelectedListener {
        void onBucketSelected(ResourceBucket bucket);
    }
}
