/*
 * Feed card for a free-form post that builds on BaseGrownWithHeadView. It supplies its own body
 * layout through initChildView, binds the shared header first through super.bindData, then fills
 * the image/video/text block and shows only the newest comment below it.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrownContentDTO;

public class GrownDynamicView extends BaseGrownWithHeadView {

    private GrownImageVideoView mGrownImageVideoView;
    private GrownCommentView mGrownCommentView;

    public GrownDynamicView(Context context) {
        super(context);
    }

    public GrownDynamicView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public GrownDynamicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bindData(GrowRecordDTO growRecordDTO) {
        super.bindData(growRecordDTO);
        GrownContentDTO contentDTO = growRecordDTO.contentDTO;
        // A record without content returns early and leaves the body and comment views as the
        // previous bind set them.
        if (contentDTO == null) {
            return;
        }
        // false keeps the body text limited to three lines (see GrownImageVideoView.bindData).
        mGrownImageVideoView.bindData(growRecordDTO, false);
        if (!CommonUtil.isEmpty(contentDTO.comments)) {
            mGrownCommentView.setVisibility(VISIBLE);
            // Only the last list element is shown, e.g. with three comments index 2; false hides
            // its divider because it is the only row here.
            mGrownCommentView.bindData(contentDTO.comments.get(contentDTO.comments.size() - 1), false);
        } else {
            mGrownCommentView.setVisibility(GONE);
        }
    }

    @Override
    public View initChildView() {
        return LinearLayout.inflate(getContext(), R.layout.view_grown_dynamic, null);
    }

    @Override
    public void initView() {
        super.initView();
        // findViewById searches this view's own hierarchy, so these ids must be present in the
        // inflated view_grown_dynamic layout.
        mGrownImageVideoView = (GrownImageVideoView) findViewById(R.id.content_grownDynamic);
        mGrownCommentView = (GrownCommentView) findViewById(R.id.comment_grownDynamic);
    }
}
