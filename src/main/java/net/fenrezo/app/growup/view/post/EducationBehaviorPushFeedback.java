/*
 * Row with a head view and a body showing a text and a set of resources laid out by
 * CircleResourceViewLayout. initView finds the body's views during base construction. bindData
 * then fills them from the record's content.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.widget.resource.CircleResourceViewLayout;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrownContentDTO;

public class EducationBehaviorPushFeedback extends BaseGrownWithHeadView {
    TextView mTvGrownContent;
    Context mContext;
    ArrayList<M_Resource> mDataList;
    private CircleResourceViewLayout mCircleResourceViewLayout;

    /**
     * Width handed to the resource layout on each bind; it defaults to the screen width and
     * changes only through setContainerWidth, which must be called before bindData to take effect.
     */
    private int mContainerWidth = DisplayUtil.getScreenWidth();

    public EducationBehaviorPushFeedback(Context context) {
        this(context, null);
    }

    public EducationBehaviorPushFeedback(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EducationBehaviorPushFeedback(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
    }

    @Override
    public void bindData(GrowRecordDTO dto) {
        super.bindData(dto);
        GrownContentDTO contentDTO = dto.contentDTO;
        // Without content, only the head and date column are bound, and the body keeps whatever
        // the previous bind left.
        if (contentDTO == null) {
            return;
        }

        // completeContent wins when non-empty; otherwise content is used, and a null content
        // becomes an empty string.
        String content = TextUtils.isEmpty(contentDTO.completeContent) ? contentDTO.content : contentDTO.completeContent;
        if (content == null) content = "";
        mTvGrownContent.setText(content);
        mDataList = contentDTO.resources;

        mCircleResourceViewLayout.setContainerWidth(mContainerWidth);
        mCircleResourceViewLayout.bindData(mDataList);

    }

    @Override
    public View initChildView() {
        // Inflated without a parent; the base class attaches it to the container.
        return LinearLayout.inflate(this.getContext(), R.layout.view_grown_informal_feed_back, null);
    }

    @Override
    public void initView() {
        super.initView();

        mTvGrownContent = (TextView) findViewById(R.id.tv_grown_content);
        mCircleResourceViewLayout = (CircleResourceViewLayout) findViewById(R.id.fl_item_behavior_resources);
    }

    public void setContainerWidth(int containerWidth) {
        this.mContainerWidth = containerWidth;
    }
}
