/*
 * Fills a flow layout with one tappable text chip per tag, and each chip opens the detail screen
 * for its tag id together with the given book id.
 */
package net.fenrezo.app.learnrecord.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.XLRoundDrawable;
import net.fenrezo.android.ui.widget.FlowLayoutV2;
import net.fenrezo.app.learnrecord.activity.MoocVideoTextDetailActivity;
import net.fenrezo.app.learnrecord.model.TagsDTO;

public class XLFlowHelper {

    /**
     * `tags` must not be null. One `LayoutParams` instance is shared by every chip, and its
     * margins and the padding are raw pixels, not dp.
     */
    public static void flowCreate(final Context context, FlowLayoutV2 flowLayout, List<TagsDTO> tags, final String bookID) {
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(20, 20, 20, 20);
        // Clears earlier chips so repeated calls replace the tags instead of adding to them.
        flowLayout.removeAllViews();
        for (int i = 0; i < tags.size(); i++) {
            TextView itemView = new TextView(context);
            itemView.setPadding(20, 20, 20, 20);

            final TagsDTO tagsDTO = tags.get(i);
            itemView.setText(tagsDTO.tName);
            itemView.setSingleLine();
            itemView.setBackgroundDrawable(XLRoundDrawable.backGroundColor(Color.WHITE).setAllRoundDp(3).build());
            itemView.setLayoutParams(layoutParams);
            itemView.setTextColor(0xFF80848D);
            flowLayout.addView(itemView, layoutParams);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // `tagsDTO` is final per loop pass, so each listener opens the tag it was
                    // created for.
                    MoocVideoTextDetailActivity.start(context, tagsDTO.tId, bookID);
                }
            });
        }
    }
}
