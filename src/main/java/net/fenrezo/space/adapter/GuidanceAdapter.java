/*
 * Shows guidance resources as a multi-type list. A type from GuidanceHelper picks one of five row
 * layouts. Each row binds a shared head view and foot view, and the body layout for that type gets
 * the item through GuidanceResBaseLayout.bindData. Clicks on the head's more button and the foot's
 * collect button reach the adapter's child-click listener.
 */
package net.fenrezo.space.adapter;

import androidx.annotation.NonNull;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_GuidanceResource;
import net.fenrezo.space.util.GuidanceHelper;
import net.fenrezo.space.view.GuidanceFootView;
import net.fenrezo.space.view.GuidanceHeadView;
import net.fenrezo.space.view.GuidanceResBaseLayout;

public class GuidanceAdapter extends XLBaseAdapter<M_GuidanceResource, XLBaseViewHolder> {
    /**
     * These values serve both as layout keys for registerMultiItem and as the values getItemType
     * returns.
     */
    public static final int GUIDANCE_VIDEO = 1;
    public static final int GUIDANCE_IMAGE = 2;
    public static final int GUIDANCE_FILE = 3;
    public static final int GUIDANCE_WRONG_QUESTION = 4;
    public static final int GUIDANCE_ONLINE_ASK_ANSWER = 5;

    public GuidanceAdapter() {
        registerMultiItem(GUIDANCE_VIDEO, R.layout.item_guidance_video);
        registerMultiItem(GUIDANCE_IMAGE, R.layout.item_guidance_image);
        registerMultiItem(GUIDANCE_FILE, R.layout.item_guidance_file);
        registerMultiItem(GUIDANCE_WRONG_QUESTION, R.layout.item_guidance_wrong_question);
        registerMultiItem(GUIDANCE_ONLINE_ASK_ANSWER, R.layout.item_guidance_online_ask);
    }

    @Override
    protected int getItemType(M_GuidanceResource resource) {
        int guidanceType = GuidanceHelper.getGuidanceType(resource);
        // Zero or negative types fall back to the file layout. For example, a resource the helper
        // rates as 0 is drawn as a file row. Positive values pass through unchanged.
        return guidanceType <= 0 ? GUIDANCE_FILE : guidanceType;
    }

    @Override
    protected void convert(@NonNull XLBaseViewHolder helper, M_GuidanceResource item) {
        GuidanceHeadView headView = helper.getView(R.id.ghv_guidance_head);
        helper.addOnClickListener(R.id.iv_guidanceHead_more);
        headView.bindData(item);

        GuidanceFootView footView = helper.getView(R.id.gfv_guidance_foot);
        helper.addOnClickListener(R.id.tv_guidanceFoot_collect);
        footView.bindData(item);

        GuidanceResBaseLayout resourceLayout = null;
        // Calls getItemType again, so this switch and the inflated layout always agree, including
        // the fallback to GUIDANCE_FILE.
        switch (getItemType(item)) {
            case GUIDANCE_VIDEO:
                resourceLayout = helper.getView(R.id.fl_guidanceItem_videoLayout);
                break;

            case GUIDANCE_IMAGE:
                resourceLayout = helper.getView(R.id.fl_guidanceItem_imgLayout);
                break;

            case GUIDANCE_FILE:
                resourceLayout = helper.getView(R.id.fl_guidanceItem_fileLayout);
                break;

            case GUIDANCE_WRONG_QUESTION:
                resourceLayout = helper.getView(R.id.fl_GuidanceIem_questionLayout);
                break;

            case GUIDANCE_ONLINE_ASK_ANSWER:
                resourceLayout = helper.getView(R.id.fl_GuidanceIem_onLineAskLayout);
                break;
            // Any value outside 1 to 5 leaves resourceLayout null, so only the head and foot get
            // bound.
            default:
                break;
        }

        if (resourceLayout != null) {
            resourceLayout.bindData(item);
        }
    }
}
